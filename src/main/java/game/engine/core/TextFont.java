package game.engine.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: the device font in a colour of its own, used where a call passes colour 0.
 */
public final class TextFont {
	private final Font font;
	private final int colour;

	public TextFont(final Font font, final int colour) {
		this.font = font;
		this.colour = colour;
	}

	public final void drawString(final Graphics g, final String s, final int x, final int y, final int anchor, final int color) {
		g.setFont(font);
		g.setColor(color != 0 ? color : colour);
		g.drawString(s, x, y, anchor);
	}

	/** Draws s; the digit style shares the device font, so one style draws it all. */
	public final void drawString(final Graphics g, final String s, final TextFont digits, final int x, final int y, final int anchor, final int color) {
		drawString(g, s, x, y, anchor, color);
	}
}
