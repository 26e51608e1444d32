package unnamed;

/**
 * The player's options.
 */
public final class Options {
	/** Whether a saved game exists to continue. */
	boolean hasSave;
	boolean sound = true;
}
