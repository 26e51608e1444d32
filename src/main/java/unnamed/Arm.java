package unnamed;

/**
 * A weapon or a piece of armour. slotType 1 is a melee weapon, 2 a gun, 3 armour; category sets
 * the upgrade pips (0 three, 4 two, any other five).
 */
public final class Arm {
	int id;
	String name;
	int slotType;
	int category;
	int icon;
	int smallIcon;
	private final int price;
	private final int attack;
	private final int crit;
	private final int bullets;
	private final int interval;

	Arm(final int id, final String name, final int slotType, final int category, final int price, final int attack, final int crit, final int bullets, final int interval) {
		this.id = id;
		this.name = name;
		this.slotType = slotType;
		this.category = category;
		this.icon = 14 + id;
		this.smallIcon = 14 + id;
		this.price = price;
		this.attack = attack;
		this.crit = crit;
		this.bullets = bullets;
		this.interval = interval;
	}

	/** The buying price, or half of it when selling. */
	public final int price(final boolean buying) {
		return buying ? price : price / 2;
	}

	/** Attack at a level, a fifth more per level; for armour the damage reduction times 100. */
	public final int getAttack(final int level) {
		return attack + attack * level / 5;
	}

	public final int getCrit(final int level) {
		return crit + level;
	}

	/** Rounds a full magazine holds at a level; 255 is without limit. */
	public final int bulletCap(final int level) {
		return bullets == 255 ? 255 : bullets + bullets * level / 4;
	}

	/** Frames between two attacks. */
	public final int getInterval(final int level) {
		return interval;
	}

	/** The price of going from level to level + 1. */
	public final int upgradeCost(final byte level) {
		return price * (level + 1) / 2;
	}
}
