package unnamed;

/**
 * A stack in the backpack or the storage box: type 1 is an item, 2 an arm (weapon or armour).
 */
public final class InventorySlot {
	/** How many of each item the player has gained (bought or picked up) less those spent, by item id. */
	static int[] totals = new int[32];
	byte type;
	int id;
	int count;
	byte level;
	byte equipped;

	InventorySlot(final byte type, final int id, final int count) {
		this.type = type;
		this.id = id;
		this.count = count;
	}

	/** Adds delta to item id's running total; the quest under way counts it. */
	static void adjustTotal(final int id, final int delta) {
		totals[id] += delta;
		QuestBase.gained(id, delta);
	}
}
