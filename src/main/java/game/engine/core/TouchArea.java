/*
 * Hit-tests a point against a box; left and top edges count, right and bottom don't.
 */
package game.engine.core;

/**
 * Touch boxes.
 */
public final class TouchArea {
	private TouchArea() {
	}

	public static boolean contains(final int x, final int y, final int w, final int h, final int px, final int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
