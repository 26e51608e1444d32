/*
 * Runs a melee enemy. think measures its offset to the player, faces the player and picks an
 * animation by state. It then handles the end of an animation and the single hit per swing. The
 * states are idle 0, attack 2, hurt 3, dying 4 and chase 6. takeDamage interrupts with the hurt
 * state and queues a floating number that paint draws and ages. dropItems rolls loot and gold and
 * grants experience when the enemy is defeated.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.engine.core.PakSprite;

public final class JiangshiEnemy extends NpcBase {
    private int attackCooldown;
    private int idleTicks;
    /**
     * This is the starting offset of a floating number. paint lowers it by 2 per frame and removes
     * the number once it goes negative, so each number is drawn 11 times (20, 18, … 0).
     */
    private int numberRise = 20;
    /**
     * Each element is an int[] of {damage, current offset}. Critical hits go to critNumbers
     * instead.
     */
    private Vector damageNumbers = new Vector();
    private Vector critNumbers = new Vector();
    /**
     * After a swing, attackCooldown is set to this. Idle state must then count idleTicks above it
     * before attacking again.
     */
    private int attackDelay = 5;
    private int phase = 0;
    /**
     * The chase box is compared at half size, so the player must be within 60 px in x and 50 px in
     * y.
     */
    private int chaseWidth = 120;
    private int chaseHeight = 100;
    /**
     * The player must be within 40 px horizontally and 10 px vertically for an attack to start or
     * continue.
     */
    private int attackRangeX = 40;
    private int attackRangeY = 10;
    /**
     * Set when a swing connects and cleared when the swing ends, so one swing deals damage at most
     * once.
     */
    private boolean hitLanded;
    private boolean targetOnLeft;
    private boolean wasHit;
    /**
     * dx and dy are enemy position minus player position, so a positive dx means the player is to
     * the left.
     */
    private int dx;
    private int dy;

    public JiangshiEnemy(Player owner) {
        super(owner);
        this.kind = 1;
        // The enemy spawns at the x of spawn point 3 with y 0 and begins in the chase state.
        onPointer(Assets.instance.worldPak.tileMap.spawnPoints[3].x, 0);
        this.sprite = PakSprite.load(null, "/enemy/0/pangjiangshi.pak", true, 1);
        this.state = 6;
        this.maxHp = 2000;
        this.hp = 2000;
        this.minDamage = 300;
        this.damageRange = 50;
    }

    public JiangshiEnemy(Player owner, int level) {
        this(owner);
        // At level 99, hp becomes 5000 while maxHp keeps the base 2000. Other levels scale; for
        // example, level 4 gives maxHp 3000, minDamage 460 and exp 180.
        if (level == 99) {
            this.hp = 5000;
            this.phase = 0;
            this.exp = 300;
            return;
        }
        this.maxHp = 2000 + level * 250;
        this.hp = this.maxHp;
        this.minDamage = 300 + level * 40;
        int attack = 50;
        this.damageRange = attack;
        this.exp = 100 + level * 20;
    }

    public final void onPointer(int x, int y) {
        setPosition(x, y);
    }

    public final void paint(Graphics g, int x, int y, boolean isFlipped) {
        super.paint(g, x, y, isFlipped);
        // The hit effect is drawn only during the hurt state.
        if (this.state == 3) {
            super.drawHitEffect(g, x, y, isFlipped);
        }
        super.drawHealthBar(g, x, y, isFlipped);
        int k;
        int value;
        int drawX;
        // floating damage numbers rise by 2 pixels per frame until they expire
        if (this.damageNumbers.size() != 0) {
            for (k = 0; k < this.damageNumbers.size(); ++k) {
                int[] entry = (int[]) this.damageNumbers.elementAt(k);
                value = entry[0];
                drawX = getX() - this.offsetX + x;
                // Numbers are placed relative to offsetX and offsetY, which takeDamage sets from
                // the frame size.
                int drawY = getY() - this.offsetY + y - 20 + entry[1];
                drawNumber(g, value, drawX, drawY, Assets.instance.damageDigits, 11);
                entry[1] -= 2;
                if (entry[1] < 0) {
                    // Decrementing k after removal keeps the element that shifted into slot k from
                    // being skipped.
                    this.damageNumbers.removeElementAt(k);
                    --k;
                }
            }
        }

        if (this.critNumbers.size() != 0) {
            for (k = 0; k < this.critNumbers.size(); ++k) {
                int[] entry = (int[]) this.critNumbers.elementAt(k);
                value = entry[0];
                drawX = getX() - this.offsetX + x;
                int drawY = getY() - this.offsetY + y - 20 + entry[1];
                drawNumber(g, value, drawX, drawY, Assets.instance.critDigits, 16);
                entry[1] -= 2;
                if (entry[1] < 0) {
                    this.critNumbers.removeElementAt(k);
                    --k;
                }
            }
        }

    }

    public final void think(Player player) {
        // Once dead, dx, dy and facing stop updating and keep their last values.
        if (this.hp <= 0) {
            this.state = 4;
            this.alive = false;
        }

        if (this.alive) {
            ++this.idleTicks;
            int targetX = player.getX();
            int targetY = player.getY();
            int selfX = this.getX();
            int selfY = this.getY();
            this.dx = selfX - targetX;
            this.dy = selfY - targetY;
            if (this.dx > 0) {
                this.targetOnLeft = true;
            } else {
                this.targetOnLeft = false;
            }
        }

        if (this.targetOnLeft) {
            this.direction = 0;
        } else {
            this.direction = 1;
        }

        switch (this.state) {
            case 0:
                // While cooling down, idle only plays its stand animation. Afterwards it starts an
                // attack if the player is in attack range, or starts chasing inside the chase box.
                // In every state, the state only changes when playAnimation returns true.
                if (this.idleTicks > this.attackCooldown) {
                    if (Math.abs(this.dx) <= this.attackRangeX && Math.abs(this.dy) <= this.attackRangeY) {
                        if (this.targetOnLeft) {
                            if (this.playAnimation(6)) {
                                this.state = 2;
                            }
                        } else if (this.playAnimation(7)) {
                            this.state = 2;
                        }
                    } else if (Math.abs(this.dx) <= this.chaseWidth / 2 && Math.abs(this.dy) <= this.chaseHeight / 2) {
                        if (this.targetOnLeft) {
                            if (this.playAnimation(4)) {
                                this.state = 6;
                            }
                        } else if (this.playAnimation(5)) {
                            this.state = 6;
                        }
                    }
                } else if (this.targetOnLeft) {
                    this.playAnimation(0);
                } else {
                    this.playAnimation(1);
                }
                break;
            case 1:
            case 5:
            default:
                break;
            case 2:
                // An attack in progress switches to chasing as soon as the player leaves attack
                // range.
                if (Math.abs(this.dx) > this.attackRangeX || Math.abs(this.dy) > this.attackRangeY) {
                    if (this.targetOnLeft) {
                        if (this.playAnimation(4)) {
                            this.state = 6;
                        }
                    } else if (this.playAnimation(5)) {
                        this.state = 6;
                    }
                }

                break;
            case 3:
                if (this.targetOnLeft) {
                    if (this.playAnimation(8)) {
                    }
                } else if (this.playAnimation(9)) {
                }
                break;
            case 4:
                // The death animation is 10 or 11 when both wasHit and critical are set, and 14 or
                // 15 otherwise.
                if (this.wasHit && this.critical) {
                    if (this.targetOnLeft) {
                        this.playAnimation(10);
                    } else {
                        this.playAnimation(11);
                    }
                } else if (this.targetOnLeft) {
                    this.playAnimation(14);
                } else {
                    this.playAnimation(15);
                }
                break;
            case 6:
                // Chasing fixes vertical misalignment first (16/17 when dy > 0, 2/3 otherwise),
                // then horizontal misalignment (4/5). It starts the attack only when both are
                // within range.
                if (Math.abs(this.dy) > this.attackRangeY) {
                    if (this.dy > 0) {
                        if (this.targetOnLeft) {
                            this.playAnimation(16);
                        } else {
                            this.playAnimation(17);
                        }
                    } else if (this.targetOnLeft) {
                        this.playAnimation(2);
                    } else {
                        this.playAnimation(3);
                    }
                } else if (Math.abs(this.dx) > this.attackRangeX) {
                    if (this.targetOnLeft) {
                        this.playAnimation(4);
                    } else {
                        this.playAnimation(5);
                    }
                } else if (this.targetOnLeft) {
                    if (this.playAnimation(6)) {
                        this.state = 2;
                    }
                } else if (this.playAnimation(7)) {
                    this.state = 2;
                }
                break;
        }

        switch (this.state) {
            case 0:
                return;
            case 2:
                // attack: hit the target at most once per swing, then wait before the next one
                if (this.sprite.isAnimationDone(this.animations[this.animationIndex].animationId)) {
                    this.state = 0;
                    this.hitLanded = false;
                    // With cooldown 5 and idleTicks reset, the next attack needs 6 more thinks.
                    this.attackCooldown = this.attackDelay;
                    this.idleTicks = 0;
                } else if (!this.hitLanded && Math.abs(this.dy) <= this.attackRangeY && this.sprite.collides(this.animations[this.animationIndex].animationId, this.getX(), this.getY(), this.target.sprite, this.target.getSpriteHeight(), this.target.getX(), this.target.getY())) {
                    this.target.takeDamage(this.minDamage + (Assets.instance.random.nextInt() >>> 1) % this.damageRange);
                    this.hitLanded = true;
                }
                return;
            case 3:
                if (this.sprite.isAnimationDone(this.animations[this.animationIndex].animationId)) {
                    this.state = 0;
                    // After the hurt animation the cooldown is 0, so on the next think idleTicks
                    // becomes 1, which is above 0, and an attack can start at once.
                    this.attackCooldown = 0;
                    this.idleTicks = 0;
                    return;
                }
                break;
            case 4:
                // When the death animation finishes, removed is set and animation 12 plays.
                if (this.sprite.isAnimationDone(this.animations[this.animationIndex].animationId)) {
                    this.removed = true;
                    int animId = 12;
                    this.playAnimation(animId);
                }
                break;
            case 6:
                return;
            default:
                break;
        }

    }

    public final void takeDamage(int damage) {
        // Damage is only applied while alive. The hit restarts the animation in the hurt state.
        if (this.alive) {
            this.state = 3;
            this.resetAnimation();
            this.wasHit = true;
            this.hp -= damage;
            int[] entry = new int[]{damage, this.numberRise};
            if (this.critical) {
                this.critNumbers.addElement(entry);
            } else {
                this.damageNumbers.addElement(entry);
            }

            // The offsets are half the current frame width and the full frame height. They become
            // the origin for the floating numbers.
            this.offsetX = this.sprite.getFrameWidth(this.animations[this.animationIndex].animationId) / 2;
            this.offsetY = this.sprite.getFrameHeight(this.animations[this.animationIndex].animationId);
        }
        // critical is cleared even if the enemy is dead, so each flag setting affects at most one
        // hit.
        this.critical = false;

    }

    // draws a number digit by digit from the given sprite frames
    private static void drawNumber(Graphics g, int value, int x, int y, byte[] digitFrames, int spacing) {
        // First it counts digits, then it draws from the most significant digit. For example, 347
        // has 3 digits: divisor 100 gives 3 (remaining 47), then divisor 10 gives 4, then 7. A
        // value of 0 or less draws nothing.
        int digits = 0;

        int drawX;
        for (int rest = value; rest > 0; ++digits) {
            rest /= 10;
        }

        drawX = x;
        for (int remaining = value; digits > 0; --digits) {
            int divisor = 1;

            int digit;
            for (digit = 1; digit < digits; ++digit) {
                divisor *= 10;
            }

            digit = remaining / divisor;
            // digitFrames maps each digit 0–9 to a sprite frame index.
            Assets.instance.digitSprites.drawFrame(g, digitFrames[digit], drawX, y, 0);
            remaining -= digit * divisor;
            drawX += spacing;
        }

    }

    public final void dropItems() {
        int amount;
        int roll;
        // The roll is 0–99. Below 2 gives item 1 ×1–2. A roll of 2 gives item 9 ×1, 3–4 gives item
        // 10 ×10–24, 5 gives item 12 ×10–29, and 6–8 gives item 5 ×1. Anything else drops nothing.
        if ((roll = (Assets.instance.random.nextInt() >>> 1) % 100) < 2) {
            DropItem drop = new DropItem((byte) 1, 1, 1 + (Assets.instance.random.nextInt() >>> 1) % 2);
            // Drops appear 22 px left of the enemy. Each one is added to both the map layer and
            // GameScreen.pendingObjects.
            drop.setPosition(this.getX() - 22, this.getY());
            Assets.instance.worldPak.tileMap.addObject(drop);
            GameScreen.pendingObjects.addElement(drop);
        } else if (roll < 3) {
            // a random value is drawn here but the amount is always 1
            int unusedRoll = Assets.instance.random.nextInt() >>> 1;
            amount = 1 + 0;
            DropItem drop = new DropItem((byte) 1, 9, amount);
            drop.setPosition(this.getX() - 22, this.getY());
            Assets.instance.worldPak.tileMap.addObject(drop);
            GameScreen.pendingObjects.addElement(drop);
        } else if (roll < 5) {
            amount = 10 + (Assets.instance.random.nextInt() >>> 1) % 15;
            DropItem drop = new DropItem((byte) 1, 10, amount);
            drop.setPosition(this.getX() - 22, this.getY());
            Assets.instance.worldPak.tileMap.addObject(drop);
            GameScreen.pendingObjects.addElement(drop);
        } else if (roll < 6) {
            amount = 10 + (Assets.instance.random.nextInt() >>> 1) % 20;
            DropItem drop = new DropItem((byte) 1, 12, amount);
            drop.setPosition(this.getX() - 22, this.getY());
            Assets.instance.worldPak.tileMap.addObject(drop);
            GameScreen.pendingObjects.addElement(drop);
        } else if (roll < 9) {
            DropItem drop = new DropItem((byte) 1, 5, 1);
            drop.setPosition(this.getX() - 22, this.getY());
            Assets.instance.worldPak.tileMap.addObject(drop);
            GameScreen.pendingObjects.addElement(drop);
        }

        int goldRoll;
        // Gold is rolled separately: 5% of the time it adds 10 to 89 gold.
        if ((goldRoll = (Assets.instance.random.nextInt() >>> 1) % 100) < 5) {
            amount = 10 + (Assets.instance.random.nextInt() >>> 1) % 80;
            GameScreen.player.addGold(amount);
        }

        // Experience is granted on every call, whether or not anything dropped.
        GameScreen.player.addExp(this.exp);
        super.dropItems();
    }
}
