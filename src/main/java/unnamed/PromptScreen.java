package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;

/**
 * The Mall: the SMS fee items, bought through the operator's billing.
 */
public final class PromptScreen extends BaseScreen {
	private static PromptScreen instance;
	private int item;

	private PromptScreen() {
		super(14);
	}

	public static PromptScreen getInstance() {
		if (instance == null) {
			instance = new PromptScreen();
		}
		return instance;
	}

	/** Opens on the fee item. */
	public final void open(final byte kind, final int item) {
		this.item = item;
	}

	public final void paint(final Graphics g) {
	}

	public final int update() {
		return screenId;
	}
}
