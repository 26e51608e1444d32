package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.PakSprite;

/**
 * A character in the world: its sprite and animations, hit points and the hooks the world calls.
 * An NPC that sets no animations of its own has slot i playing animation i: 2 and 3 walk down, 16
 * and 17 up, 4 left and 5 right; 6 to 15 (attacks, hits and deaths) play once.
 */
public class NpcBase extends GameObject {
	PakSprite sprite;
	AnimationSlot[] animations;
	int animationIndex;
	int state;
	int hp = 1;
	int maxHp = 1;
	int minDamage;
	int damageRange = 1;
	int exp;
	boolean alive = true;
	/** Set once the NPC has played out its death and may leave the world. */
	boolean removed;
	/** 0 faces left, 1 right. */
	int direction;
	/** Set by an attacker before takeDamage when the blow is critical. */
	boolean critical;
	int offsetX;
	int offsetY;
	final Player target;
	private int hitFlash;

	public NpcBase(final Player target) {
		this.target = target;
		animations = new AnimationSlot[18];
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new AnimationSlot(this, (byte) i, (byte) (i >= 6 && i <= 15 ? 1 : -1), (byte) (i == 4 ? -4 : i == 5 ? 4 : 0), (byte) (i == 2 || i == 3 ? 3 : i == 16 || i == 17 ? -3 : 0));
		}
	}

	/** Runs once a frame. */
	public void think(final Player player) {
	}

	public void takeDamage(final int damage) {
	}

	/** Talks with the player: one line per call. */
	public void handleDialog(final int topic, final int questId) {
	}

	public void onPointer(final int x, final int y) {
	}

	/** What the NPC leaves when it dies. */
	public void dropItems() {
	}

	/** Switches to the animation in slot index, restarting it; true when the slot exists. */
	public final boolean playAnimation(final int index) {
		if (index < 0 || index >= animations.length) {
			return false;
		}
		if (index != animationIndex) {
			animationIndex = index;
			sprite.play(animations[index].animationId);
		}
		return true;
	}

	public final void resetAnimation() {
		sprite.play(animations[animationIndex].animationId);
		hitFlash = 3;
	}

	public void paint(final Graphics g, final int x, final int y, final boolean flipped) {
		final AnimationSlot slot = animations[animationIndex];
		sprite.drawAnimation(g, slot.animationId, x + getX(), y + getY(), slot.loops);
	}

	/** A white flash over the NPC for a few frames after a hit. */
	public final void drawHitEffect(final Graphics g, final int x, final int y, final boolean flipped) {
		if (hitFlash > 0) {
			hitFlash--;
			g.setColor(0xFFFFFF);
			g.drawRect(x + getX() - 15, y + getY() - 60, 30, 60);
		}
	}

	/** A bar of the hit points left above the head. */
	public final void drawHealthBar(final Graphics g, final int x, final int y, final boolean flipped) {
		final int left = x + getX() - 15;
		final int top = y + getY() - 70;
		g.setColor(0x400000);
		g.fillRect(left, top, 30, 3);
		g.setColor(0xE02020);
		g.fillRect(left, top, 30 * (hp > 0 ? hp : 0) / maxHp, 3);
	}
}
