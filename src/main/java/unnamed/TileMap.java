package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;

/**
 * A region's ground: a wall above a floor band that the characters walk on, 16 px tiles wide,
 * the things lying on it, and the camera that follows the player.
 */
public final class TileMap {
	/** The floor band: the highest and lowest y a character may stand at. */
	static final int FLOOR_TOP = 190, FLOOR_BOTTOM = 290;
	int widthTiles;
	/** Where characters enter: 0 the left edge, 1 the right edge, 2 to 5 spread along the floor. */
	GameObject[] spawnPoints = new GameObject[6];
	private final int wallColour, floorColour;
	private final Vector objects = new Vector();
	private int cameraX;
	private int drawX, drawY;

	TileMap(final int widthTiles, final int wallColour, final int floorColour) {
		this.widthTiles = widthTiles;
		this.wallColour = wallColour;
		this.floorColour = floorColour;
		for (int i = 0; i < spawnPoints.length; i++) {
			spawnPoints[i] = new GameObject();
		}
		final int w = widthTiles << 4;
		spawnPoints[0].setPosition(30, 250);
		spawnPoints[1].setPosition(w - 30, 250);
		for (int i = 2; i < spawnPoints.length; i++) {
			spawnPoints[i].setPosition(w * (i - 1) / 5, FLOOR_TOP + 20 * (i - 1));
		}
	}

	/** The box the player may walk in: left, right, top, bottom. */
	final int[] getWalkBox() {
		return new int[] { 10, (widthTiles << 4) - 10, FLOOR_TOP, FLOOR_BOTTOM };
	}

	public final void addObject(final DropItem item) {
		objects.addElement(item);
	}

	public final void remove(final DropItem item) {
		objects.removeElement(item);
	}

	public final int getOffsetX() {
		return drawX - cameraX;
	}

	public final int getOffsetY() {
		return drawY;
	}

	/** Centres the camera on the player, held inside the map. */
	private void follow(final Player p) {
		cameraX = Math.max(0, Math.min((widthTiles << 4) - BaseScreen.screenWidth, p.getX() - (BaseScreen.screenWidth >> 1)));
	}

	/** Centres the camera on the player and picks up what he stands on. */
	public final void update() {
		final Player p = GameScreen.player;
		follow(p);
		for (int i = objects.size() - 1; i >= 0; i--) {
			final DropItem item = (DropItem) objects.elementAt(i);
			if (Math.abs(item.getX() - p.getX()) < 20 && Math.abs(item.getY() - p.getY()) < 20 && Assets.instance.inventory.addItem(item.type, item.id, item.count)) {
				InventorySlot.adjustTotal(item.id, item.count);
				objects.removeElementAt(i);
				GameScreen.pendingObjects.removeElement(item);
			}
		}
	}

	public final void draw(final Graphics g, final int x, final int y) {
		drawX = x;
		drawY = y;
		follow(GameScreen.player);
		g.setColor(wallColour);
		g.fillRect(0, y, BaseScreen.screenWidth, FLOOR_TOP - 40);
		g.setColor(floorColour);
		g.fillRect(0, y + FLOOR_TOP - 40, BaseScreen.screenWidth, 320 - FLOOR_TOP + 40);
		g.setColor(0x202020);
		for (int t = 0; t <= widthTiles; t += 4) {
			g.drawLine(getOffsetX() + (t << 4), y + FLOOR_TOP - 40, getOffsetX() + (t << 4), y + FLOOR_BOTTOM + 10);
		}
		for (int i = 0; i < objects.size(); i++) {
			((DropItem) objects.elementAt(i)).paint(g, getOffsetX(), y, false);
		}
	}
}
