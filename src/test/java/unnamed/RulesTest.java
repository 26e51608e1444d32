package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import game.engine.core.BaseScreen;

/**
 * Rules the jobs rest on: the completion banner, walking by touch, the sell count, the storage
 * cursor's end and the choice menu closing after a key.
 */
public class RulesTest {
	private GameScreen game;

	@Before
	public void setUp() throws Exception {
		game = InWorld.start();
	}

	/** A quest that counts items 0 and 3, as reported to it. */
	private static final class Counting extends QuestBase {
		final int[] counted = new int[4];

		Counting() {
			super(0);
			props = new int[] { 0, 3 };
		}

		public String[] getStageText(final int stage) {
			return null;
		}

		public void onActivate() {
		}

		public boolean isDone() {
			return false;
		}

		public void addProgress(final int kind, final int amount) {
			counted[kind] += amount;
		}

		public void onComplete() {
		}

		public int drawTitle(final Graphics g, final int x, final int y) {
			return y;
		}

		public int drawDescription(final Graphics g, final int x, final int y, final int width) {
			return y;
		}

		public int drawProgress(final Graphics g, final int x, final int y, final int width) {
			return y;
		}
	}

	private static Object field(final Object owner, final String name) throws Exception {
		final Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void handingInThePharmacyAgentsShowsTheCompletionBanner() throws Exception {
		final PhysicalPharmacyTask quest = new PhysicalPharmacyTask();
		Assets.instance.inventory.addItem((byte) 1, 0, 10);
		quest.onComplete();
		assertEquals(5, Assets.instance.inventory.getSlot(0).count);
		assertTrue(((Boolean) field(game, "bannerVisible")).booleanValue());
		assertEquals(quest.getStageText(2), field(game, "bannerLines"));
	}

	@Test
	public void aTouchHeldAboveThePlayerKeepsHimWalkingUp() {
		final Player player = GameScreen.player;
		final TileMap map = Assets.instance.worldPak.tileMap;
		final int x = map.getOffsetX() + player.getX();
		final int y = map.getOffsetY() + player.getY() - 100;
		BaseScreen.pointerEvent(x, y, true, true);
		Game.frames(15);
		BaseScreen.pointerEvent(x, y, false, false);
		Game.frame();
		// the latched direction holds until the finger is on him (his 60 px tap box)
		assertTrue(map.getOffsetY() + player.getY() - 60 <= y);
	}

	@Test
	public void sellingPropsCountsAgainstTheItemSold() {
		GameScreen.player.setGold(1000);
		for (int i = 0; i < 3; i++) {
			Assets.instance.inventory.addItem((byte) 2, 1, 20);
		}
		InWorld.talk(ProfessorNpc.class, 2);
		Game.press(16);
		Game.press(16); // the physical agent
		Game.press(16); // Buy
		Game.press(16); // one, into the fourth cell
		Game.press(16);
		final Counting quest = new Counting();
		GameScreen.player.quest = quest;
		Game.press(262144);
		Game.press(262144);
		InWorld.talk(ProfessorNpc.class, 2);
		Game.press(2);
		Game.press(16);
		for (int i = 0; i < 3; i++) {
			Game.press(8);
		}
		Game.press(16); // the agent
		Game.press(16); // Sold
		Game.press(16);
		assertEquals(-1, quest.counted[0]);
		assertEquals(0, quest.counted[3]);
	}

	@Test
	public void theStorageCursorStopsAtTheLastSlot() throws Exception {
		InWorld.talk(StorageNpc.class, 1);
		Game.press(2);
		Game.press(16);
		final InventoryScreen box = (InventoryScreen) Zombie.screens[12];
		Game.press(2); // into the storage box
		for (int i = 0; i < 20; i++) {
			Game.press(8); // along the top rows, page by page, to slot 60
		}
		assertEquals(60, ((Integer) field(box, "cursorIndex")).intValue());
		Game.press(2);
		assertEquals(60, ((Integer) field(box, "cursorIndex")).intValue());
	}

	@Test
	public void aChoiceTakenByKeyClosesTheChoiceMenu() throws Exception {
		InWorld.talk(ProfessorNpc.class, 2);
		assertTrue(((Boolean) field(game, "choiceMenuVisible")).booleanValue());
		Game.press(16); // Props to buy
		assertEquals(7, Zombie.current);
		Game.press(262144);
		assertEquals(6, Zombie.current);
		assertEquals(Boolean.FALSE, field(game, "choiceMenuVisible"));
	}
}
