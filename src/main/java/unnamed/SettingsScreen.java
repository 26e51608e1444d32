/*
 * Toggles the shared sound option and returns to whichever screen opened it. The change goes
 * straight into Assets.instance.options, so the next SaveData.write archives it and SaveData.read
 * leaves it as set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.TouchArea;

/**
 * The options: sound on or off. Fire or a tap on the line switches it; the right soft key goes back.
 */
public final class SettingsScreen extends BaseScreen {
	private static SettingsScreen instance;

	private SettingsScreen() {
		super(2);
	}

	public static SettingsScreen getInstance() {
		if (instance == null) {
			instance = new SettingsScreen();
		}
		return instance;
	}

	public final void paint(final Graphics g) {
		g.setColor(0x101820);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawOutlinedText(g, "Set", screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP, 0xCECECE, 0x451E0B);
		Assets.instance.highlightText.drawString(g, "Sound: " + (Assets.instance.options.sound ? "On" : "Off"), screenWidth >> 1, 120, Graphics.HCENTER | Graphics.TOP, 0);
		Assets.instance.normalText.drawString(g, "OK: switch", screenWidth >> 1, 160, Graphics.HCENTER | Graphics.TOP, 0);
		Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
	}

	public final int update() {
		// The left soft key switches the sound as fire does, and the tap band from y 110 to 150
		// spans the full width and covers the Sound line drawn at y 120.
		if (isKeyPressed(16 | 1024 | 131072) || isPointerPressed() && TouchArea.contains(0, 110, screenWidth, 40, getPointerX(), getPointerY())) {
			Assets.instance.options.sound = !Assets.instance.options.sound;
		}
		// The 24 by 16 tap box in the bottom-right corner is where the back icon (frame 8) is
		// drawn.
		if (isKeyPressed(262144) || isPointerPressed() && TouchArea.contains(screenWidth - 24, 304, 24, 16, getPointerX(), getPointerY())) {
			return previousScreen;
		}
		return screenId;
	}
}
