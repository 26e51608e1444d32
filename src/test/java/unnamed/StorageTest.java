/*
 * Moves items between a new 12-slot backpack and Assets.instance.storage through the storage
 * screen, then reads both inventories for counts, levels and empty slots. The backpack is replaced
 * in setUp, while storage is used as start left it, and the asserts on its slots expect it empty.
 * Every test opens the screen through open(), which asserts screen 12 is current before any
 * further press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The storage box (slot 12), opened from the storage keeper in the room where Chris wakes. */
public class StorageTest {
	private Inventory backpack;
	private Inventory storage;

	@Before
	public void setUp() throws Exception {
		InWorld.start();
		backpack = Assets.instance.inventory = new Inventory(12);
		storage = Assets.instance.storage;
	}

	private void open() {
		InWorld.talk(StorageNpc.class, 1);
		Game.press(2); // "Storage box"
		Game.press(16);
		assertEquals(12, Zombie.current);
	}

	@Test
	public void aStackGoesIntoStorageAndBack() {
		backpack.addItem((byte) 1, 0, 10);
		open();
		Game.press(16); // Storage / Discard
		Game.press(16); // Storage: how many, 10
		// Starting from all 10, six presses of 4 bring the amount down to 4, so 4 go to storage
		// and 6 stay.
		for (int i = 0; i < 6; i++) {
			Game.press(4);
		}
		Game.press(16);
		assertEquals(6, backpack.getSlot(0).count);
		assertEquals(4, storage.getSlot(0).count);
		Game.press(2); // the storage box
		Game.press(16); // Extraction / Discard
		Game.press(16); // Extraction: all 4
		Game.press(16);
		assertEquals(10, backpack.getSlot(0).count);
		assertNull(storage.getSlot(0));
		Game.press(262144);
		assertEquals(6, Zombie.current);
	}

	@Test
	public void anUpgradedWeaponKeepsItsLevel() {
		// The level 3 given last must survive the trip both ways, and the count of 12 must come
		// back whole.
		backpack.addItem((byte) 2, 1, 12, (byte) 0, (byte) 3);
		open();
		Game.press(16);
		Game.press(16);
		assertNull(backpack.getSlot(0));
		assertEquals(3, storage.getSlot(0).level);
		Game.press(2);
		Game.press(16);
		Game.press(16);
		assertEquals(3, backpack.getSlot(0).level);
		assertEquals(12, backpack.getSlot(0).count);
	}

	@Test
	public void equippedItemsStayInTheBackpack() {
		// An equipped slot is refused both for storage and for discard, so the backpack keeps it
		// after each attempt.
		backpack.addItem((byte) 2, 1, 20);
		MenuScreen.equipSlot(0);
		open();
		Game.press(16);
		Game.press(16);
		assertNotNull(backpack.getSlot(0));
		assertNull(storage.getSlot(0));
		Game.press(16); // the message goes
		Game.press(16);
		Game.press(2); // Discard
		Game.press(16);
		assertNotNull(backpack.getSlot(0));
	}

	@Test
	public void anItemOnTheSecondPageHasItsMenuInView() {
		// Twelve stacks fill storage slots 0 to 11, putting the id-1 arm in slot 12, the first
		// slot of the second page.
		for (int i = 0; i < 12; i++) {
			storage.addItem((byte) 2, 0, 255);
		}
		storage.addItem((byte) 2, 1, 20);
		open();
		Game.press(2); // the storage box
		for (int i = 0; i < 4; i++) {
			Game.press(8); // 3 steps to the next page, at 12
		}
		Game.press(16);
		assertTrue("the menu's top edge, drawn in its row of the page", Game.shows(0xFFFFFF, 290, 291));
		Game.press(262144);
		Game.tap(10, 310);
		Game.tap(60, 185); // Extraction, by touch
		assertEquals(1, backpack.getSlot(0).id);
		// Extraction empties slot 12 and puts the arm in backpack slot 0.
		assertNull(storage.getSlot(12));
	}

	@Test
	public void aFullBackpackTakesNothingOut() {
		for (int i = 0; i < 12; i++) {
			backpack.addItem((byte) 2, 0, 255);
		}
		// With the backpack full, extraction leaves the stack of 5 in storage; discarding it
		// afterwards removes it entirely.
		storage.addItem((byte) 1, 2, 5);
		open();
		Game.press(2);
		Game.press(16);
		Game.press(16); // Extraction: "Full package"
		Game.press(16);
		assertEquals(5, storage.getSlot(0).count);
		assertEquals(0, backpack.getSlot(11).id);
		Game.press(2);
		Game.press(16);
		Game.press(2); // Discard
		Game.press(16); // how many: all 5
		Game.press(16);
		assertNull(storage.getSlot(0));
	}
}
