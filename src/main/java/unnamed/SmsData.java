package unnamed;

/**
 * The SMS fee items: 5 is resurrection on the spot, 2 a pack of skill points. Price in jiao
 * (tenths of a yuan), the number of messages one purchase takes, and the operator's number.
 */
public final class SmsData {
	String[] names = { "", "", "Skill points x5", "", "", "Resurrection" };
	private final int[] prices = { 0, 0, 20, 0, 0, 40 };
	private final int[] messages = { 0, 0, 1, 0, 0, 2 };

	public final int getPrice(final int item) {
		return prices[item];
	}

	public final int getMessageCount(final int item) {
		return messages[item];
	}

	public final String getNumber(final int item) {
		return "10660000";
	}
}
