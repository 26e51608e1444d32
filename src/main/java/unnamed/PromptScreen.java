package unnamed;

import javax.microedition.lcdui.Graphics;

import engine.SmsTable;
import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;
import game.engine.core.TouchArea;

/**
 * The Mall: the SMS fee items it sells, bought through the operator's billing. Up and down (or a
 * tap on a row) pick one, "Demand" (fire, the left soft key, 5 or a tap) sends its next message,
 * "Back" (the right soft key or a tap) returns to the screen it came from. A purchase is delivered
 * once all its messages are charged.
 */
public final class PromptScreen extends BaseScreen {
	private static PromptScreen instance;
	/** The row of the chosen item in smsData.mallItems. */
	private int cursor;
	private PanelDraw sender;
	/** Set by Demand; the message goes out on the next frame, after "Sending messages ..." shows. */
	private boolean sendRequested;
	/** The outcome of the last Demand, "" before any. */
	private String result = "";

	private PromptScreen() {
		super(14);
	}

	public static PromptScreen getInstance() {
		if (instance == null) {
			instance = new PromptScreen();
		}
		return instance;
	}

	/** Opens on the fee item (kind is where it opens from; the Mall serves all alike). */
	public final void open(final byte kind, final int item) {
		final int[] items = Assets.instance.smsData.mallItems;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				cursor = i;
			}
		}
	}

	public final void onEnter() {
		sendRequested = false;
		result = "";
	}

	public final void paint(final Graphics g) {
		final SmsData data = Assets.instance.smsData;
		final int[] items = data.mallItems;
		g.setColor(0x101820);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawOutlinedText(g, "Mall", screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP, 0xCECECE, 0x451E0B);
		for (int i = 0; i < items.length; i++) {
			final int y = 50 + i * 30;
			final String price = data.getPrice(items[i]) / 10 + " yuan";
			if (i == cursor) {
				g.setColor(0x30405A);
				g.fillRect(0, y - 4, screenWidth, 26);
				Assets.instance.highlightText.drawString(g, data.getName(items[i]), 10, y, Graphics.LEFT | Graphics.TOP, 0);
				Assets.instance.highlightText.drawString(g, price, screenWidth - 10, y, Graphics.RIGHT | Graphics.TOP, 0);
			} else {
				Assets.instance.normalText.drawString(g, data.getName(items[i]), 10, y, Graphics.LEFT | Graphics.TOP, 0);
				Assets.instance.normalText.drawString(g, price, screenWidth - 10, y, Graphics.RIGHT | Graphics.TOP, 0);
			}
		}
		final int item = items[cursor];
		final int yuan = data.getPrice(item) / 10;
		final int count = data.getMessageCount(item);
		final int paid = Assets.instance.getOwned(item);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		final String[] lines = PanelDraw.wrapText((String) SmsTable.table.getRow(yuan).get("message") + "Totaling " + yuan
				+ " Yuan, need to send " + count + " SMS, " + yuan / count + " yuan / article. Has been successfully sent " + paid
				+ ", needed " + (count - paid) + ".", screenWidth - 20, font.charWidth('\u9700'), font.charWidth('2'));
		int y = 70 + items.length * 30;
		for (int i = 0; i < lines.length; i++, y += font.getHeight()) {
			g.drawString(lines[i], 10, y, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0xFF0000);
		g.drawString(sendRequested ? "Sending messages ..." : result, screenWidth >> 1, y + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString("Demand", 5, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("Back", screenWidth - 5, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final int update() {
		final int[] items = Assets.instance.smsData.mallItems;
		if (sendRequested) {
			sendRequested = false;
			buy(items[cursor]);
			return screenId;
		}
		if (isKeyPressed(262144) || isPointerPressed() && TouchArea.contains(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY())) {
			return previousScreen;
		}
		if (isKeyPressed(16 | 1024 | 131072) || isPointerPressed() && TouchArea.contains(0, 300, 40, 20, getPointerX(), getPointerY())) {
			sendRequested = true;
			return screenId;
		}
		if (isKeyPressed(1) && cursor > 0) {
			cursor--;
			result = "";
		}
		if (isKeyPressed(2) && cursor < items.length - 1) {
			cursor++;
			result = "";
		}
		for (int i = 0; i < items.length; i++) {
			if (isPointerPressed() && TouchArea.contains(0, 46 + i * 30, screenWidth, 26, getPointerX(), getPointerY())) {
				cursor = i;
				result = "";
			}
		}
		return screenId;
	}

	/** Sends the item's next message; the one that completes the purchase delivers it. */
	private void buy(final int item) {
		if (sender == null) {
			sender = PanelDraw.create(Assets.instance.smsData);
		}
		if (!sender.tryUse(item, true)) {
			result = "Payment failed";
		} else if (Assets.instance.getOwned(item) > 0) {
			result = "Message sent";
		} else {
			if (item == 2) {
				GameScreen.player.skillPoints += 5;
			}
			result = "Purchase successful";
		}
	}
}
