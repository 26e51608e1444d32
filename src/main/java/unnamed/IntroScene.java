package unnamed;

/**
 * The opening: Chris wakes in the safe room and the first cutscene plays.
 */
public final class IntroScene extends GameScene {
	public final void start(final int id) {
		super.start(id);
		cutscene = 0;
	}
}
