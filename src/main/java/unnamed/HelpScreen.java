/*
 * Shows a fixed help page. It draws alternating dark and light bands, an outlined title, a column
 * of control instructions and an icon at the bottom-right corner. update leaves for
 * BaseScreen.previousScreen on a tap in a fixed area or on key 262144. Otherwise it stays on this
 * screen. onEnter and onExit do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.TouchArea;

public final class HelpScreen extends BaseScreen {
	private static int darkRows = 4;
	private static int lightRows = 3;
	/**
	 * Dark bands are 23 px tall and start every 46 px from rowTop; the light bands fill the
	 * gaps between them.
	 */
	private static int rowTop = 83;
	/**
	 * Text starts 2 px below the first band.
	 */
	private static int textTop = 85;
	private static HelpScreen instance;
	public static HelpScreen getInstance() {
		if (HelpScreen.instance == null) {
			HelpScreen.instance = new HelpScreen();
		}
		return HelpScreen.instance;
	}

	private HelpScreen() {
		super(3);
	}

	public final void paint(final Graphics g) {
		g.setColor(23, 20, 22);
		for (int i = 0; i < HelpScreen.darkRows; ++i) {
			// Dark band i starts at 83 + 46*i, giving 83, 129, 175 and 221.
			g.fillRect(0, HelpScreen.rowTop + i * 2 * 23, BaseScreen.screenWidth, 23);
		}
		g.setColor(19, 16, 17);
		// These bands fill the gaps below the first three dark ones.
		for (int i = 0; i < HelpScreen.lightRows; ++i) {
			// Light band i starts at 83 + 23*(2i+1), giving 106, 152 and 198.
			g.fillRect(0, HelpScreen.rowTop + (i * 2 + 1) * 23, BaseScreen.screenWidth, 23);
		}
		BaseScreen.drawOutlinedText(g, "Help", BaseScreen.screenWidth / 2, 10, Graphics.HCENTER
				| Graphics.TOP, 13553358, 4529675);
		g.setColor(16777215);
		g.setFont(BaseScreen.font);
		// Each instruction sits one font height below the previous one. The shifts <<1, <<2 and
		// <<3 are the same as multiplying by 2, 4 and 8.
		final int font_height = g.getFont().getHeight();
		g.drawString( "Instructions:", 10, HelpScreen.textTop, 
				Graphics.TOP | Graphics.LEFT);
		
		g.drawString( "Menu operation", 10, HelpScreen.textTop + font_height,
				Graphics.TOP | Graphics.LEFT);
		g.drawString( "Exhaled menu: Left soft key", 10, HelpScreen.textTop + (font_height << 1), Graphics.TOP | Graphics.LEFT);
		g.drawString( "View map: D", 10, HelpScreen.textTop + font_height * 3, Graphics.TOP | Graphics.LEFT);
		g.drawString( "OK:Left softkey/Number keys 5/OK Key", 10, HelpScreen.textTop + (font_height << 2), Graphics.TOP | Graphics.LEFT);
		g.drawString( "Cancel: Right Soft Key", 10, HelpScreen.textTop + font_height * 5, Graphics.TOP | Graphics.LEFT);
		g.drawString( "Key game", 10, HelpScreen.textTop + font_height * 6, Graphics.TOP | Graphics.LEFT);
		g.drawString( "Mobile:Arrow keys or numeric keys 2468", 10, HelpScreen.textTop + font_height * 7,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("Common attacks: 5", 10, HelpScreen.textTop + (font_height << 3),
				Graphics.TOP | Graphics.LEFT);
		g.drawString( "Switch Weapons: A", 10, HelpScreen.textTop + font_height * 9,
				Graphics.TOP | Graphics.LEFT);

		// Icon frame 8 is given the screen width and height as its position.
		Assets.instance.iconSprites.drawFrame(g, 8, BaseScreen.screenWidth, BaseScreen.screenHeight, 0);
	}

	public final void onExit() {
	}

	public final void onEnter() {
	}

	public final int update() {
		// Only a press inside the rectangle given by 216, 304, 24 and 16 counts as a tap on the
		// back area.
		if (BaseScreen.isPointerPressed() && TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
			return BaseScreen.previousScreen;
		}
		if (BaseScreen.isKeyPressed(262144)) {
			return BaseScreen.previousScreen;
		}
		return this.screenId;
	}
}
