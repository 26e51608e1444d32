package unnamed;

/**
 * A stack in the backpack or the storage box: type 1 is an item, 2 an arm (weapon or armour).
 */
public final class InventorySlot {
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

	/** The player gained delta of item id (less when he spends it); the quest under way counts it. */
	static void adjustTotal(final int id, final int delta) {
		QuestBase.gained(id, delta);
	}
}
