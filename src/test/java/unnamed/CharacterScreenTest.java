/*
 * Each test starts a fresh game in the room where Chris wakes, gives him a new twelve-slot
 * backpack, opens slot 5 from the pause menu and drives it only through Game.press, so every press
 * is one updated and painted frame. Results are read back from the player, the backpack and
 * Zombie.current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Character information (slot 5): the items tab's Use, Equipment and Discard, and the skills tab. */
public class CharacterScreenTest {
	private Player chris;
	private Inventory backpack;

	@Before
	public void setUp() throws Exception {
		InWorld.start();
		chris = GameScreen.player;
		// The backpack is replaced after InWorld.start, so each test sees only the items it adds;
		// Assets.instance and this field then hold the same Inventory.
		backpack = Assets.instance.inventory = new Inventory(12);
	}

	@Test
	public void usingAFirstAidKitHeals() {
		// Slot 0 gets three of item 2 of type 1; one Use leaves 2 of them and raises hp from 100
		// to 900.
		backpack.addItem((byte) 1, 2, 3);
		chris.hp = 100;
		InWorld.openCharacterScreen();
		assertEquals(5, Zombie.current);
		Game.press(16); // the first cell
		Game.press(16); // Use / Discard
		Game.press(16); // Use
		assertEquals(100 + 800, chris.getHp());
		assertEquals(2, backpack.getSlot(0).count);
		// Two right soft key presses leave slot 5 for the game screen, slot 6.
		Game.press(262144);
		Game.press(262144);
		assertEquals(6, Zombie.current);
	}

	@Test
	public void rifleRoundsRefillTheRifle() {
		// Slot 0 holds two of item 10 and slot 1 holds arm 1 with a count of 0. Using one item
		// fills the arm up to bulletCap(0) and leaves one item.
		backpack.addItem((byte) 1, 10, 2);
		backpack.addItem((byte) 2, 1, 0);
		InWorld.openCharacterScreen();
		Game.press(16);
		Game.press(16);
		Game.press(16); // Use
		assertEquals(Assets.instance.armCatalog.getArm(1).bulletCap(0), backpack.getSlot(1).count);
		assertEquals(1, backpack.getSlot(0).count);
	}

	@Test
	public void equippingARifleSetsItsAttack() {
		backpack.addItem((byte) 2, 1, 20);
		InWorld.openCharacterScreen();
		Game.press(16);
		Game.press(16);
		Game.press(16); // Equipment
		final Arm rifle = Assets.instance.armCatalog.getArm(1);
		assertEquals(1, chris.weapon.id);
		assertEquals(rifle.getAttack(0), chris.weapon.attack);
		assertEquals(rifle.getCrit(0), chris.weapon.crit);
		assertEquals(0, chris.getWeaponSlot());
		assertEquals(1, backpack.getSlot(0).equipped);
	}

	@Test
	public void armourGivesItsDamageReduction() {
		// With arm 7 equipped, 500 damage is cut by 20%: 1000 - 500 * 80 / 100 leaves 600.
		backpack.addItem((byte) 2, 7, 0);
		InWorld.openCharacterScreen();
		Game.press(16);
		Game.press(16);
		Game.press(16);
		chris.hp = 1000;
		chris.takeDamage(500);
		assertEquals(1000 - 500 * (100 - 20) / 100, chris.getHp());
	}

	@Test
	public void anEquippedWeaponCannotBeDiscarded() {
		backpack.addItem((byte) 2, 1, 20);
		backpack.addItem((byte) 1, 0, 4);
		InWorld.openCharacterScreen();
		Game.press(16);
		Game.press(16);
		Game.press(16); // equipped
		// The sword was equipped by the third press, so this Discard attempt leaves slot 0 filled
		// and shows a message instead.
		Game.press(16);
		Game.press(2); // Discard
		Game.press(16);
		assertNotNull(backpack.getSlot(0));
		Game.press(16); // the message goes
		// Slot 1 holds unequipped items, so the same Discard steps empty it.
		Game.press(8); // the next cell: the agents
		Game.press(16);
		Game.press(2);
		Game.press(16);
		assertNull(backpack.getSlot(1));
	}

	@Test
	public void learningATalentSpendsItsPoints() {
		chris.skillPoints = 1;
		InWorld.openCharacterScreen();
		Game.press(8); // skills tab
		Game.press(16); // the talents, on the first
		Game.press(16); // its description
		Game.press(16); // OK
		Game.press(16); // Are you sure? OK
		assertTrue(chris.hasSkill(0));
		assertEquals(0, chris.getSkillPoints());
		assertEquals(5, Zombie.current);
	}

	@Test
	public void aTalentNeedsItsLevelOrItsLearnedPrerequisite() {
		chris.skillPoints = 10;
		InWorld.openCharacterScreen();
		Game.press(8);
		Game.press(16);
		Game.press(8);
		// Talent 2 needs level 2 and talent 1 learned, so with 10 points a level 1 player is
		// refused twice before talent 1 is learned.
		Game.press(8); // talent 2: level 2, after talent 1
		Game.press(16);
		Game.press(16);
		assertFalse(chris.hasSkill(2));
		Game.press(16); // "You can not learn this skill" goes
		Game.press(8); // talent 3: level 2, no prerequisite
		Game.press(16);
		Game.press(16);
		assertFalse("level 1 is below the talent's level", chris.hasSkill(3));
		Game.press(16);
		Game.press(4);
		Game.press(4); // talent 1
		Game.press(16);
		Game.press(16);
		Game.press(16);
		assertTrue(chris.hasSkill(1));
		Game.press(8); // talent 2, its prerequisite learned
		Game.press(16);
		Game.press(16);
		Game.press(16);
		assertTrue(chris.hasSkill(2));
	}

	@Test
	public void aDamageReductionTalentFollowsTheOneBeforeIt() {
		chris.skillPoints = 20;
		// Talent 6 is set by hand as the prerequisite that lets talent 7 be learned at level 1.
		chris.skills[6] = true; // "Make you less damage 10%"
		InWorld.openCharacterScreen();
		Game.press(8);
		Game.press(16);
		// Seven right presses move the cursor from talent 0 to talent 7.
		for (int i = 0; i < 7; i++) {
			Game.press(8);
		}
		Game.press(16);
		Game.press(16);
		Game.press(16);
		assertTrue("15% after 10%, at level 1", chris.hasSkill(7));
	}

	@Test
	public void withoutSkillPointsItHandsOverToTheMall() {
		InWorld.openCharacterScreen();
		Game.press(8);
		Game.press(16);
		Game.press(16);
		// With no skill points, confirming only shows a message. Dismissing it switches to slot 14
		// and teaches nothing.
		Game.press(16); // "Not enough skill points to your"
		assertEquals(5, Zombie.current);
		Game.press(16);
		assertEquals(14, Zombie.current);
		assertFalse(chris.hasSkill(0));
	}
}
