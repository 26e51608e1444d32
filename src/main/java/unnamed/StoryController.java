package unnamed;

/**
 * The story: what Alicia talks about next and the player's story stage. Each stage has its
 * cutscene, which plays when the player reaches the stage's region; then the stage moves on. At a
 * boss's stage (WorldPak.BOSSES) the boss's fall moves it on instead.
 */
public final class StoryController {
	/**
	 * By stage (1 first): the region where its cutscene plays and the cutscene (-1: the stage has
	 * none and passes at once). Stage 41 is the end: George has fallen.
	 */
	static final byte[][] STORY = {
			{ 25, 0 }, { 0, 1 }, { 1, 2 }, { 2, 3 }, { 6, 4 }, { 9, 5 }, { 10, 6 }, { 11, 7 },
			{ 20, 8 }, { 20, 9 }, { 13, 10 }, { 20, 11 }, { 20, 12 }, { 15, 13 }, { 15, 14 }, { 10, 15 },
			{ 10, 16 }, { 20, 17 }, { 9, 18 }, { 9, 19 }, { 9, 20 }, { 8, 21 }, { 8, 22 }, { 20, 23 },
			{ 26, 24 }, { 20, 25 }, { 19, 26 }, { 19, 27 }, { 16, 28 }, { 17, 29 }, { 18, 30 }, { 18, -1 },
			{ 18, 32 }, { 20, 33 }, { 26, 34 }, { 9, 35 }, { 29, 36 }, { 29, 37 }, { 23, 38 }, { 24, 39 },
			{ 24, 41 } };
	/** Cutscenes after which the story goes elsewhere: the cutscene, the scene loaded (100 the ending). */
	static final byte[][] JUMPS = { { 32, 20 }, { 41, 100 } };

	/** Alicia's topic: 0 waking up, 1 the physical pharmacy, 2 safety first, 3 her advice, 4 the missions. */
	int topic;
	/** The region visit whose cutscene is under way, null when none is. */
	private GameScene playing;
	/** The region visit and the stage whose cutscene has played there. */
	private GameScene shownIn;
	private int shownStage;

	public final void setTopic(final int topic) {
		this.topic = topic;
	}

	/**
	 * Moves the story on to its next stage, once the stage's cutscene has played: Alicia's talks
	 * move it on too, and they skip no cutscene.
	 */
	public final void advanceStory() {
		final int stage = GameScreen.player.stage;
		if (stage < STORY.length && (shownStage == stage || STORY[stage - 1][1] < 0)) {
			GameScreen.player.stage++;
		}
	}

	/**
	 * Called by the region each frame before it plays: begins the cutscene the region has set
	 * (the opening), ends the one it has played out, and starts the stage's own when the player
	 * is in its region and no talk holds the input. True when it took the frame (a cutscene
	 * started or the story left the region).
	 */
	public final boolean play(final GameScene scene) {
		final Player player = GameScreen.player;
		if (scene.cutscene >= 0 && playing != scene) {
			begin(scene, scene.cutscene);
			return true;
		}
		if (scene.cutscene >= 0 || GameScreen.sceneLock.isHeld() || player.stage < 1 || player.stage > STORY.length) {
			return false;
		}
		if (playing != null) {
			final boolean done = playing == scene;
			playing = null;
			if (done && end(scene)) {
				return true;
			}
		}
		final byte[] row = STORY[player.stage - 1];
		if (row[1] < 0) {
			advanceStory();
			return false;
		}
		if (row[0] != scene.getId() || shownIn == scene && shownStage == player.stage) {
			return false;
		}
		begin(scene, row[1]);
		return true;
	}

	/** Starts a cutscene at its first line, shown at once; each fire press then shows the next. */
	private void begin(final GameScene scene, final int id) {
		shownIn = scene;
		shownStage = GameScreen.player.stage;
		playing = scene;
		scene.cutscene = id;
		final CutsceneController cutscenes = CutsceneController.getInstance();
		cutscenes.stopScene();
		cutscenes.playScene((byte) id);
	}

	/** The stage's cutscene is over: the stage moves on, or the story goes where it says. */
	private boolean end(final GameScene scene) {
		final int stage = GameScreen.player.stage;
		for (int i = 0; i < JUMPS.length; i++) {
			if (JUMPS[i][0] == STORY[stage - 1][1]) {
				if (stage < STORY.length) {
					advanceStory();
				}
				scene.screen.loadScene(JUMPS[i][1]);
				return true;
			}
		}
		for (int i = 0; i < WorldPak.BOSSES.length; i++) {
			if (WorldPak.BOSSES[i][0] == stage) {
				return false;
			}
		}
		advanceStory();
		return false;
	}
}
