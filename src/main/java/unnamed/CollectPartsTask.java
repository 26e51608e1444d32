package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Quest 4: David needs parts in dark-blue boxes.
 */
public final class CollectPartsTask extends QuestBase {
	public CollectPartsTask() {
		super(4);
		title = "Collect parts";
		description = "David needs parts in dark-blue boxes.";
	}

	public final String[] getStageText(final int stage) {
		return null;
	}

	public final void onActivate() {
	}

	public final boolean isDone() {
		return done;
	}

	public final void addProgress(final int kind, final int amount) {
	}

	public final void onComplete() {
	}

	public final int drawTitle(final Graphics g, final int x, final int y) {
		return y;
	}

	public final int drawDescription(final Graphics g, final int x, final int y, final int width) {
		return y;
	}

	public final int drawProgress(final Graphics g, final int x, final int y, final int width) {
		return y;
	}
}
