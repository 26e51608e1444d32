package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;

/**
 * The quest offer: the offered quest's title, description and reward, with Accept and Cancel.
 */
public final class Inventory2 extends BaseScreen {
	private static Inventory2 instance;
	private boolean confirmed;

	private Inventory2() {
		super(15);
	}

	public static Inventory2 getInstance() {
		if (instance == null) {
			instance = new Inventory2();
		}
		return instance;
	}

	/** Whether the last offer was accepted. */
	public final boolean isConfirmed() {
		return confirmed;
	}

	public final void onEnter() {
		confirmed = false;
	}

	public final void paint(final Graphics g) {
	}

	public final int update() {
		return screenId;
	}
}
