package unnamed;

/**
 * The room where Chris wakes (region 25). On a new game, with the story at its first stage, the
 * opening cutscene waits here for the first frame; the room loaded again later plays none.
 */
public final class IntroScene extends GameScene {
	public final void start(final int id) {
		super.start(id);
		if (Player.getInstance().stage == 1) {
			cutscene = StoryController.STORY[0][1];
		}
	}
}
