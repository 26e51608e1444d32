/*
 * Runs a quest whose completion depends on progress reported for task id 7 reaching two.
 * onActivate makes the player's quest Assets.nextQuest, assigns this quest id and shows the accept
 * banner. onComplete shows the completion banner on screen 6. The draw methods lay out the title
 * and wrapped description and return a y for the caller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

public final class DogQuest extends QuestBase {
	private int requiredCount;
	private int progress;
	private String[] acceptTexts = {"Accept the task of \"alienation Dog\"", "Prepared, and good luck!"};
	private String[] completeTexts = {"Completed the task of \"alienation Dog\"",
			"Please avoid the danger zone I wish you good luck!"};
	/**
	 * Every instance passes quest id 12 to the base class.
	 */
	public DogQuest() {
		this(12);
	}
	private DogQuest(int questNumber) {
		super(12);
		String[] unusedTexts = {"Accept the task of \"alienation Dog\"", ""};
		super.title = "Alienation dogs";
		super.description = "Get rid of those variations reptiles.";
		this.requiredCount = 2;
	}
	/**
	 * Stage 1 is acceptance, stage 2 is completion, and any other value gives null.
	 */
	public final String[] getStageText(int state) {
		switch (state) {
		case 1:
			return this.acceptTexts;
		case 2:
			return this.completeTexts;
		default:
			return null;
		}
	}
	public final void onActivate() {
		TutorialNpc.hideMarker();
		// The player's quest is replaced before setTask, so the task id is applied to the new
		// quest.
		GameScreen.player.quest = Assets.instance.nextQuest;
		GameScreen.player.setTask(super.questId);
		final GameScreen screen = GameScreen.getInstance();
		screen.showBanner(this.getStageText(1));
	}
	public final boolean isDone() {
		return super.done;
	}
	/**
	 * Other task ids change nothing. done is recomputed on each id-7 call. For example, amounts 1
	 * then 1 give progress 2, which is at least 2, so done becomes true.
	 */
	public final void addProgress(final int taskId, final int amount) {
		switch(taskId){
			case 7:
				this.progress += amount;
				if (this.progress < this.requiredCount) {
					super.done = false;
					return;
				}
				super.done = true;
			break;
		}
	}
	public final void onExit() {}
	
	public final void onComplete() {
		final GameScreen screen = (GameScreen) Zombie.screens[6];
		screen.showBanner(this.getStageText(2));
	}
	/**
	 * Wrapping always uses TEXT_WIDTH, not the
	 * width. Returns the y just below the last drawn line.
	 */
	public final int drawDescription(final Graphics g, final int x, int y, final int width) {
		final String[] wraptext = PanelDraw.wrapText(super.description, TEXT_WIDTH, g.getFont().charWidth('\u963f'), g.getFont().charWidth('2'));
		for (int i = 0; i < wraptext.length; i++) {
			g.drawString(wraptext[i], x, y, Graphics.LEFT|Graphics.TOP);
			y += BaseScreen.font.getHeight();
		}
		return y;
	}
	/**
	 * Draws nothing and returns y unchanged.
	 */
	public final int drawProgress(final Graphics g, final int x, final int y, final int width) {
		return y;
	}
	/**
	 * Returns the y it was given, so the caller must advance past the title itself.
	 */
	public final int drawTitle(final Graphics g, final int x, final int y) {
		g.drawString(super.title, x, y, Graphics.HCENTER|Graphics.TOP);
		return y;
	}
}
