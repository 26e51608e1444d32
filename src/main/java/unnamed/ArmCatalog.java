package unnamed;

/**
 * The weapons and armour, by id: 0 the sword (upgraded up to level 3), 1 to 3 the rifle, pistol and
 * shotgun (up to 5), 4 the heavy gun (up to 2), 5 the grenade (never upgraded), 6 and 7 armour. The
 * rifle's rounds are item 10, the pistol's 9, the shotgun's 11, the heavy gun's 12.
 */
public final class ArmCatalog {
	private final Arm[] arms = {
			new Arm(0, "Japanese sword", 1, 0, 400, 260, 10, 255, 3),
			new Arm(1, "Rifle", 2, 1, 1200, 320, 5, 20, 4),
			new Arm(2, "Pistol", 2, 1, 300, 180, 5, 255, 4),
			new Arm(3, "Shotgun", 2, 1, 1500, 520, 8, 6, 8),
			new Arm(4, "Heavy gun", 2, 4, 3000, 420, 5, 150, 2),
			new Arm(5, "Grenade", 2, 1, 500, 900, 0, 3, 10),
			new Arm(6, "Leather jacket", 3, 0, 500, 1000, 0, 0, 0),
			new Arm(7, "Riot vest", 3, 0, 1500, 2000, 0, 0, 0) };

	public final int getCount() {
		return arms.length;
	}

	public final Arm getArm(final int id) {
		return id >= 0 && id < arms.length ? arms[id] : null;
	}
}
