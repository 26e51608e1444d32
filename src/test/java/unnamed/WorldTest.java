/*
 * Checks world play in region 25, which every test enters fresh through Game.start, newGame and
 * playThrough. The tests cover key and touch movement of 6 px a step, the floor limits and camera,
 * NPC dialogs, exits along WorldPak.ROUTE, the region map (state 6) and the pause menu. hold,
 * walkOut and loaded drive frames; walkOut waits for state to leave 0, which marks a triggered
 * exit, and then waits for it to return to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import game.engine.core.BaseScreen;

/**
 * The world from the start class: a new game's region, walking by keys and touch, talking,
 * the exits along the route, the region map and the pause menu.
 */
public class WorldTest {
	private GameScreen game;

	@Before
	public void setUp() throws Exception {
		Game.start();
		game = Game.newGame();
		playThrough(game);
	}

	/** A frame, then fire until no cutscene or dialog holds the input. */
	static void playThrough(final GameScreen game) {
		Game.frame();
		for (int i = 0; i < 100 && (game.scene.cutscene >= 0 || GameScreen.sceneLock.isHeld()); i++) {
			Game.press(16);
		}
		assertFalse(GameScreen.sceneLock.isHeld());
	}

	/** Holds the keys down for n frames. */
	static void hold(final int bits, final int n) {
		// The key goes down, n frames run, and the key comes up, followed by one more frame so
		// that the release is processed.
		BaseScreen.keyEvent(bits, true);
		Game.frames(n);
		BaseScreen.keyEvent(bits, false);
		Game.frame();
	}

	/** Walks the way the keys lead until an exit starts loading the next region, then waits for it. */
	static void walkOut(final GameScreen game, final int bits) {
		BaseScreen.keyEvent(bits, true);
		for (int i = 0; i < 200 && game.state == 0; i++) {
			Game.frame();
		}
		// The key is released before waiting on the load, so it is not held into the next region.
		BaseScreen.keyEvent(bits, false);
		loaded(game);
	}

	/** Frames until the game screen is back in world play after a load. */
	static void loaded(final GameScreen game) {
		for (int i = 0; i < 100 && game.state != 0; i++) {
			Game.frame();
		}
		assertEquals(0, game.state);
	}

	@Test
	public void newGamePutsThePlayerInARegionAndKeysMoveHim() {
		assertEquals(6, Zombie.current);
		assertEquals(0, game.state);
		assertEquals(25, game.scene.getId());
		final Player player = GameScreen.player;
		final int x = player.getX();
		final int y = player.getY();
		// Each frame with the key held moves 6 px. Five frames right give x+30, one up press gives
		// y-6, and two frames left bring x to x+30-12 = x+18.
		hold(8, 5);
		assertEquals(x + 5 * 6, player.getX());
		Game.press(1);
		assertEquals(y - 6, player.getY());
		hold(4, 2);
		assertEquals(x + 3 * 6, player.getX());
	}

	@Test
	public void heStaysOnTheFloorAndTheCameraFollowsHim() {
		final Player player = GameScreen.player;
		hold(1, 30);
		assertEquals(TileMap.FLOOR_TOP, player.getY());
		game.loadScene(9);
		loaded(game);
		playThrough(game);
		hold(8, 30);
		final TileMap map = Assets.instance.worldPak.tileMap;
		assertTrue(map.getOffsetX() < 0);
		// After walking right in region 9 the map has scrolled to a negative offset, and the
		// player's screen x is 180, the middle of the 360 px wide screen.
		assertEquals(180, map.getOffsetX() + player.getX());
	}

	@Test
	public void chrisIsInViewWhereHeEntersEveryRegion() {
		for (int i = 0; i < WorldPak.ROUTE.length; i++) {
			game.loadScene(WorldPak.ROUTE[i]);
			loaded(game);
			// The screen x is the map offset plus the player x, and it must fall strictly between
			// 0 and 360 for every region on the route.
			final int x = Assets.instance.worldPak.tileMap.getOffsetX() + GameScreen.player.getX();
			assertTrue(x > 0 && x < 360);
		}
	}

	@Test
	public void fireInFrontOfAnNpcOpensItsDialog() {
		// Alicia stands up and to the right of where Chris wakes.
		Game.press(1);
		Game.press(1);
		Game.press(1);
		Game.press(16);
		assertTrue(GameScreen.sceneLock.isHeld());
		// The pixel colour at (238, 240) is how these tests detect the open dialog box.
		assertTrue(Game.shows(2909022, 238, 240));
		// a line longer than the box takes a press per page
		for (int step = 1; step <= 2; step++) {
			// Each page of the line needs its own fire press, with up to four tries per page.
			// TutorialNpc.getStep goes to 1 and then 2, and the next press closes the dialog.
			for (int i = 0; i < 4 && TutorialNpc.getStep() != step; i++) {
				Game.press(16);
			}
			assertEquals(step, TutorialNpc.getStep());
		}
		Game.press(16);
		assertFalse(GameScreen.sceneLock.isHeld());
		assertFalse(Game.shows(2909022, 238, 240));
	}

	@Test
	public void fireTalksOnlyToTheNpcHeFaces() {
		Game.press(1);
		Game.press(1);
		Game.press(1);
		// Pressing 4 turns the player before fire, so no dialog opens and the step stays 0.
		Game.press(4);
		Game.press(16);
		assertFalse(GameScreen.sceneLock.isHeld());
		assertEquals(0, TutorialNpc.getStep());
	}

	@Test
	public void touchingBesideThePlayerMovesHim() {
		final Player player = GameScreen.player;
		final TileMap map = Assets.instance.worldPak.tileMap;
		final int x = player.getX();
		// A tap 60 px right of and 30 px above the player on screen moves him one step, 6 px
		// right.
		Game.tap(map.getOffsetX() + x + 60, map.getOffsetY() + player.getY() - 30);
		assertEquals(x + 6, player.getX());
		// held below him, he walks down until the finger lifts
		final int y = player.getY();
		// Holding the pointer at y 315 for three frames gives three steps of 6 px, so y+18, capped
		// at FLOOR_BOTTOM.
		BaseScreen.pointerEvent(map.getOffsetX() + player.getX(), 315, true, true);
		Game.frames(3);
		BaseScreen.pointerEvent(map.getOffsetX() + player.getX(), 315, false, false);
		Game.frames(2);
		assertEquals(Math.min(TileMap.FLOOR_BOTTOM, y + 18), player.getY());
	}

	@Test
	public void aTapOnTheWeaponSlotSwitchesOncePerTap() {
		Assets.instance.inventory.addItem((byte) 2, 0, 255);
		Assets.instance.inventory.addItem((byte) 2, 2, 255);
		// The pointer is held four frames at (210, 20) but must act only once, leaving weapon id
		// 0.
		BaseScreen.pointerEvent(210, 20, true, true);
		Game.frames(4);
		BaseScreen.pointerEvent(210, 20, false, false);
		Game.frame();
		assertEquals(0, GameScreen.player.weapon.id);
	}

	@Test
	public void leavingByAnExitLoadsTheNextRegionAndShowsItsTitle() {
		// Walking right out of region 25 leads to region 0, a MenuScene, with the player placed 30
		// px in from its left edge.
		walkOut(game, 8);
		assertEquals(0, game.scene.getId());
		assertTrue(game.scene instanceof MenuScene);
		assertEquals(30, GameScreen.player.getX());
		Game.frames(2);
		// "Laboratory" slides over in the title style's colour
		assertTrue(Game.shows(0xFFE060, 75, 100));
		playThrough(game);
		Game.frames(40);
		assertFalse(Game.shows(0xFFE060, 75, 100));
	}

	@Test
	public void exitsLeadAlongTheRouteBothWays() {
		game.loadScene(5);
		loaded(game);
		playThrough(game);
		walkOut(game, 4);
		assertEquals(4, game.scene.getId());
		// widthTiles << 4 converts tiles to pixels at 16 px per tile. Entering from the right
		// places the player 30 px from the right edge, which mirrors the x of 30 on the left.
		final int width = Assets.instance.worldPak.tileMap.widthTiles << 4;
		assertEquals(width - 30, GameScreen.player.getX());
		game.loadScene(20);
		loaded(game);
		playThrough(game);
		walkOut(game, 8);
		assertEquals(26, game.scene.getId());
	}

	@Test
	public void anArchivedGameContinuesWhereItWasArchived() {
		// The game is archived at the start in region 25 with 0 gold. Gold is then set to 77 after
		// leaving, and continuing must bring back region 25 and 0 gold.
		InWorld.walkTo(InWorld.find(StorageNpc.class));
		Game.press(16);
		Game.press(16);
		assertTrue(Assets.instance.options.hasSave);
		walkOut(game, 8);
		playThrough(game);
		GameScreen.player.gold = 77;
		Game.press(131072);
		for (int i = 0; i < 4; i++) {
			Game.press(2);
		}
		Game.press(16);
		assertEquals(1, Zombie.current);
		// any key, then Continue, which the title selects when an archive exists
		Game.press(16);
		Game.press(16);
		assertTrue(Game.reach(6, 200));
		game = GameScreen.getInstance();
		loaded(game);
		playThrough(game);
		assertEquals(25, game.scene.getId());
		assertEquals(0, GameScreen.player.getGold());
		final int x = GameScreen.player.getX();
		// Three frames left give x-18, which shows movement works after continuing.
		hold(4, 3);
		assertEquals(x - 18, GameScreen.player.getX());
	}

	@Test
	public void theRegionMapScrollsAndReturns() {
		Game.press(32);
		assertEquals(6, game.state);
		Game.frame();
		final int[] before = new int[360 * 320];
		Game.screen.getRGB(before, 0, 360, 0, 0, 360, 320);
		hold(8, 3);
		final int[] after = new int[360 * 320];
		Game.screen.getRGB(after, 0, 360, 0, 0, 360, 320);
		// The screen pixels must differ after holding 8 for three frames, which shows that the map
		// scrolled.
		assertFalse(java.util.Arrays.equals(before, after));
		Game.press(262144);
		assertEquals(0, game.state);
		// the tap box over "Map" opens it too
		Game.tap(175, 305);
		assertEquals(6, game.state);
	}

	@Test
	public void theRegionMapStaysShutWhileTheMenuIsLocked() {
		// With menuLocked set, neither key 32 nor the Map tap may move state off 0.
		Assets.instance.menuLocked = true;
		Game.press(32);
		Game.tap(175, 305);
		assertEquals(0, game.state);
	}

	@Test
	public void thePauseMenusBackToMainMenuReachesTheTitle() {
		Game.press(131072);
		assertEquals(1, game.state);
		for (int i = 0; i < 4; i++) {
			Game.press(2);
		}
		Game.press(16);
		assertEquals(1, Zombie.current);
		assertFalse(MissionTracker.getInstance().tracking);
	}

	@Test
	public void thePauseMenuReachesTheMallCharacterSettingsAndHelp() throws Exception {
		// Pause item i is reached with i steps down, and slots holds the screen index each item
		// opens.
		final int[] slots = { 14, 5, 2, 3 };
		for (int i = 0; i < slots.length; i++) {
			if (i > 0) {
				// Each choice leaves the game screen, so the game is rebuilt before every item
				// after the first.
				setUp();
			}
			Game.press(131072);
			for (int j = 0; j < i; j++) {
				Game.press(2);
			}
			Game.press(16);
			assertEquals(slots[i], Zombie.current);
		}
	}
}
