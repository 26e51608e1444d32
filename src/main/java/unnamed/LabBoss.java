package unnamed;

import game.engine.core.PakSprite;

/**
 * A boss: the laboratory's (kind 7), and through its subclasses the others. It walks up to the
 * player and strikes, once every two and a half seconds, and when it falls the story moves on.
 */
public class LabBoss extends NpcBase {
	private int cooldown;

	public LabBoss(final Player target, final int kind, final int hp, final int damage) {
		super(target);
		this.kind = kind;
		this.sprite = PakSprite.load(null, "/enemy/boss.pak", true, 1);
		this.maxHp = hp;
		this.hp = hp;
		this.minDamage = damage;
		this.damageRange = damage / 5;
		this.exp = hp / 20;
	}

	/** The boss of a kind: 5 BattleNpc, 6 ShopNpc, 7 LabBoss, 8 MonsterSprite. */
	static LabBoss create(final int kind, final Player target) {
		switch (kind) {
			case 5:
				return new BattleNpc(target);
			case 6:
				return new ShopNpc(target);
			case 8:
				return new MonsterSprite(target);
			default:
				return new LabBoss(target, 7, 30000, 250);
		}
	}

	public final void think(final Player player) {
		final int dx = player.getX() - getX();
		final int dy = player.getY() - getY();
		direction = dx < 0 ? 0 : 1;
		if (!alive) {
			if (playAnimation(14 + direction) && sprite.isAnimationDone(animations[animationIndex].animationId)) {
				removed = true;
			}
			return;
		}
		if (hp <= 0) {
			alive = false;
			return;
		}
		if (cooldown > 0) {
			cooldown--;
			playAnimation(direction);
		} else if (Math.abs(dy) > 8) {
			playAnimation(dy > 0 ? 2 + direction : 16 + direction);
		} else if (Math.abs(dx) > 50) {
			playAnimation(4 + direction);
		} else {
			playAnimation(6 + direction);
			player.takeDamage(minDamage + (Assets.instance.random.nextInt() >>> 1) % damageRange);
			cooldown = 30;
		}
	}

	public final void takeDamage(final int damage) {
		if (alive) {
			hp -= damage;
			resetAnimation();
		}
		critical = false;
	}

	/** The fall of the stage's boss moves the story on. */
	public final void dropItems() {
		GameScreen.player.addExp(exp);
		for (int i = 0; i < WorldPak.BOSSES.length; i++) {
			if (WorldPak.BOSSES[i][0] == GameScreen.player.stage && WorldPak.BOSSES[i][2] == kind) {
				GameScreen.controller.advanceStory();
			}
		}
	}
}
