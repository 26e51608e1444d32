package billing;

/**
 * Stand-in for the phone operator's SMS billing service, which these machines lack. It answers
 * every message unpaid. Only test code replaces the operator, to try the paid path.
 */
public class SmsBilling {
	/** The operator that answers; tests may put another in its place. */
	public static SmsBilling operator = new SmsBilling();

	/** Sends text to number and returns whether the operator charged for it. */
	public static boolean send(final String number, final String text) {
		return operator.charge(number, text);
	}

	protected boolean charge(final String number, final String text) {
		return false;
	}
}
