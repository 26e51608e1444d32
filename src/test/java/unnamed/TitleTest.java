/*
 * Starts the game and checks that the title (1) comes first, that two presses of 8 move from start
 * game (1) to help (3) and back, and that a new game reaches world play in region 25.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TitleTest {
	@Before
	public void setUp() throws Exception {
		Game.start();
	}

	@Test
	public void startsOnTheTitleAndHelpGoesBack() {
		assertEquals(1, Zombie.current);
		assertTrue(Zombie.screens[1] instanceof TitleScreen);
		Game.press(16);
		// menu: start game is selected; left twice reaches help (3)
		Game.press(8);
		Game.press(8);
		// Each press of 8 adds one to the selection, so two presses from 1 select 3.
		Game.press(16);
		assertTrue(Game.reach(3, 5));
		assertTrue(Zombie.screens[3] instanceof HelpScreen);
		Game.press(262144);
		assertEquals(1, Zombie.current);
	}

	@Test
	public void newGameReachesTheWorld() {
		final GameScreen game = Game.newGame();
		assertEquals(6, Zombie.current);
		assertEquals(0, game.state);
		assertEquals(25, game.scene.getId());
	}
}
