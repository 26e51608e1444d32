package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything placed in the world, at a position whose y is where it stands.
 */
public class GameObject {
	int x;
	int y;
	/** 1 enemy, 5 battle NPC, 6 shop NPC, 7 laboratory boss, 8 monster, 9 Alicia, 11 Professor George. */
	int kind;
	/** A value handed over by a quest (the player's id), by key. */
	int value;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public final void setValue(final int key, final int value) {
		this.value = value;
	}

	/** Draws the object with the camera offset (x, y). */
	public void paint(final Graphics g, final int x, final int y, final boolean flipped) {
	}
}
