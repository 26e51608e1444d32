/*
 * Plays a chapter intro. The wrapped chapter text scrolls up the screen, then a background with
 * the chapter title is shown, and the game leaves for screen 6 when the sequence ends or is
 * skipped. update advances ticks, phase and fadeCounter. paint reads ticks and itself moves phase
 * from 0 to 1 once the text has scrolled off.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

public final class ChapterIntroScreen extends BaseScreen {
	private int fadeCounter;
	private String[] lines;
	private static int textWidth;
	private int ticks;
	private int phase;
	private int fadeFrames;
	private Image background;
	private static ChapterIntroScreen instance;

	public static ChapterIntroScreen getInstance() {
		if (ChapterIntroScreen.instance == null) {
			ChapterIntroScreen.instance = new ChapterIntroScreen();
		}
		return ChapterIntroScreen.instance;
	}

	private ChapterIntroScreen() {
		super(13);
		this.lines = null;
		this.fadeFrames = 30;
		// The text is wrapped once, when the singleton is built. The static initializer has set
		// textWidth to 320 by then.
		this.lines = PanelDraw.wrapText(Assets.instance.chapterText,
				ChapterIntroScreen.textWidth, BaseScreen.font
						.charWidth('\u963f'), BaseScreen.font
						.charWidth('2'));
	}

	public final void paint(final Graphics g) {
		switch (this.phase) {
		case 0: {
			// scroll the chapter text upwards; once the last line leaves the top, move on
			for (int i = 0; i < this.lines.length; ++i) {
				final int y = BaseScreen.screenHeight + i
						* 20 - this.ticks * 3;
				g.setColor(16777215);
				g.setFont(BaseScreen.font);
				g.setFont(BaseScreen.font);
				g.drawString(this.lines[i], 10, y, 20);
				// This phase change only happens when paint runs, so the text phase ends on the
				// first frame drawn after the last line's top passes y = 0.
				if (i == this.lines.length - 1 && y < 0) {
					++this.phase;
				}
			}
			break;
		}
		case 1: {
			g.drawImage(this.background, 60,
					BaseScreen.screenHeight >> 1,
					Graphics.LEFT | Graphics.VCENTER);
			Assets.instance.titleFont
					.drawString(
							g,
							"Chapter nightmare",
							BaseScreen.screenWidth >> 1,
							(BaseScreen.screenHeight >> 1) - 20,
							17, 0);
			break;
		}
		case 2: {
			g.drawImage(this.background, 60,
					BaseScreen.screenHeight >> 1,
					Graphics.LEFT | Graphics.VCENTER);
			Assets.instance.titleFont
					.drawString(
							g,
							"Chapter nightmare",
							BaseScreen.screenWidth >> 1,
							(BaseScreen.screenHeight >> 1) - 20,
							17, 0);
			break;
		}
		}
		g.setColor(16777215);
		g.setFont(BaseScreen.font);
		g.drawString("Skip", BaseScreen.screenWidth - 10, BaseScreen.screenHeight - 10,
				40);
	}

	public final void onExit() {
		this.background = null;
	}

	public final void onEnter() {
		this.ticks = 0;
		this.phase = 0;
		// fadeCounter counts down from 30 in phase 1 and back up to 30 in phase 2, so each of
		// those phases lasts 31 ticks unless a key cuts it short.
		this.fadeCounter = this.fadeFrames;
		// The image is dropped in onExit and reloaded here. If loading fails, background stays
		// null.
		if (this.background == null) {
			try {
				this.background = Image.createImage("/360/BG3.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final int update() {
		++this.ticks;
		// Key 262144 in phase 0 jumps to the title. In phase 1 it leaves at once. Phase 2 ignores
		// it.
		if (BaseScreen.isKeyPressed(262144)) {
			switch (this.phase) {
			case 0: {
				this.phase = 1;
				break;
			}
			case 1: {
				System.gc();
				Thread.yield();
				return 6;
			}
			}
		}
		switch (this.phase) {
		case 1: {
			if (this.fadeCounter <= 0) {
				++this.phase;
				break;
			}
			--this.fadeCounter;
			break;
		}
		case 2: {
			if (this.fadeCounter >= this.fadeFrames) {
				System.gc();
				Thread.yield();
				return 6;
			}
			++this.fadeCounter;
			break;
		}
		}
		// Returning its own id keeps this screen active.
		return this.screenId;
	}

	static {
		ChapterIntroScreen.textWidth = 320;
	}
}
