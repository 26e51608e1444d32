package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A side quest. It is offered through Assets.instance.nextQuest, becomes GameScreen.player.quest
 * when accepted, counts what addProgress reports and pays its reward on completion.
 */
public abstract class QuestBase {
	String title;
	String description;
	int questId;
	boolean done;

	protected QuestBase(final int questId) {
		this.questId = questId;
	}

	/** A fresh quest of the id, as the archive names it; null for none. */
	static QuestBase create(final int questId) {
		switch (questId) {
			case 1:
				return new PhysicalPharmacyTask();
			case 4:
				return new CollectPartsTask();
			case 5:
				return new DrugReserveTask();
			case 6:
				return new HorribleZombieDogTask();
			case 8:
				return new FireWireRescueTask();
			case 9:
				return new InfectionRiskTask();
			case 12:
				return new DogQuest();
			default:
				return null;
		}
	}

	/** 1 the lines shown on accepting, 2 those shown on completing; null for any other stage. */
	public abstract String[] getStageText(int stage);

	public abstract void onActivate();

	public abstract boolean isDone();

	/** Counts amount of kind: an enemy kind killed, or an item id gained. */
	public abstract void addProgress(int kind, int amount);

	public abstract void onComplete();

	public abstract int drawTitle(Graphics g, int x, int y);

	public abstract int drawDescription(Graphics g, int x, int y, int width);

	public abstract int drawProgress(Graphics g, int x, int y, int width);
}
