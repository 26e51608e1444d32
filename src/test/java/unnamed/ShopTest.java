/*
 * Drives the shops through key presses and taps, then checks gold, backpack slots, arm levels and
 * Zombie.current, the index of the screen on show. Each test starts a world and assigns a new
 * 12-slot Inventory into Assets.instance.inventory, so the backpack field and the game share one
 * object and slot indices begin at 0. The two helpers open a shop by talking to its keeper and
 * confirming a menu entry. Each test then steps through cell, action and amount with further
 * presses, and reads the results straight from the player and the backpack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/**
 * The shops of ShopScreen2: George's props (slots 7 and 8), and David's arms shop and upgrade
 * (slots 9 to 11), which his choice menu of kind 0 opens.
 */
public class ShopTest {
	private Player chris;
	private Inventory backpack;

	@Before
	public void setUp() throws Exception {
		InWorld.start();
		chris = GameScreen.player;
		// Replacing the inventory here gives every test the same empty 12 slots, which
		// fillBackpack and the slot-11 checks count on.
		backpack = Assets.instance.inventory = new Inventory(12);
	}

	/** Talks to George and picks "Props to buy" (0) or "Props to sell" (1). */
	private void george(final int choice) {
		InWorld.talk(ProfessorNpc.class, 2);
		// The menu opens on its first entry, so choice 0 confirms at once and choice 1 needs one
		// press of 2 first.
		if (choice == 1) {
			Game.press(2);
		}
		Game.press(16);
	}

	/** Talks to David and picks "Arms purchases" (0), "Arms sales" (1) or "Weapons Upgrade" (2). */
	private void armsDealer(final int choice) {
		InWorld.talk(ArmsNpc.class, 3); // his line takes two pages
		// One press of 2 per step, so choice 2 presses it twice before confirming.
		for (int i = 0; i < choice; i++) {
			Game.press(2);
		}
		Game.press(16);
	}

	private void fillBackpack() {
		// Twelve stacks of type 2, id 0 and count 255 take every slot, leaving no room for a
		// purchase.
		for (int i = 0; i < 12; i++) {
			backpack.addItem((byte) 2, 0, 255);
		}
	}

	@Test
	public void buyingPropsAndSellingThemBack() {
		chris.setGold(1000);
		george(0);
		assertEquals(7, Zombie.current);
		Game.press(16); // the physical agent
		Game.press(16); // Buy
		Game.press(8);
		Game.press(8); // 3
		Game.press(16);
		// Three at 50 each: 1000 - 150 = 850, the gold the sale below starts from.
		assertEquals(1000 - 3 * 50, chris.getGold());
		assertEquals(0, backpack.getSlot(0).id);
		assertEquals(3, backpack.getSlot(0).count);
		Game.press(16); // the message goes
		Game.press(262144);
		assertEquals(6, Zombie.current);
		george(1);
		assertEquals(8, Zombie.current);
		Game.press(16); // the first cell
		Game.press(16); // Sold: all 3
		Game.press(16);
		// The sale pays 25 each, half the buy price: 850 + 75 = 925, and the emptied slot reads
		// back as null.
		assertEquals(850 + 3 * 25, chris.getGold());
		assertNull(backpack.getSlot(0));
	}

	@Test
	public void sellingByTouch() {
		backpack.addItem((byte) 1, 0, 3);
		george(1);
		Game.press(16);
		Game.press(16); // Sold: the picker, at all 3
		Game.tap(170, 200); // -1
		Game.tap(10, 310);
		// Two of three sold at 25 each from zero gold gives 50 and leaves 1 in the slot.
		assertEquals(2 * 25, chris.getGold());
		assertEquals(1, backpack.getSlot(0).count);
	}

	@Test
	public void aFullBackpackOrTooLittleMoneyBuysNothing() {
		fillBackpack();
		chris.setGold(1000);
		george(0);
		Game.press(16);
		Game.press(16);
		Game.press(16);
		assertEquals(1000, chris.getGold());
		Game.press(16);
		// Slot 11 is free again, so here it is the 49 gold, one short of the 50 price, that
		// refuses the purchase.
		backpack.removeItem(11, 1);
		chris.setGold(49);
		Game.press(16);
		Game.press(16);
		Game.press(16);
		assertEquals(49, chris.getGold());
		assertNull(backpack.getSlot(11));
	}

	@Test
	public void buyingAnArmFromDavidAndUpgradingIt() {
		chris.setGold(2000);
		armsDealer(0);
		assertEquals(9, Zombie.current);
		Game.press(2); // the rifle
		Game.press(16);
		Game.press(16);
		// The rifle costs 1200, leaving 800; its slot holds type 2, id 1 and a count equal to the
		// arm's bulletCap at level 0.
		assertEquals(2000 - 1200, chris.getGold());
		assertEquals(2, backpack.getSlot(0).type);
		assertEquals(1, backpack.getSlot(0).id);
		assertEquals(Assets.instance.armCatalog.getArm(1).bulletCap(0), backpack.getSlot(0).count);
		Game.press(16); // the message goes
		Game.press(262144);
		armsDealer(2);
		assertEquals(11, Zombie.current);
		Game.press(16);
		Game.press(16); // Upgrade
		assertEquals(1, backpack.getSlot(0).level);
		// The level-0 upgradeCost is taken from the 800 left after the purchase.
		assertEquals(800 - Assets.instance.armCatalog.getArm(1).upgradeCost((byte) 0), chris.getGold());
	}

	@Test
	public void anArmForAFullBackpackCostsNothing() {
		fillBackpack();
		chris.setGold(2000);
		armsDealer(0);
		Game.press(2);
		Game.press(16);
		Game.press(16);
		// Gold stays at 2000 because the price is only taken when the arm fits.
		assertEquals(2000, chris.getGold());
	}

	@Test
	public void sellingAnArmButNotTheEquippedOne() {
		backpack.addItem((byte) 2, 1, 20);
		backpack.addItem((byte) 2, 3, 6);
		MenuScreen.equipSlot(0);
		armsDealer(1);
		assertEquals(10, Zombie.current);
		Game.press(16);
		Game.press(16);
		// Slot 0 is equipped, so the first sale is refused with gold still 0; one step to slot 1
		// sells the id-3 arm for half of 1500.
		assertEquals(0, chris.getGold());
		Game.press(16); // the message goes
		Game.press(8);
		Game.press(16);
		Game.press(16);
		assertEquals(1500 / 2, chris.getGold());
		assertNull(backpack.getSlot(1));
	}

	@Test
	public void upgradingTheRifleRaisesItsLevelAndItsAttack() {
		backpack.addItem((byte) 2, 1, 20);
		MenuScreen.equipSlot(0);
		// Making slot 0 the weapon slot lets the attack check below read the new level's value
		// from chris.weapon.
		chris.setWeaponSlot(0);
		chris.setGold(5000);
		armsDealer(2);
		assertEquals(11, Zombie.current);
		final Arm rifle = Assets.instance.armCatalog.getArm(1);
		Game.press(16);
		Game.press(16); // Upgrade
		assertEquals(1, backpack.getSlot(0).level);
		assertEquals(5000 - rifle.upgradeCost((byte) 0), chris.getGold());
		assertEquals(rifle.getAttack(1), chris.weapon.attack);
	}

	@Test
	public void upgradingByTouchReequipsToo() {
		backpack.addItem((byte) 2, 0, 255);
		MenuScreen.equipSlot(0);
		chris.setWeaponSlot(0);
		chris.setGold(5000);
		armsDealer(2);
		Game.tap(10, 310);
		Game.tap(10, 310);
		assertEquals(1, backpack.getSlot(0).level);
		assertEquals(Assets.instance.armCatalog.getArm(0).getAttack(1), chris.weapon.attack);
	}

	@Test
	public void upgradesStopAtTheCapAndNeedMoney() {
		// The last argument sets the level, so slots 0 to 2 start at levels 3, 5 and 2, and slots
		// 3 and 4 at 0.
		backpack.addItem((byte) 2, 0, 255, (byte) 0, (byte) 3);
		backpack.addItem((byte) 2, 2, 255, (byte) 0, (byte) 5);
		backpack.addItem((byte) 2, 4, 150, (byte) 0, (byte) 2);
		backpack.addItem((byte) 2, 3, 6);
		backpack.addItem((byte) 2, 5, 3);
		chris.setGold(100000);
		armsDealer(2);
		// Each round confirms twice and steps once; gold stays at 100000, so none of the first
		// three entries was upgraded.
		for (int i = 0; i < 3; i++) {
			Game.press(16);
			Game.press(16);
			Game.press(2);
		}
		assertEquals(100000, chris.getGold());
		assertEquals(3, backpack.getSlot(0).level);
		assertEquals(5, backpack.getSlot(1).level);
		assertEquals(2, backpack.getSlot(2).level);
		final int cost = Assets.instance.armCatalog.getArm(3).upgradeCost((byte) 0);
		// One gold below the id-3 arm's level-0 cost refuses its upgrade and leaves the gold as it
		// was.
		chris.setGold(cost - 1);
		Game.press(16);
		Game.press(16);
		assertEquals(0, backpack.getSlot(3).level);
		assertEquals(cost - 1, chris.getGold());
		Game.press(2); // the grenade is not on the list
		Game.press(16);
		Game.press(16);
		assertEquals(0, backpack.getSlot(4).level);
	}

	@Test
	public void anEmptyUpgradeListStays() {
		armsDealer(2);
		// The fresh backpack holds no arms, so confirming leaves the upgrade screen current, and
		// 262144 then returns to screen 6.
		Game.press(16);
		Game.press(16);
		assertEquals(11, Zombie.current);
		Game.press(262144);
		assertEquals(6, Zombie.current);
	}
}
