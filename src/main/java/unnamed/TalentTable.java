/*
 * Holds talent data as five parallel arrays of 25 entries, where index i in each array describes
 * the same talent. Talents must be identified by index, because the name Genius appears at both
 * index 2 and index 8.
 */
package unnamed;

public final class TalentTable {
	String[] talentNames = { "Higher Education", "Child prodigy", "Genius",
			"Eloquence", "Ripper", "Precise", "Takeo", "Tiehan", "Genius",
			"Durable", "Tough", "Vitality", "Regeneration",
			"Master of Pharmacy", "Absorption enhancement", "ADHD", "Malicious",
			"Fierce", "Cruel", "Evil", "Arms experts", "Thinker", "Last Stand",
			"Bomberman", "Bloody lure" };
	/**
	 * Values range from 1 to 6.
	 */
	byte[] talentTiers = { 1, 1, 2, 2, 2, 3, 2, 3, 4, 2, 3, 5, 2, 2, 3, 2, 2, 4, 6, 2, 1, 1, 1, 1, 6 };
	/**
	 * A cost value is listed for each talent.
	 */
	byte[] talentCosts = { 1, 1, 2, 3, 1, 5, 5, 7, 15, 5, 10, 16, 10, 8, 13, 5, 2, 4, 6, 1, 5, 10, 18, 5, 18 };
	/**
	 * -1 means no prerequisite. Any other value is the index of the required talent. For example,
	 * index 12 needs 8, which needs 7, which needs 6, and index 11 needs 10, which needs 9.
	 */
	byte[] talentPrerequisites = { -1, -1, 1, -1, -1, -1, -1, 6, 7, -1, 9, 10, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Each description lines up by index with talentNames. For example, index 22 "Last Stand"
	 * halves damage below 20% HP.
	 */
	String[] talentDescriptions = { "Get 1 point per upgrade additional skill points.",
			"Additional value to gain experience 5%",
			"Additional value to gain experience 10%",
			"Additional 15% when you sell gold coins",
			"Increase melee damage",
			"Firearm injuries increase",
			"Make you less damage 10%",
			"Make you less damage 15%",
			"Make you less damage 20%",
			"Increase HP  Limit 15%",
			"Increase HP Limit 25%",
			"Increase HP Limit 35%",
			"When you're not fighting HP Will slowly return",
			"Increase 10% Effect of the recovery agents",
			"Increase 25% Effect of the recovery agents",
			"Obtain the number of additional gold 10%",
			"Increase crit chance 6%", "Increase crit chance 11%",
			"Increase crit chance 19%", "Attack a few life lessons",
			"Allows you to control the more powerful weapons",
			"Immediately raise a grade",
			"When your HP is lower than 20%, damage reduced by 50%",
			"Increased explosive damage",
			"Increase the damage of all weapons 15%, Increase crit chance 9%" };
}
