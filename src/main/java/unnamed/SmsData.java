package unnamed;

/**
 * The SMS fee items: 5 is resurrection on the spot, 2 the Mall's pack of skill points. For each:
 * its name, its price in jiao (tenths of a yuan), the number of messages one purchase takes (at
 * 2 yuan a message), the text each message carries after its SmsTable prefix, and the operator's
 * number it goes to.
 */
public final class SmsData {
	/** The fee items the Mall sells. */
	final int[] mallItems = { 2 };
	private final String[] names = { "", "", "Skill points x5", "", "", "Resurrection" };
	private final int[] prices = { 0, 0, 20, 0, 0, 40 };
	private final int[] messages = { 0, 0, 1, 0, 0, 2 };
	private final String[] texts = { "", "", "SP", "", "", "RV" };

	public final String getName(final int item) {
		return names[item];
	}

	public final int getPrice(final int item) {
		return prices[item];
	}

	public final int getMessageCount(final int item) {
		return messages[item];
	}

	public final String getText(final int item) {
		return texts[item];
	}

	public final String getNumber(final int item) {
		return "10660000";
	}
}
