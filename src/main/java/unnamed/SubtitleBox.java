package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;

/**
 * The ending: its lines, one page at a time, over a dark screen.
 */
public final class SubtitleBox extends BaseScreen {
	private static SubtitleBox instance;
	private boolean closed;

	private SubtitleBox() {
		super(17);
	}

	public static SubtitleBox getInstance() {
		if (instance == null) {
			instance = new SubtitleBox();
		}
		return instance;
	}

	/** Shows a line; true once its last page is up. */
	public final boolean showLine(final int icon, final String name, final String text) {
		return true;
	}

	public final void close() {
		closed = true;
	}

	public final void paint(final Graphics g) {
	}

	public final int update() {
		return screenId;
	}
}
