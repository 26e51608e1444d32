/*
 * Drives the game from its start class through title-menu choices and checks where each choice
 * lands: the settings, credits and chapter intro screens by index in Zombie.screens, the quit
 * flag, and continuing from an archive. The helpers follow a fixed order: newGame, then
 * playThrough to clear cutscenes and dialogs, then loadScene plus loaded to wait for world play
 * (state 0), then archive at the storage keeper, which must set options.hasSave. Game.start
 * rebuilds the game before each test, and quitRequested is cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import game.engine.core.BaseScreen;

/**
 * The title menu's jobs from the start class: settings, credits, exit, a new game through the
 * chapter intro, and continuing an archived game; and the menu's wrap with and without a save.
 */
public class TitleMenuTest {
	@Before
	public void setUp() throws Exception {
		Game.start();
	}

	@After
	public void tearDown() {
		// quitRequested is static, so an exit test would otherwise leave it set for the tests that
		// follow.
		BaseScreen.quitRequested = false;
	}

	/** From the prompt into the menu, then steps right (8) or left (4) and selects. */
	private static void choose(final int bits, final int steps) {
		// The first fire leaves the prompt. The selection then opens on continue (0) when a save
		// exists and on start game (1) when none does, so without a save choose(8, 1) lands on
		// settings (2) and choose(8, 3) on credits (4).
		Game.press(16);
		for (int i = 0; i < steps; i++) {
			Game.press(bits);
		}
		Game.press(16);
	}

	/** Fire until no cutscene or dialog holds the input. */
	private static void playThrough(final GameScreen game) {
		Game.frame();
		// A non-negative cutscene value or a held sceneLock means input is still taken. The cap of
		// 100 presses stops a stuck scene from looping forever, and the assert after the loop then
		// fails the test.
		for (int i = 0; i < 100 && (game.scene.cutscene >= 0 || GameScreen.sceneLock.isHeld()); i++) {
			Game.press(16);
		}
		assertFalse(GameScreen.sceneLock.isHeld());
	}

	/** Frames until the game screen plays again after a load. */
	private static void loaded(final GameScreen game) {
		// state stays non-zero while a region loads, and the wait is capped at 100 frames.
		for (int i = 0; i < 100 && game.state != 0; i++) {
			Game.frame();
		}
		assertEquals(0, game.state);
	}

	/** Talks to the storage keeper of the safe room on show and chooses Archive. */
	private static void archive(final GameScreen game) {
		StorageNpc keeper = null;
		// The loop keeps the last StorageNpc in worldObjects, not the first.
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			if (GameWorld.worldObjects.elementAt(i) instanceof StorageNpc) {
				keeper = (StorageNpc) GameWorld.worldObjects.elementAt(i);
			}
		}
		// The player stands 20 px left of the keeper with direction 1. The first fire opens the
		// keeper's dialog and the second chooses Archive.
		GameScreen.player.setPosition(keeper.getX() - 20, keeper.getY());
		GameScreen.player.direction = 1;
		Game.press(16);
		Game.press(16);
		assertTrue(Assets.instance.options.hasSave);
		playThrough(game);
	}

	/** A new game taken to the second safe room (20) with the money, archived there. */
	private static void archiveInRoom20(final int gold) {
		final GameScreen game = Game.newGame();
		playThrough(game);
		// Gold is set before moving to room 20 so that the archive records this amount.
		GameScreen.player.setGold(gold);
		game.loadScene(20);
		loaded(game);
		playThrough(game);
		archive(game);
	}

	@Test
	public void aSettingChangeIsKeptInTheOptionsAndTheSave() {
		choose(8, 1);
		assertTrue(Game.reach(2, 5));
		assertTrue(Assets.instance.options.sound);
		Game.press(16);
		assertFalse(Assets.instance.options.sound);
		// 262144 leaves settings for the title (1), and the sound flag stays off.
		Game.press(262144);
		assertEquals(1, Zombie.current);
		assertFalse(Assets.instance.options.sound);
		archiveInRoom20(0);
		// The flag is turned back on in memory, so only a reload from the save can make the assert
		// below pass.
		Assets.instance.options.sound = true;
		// the next run starts with the archived option
		try {
			// restart throws a checked Exception, which this test does not declare, so it is
			// rethrown as an AssertionError.
			Game.restart();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertFalse(Assets.instance.options.sound);
	}

	@Test
	public void thePauseMenuSettingsGoBackToTheGame() {
		final GameScreen game = Game.newGame();
		playThrough(game);
		// 131072 opens the pause menu. Two steps down reach its third item, settings (screen 2),
		// and 262144 then returns to the game screen (6) instead of the title.
		Game.press(131072);
		Game.press(2);
		Game.press(2);
		Game.press(16);
		assertEquals(2, Zombie.current);
		Game.press(16);
		assertFalse(Assets.instance.options.sound);
		Game.press(262144);
		assertEquals(6, Zombie.current);
	}

	@Test
	public void creditsGoBack() {
		choose(8, 3);
		assertTrue(Game.reach(4, 5));
		assertTrue(Zombie.screens[4] instanceof CreditsScreen);
		Game.press(262144);
		assertEquals(1, Zombie.current);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		final Zombie midlet = (Zombie) org.microemu.MIDletBridge.getCurrentMIDlet();
		// without a save, left from start game is index 5
		choose(4, 1);
		assertTrue(BaseScreen.quitRequested);
		// The midlet's loop runs on its own thread while quitRequested is already set. The loop
		// must end within 3 seconds, clear running, and the bridge must stop reporting this
		// midlet.
		midlet.running = true;
		final Thread loop = new Thread(midlet);
		loop.start();
		loop.join(3000);
		assertFalse(loop.isAlive());
		assertFalse(midlet.running);
		assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void aNewGameReachesTheWorldThroughTheChapterIntro() {
		choose(8, 0);
		// Screen 13 is the chapter intro, and it must be reached within 10 frames.
		assertTrue(Game.reach(13, 10));
		// the chapter text rises from the bottom, white
		Game.frames(10);
		assertTrue(Game.shows(0xFFFFFF, 250, 310));
		// The first back press leaves the intro still on screen 13. The second reaches the world
		// (6) in region 25 at stage 1.
		Game.press(262144);
		Game.frame();
		assertEquals(13, Zombie.current);
		Game.press(262144);
		assertEquals(6, Zombie.current);
		final GameScreen game = GameScreen.getInstance();
		loaded(game);
		assertEquals(25, game.scene.getId());
		assertEquals(1, GameScreen.player.stage);
	}

	@Test
	public void aSecondNewGameStartsAfreshAndScrollsTheIntroAgain() {
		final GameScreen first = Game.newGame();
		playThrough(first);
		GameScreen.player.setGold(777);
		Assets.instance.inventory.addItem((byte) 1, 0, 3);
		// pause menu, up to "Back to main menu"
		Game.press(131072);
		// One step up from the first pause item wraps to Back to main menu, the same item that
		// four steps down reach in WorldTest.
		Game.press(1);
		Game.press(16);
		assertEquals(1, Zombie.current);
		choose(8, 0);
		assertTrue(Game.reach(13, 10));
		Game.frames(10);
		assertTrue(Game.shows(0xFFFFFF, 250, 310));
		// unskipped, the intro ends by itself
		assertTrue(Game.reach(6, 400));
		final GameScreen second = GameScreen.getInstance();
		assertNotSame(first, second);
		// Zero gold and empty slots 0 and 11 show that none of the first player's 777 gold or
		// items carried over.
		assertEquals(0, GameScreen.player.getGold());
		assertNull(Assets.instance.inventory.getSlot(0));
		assertNull(Assets.instance.inventory.getSlot(11));
		// the archive takes the new player
		playThrough(second);
		GameScreen.player.setGold(55);
		second.loadScene(20);
		loaded(second);
		playThrough(second);
		archive(second);
		// The test reloads the archive directly, and 55 gold shows that the archive wrote the
		// second player.
		Assets.instance.load();
		assertEquals(55, GameScreen.player.getGold());
	}

	@Test
	public void aSavedGameIsContinuedWithItsMoneyAndRegion() throws Exception {
		archiveInRoom20(1234);
		Game.restart();
		assertTrue(Assets.instance.options.hasSave);
		// with a save the menu opens on continue
		choose(8, 0);
		assertTrue(Game.reach(6, 20));
		final GameScreen game = GameScreen.getInstance();
		loaded(game);
		assertEquals(1234, GameScreen.player.getGold());
		assertEquals(20, game.scene.getId());
		assertEquals(20, Assets.instance.worldPak.region);
	}

	@Test
	public void continuingInTheSameRunDropsWhatCameAfterTheArchive() {
		archiveInRoom20(300);
		final GameScreen before = GameScreen.getInstance();
		// Gold is raised to 9999 and the scene moved to 0 after archiving at 300, and continuing
		// must drop both changes.
		GameScreen.player.setGold(9999);
		before.loadScene(0);
		loaded(before);
		playThrough(before);
		Game.press(131072);
		Game.press(1);
		Game.press(16);
		assertEquals(1, Zombie.current);
		choose(8, 0);
		assertTrue(Game.reach(6, 20));
		final GameScreen game = GameScreen.getInstance();
		loaded(game);
		assertNotSame(before, game);
		assertEquals(300, GameScreen.player.getGold());
		assertEquals(20, game.scene.getId());
	}

	@Test
	public void theArchiveKeepsTheQuestTheWeaponAndTheStory() throws Exception {
		final GameScreen game = Game.newGame();
		playThrough(game);
		final Player player = GameScreen.player;
		Assets.instance.inventory.addItem((byte) 1, 0, 4);
		Assets.instance.inventory.addItem((byte) 2, 2, 30);
		Assets.instance.storage.addItem((byte) 2, 0, 255);
		// After this press the weapon id must be 2.
		Game.press(32768);
		assertEquals(2, player.weapon.id);
		player.quest = new DrugReserveTask();
		player.setTask(5);
		MissionTracker.getInstance().advance(5); // Alicia's mission
		player.addExp(450);
		player.learnSkill(3);
		player.stage = 3;
		GameScreen.controller.setTopic(3);
		game.loadScene(20);
		loaded(game);
		playThrough(game);
		// level and stage are read just before archiving, so the comparison uses the values that
		// were saved.
		final int level = player.level;
		final int stage = player.stage;
		archive(game);
		Game.restart();
		choose(8, 0);
		assertTrue(Game.reach(6, 20));
		loaded(GameScreen.getInstance());
		final Player back = GameScreen.player;
		assertNotSame(player, back);
		assertTrue(back.quest instanceof DrugReserveTask);
		assertEquals(5, MissionTracker.getInstance().activeMission);
		assertEquals(2, back.weapon.id);
		// The equipped flag of the weapon's inventory slot must be 1. A slot of -1 maps to 0 and
		// fails the check.
		assertEquals(1, back.getWeaponSlot() == -1 ? 0 : Assets.instance.inventory.getSlot(back.getWeaponSlot()).equipped);
		assertEquals(level, back.level);
		assertTrue(back.hasSkill(3));
		assertEquals(stage, back.stage);
		assertEquals(3, GameScreen.controller.topic);
		assertEquals(4, Assets.instance.inventory.getSlot(0).count);
		assertEquals(255, Assets.instance.storage.getSlot(0).count);
	}

	@Test
	public void aTapOnTheMenuContinuesFromAFreshStartToo() {
		archiveInRoom20(42);
		final GameScreen before = GameScreen.getInstance();
		Assets.instance.inventory.addItem((byte) 1, 0, 2);
		Game.press(131072);
		Game.press(1);
		Game.press(16);
		assertEquals(1, Zombie.current);
		// The first tap passes the prompt and the second, at (120, 270), picks continue. The item
		// added after the archive must then be gone.
		Game.tap(120, 150);
		Game.tap(120, 270);
		assertTrue(Game.reach(6, 20));
		final GameScreen game = GameScreen.getInstance();
		loaded(game);
		assertNotSame(before, game);
		assertNull(Assets.instance.inventory.getSlot(0));
		assertEquals(42, GameScreen.player.getGold());
		assertEquals(20, game.scene.getId());
	}

	@Test
	public void withoutASaveTheMenuWrapsPastContinue() {
		assertFalse(Assets.instance.options.hasSave);
		// left from start game wraps to exit (5), right from exit back to start game (1)
		Game.press(16);
		// Without a save, left (4) wraps from start game (1) to exit (5) and right (8) wraps back
		// to 1. Fire therefore starts a new game (screen 13) and sets no quit.
		Game.press(4);
		Game.press(8);
		Game.press(16);
		assertTrue(Game.reach(13, 10));
		assertFalse(BaseScreen.quitRequested);
	}

	@Test
	public void withASaveTheMenuWrapsThroughContinue() throws Exception {
		archiveInRoom20(10);
		Game.restart();
		// continue (0), left to exit (5), right back to continue
		Game.press(16);
		Game.press(4);
		Game.press(8);
		Game.press(16);
		assertTrue(Game.reach(6, 20));
		assertFalse(BaseScreen.quitRequested);
		loaded(GameScreen.getInstance());
		assertEquals(20, Assets.instance.worldPak.region);
	}
}
