package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;

/**
 * The soft-key corners: the menu at the bottom left, the communicator at the bottom right while
 * it is on, and the map button between them.
 */
public final class DefaultHud extends HudView {
	private int blink;

	public final void reset() {
		blink = 0;
	}

	public final void render(final Graphics g) {
		if (GameScreen.getInstance().state != 0) {
			return;
		}
		Assets.instance.iconSprites.drawFrame(g, 6, 0, BaseScreen.screenHeight, 0);
		Assets.instance.normalText.drawString(g, "Map", 175, BaseScreen.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM, 0);
		if (MissionTracker.getInstance().enabled && (MissionTracker.getInstance().isComplete() || blink / 5 % 2 == 0)) {
			Assets.instance.iconSprites.drawFrame(g, 8, BaseScreen.screenWidth, BaseScreen.screenHeight, 0);
		}
	}

	public final void tick() {
		blink++;
	}
}
