/*
 * Runs death, the resurrection offer, game over and the Mall against SmsBilling.operator, a static
 * field the tests swap for a PaidBilling and put back in tearDown. With the operator left as
 * found, every demand is refused. PaidBilling charges through charge, so a test controls how many
 * messages succeed and can read their texts. game.state is checked by number as play moves to the
 * offer, the SMS page, game over and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import billing.SmsBilling;

/** Death and its SMS resurrection, game over, and the Mall, through the billing stand-in. */
public class SmsTest {
	/** An operator that charges the first `left` messages (all when negative) and keeps their texts. */
	static final class PaidBilling extends SmsBilling {
		/**
		 * Paid messages left: each accepted charge takes one off and zero refuses, while the start
		 * value of -1 never reaches zero, so every message is charged.
		 */
		int left = -1;
		/**
		 * Each charged message as its number and text joined by a space, in the order sent.
		 */
		final Vector texts = new Vector();

		protected boolean charge(final String number, final String text) {
			if (left == 0) {
				return false;
			}
			left--;
			texts.addElement(number + " " + text);
			return true;
		}
	}

	/**
	 * Read when the instance is built, before any test swaps the operator, so tearDown can restore
	 * it.
	 */
	private final SmsBilling unpaid = SmsBilling.operator;
	private GameScreen game;

	@Before
	public void setUp() throws Exception {
		Game.start();
		game = Game.newGame();
	}

	@After
	public void tearDown() {
		SmsBilling.operator = unpaid;
	}

	/** A blow too big to live through, and frames until the resurrection offer shows. */
	private void die() {
		// The damage is far above any hp, and one frame later the game must be in state 2.
		GameScreen.player.takeDamage(1000000);
		Game.frame();
		assertEquals(2, game.state);
		// The cap of 100 frames makes an animation that never ends fail the test instead of
		// hanging it; the extra frame afterwards lets the offer show.
		for (int i = 0; i < 100 && !Assets.instance.mainPak.isAnimationDone(1); i++) {
			Game.frame();
		}
		Game.frame();
	}

	/** Death, then OK on the offer. */
	private void dieAndAccept() {
		die();
		Game.press(16);
		assertEquals(4, game.state);
	}

	/** Demand on the SMS page; the message goes out on the next frame. */
	private static void demand() {
		// The press only requests the message; the charge happens on the frame after, so callers
		// see its effect once demand returns.
		Game.press(131072);
		Game.frame();
	}

	@Test
	public void unpaidResurrectionLeavesThePlayerDeadAndBackReturnsToTheOffer() {
		dieAndAccept();
		demand();
		assertEquals(4, game.state);
		assertEquals(0, GameScreen.player.getHp());
		assertEquals(0, Assets.instance.getOwned(5));
		Game.press(262144);
		assertEquals(2, game.state);
		Game.press(16);
		assertEquals(4, game.state);
	}

	@Test
	public void cancelLeadsToGameOverAndTheTitle() {
		die();
		Game.press(8);
		Game.press(16);
		assertEquals(3, game.state);
		for (int i = 0; i < 100 && game.state == 3; i++) {
			Game.frame();
		}
		assertEquals(8, game.state);
		Game.press(16);
		assertEquals(1, Zombie.current);
	}

	@Test
	public void theMallBuysThroughTheStandInAndIsRefused() {
		final int points = GameScreen.player.getSkillPoints();
		Game.press(131072);
		assertEquals(1, game.state);
		Game.press(16);
		assertEquals(14, Zombie.current);
		demand();
		assertEquals(points, GameScreen.player.getSkillPoints());
		assertEquals(0, Assets.instance.getOwned(2));
		Game.press(262144);
		assertEquals(6, Zombie.current);
	}

	@Test
	public void aPaidResurrectionRestoresFullHp() {
		final PaidBilling paid = new PaidBilling();
		SmsBilling.operator = paid;
		dieAndAccept();
		demand();
		assertEquals(4, game.state);
		demand();
		// Two paid messages are needed: after the first the state is still 4, after the second it
		// is 9, and one frame later hp equals max.
		assertEquals(9, game.state);
		Game.frame();
		assertEquals(GameScreen.player.getMaxHp(), GameScreen.player.getHp());
		assertEquals(2, paid.texts.size());
		assertEquals("10660000 ZB4Y RV", paid.texts.elementAt(0));
		Game.press(16);
		assertEquals(0, game.state);
	}

	@Test
	public void messagesPaidBeforeBackStillCountAndTheNextDeathPaysAgain() {
		final PaidBilling paid = new PaidBilling();
		paid.left = 1;
		SmsBilling.operator = paid;
		dieAndAccept();
		demand();
		demand();
		assertEquals(4, game.state);
		// The one message paid before backing out stays counted; after returning, one more
		// completes the resurrection and the count falls back to 0.
		assertEquals(1, Assets.instance.getOwned(5));
		Game.press(262144);
		Game.press(16);
		paid.left = 1;
		demand();
		assertEquals(9, game.state);
		assertEquals(0, Assets.instance.getOwned(5));
		Game.press(16);
		paid.left = 1;
		dieAndAccept();
		demand();
		assertEquals(4, game.state);
		// The next death starts from 0 again, so a single paid message shows as a count of 1.
		assertEquals(1, Assets.instance.getOwned(5));
	}

	@Test
	public void aPaidMallPurchaseDeliversItsSkillPoints() {
		SmsBilling.operator = new PaidBilling();
		final int points = GameScreen.player.getSkillPoints();
		Game.press(131072);
		Game.press(16);
		demand();
		// A charged Mall purchase adds exactly 5 skill points and leaves getOwned(2) at 0.
		assertEquals(points + 5, GameScreen.player.getSkillPoints());
		assertEquals(0, Assets.instance.getOwned(2));
	}
}
