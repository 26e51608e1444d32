/*
 * Counts progress from addProgress toward a target of 20, whatever the subtype, and reports
 * completion through done. onActivate adds five type-2 inventory entries through initItems only
 * when the player's current quest is not already this one. It then switches the player to the next
 * queued quest, records this quest's id and passes the player id to each world object of kind 9.
 * onComplete grants 200 EXP and shows the stage 2 lines on screen 6, while the draw methods paint
 * the title, a reward panel and the wrapped description in BaseScreen.font.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

public final class SafetyFirstTask extends QuestBase {
	private int progressTarget;
	private int progress;
	private int expReward;

	/**
	 * Shared by all instances and set once from TEXT_WIDTH when the class loads.
	 */
	private static int wrapWidth = TEXT_WIDTH;

	private String[] givenTaskLines = {
			/*1*/ "Given the task of \"safety first\"",
			/*2*/ "Won the samurai sword",
			/*3*/ "Obtained submachine gun",
			/*4*/ "Obtained Gatling gun",
			/*5*/ "Got rocket launcher"
			
	};
	private String[] completedTaskLines = {			
			/*1*/ "Completed the task of \"safety first\"",
			/*2*/ "Obtained 200EXP"
	};

	public SafetyFirstTask() {
		this(1);
	}

	/**
	 * The int is ignored; super always receives 1, with a target of 20 and a reward of 200.
	 */
	private SafetyFirstTask(int unusedSubtype) {
		super(1);
		title = "Safety First";
		description = "A group of zombies wandering around, you need to do is destroy their relentless and dangerous when your friends will help you, aim to stand it.";
		progressTarget = 20;
		expReward = 200;
	}

	/**
	 * Stage 1 gives the given-task lines, stage 2 (used by onComplete) the completed lines, and
	 * any other value null.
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

		// David's weapons come with the quest once: Alicia runs this again after the offer is
		// accepted.
		if (GameScreen.player.quest != this) {
			initItems();
		}
		GameScreen.player.quest = Assets.instance.nextQuest;
		GameScreen.player.setTask(questId);
		
		// Pass the player id to every object of type 9
		int n = GameWorld.worldObjects.size();
		for (int i = 0; i < n; ++i) {
			GameObject obj = (GameObject) GameWorld.worldObjects.elementAt(i);
			if (obj.kind == 9) {
				// setValue receives 2 as its first argument here, where the drug reserve quest
				// passes -1.
				obj.setValue(2, GameScreen.player.getPlayerId());
			}
		}
	}
	
	public final boolean isDone() {
		return done;
	}

	public final void addProgress(int subtype, int value) {
		// With a target of 20, nineteen calls of 1 leave done false and the twentieth sets it and
		// calls setMarkerInProgress; done is re-derived on each call.
		progress += value;
		
		if (progress >= progressTarget) {
			done = true;
			TutorialNpc.setMarkerInProgress();
		} else {
			done = false;
		}		
	}

	/**
	 * Each call adds the entries again, which is why onActivate guards it; every entry is type 2
	 * with ids 0, 1, 3, 4 and 5, and the first uses the overload with two extra byte arguments.
	 */
	public final void initItems() {
		Inventory inventory = Assets.instance.inventory;
		// Weapons
		inventory.addItem((byte) 2, 0, 255, (byte) 0, (byte) 3);
		inventory.addItem((byte) 2, 1, 20);
		inventory.addItem((byte) 2, 3, 6);
		inventory.addItem((byte) 2, 4, 150);
		inventory.addItem((byte) 2, 5, 3);
	}
	
	public final void onComplete() {
		GameScreen.player.addExp(expReward);

		GameScreen game = (GameScreen) Zombie.screens[6];
		game.showBanner(getStageText(2));
	}
	
	public final int drawTitle(Graphics g, int x, int y) {
		g.setFont(BaseScreen.font);
		g.setColor(0x00FFFFFF);
		g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
		return y;
	}
	
	public final int drawProgress(Graphics g, int x, int y, int width) {
		// Rows start 10 below y with labels in 0x137B84 at x and values in white at x+100; y=50
		// and font height 16 returns 92, the top of the last row.
		y += 10;
		
		g.setColor(0x137B84);
		g.setFont(BaseScreen.font);
		g.drawString("You will get", x, y, Graphics.TOP | Graphics.LEFT);
		y += BaseScreen.font.getHeight();
		g.drawString("Experience Awards", x, y, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xFFFFFF);
		g.drawString(expReward + "EXP", x + 100, y, Graphics.TOP | Graphics.LEFT);
		
		y += BaseScreen.font.getHeight();
		
		g.setColor(0x137B84);
		g.drawString("道具奖励", x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString("Physical Pharmacy x5", x + 100, y, Graphics.TOP | Graphics.LEFT);
		
		return y;
	}

	public final int drawDescription(Graphics g, int x, int y, int width) {
		g.setColor(0x00FFFFFF);
		// BaseScreen.font is set first, so the sample widths passed to wrapText and the line
		// spacing come from the same font; the returned y lies below the last line.
		g.setFont(BaseScreen.font);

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
