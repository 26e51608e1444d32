package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something an enemy left on the ground, picked up by walking over it.
 */
public final class DropItem extends GameObject {
	final byte type;
	final int id;
	final int count;

	public DropItem(final byte type, final int id, final int count) {
		this.type = type;
		this.id = id;
		this.count = count;
	}

	public final void paint(final Graphics g, final int x, final int y, final boolean flipped) {
		Assets.instance.itemSprites.drawFrame(g, Assets.instance.itemTable.iconIndices[id], x + getX(), y + getY() - 16, 0);
	}
}
