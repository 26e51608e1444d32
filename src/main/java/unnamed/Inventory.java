package unnamed;

/**
 * A fixed number of slots holding stacks; an empty slot is null. Items of one id share a stack,
 * each arm takes a slot of its own.
 */
public final class Inventory {
	private final InventorySlot[] slots;

	Inventory(final int size) {
		slots = new InventorySlot[size];
	}

	public final byte size() {
		return (byte) slots.length;
	}

	public final InventorySlot getSlot(final int index) {
		return index >= 0 && index < slots.length ? slots[index] : null;
	}

	/** Adds count of an item to its stack, or the stack to the first empty slot; false when full. */
	public final boolean addItem(final byte type, final int id, final int count) {
		return addItem(type, id, count, (byte) 0, (byte) 0);
	}

	/** The same, for an arm that comes equipped (1) or not (0) and at an upgrade level. */
	public final boolean addItem(final byte type, final int id, final int count, final byte equipped, final byte level) {
		int free = -1;
		for (int i = slots.length - 1; i >= 0; i--) {
			if (slots[i] == null) {
				free = i;
			} else if (type == 1 && slots[i].type == 1 && slots[i].id == id) {
				slots[i].count += count;
				return true;
			}
		}
		if (free == -1) {
			return false;
		}
		slots[free] = new InventorySlot(type, id, count);
		slots[free].level = level;
		slots[free].equipped = equipped;
		return true;
	}

	/** True when a stack of the item could go in: it joins a stack of its id, or a slot is empty. */
	public final boolean hasRoom(final byte type, final int id) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null || type == 1 && slots[i].type == 1 && slots[i].id == id) {
				return true;
			}
		}
		return false;
	}

	/** Takes up to count from the slot at index (all of an arm) and returns what was taken. */
	public final InventorySlot removeItem(final int index, final int count) {
		final InventorySlot slot = slots[index];
		if (slot == null) {
			return null;
		}
		if (slot.type == 1 && count < slot.count) {
			slot.count -= count;
			return new InventorySlot(slot.type, slot.id, count);
		}
		slots[index] = null;
		return slot;
	}

	/** Puts a stack into the slot at index, as the archive had it. */
	final void put(final int index, final byte type, final int id, final int count, final byte level, final byte equipped) {
		slots[index] = new InventorySlot(type, id, count);
		slots[index].level = level;
		slots[index].equipped = equipped;
	}
}
