package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import game.engine.core.BaseScreen;

/**
 * The story from the start class: the opening of a new game, the next stage's cutscene, a boss
 * between two cutscenes, the ending on the subtitle box and back to the title.
 */
public class StoryTest {
	private GameScreen game;
	private Player player;

	@Before
	public void setUp() throws Exception {
		Game.start();
		game = Game.newGame();
		player = GameScreen.player;
	}

	/** The first wrapped row of the line on show (the game's dialog, or the ending's box). */
	private static String line(final Object on) throws Exception {
		final Field f = on.getClass().getDeclaredField("lines");
		f.setAccessible(true);
		return ((String[]) f.get(on))[0];
	}

	/** Frames until the game screen is back in world play after a load. */
	private void loaded() {
		for (int i = 0; i < 100 && game.state != 0; i++) {
			Game.frame();
		}
		assertEquals(0, game.state);
	}

	/** Loads a region at a stage and runs the frame where its cutscene starts. */
	private void reach(final int stage, final int region) {
		player.stage = stage;
		game.loadScene(region);
		loaded();
		Game.frame();
	}

	/** Fire until the cutscene on show is over; the count of presses it took. */
	private int playOut() {
		int n = 0;
		while (game.scene.cutscene >= 0 && n < 60) {
			Game.press(16);
			n++;
		}
		assertEquals(-1, game.scene.cutscene);
		assertFalse(GameScreen.sceneLock.isHeld());
		return n;
	}

	/** Strikes the region's boss down and waits for its fall. */
	private void fell(final int kind) {
		LabBoss boss = null;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			if (GameWorld.worldObjects.elementAt(i) instanceof LabBoss) {
				boss = (LabBoss) GameWorld.worldObjects.elementAt(i);
			}
		}
		assertEquals(kind, boss.kind);
		boss.takeDamage(boss.hp);
		for (int i = 0; i < 200 && GameWorld.worldObjects.contains(boss); i++) {
			Game.frame();
		}
		assertFalse(GameWorld.worldObjects.contains(boss));
	}

	@Test
	public void aNewGamePlaysTheOpeningLineByLineThenTheNextStagesScene() throws Exception {
		Game.frame();
		assertEquals(0, game.scene.cutscene);
		assertTrue(GameScreen.sceneLock.isHeld());
		assertTrue(line(game).startsWith("This is how my head hurts"));
		final int x = player.getX();
		Game.press(8);
		assertEquals(x, player.getX());
		Game.press(16);
		assertEquals("...", line(game));
		Game.press(16);
		assertTrue(line(game).startsWith("In the end what happened?"));
		Game.press(16);
		assertTrue(line(game).startsWith("What was that? Who!"));
		assertTrue(GameScreen.sceneLock.isHeld());
		Game.press(16);
		assertEquals(-1, game.scene.cutscene);
		assertFalse(GameScreen.sceneLock.isHeld());
		Game.frame();
		assertEquals(2, player.getMapId());
		// free again: he walks right out of the room into the laboratory, where stage 2's scene plays
		BaseScreen.keyEvent(8, true);
		for (int i = 0; i < 200 && game.state == 0; i++) {
			Game.frame();
		}
		BaseScreen.keyEvent(8, false);
		loaded();
		assertEquals(0, game.scene.getId());
		Game.frame();
		assertEquals(1, game.scene.cutscene);
		assertTrue(line(game).startsWith("Ah, here so fun ah!"));
		assertEquals(4, playOut());
		Game.frame();
		assertEquals(3, player.getMapId());
		// the room where he woke, loaded again, has no opening any more
		game.loadScene(25);
		loaded();
		Game.frames(3);
		assertEquals(-1, game.scene.cutscene);
		assertFalse(GameScreen.sceneLock.isHeld());
	}

	@Test
	public void georgesFallLeadsToTheEndingOnTheSubtitleBoxAndTheTitle() throws Exception {
		Game.frame();
		playOut();
		reach(40, 24);
		assertEquals(39, game.scene.cutscene);
		playOut();
		// a boss's stage waits for the boss
		Game.frames(2);
		assertEquals(40, player.getMapId());
		assertEquals(-1, game.scene.cutscene);
		fell(8);
		Game.frame();
		assertEquals(41, game.scene.cutscene);
		playOut();
		assertTrue(Game.reach(17, 5));
		final SubtitleBox box = SubtitleBox.getInstance();
		assertEquals("Over.", line(box));
		Game.press(16);
		assertTrue(line(box).startsWith("If George says is true"));
		for (int i = 0; i < 20 && !"Red eyes!".equals(line(box)); i++) {
			Game.press(16);
		}
		assertEquals("Red eyes!", line(box));
		assertEquals(17, Zombie.current);
		Game.press(16);
		assertEquals(1, Zombie.current);
		assertFalse(GameScreen.sceneLock.isHeld());
	}

	@Test
	public void theStageWithNoSceneAfterTheRedEyePassesAndItsSequelGoesBackToTheSecurityRoom() {
		Game.frame();
		playOut();
		reach(31, 18);
		assertEquals(30, game.scene.cutscene);
		playOut();
		fell(5);
		// stage 32 has no cutscene (there is no scene 31): it passes, and stage 33's plays here
		Game.frames(2);
		assertEquals(33, player.getMapId());
		assertEquals(32, game.scene.cutscene);
		playOut();
		Game.frame();
		loaded();
		assertEquals(20, game.scene.getId());
		assertEquals(34, player.getMapId());
		Game.frame();
		assertEquals(33, game.scene.cutscene);
	}

	@Test
	public void aSceneLeftUnfinishedDoesNotCarryOverIntoTheNextGame() throws Exception {
		Game.frame();
		playOut();
		// scene 29 opens on a banner alone, so the pause menu can still be opened mid-scene
		reach(30, 17);
		assertEquals(29, game.scene.cutscene);
		Game.press(131072);
		assertEquals(1, game.state);
		for (int i = 0; i < 4; i++) {
			Game.press(2);
		}
		Game.press(16);
		assertEquals(1, Zombie.current);
		game = Game.newGame();
		Game.frame();
		assertEquals(0, game.scene.cutscene);
		assertTrue(line(game).startsWith("This is how my head hurts"));
		assertEquals(4, playOut());
	}

	@Test
	public void unknownIdsNeverEndWhileEveryStagesSceneDoes() {
		Game.frame();
		playOut();
		final CutsceneController cutscenes = CutsceneController.getInstance();
		final byte[] unknown = { 31, 40, 43, -1 };
		for (int i = 0; i < unknown.length; i++) {
			for (int n = 0; n < 50; n++) {
				assertFalse(cutscenes.playScene(unknown[i]));
			}
		}
		GameScreen.sceneLock.release();
		// a boss's stage plays its cutscene in the boss's region
		for (int i = 0; i < WorldPak.BOSSES.length; i++) {
			assertEquals(WorldPak.BOSSES[i][1], StoryController.STORY[WorldPak.BOSSES[i][0] - 1][0]);
		}
		for (int s = 0; s < StoryController.STORY.length; s++) {
			final byte id = StoryController.STORY[s][1];
			if (id < 0) {
				continue;
			}
			boolean over = false;
			for (int n = 0; n < 120 && !over; n++) {
				over = cutscenes.playScene(id);
			}
			assertTrue("scene " + id, over);
			assertFalse(GameScreen.sceneLock.isHeld());
		}
	}

	@Test
	public void aHandInMovesNoStageWhoseCutsceneHasNotPlayed() {
		playOut();
		Game.frame();
		assertEquals(2, player.stage);
		// Alicia's hand-ins move the story on; stage 2's scene has yet to play in the laboratory
		GameScreen.controller.advanceStory();
		assertEquals(2, player.stage);
		WorldTest.walkOut(game, 8);
		Game.frame();
		assertEquals(1, game.scene.cutscene);
	}

	@Test
	public void theDogQuestsFindTheirDogs() {
		playOut();
		reach(10, 9);
		assertTrue(count(2) > 0);
		player.quest = new DogQuest();
		reach(10, 21);
		assertTrue(count(2) > 0);
		assertEquals(1, count(7));
		fell(7);
		assertEquals(10, player.stage);
	}

	private static int count(final int kind) {
		int n = 0;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			if (((GameObject) GameWorld.worldObjects.elementAt(i)).kind == kind) {
				n++;
			}
		}
		return n;
	}
}
