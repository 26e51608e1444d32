/*
 * Tracks quest 4 from the player's item gains. onActivate makes the offered quest the player's
 * current one. addProgress sums spare parts into partsFound and recomputes done, and onComplete
 * shows the stage-2 lines as a banner. getStageText gives lines only for stages 1 and 2 and null
 * for any other stage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

/**
 * Quest 4, Alicia's: David needs parts in dark-blue boxes. Done once the player has gained 5
 * spare parts (item 7) since accepting it.
 */
public final class CollectPartsTask extends QuestBase {
	private int partsTarget;
	private int partsFound;

	private String[] givenTaskLines = {
			"Given the task of \"collect parts\"",
			""
	};
	private String[] completedTaskLines = {
			"Complete the task \"collect parts\"",
			""
	};

	private static int wrapWidth = TEXT_WIDTH;

	public CollectPartsTask() {
		super(4);
		title = "Collect parts";
		description = "David needs parts, they are packed in dark-blue boxes. Bring him back 5 spare parts.";
		partsTarget = 5;
		props = new int[] { 7 };
	}

	public final String[] getStageText(final int stage) {
		switch (stage) {
			case 1:
				return givenTaskLines;
			case 2:
				return completedTaskLines;
		}
		return null;
	}

	public final void onActivate() {
		TutorialNpc.hideMarker();
		GameScreen.player.quest = Assets.instance.nextQuest;
		GameScreen.player.setTask(questId);
	}

	public final boolean isDone() {
		return done;
	}

	/** Only spare parts (7) count; done follows the running total, so parts spent clear it again. */
	public final void addProgress(final int kind, final int amount) {
		if (kind != 7) {
			return;
		}
		partsFound += amount;
		// Recomputed on every call: gains of 3 then 2 reach 5 and set done, and the marker is
		// switched only while done is true.
		done = partsFound >= partsTarget;
		if (done) {
			TutorialNpc.setMarkerInProgress();
		}
	}

	public final void onComplete() {
		GameScreen.getInstance().showBanner(getStageText(2));
	}

	public final int drawTitle(final Graphics g, final int x, final int y) {
		g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
		// Returns y unchanged, so the title adds no height to the caller's layout.
		return y;
	}

	public final int drawDescription(final Graphics g, final int x, int y, final int width) {
		// The wide width is measured on a character above 0xFF and the narrow width on a digit,
		// matching wrapText's two widths. Lines advance by BaseScreen.font's height, not by g's
		// font.
		final String[] lines = PanelDraw.wrapText(description, wrapWidth, g.getFont().charWidth('\u963f'), g.getFont().charWidth('2'));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
			y += BaseScreen.font.getHeight();
		}
		return y;
	}

	public final int drawProgress(final Graphics g, final int x, final int y, final int width) {
		return y;
	}
}
