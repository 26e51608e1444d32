/*
 * Tracks a quest that needs three deliveries at once: counters for subtypes 0, 1 and 13 against
 * targets of 10, 5 and 5 set in the constructor. addProgress routes each delivery to its counter
 * by subtype and recomputes done from all three counters, which isDone reports. onActivate
 * switches the player to the next queued quest, records this quest's id as the task and passes the
 * player id to every world object of kind 9. onComplete shows the stage 2 lines on screen 6, and
 * drawing covers only the title and the wrapped description.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

public final class DrugReserveTask extends QuestBase {
	/**
	 * One counter pair per delivery subtype; each Given value changes only in addProgress and is
	 * compared with its Target there.
	 */
	private int bottlesTarget;
	private int bottlesGiven;
	private int intermediateTarget;
	private int intermediateGiven;
	private int propsBoxTarget;
	private int propsBoxGiven;
	
	private String[] givenTaskLines = {
			/*1*/ "Given the task of \"drug reserves\"",
			/*2*/ ""
	};
	private String[] completedTaskLines = {			
			/*1*/ "Complete the task \"drug reserves\"",
			/*2*/ ""
	};

	/**
	 * Shared by all instances and set once from TEXT_WIDTH when the class loads.
	 */
	private static int wrapWidth = TEXT_WIDTH;
	
	public DrugReserveTask() {
		this(5);
	}

	/**
	 * The int is ignored; every instance passes 5 to QuestBase and gets the same three targets.
	 */
	private DrugReserveTask(int unusedSubtype) {
		super(5);
		title = "Drug reserves";
		description = "10 bottles to Alicia primary physical agents, physical agents, and 5 bottles of intermediate 5 props box.";
		bottlesTarget = 10;
		intermediateTarget = 5;
		propsBoxTarget = 5;
		// These are exactly the subtypes addProgress counts; any other subtype changes no counter
		// but still re-runs the completion check.
		props = new int[] { 0, 1, 13 };
	}

	/**
	 * Stage 1 gives the given-task lines, stage 2 the completed lines, and any other value null.
	 */
	public final String[] getStageText(int ord) {
		switch (ord) {
			case 1:
				return givenTaskLines;
			case 2:
				return completedTaskLines;
		}
		return null;
	}
	
	public final void onActivate() {
		TutorialNpc.hideMarker();

		// The player's quest is replaced by the next queued quest before this quest's id is set as
		// the task.
		GameScreen.player.quest = Assets.instance.nextQuest;
		GameScreen.player.setTask(questId);
		
		// Pass the player id to every object of type 9
		int n = GameWorld.worldObjects.size();
		for (int i = 0; i < n; ++i) {
			GameObject obj = (GameObject) GameWorld.worldObjects.elementAt(i);
			if (obj.kind == 9) {
				obj.setValue(-1, GameScreen.player.getPlayerId());
			}
		}
	}
	
	public final boolean isDone() {
		return done;
	}

	public final void addProgress(int subtype, int value) {
		switch (subtype) {
			case 0:
				bottlesGiven += value;
				break;
			case 1:
				intermediateGiven += value;
				break;
			case 13:
				propsBoxGiven += value;
				break;
		}
		
		// done is re-derived on every call, so a negative value that drops a counter below its
		// target clears it again. Example: at 10, 5 and 4, done stays false; addProgress(13, 1)
		// brings props boxes to 5, sets done and calls setMarkerInProgress.
		if (bottlesGiven >= bottlesTarget &&
			intermediateGiven >= intermediateTarget &&
			propsBoxGiven >= propsBoxTarget) {
			done = true;
			TutorialNpc.setMarkerInProgress();
		} else {
			done = false;
		}
	}

	public final void initItems() {
	
	}
	
	public final void onComplete() {
		GameScreen game = (GameScreen) Zombie.screens[6];
		game.showBanner(getStageText(2));
	}
	
	/**
	 * Returns y unchanged, so the caller's next row starts at the title's own top.
	 */
	public final int drawTitle(Graphics g, int x, int y) {
		g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
		return y;
	}
	
	/**
	 * Draws nothing and returns y, so no progress block appears for this quest.
	 */
	public final int drawProgress(Graphics g, int x, int y, int width) {
		return y;
	}

	public final int drawDescription(Graphics g, int x, int y, int width) {
		// The two sample widths come from whatever font g already holds, while lines advance by
		// BaseScreen.font height; 3 lines of height 16 from y=100 return 148.
		String[] lines = PanelDraw.wrapText(description,
											wrapWidth,
											g.getFont().charWidth('\u963f'),
											g.getFont().charWidth('2'));

		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i],
						 x,
						 y,
						 Graphics.TOP | Graphics.LEFT);
			y += BaseScreen.font.getHeight();
		}

		return y;
	}
}
