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
	/** The width a description wraps to: the text column of the quest log in the Character screen. */
	static final int TEXT_WIDTH = 176;
	/** The props (item ids) the quest counts as the player gains them; null when it counts kills. */
	int[] props;
	/** The enemy kinds and item ids a quest may count, 0 to 15. */
	static final int KINDS = 16;
	/** What the quest has counted, by enemy kind or item id, so that the archive can count it again. */
	final int[] counted = new int[KINDS];

	protected QuestBase(final int questId) {
		this.questId = questId;
	}

	/**
	 * A fresh quest of the id, as the archive names it; null for none. Alicia's two quests share id
	 * 1: her topic tells them apart, 2 Safety First, else Physical Pharmacy.
	 */
	static QuestBase create(final int questId, final int topic) {
		switch (questId) {
			case 1:
				return topic == 2 ? new SafetyFirstTask() : new PhysicalPharmacyTask();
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

	/**
	 * Missions 4 to 6 and the quests of her topics (id 1) are Alicia's, handed in to her; a quest
	 * with a higher id comes over the communicator and ends as soon as it is done.
	 */
	static boolean overCommunicator(final int id) {
		return id > 6;
	}

	/** An enemy of the kind was killed: the quest under way counts it if it counts kills. */
	static void killed(final int kind) {
		final QuestBase quest = GameScreen.player.quest;
		if (quest == null || quest.props != null) {
			return;
		}
		quest.count(kind, 1);
		if (quest.isDone() && overCommunicator(quest.questId)) {
			quest.onComplete();
			GameScreen.player.abandonQuest();
		}
	}

	/**
	 * The player gained amount of the item (less when he spends, sells or hands it over): the
	 * quest under way counts it if it is one of its props.
	 */
	static void gained(final int id, final int amount) {
		final QuestBase quest = GameScreen.player.quest;
		for (int i = 0; quest != null && quest.props != null && i < quest.props.length; i++) {
			if (quest.props[i] == id) {
				quest.count(id, amount);
			}
		}
	}

	/** Counts amount of kind and keeps it for the archive. */
	final void count(final int kind, final int amount) {
		counted[kind] += amount;
		addProgress(kind, amount);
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
