package unnamed;

/**
 * Holds the player's input while a dialog or a cutscene plays.
 */
public final class InputLock {
	private boolean held;

	public final void hold() {
		held = true;
	}

	public final void release() {
		held = false;
	}

	public final boolean isHeld() {
		return held;
	}
}
