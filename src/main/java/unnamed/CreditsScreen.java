/*
 * Paints a fixed credits list on a dark fill each frame and stays in slot 4 until the right soft
 * key or a tap on its corner sends it back to previousScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.TouchArea;

/**
 * The credits list; the right soft key goes back.
 */
public final class CreditsScreen extends BaseScreen {
	private static CreditsScreen instance;
	private static final String[] LINES = { "Credits", "", "Design", "Program", "Art", "Music", "", "Thanks for playing" };

	private CreditsScreen() {
		super(4);
	}

	public static CreditsScreen getInstance() {
		if (instance == null) {
			instance = new CreditsScreen();
		}
		return instance;
	}

	public final void paint(final Graphics g) {
		g.setColor(0x101820);
		g.fillRect(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < LINES.length; i++) {
			// Lines step 25 pixels down from y 40, so the eighth sits at y 215.
			Assets.instance.normalText.drawString(g, LINES[i], screenWidth >> 1, 40 + i * 25, Graphics.HCENTER | Graphics.TOP, 0);
		}
		Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
	}

	public final int update() {
		// Bit 262144 is the second soft key; the 24 by 16 tap box covers the bottom-right corner
		// only while screenHeight is 320, since y 304 is fixed.
		if (isKeyPressed(262144) || isPointerPressed() && TouchArea.contains(screenWidth - 24, 304, 24, 16, getPointerX(), getPointerY())) {
			return previousScreen;
		}
		return screenId;
	}
}
