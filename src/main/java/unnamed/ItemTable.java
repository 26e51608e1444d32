package unnamed;

/**
 * The items (backpack type 1), one entry per id. effectTypes: 1 heal, 2 energy, 3 used up with no
 * effect, 4 cure, 5 timer, 7 ammunition for a weapon; effectValues are scaled by 100 when used.
 */
public final class ItemTable {
	String[] itemNames = { "Physical agent", "Bandage", "First aid kit", "Antidote", "Adrenaline", "Medicine", "Energy drink", "Spare parts",
			"Serum", "Pistol bullets", "Rifle bullets", "Shotgun shells", "Heavy rounds", "Communicator" };
	String[] descriptions = { "Restores physical strength.", "Restores a little HP.", "Restores a lot of HP.", "Cures poisoning.",
			"Strengthens you for a while.", "Restores HP.", "Restores much physical strength.", "Parts in dark-blue boxes.",
			"Brings you back once when you fall.", "Ammunition for the pistol.", "Ammunition for the rifle.",
			"Ammunition for the shotgun.", "Ammunition for the heavy gun.", "Keeps you in touch with the others." };
	byte[] iconIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
	byte[] effectTypes = { 2, 1, 1, 4, 5, 1, 2, 3, 3, 7, 7, 7, 7, 3 };
	byte[] effectValues = { 5, 3, 8, 0, 0, 5, 10, 0, 0, 0, 0, 0, 0, 0 };
	/** The shop's catalog order: entry i sells item itemIds[i]. */
	byte[] itemIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
	private final int[] prices = { 50, 30, 80, 40, 60, 50, 90, 20, 200, 20, 30, 40, 60, 100 };

	/** The buying price, or half of it when selling. */
	public final int getPrice(final int id, final boolean buying) {
		return buying ? prices[id] : prices[id] / 2;
	}
}
