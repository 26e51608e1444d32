package game.engine.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. The MIDlet calls update() once a frame and then paint(); a code other than
 * screenId asks it to switch to that slot, calling onExit() on this screen and onEnter() on the new
 * one. Input arrives through the static key and pointer state, fed by the MIDlet's canvas.
 */
public abstract class BaseScreen {
	public static int screenWidth = 360;
	public static int screenHeight = 320;
	public static Font font = Font.getDefaultFont();
	public static int frameCount;
	/** The slot that was shown before this one; returned to go back. */
	public static int previousScreen = 1;
	/** Set by quit: the MIDlet ends on its next frame. */
	public static boolean quitRequested;
	public static boolean touchScreen = true;

	private static int pendingPressed, pendingReleased, heldKeys, pressedKeys, releasedKeys;
	private static boolean pendingPointer, pointerPressed, pointerDown;
	private static int pointerX, pointerY, touchX = -1, touchY = -1, releaseX = -1, releaseY = -1;

	public int screenId;

	protected BaseScreen(final int screenId) {
		this.screenId = screenId;
	}

	public abstract void paint(Graphics g);

	public abstract int update();

	public void onEnter() {
	}

	public void onExit() {
	}

	/** Key bits: UP 1, DOWN 2, LEFT 4, RIGHT 8, FIRE 16, digit n 32 << n, * 32768, # 65536, soft keys 131072 and 262144. */
	public static synchronized void keyEvent(final int bits, final boolean down) {
		if (down) {
			pendingPressed |= bits;
			heldKeys |= bits;
		} else {
			pendingReleased |= bits;
			heldKeys &= ~bits;
		}
	}

	public static synchronized void pointerEvent(final int x, final int y, final boolean down, final boolean press) {
		touchX = x;
		touchY = y;
		if (press) {
			pendingPointer = true;
			pointerX = x;
			pointerY = y;
		}
		pointerDown = down;
	}

	/** Takes the input gathered since the last frame. */
	public static synchronized void beginFrame() {
		pressedKeys = pendingPressed;
		releasedKeys = pendingReleased;
		pendingPressed = pendingReleased = 0;
		pointerPressed = pendingPointer;
		pendingPointer = false;
		releaseX = pointerDown || pointerPressed ? touchX : -1;
		releaseY = pointerDown || pointerPressed ? touchY : -1;
	}

	/** Clears this frame's presses and releases. */
	public static synchronized void endFrame() {
		pressedKeys = releasedKeys = 0;
		pointerPressed = false;
	}

	public static boolean isKeyPressed(final int mask) {
		return (pressedKeys & mask) != 0;
	}

	public static boolean isKeyHeld(final int mask) {
		return ((heldKeys | pressedKeys) & mask) != 0;
	}

	public static boolean isKeyReleased(final int mask) {
		return (releasedKeys & mask) != 0;
	}

	public static boolean isPointerPressed() {
		return pointerPressed;
	}

	public static int getPointerX() {
		return pointerX;
	}

	public static int getPointerY() {
		return pointerY;
	}

	public static int getTouchX() {
		return touchX;
	}

	public static int getTouchY() {
		return touchY;
	}

	/** The touch point while the pointer is down, -1 once it is up. */
	public static int getReleaseX() {
		return releaseX;
	}

	public static int getReleaseY() {
		return releaseY;
	}

	public static boolean isTouchScreen() {
		return touchScreen;
	}

	/** Ends the game. */
	public static void quit() {
		quitRequested = true;
	}

	/** The world is laid out for a 320 px screen, so it has no offset. */
	public static int getViewOffset() {
		return 0;
	}

	public static void drawOutlinedText(final Graphics g, final String s, final int x, final int y, final int anchor, final int color, final int outlineColor) {
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}
}
