package unnamed;

/**
 * The weapon in the player's hand, as MenuScreen configures it from the equipped arm.
 */
public final class Weapon {
	int id = -1;
	int attack;
	int interval;
	int level;
	int crit;

	public final void configure(final int id, final int attack, final int interval, final int level, final int unused, final int crit) {
		this.id = id;
		this.attack = attack;
		this.interval = interval;
		this.level = level;
		this.crit = crit;
	}
}
