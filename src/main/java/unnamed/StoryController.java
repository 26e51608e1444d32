package unnamed;

/**
 * The story: what Alicia talks about next and the player's story stage.
 */
public final class StoryController {
	/** Alicia's topic: 0 waking up, 1 the physical pharmacy, 2 safety first, 3 her advice, 4 the missions. */
	int topic;

	public final void setTopic(final int topic) {
		this.topic = topic;
	}

	/** Moves the story on to its next stage. */
	public final void advanceStory() {
		if (GameScreen.player.stage < 40) {
			GameScreen.player.stage++;
		}
	}
}
