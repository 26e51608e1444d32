/*
 * Runs a shop NPC that stands still and ignores damage. handleDialog is a two-step conversation
 * driven by dialogStep. The first call shows a line, and for topic 1 it also sets Assets.nextQuest
 * to a PhysicalPharmacyTask. The next call hides the dialog, releases the scene lock, opens the
 * buy/sell menu and resets the step. The lock is taken on every call but released only in the
 * second step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.PakSprite;

public final class ProfessorNpc extends NpcBase {
    private int dialogStep;

    public ProfessorNpc(Player owner) {
        super(owner);
        ProfessorNpc entity = this;
        entity.sprite = PakSprite.load(null, "NPC.pak", true, 1);
        entity.animations = new AnimationSlot[1];
        int slot = 0;
        // There is a single animation slot from NPC.pak, and the NPC faces direction 0.
        entity.animations[slot] = new AnimationSlot(entity, (byte) 0, (byte) -1, (byte) 0, (byte) 0);
        entity.kind = 11;
        int dir = 0;
        entity.direction = dir;
    }

    /**
     * Empty, so the NPC neither moves nor reacts.
     */
    public final void think(Player owner) {
    }
    public final void handleDialog(int topic, int questId) {
        final GameScreen screen = (GameScreen) Zombie.screens[6];
        GameScreen.sceneLock.hold();

        switch (topic) {
            case 1:
                switch (this.dialogStep) {
                    case 0:
                        // The quest is set and the step advanced only when showDialog returns
                        // true. Otherwise the next call retries step 0.
                        if (screen.showDialog(2, "Professor George:", "It looks like my medicine is very good, you have almost recovered. Want to point physical medicine? Just left some cheap sell you!")) {
                            Assets.instance.nextQuest = new PhysicalPharmacyTask();
                            this.dialogStep++;
                            return;
                        }
                        break;
                    case 1:
                        screen.hideDialog();
                        GameScreen.sceneLock.release();
                        screen.showChoices(1, new String[]{"Props to buy", "Props to sell"});
                        // Resetting to 0 lets the next conversation start from the first line
                        // again.
                        this.dialogStep = 0;
                        break;
                }
                return;
            default:
                // Any other topic runs the same two steps with a different line and sets no
                // quest.
                switch (this.dialogStep) {
                    case 0:
                        if (screen.showDialog(2, "Professor George:", "Alfalfa, silver leaf grass, water, but also what ...")) {
                            this.dialogStep++;
                            return;
                        }
                        return;
                    case 1:
                        screen.hideDialog();
                        GameScreen.sceneLock.release();
                        this.dialogStep = 0;
                        screen.showChoices(1, new String[]{"Props to buy", "Props to sell"});
                        return;
                    default:
                        return;
                }
        }
    }

    public final void onPointer(int x, int y) {
        setPosition(x, y);
    }

    /**
     * Damage is ignored.
     */
    public final void takeDamage(int damage){}

    public final void paint(Graphics g, int x, int y, boolean isFlipped) {
        super.paint(g, x, y, isFlipped);
    }
}
