package unnamed;

/**
 * The items (backpack type 1), one entry per id; the shop's catalog index is the id too. effectTypes:
 * 1 heal, 2 physical strength, 3 used up with no effect, 4 cure, 5 timer, 7 ammunition for a weapon
 * (9 the pistol's, 10 the rifle's, 11 the shotgun's, 12 the heavy gun's); effectValues are scaled
 * by 100 when used. Item 8 is spent when Chris is brought back, 13 cannot be used.
 */
public final class ItemTable {
	String[] itemNames = { "Physical agent", "Intermediate physical agent", "First aid kit", "Antidote", "Adrenaline", "Bandage",
			"Medicine", "Spare parts", "Serum", "Pistol bullets", "Rifle bullets", "Shotgun shells", "Heavy rounds", "Props box" };
	String[] descriptions = { "Restores 5 points of physical strength.", "Restores 10 points of physical strength.", "Restores 800 HP.",
			"Ends the effect of any drug in your blood.", "A rush of strength for a few seconds.", "Restores 300 HP.", "Restores 500 HP.",
			"Parts from the dark-blue boxes.", "Brings you back once when you fall.", "Ammunition for the pistol.",
			"Ammunition for the rifle.", "Ammunition for the shotgun.", "Ammunition for the heavy gun.",
			"Props the professor can use." };
	byte[] iconIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
	byte[] effectTypes = { 2, 2, 1, 4, 5, 1, 1, 3, 3, 7, 7, 7, 7, 3 };
	byte[] effectValues = { 5, 10, 8, 0, 0, 3, 5, 0, 0, 0, 0, 0, 0, 0 };
	/** The shop's catalog order: entry i sells item itemIds[i]. */
	byte[] itemIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
	private final int[] prices = { 50, 90, 80, 40, 60, 30, 50, 20, 200, 20, 30, 40, 60, 100 };

	/** The buying price, or half of it when selling. */
	public final int getPrice(final int id, final boolean buying) {
		return buying ? prices[id] : prices[id] / 2;
	}
}
