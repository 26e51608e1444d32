package game.engine.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import billing.SmsBilling;
import engine.SmsTable;
import unnamed.Assets;
import unnamed.SmsData;

/**
 * Panels, wrapped text and arrows; an instance sends the short messages that pay for a fee item.
 */
public final class PanelDraw {
	private final SmsData data;

	private PanelDraw(final SmsData data) {
		this.data = data;
	}

	/** A sender for the fee items of data. */
	public static PanelDraw create(final SmsData data) {
		return new PanelDraw(data);
	}

	/**
	 * Sends one message for the fee item, its SmsTable row's text (by the price in yuan) and the
	 * item's own text, to the item's number through the operator's billing. Returns whether the
	 * operator charged it. A charged message is counted in Assets: here when count is set; without
	 * it the caller counts each message that leaves the purchase unfinished (GameScreen's
	 * consume), and this counts only the one that completes it.
	 */
	public final boolean tryUse(final int item, final boolean count) {
		final String text = (String) SmsTable.table.getRow(data.getPrice(item) / 10).get("message") + data.getText(item);
		if (!SmsBilling.send(data.getNumber(item), text)) {
			return false;
		}
		if (count || data.getMessageCount(item) - Assets.instance.getOwned(item) <= 1) {
			Assets.instance.consume(item);
		}
		return true;
	}

	public static void drawPanel(final Graphics g, final int x, final int y, final int w, final int h, final int fill, final int border, final int borderColor) {
		g.setColor(borderColor);
		g.fillRect(x, y, w, h);
		g.setColor(fill);
		g.fillRect(x + border, y + border, w - 2 * border, h - 2 * border);
	}

	/** Draws s in the first style over a one-pixel shadow in the second. */
	public static void drawText(final TextFont face, final TextFont shadow, final Graphics g, final String s, final int x, final int y, final int anchor, final int style) {
		shadow.drawString(g, s, x + 1, y + 1, anchor, 0x000000);
		face.drawString(g, s, x, y, anchor, 0);
	}

	/** A filled triangle w wide and h tall pointing up (dir 0) or down (dir 1), tip at (x, y). */
	public static void drawArrow(final Graphics g, final int x, final int y, final int w, final int h, final int dir) {
		final int base = dir == 0 ? y + h : y - h;
		g.setColor(0xFFFFFF);
		g.fillTriangle(x, y, x - w, base, x + w, base);
	}

	/**
	 * Splits text into lines no wider than maxWidth, counting wideW for a character above 0xFF and
	 * narrowW for any other. A newline always breaks; Latin text breaks at spaces where it can.
	 */
	public static String[] wrapText(final String text, final int maxWidth, final int wideW, final int narrowW) {
		final Vector lines = new Vector();
		int start = 0;
		int width = 0;
		int space = -1;
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				width = 0;
				space = -1;
				continue;
			}
			width += c > 0xFF ? wideW : narrowW;
			if (c == ' ') {
				space = i;
			}
			if (width > maxWidth && i > start) {
				final int end = space > start ? space : i;
				lines.addElement(text.substring(start, end));
				start = end == space ? end + 1 : end;
				space = -1;
				width = 0;
				for (int j = start; j <= i; j++) {
					width += text.charAt(j) > 0xFF ? wideW : narrowW;
				}
			}
		}
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		final String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
