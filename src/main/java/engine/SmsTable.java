package engine;

import java.util.Hashtable;

/**
 * The operator's short-message table, one row per price in yuan: "message" is the text that
 * starts every message of that price.
 */
public final class SmsTable {
	public static final SmsTable table = new SmsTable();
	private final Hashtable[] rows = new Hashtable[11];

	private SmsTable() {
		for (int yuan = 0; yuan < rows.length; yuan++) {
			rows[yuan] = new Hashtable();
			rows[yuan].put("message", "ZB" + yuan + "Y ");
		}
	}

	public final Hashtable getRow(final int yuan) {
		return rows[yuan];
	}
}
