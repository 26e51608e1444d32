package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;
import game.engine.core.TouchArea;

/**
 * The quest offer: the offered quest (Assets.instance.nextQuest) with its title, description and
 * progress, and Accept and Cancel. Accept runs the quest's onActivate; either goes back to the
 * screen that opened the offer.
 */
public final class QuestOfferScreen extends BaseScreen {
	private static QuestOfferScreen instance;
	boolean confirmed;
	/** Accept is selected (the left button), else Cancel. */
	private boolean acceptSelected;
	/** Fire went down on this screen: its release takes the choice, so it does not reach the game. */
	private boolean firePressed;

	private QuestOfferScreen() {
		super(15);
	}

	public static QuestOfferScreen getInstance() {
		if (instance == null) {
			instance = new QuestOfferScreen();
		}
		return instance;
	}

	/** Whether the last offer was accepted. */
	public final boolean isConfirmed() {
		return confirmed;
	}

	public final void onEnter() {
		confirmed = false;
		acceptSelected = true;
		firePressed = false;
	}

	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		PanelDraw.drawPanel(g, 5, 20, screenWidth - 10, screenHeight - 70, 0x180302, 3, 0x3E3332);
		PanelDraw.drawText(Assets.instance.titleFont, Assets.instance.labelFont, g, "New task", screenWidth >> 1, 26, Graphics.TOP | Graphics.HCENTER, 0);
		final QuestBase quest = Assets.instance.nextQuest;
		if (quest != null) {
			int y = 56;
			g.setFont(font);
			g.setColor(0xFFE060);
			quest.drawTitle(g, screenWidth >> 1, y);
			y += font.getHeight() + 4;
			g.setFont(font);
			g.setColor(0xFFFFFF);
			y = quest.drawDescription(g, 12, y, screenWidth - 24);
			g.setFont(font);
			g.setColor(0xFFFFFF);
			quest.drawProgress(g, 12, y, screenWidth - 24);
		}
		Assets.instance.iconSprites.drawFrame(g, acceptSelected ? 2 : 3, 30, screenHeight - 45, 0);
		Assets.instance.iconSprites.drawFrame(g, acceptSelected ? 3 : 2, screenWidth - 74, screenHeight - 45, 0);
		(acceptSelected ? Assets.instance.highlightText : Assets.instance.normalText).drawString(g, "Accept", 40, screenHeight - 44, Graphics.TOP | Graphics.LEFT, 0);
		(acceptSelected ? Assets.instance.normalText : Assets.instance.highlightText).drawString(g, "Cancel", screenWidth - 40, screenHeight - 44, Graphics.TOP | Graphics.RIGHT, 0);
		Assets.instance.iconSprites.drawFrame(g, 6, 0, screenHeight, 0);
		Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
	}

	/**
	 * Left and right choose, fire (or 5) released or the left soft key take the choice, the right
	 * soft key cancels; a tap works on either button or soft key.
	 */
	public final int update() {
		if (isKeyPressed(4)) {
			acceptSelected = true;
		}
		if (isKeyPressed(8)) {
			acceptSelected = false;
		}
		if (isKeyPressed(16 | 1024)) {
			firePressed = true;
		}
		boolean accept = false;
		boolean cancel = isKeyPressed(262144);
		if (firePressed && isKeyReleased(16 | 1024) || isKeyPressed(131072)) {
			accept = acceptSelected;
			cancel = !acceptSelected;
		}
		if (isPointerPressed()) {
			accept = TouchArea.contains(24, screenHeight - 50, 60, 25, getPointerX(), getPointerY()) || TouchArea.contains(0, 304, 24, 16, getPointerX(), getPointerY());
			cancel = TouchArea.contains(screenWidth - 80, screenHeight - 50, 60, 25, getPointerX(), getPointerY()) || TouchArea.contains(screenWidth - 24, 304, 24, 16, getPointerX(), getPointerY());
		}
		if (accept && Assets.instance.nextQuest != null) {
			confirmed = true;
			Assets.instance.nextQuest.onActivate();
			return previousScreen;
		}
		return accept || cancel ? previousScreen : screenId;
	}
}
