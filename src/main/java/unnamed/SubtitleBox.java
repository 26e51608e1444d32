package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

/**
 * The ending: cutscene 42, its lines one page at a time over a dark screen, a page per fire press
 * or tap. When it is over the game goes back to the title.
 */
public final class SubtitleBox extends BaseScreen {
	/** The ending's cutscene. */
	static final byte ENDING = 42;
	private static SubtitleBox instance;
	/** The speaker's portrait (head frame, -1 none), name and wrapped line. */
	private int icon = -1;
	private String name;
	private String[] lines;
	/** The page on show, and the count of calls on the line (-1 before its first). */
	private int page;
	private int calls = -1;
	private boolean closed = true;

	private SubtitleBox() {
		super(17);
	}

	public static SubtitleBox getInstance() {
		if (instance == null) {
			instance = new SubtitleBox();
		}
		return instance;
	}

	/** Text lines on a page: as GameScreen's dialog, those under the name in 65 pixels. */
	private static int pageLines() {
		int n = 1;
		while ((n + 1) * font.getHeight() <= 65) {
			n++;
		}
		return n - 1;
	}

	/**
	 * Shows the next page of a line, as GameScreen.showDialog does: true once its last page is
	 * up, and the next call starts a line again at its first page.
	 */
	public final boolean showLine(final int icon, final String name, final String text) {
		this.icon = icon;
		this.name = name;
		lines = PanelDraw.wrapText(text, screenWidth - 20, font.charWidth('\u963f'), font.charWidth('2'));
		closed = false;
		page = ++calls;
		if (page < (lines.length - 1) / pageLines()) {
			return false;
		}
		calls = -1;
		return true;
	}

	/** Takes the last line off the screen. */
	public final void close() {
		closed = true;
		calls = -1;
	}

	/** The ending starts at its first line. */
	public final void onEnter() {
		final CutsceneController cutscenes = CutsceneController.getInstance();
		cutscenes.stopScene();
		cutscenes.playScene(ENDING);
	}

	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (closed) {
			return;
		}
		final int y = screenHeight >> 1;
		if (icon != -1) {
			Assets.instance.headPak.drawFrame(g, icon, (screenWidth - 60) >> 1, y - 100, 0);
		}
		Assets.instance.highlightText.drawString(g, name, screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP, 0);
		final int n = pageLines();
		for (int i = page * n; i < lines.length && i < (page + 1) * n; i++) {
			Assets.instance.normalText.drawString(g, lines[i], screenWidth >> 1, y + (i - page * n + 1) * font.getHeight(), Graphics.HCENTER | Graphics.TOP, 0);
		}
		Assets.instance.iconSprites.drawFrame(g, 16, screenWidth - 20, screenHeight - 20, 0);
	}

	/** A fire press or a tap moves the ending on; after its last line, back to the title. */
	public final int update() {
		if ((isKeyPressed(16 | 1024) || isPointerPressed()) && CutsceneController.getInstance().playScene(ENDING)) {
			GameWorld.stopAll();
			GameWorld.goHome();
			return 1;
		}
		return screenId;
	}
}
