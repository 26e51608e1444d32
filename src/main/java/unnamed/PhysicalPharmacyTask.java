/*
 * Runs a single-counter quest: addProgress adds every value to one counter toward a target of 10,
 * whatever the subtype. onActivate switches the player to the next queued quest, records this
 * quest's id, adds 2000 gold and shows the stage 1 lines. onComplete grants the 90 EXP reward,
 * removes 5 from one matching inventory slot and shows the stage 2 lines. The draw methods paint
 * the title, a two-row reward panel and the wrapped description, each returning a y for the caller
 * to continue from.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;

public final class PhysicalPharmacyTask extends QuestBase {
	private int progressTarget;
	private int progress;
	/**
	 * Granted in onComplete and printed by drawProgress, so both read this one value.
	 */
	private int expReward;
	
	private String[] givenTaskLines = {
			/*1*/ "Given the task of \"physical pharmacy\"",
			/*2*/ "Received $ 2,000"
	};

	private String[] completedTaskLines = {			
			/*1*/ "Completed the task \"physical pharmacy\"",
			/*2*/ "Obtained 90EXP",
			/*3*/ "Pharmacy access to the physical x5"
			
	};

	/**
	 * Shared by all instances and set once from TEXT_WIDTH when the class loads.
	 */
	private static int wrapWidth = TEXT_WIDTH;

	public PhysicalPharmacyTask() {
		this(1);
	}

	/**
	 * The int is ignored; super always receives 1, with a target of 10 and a reward of 90.
	 */
	private PhysicalPharmacyTask(int unusedSubtype) {
		super(1);
		title = "Physical Pharmacy";
		description = "Alicia needs you, Professor George bought from 10 bottles of physical agents to her. George teach a man standing in the corner.";
		progressTarget = 10;
		expReward = 90;
		// The physical agents bought from George.
		props = new int[] { 0 };
	}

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

		GameScreen.player.quest = Assets.instance.nextQuest;
		
		// New quest
		GameScreen.player.setTask(questId);

		// Money
		GameScreen.player.addGold(2000);

		// Show hints
		GameScreen game = GameScreen.getInstance();
		// Stage 1 lines, whose second line announces the 2000 added just above.
		game.showBanner(getStageText(1));
	}
	
	public final boolean isDone() {
		return done;
	}

	public final void addProgress(int unusedSubtype, int value) {
		// The subtype is not read, so any delivery counts. Example: 7 then 3 reaches 10, sets done
		// and calls setMarkerInProgress; a later negative value would clear done again.
		progress += value;
		
		if (progress >= progressTarget) {
			done = true;
			TutorialNpc.setMarkerInProgress();
		} else {
			done = false;
		}		
	}

	public final void initItems() {
	
	}
	
	public final void onComplete() {
		// EXP is granted before the inventory change and the banner.
		GameScreen.player.addExp(expReward);

		// Takes 5 from the first non-null slot with type 1 and subtype 0; only that one slot is
		// changed, then the banner shows.
		Inventory inventory = Assets.instance.inventory;
		int size = inventory.size();
		for (int i = 0; i < size; ++i) {
			InventorySlot slot = inventory.getSlot(i);
			if (slot == null) {
				continue;
			}
			if (slot.type == 1 &&
				slot.id == 0) {
				slot.count -= 5;
				// The same -5 also goes to InventorySlot.adjustTotal for that slot's id, alongside
				// the slot's own count.
				InventorySlot.adjustTotal(slot.id, -5);
				break;
			}
		}

		GameScreen game = GameScreen.getInstance();
		game.showBanner(getStageText(2));
	}	
	
	public final int drawTitle(Graphics g, int x, int y) {
		g.setFont(BaseScreen.font);
		g.setColor(0x00FFFFFF);
		g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
		return y;
	}

	public final int drawProgress(Graphics g, int x, int y, int width) {
		g.setFont(BaseScreen.font);
		
		// Labels are drawn in 0x137B84 at x and values in white at x+100 on the same row.
		g.setColor(0x137B84);
		
		// Rows start 10 below y: with y=50 and font height 16 they sit at 60, 76 and 92, and 92 is
		// returned, the top of the last row rather than below it.
		y += 10;
		
		g.drawString("You will get", x, y, Graphics.TOP | Graphics.LEFT);
		
		y += BaseScreen.font.getHeight();
		g.drawString("Experience Awards", x, y, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xFFFFFF);
		g.drawString(expReward + "EXP", x + 100, y, Graphics.TOP | Graphics.LEFT);
		
		y += BaseScreen.font.getHeight();
		g.setColor(0x137B84);
		g.drawString("Props Awards", x, y, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xFFFFFF);
		g.drawString("Physical Pharmacy x5", x + 100, y, Graphics.TOP | Graphics.LEFT);
		
		return y;
	}

	/**
	 * The description is wrapped to width TEXT_WIDTH using two sample glyph widths from the small system
	 * font set here.
	 */
	public final int drawDescription(Graphics g, int x, int y, int width) {
		// White is set first; lines still advance by BaseScreen.font height rather than the small
		// font's, and the returned y lies just below the last drawn line.
		g.setColor(0x00FFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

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
