package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import game.engine.core.BaseScreen;

/**
 * NPCs and quests: Alicia's tutorial and offers through the quest offer screen, George's shop, the
 * storage keeper's archive, the communicator's missions, kills and props counted for the quest
 * under way, the quest log's give-up.
 */
public class QuestTest {
	private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16, LEFT_SOFT = 131072, RIGHT_SOFT = 262144;
	private GameScreen game;

	@Before
	public void setUp() throws Exception {
		Game.start();
		game = Game.newGame();
		// the opening cutscene, one line per fire press
		for (int i = 0; i < 40 && (game.scene.cutscene >= 0 || GameScreen.sceneLock.isHeld()); i++) {
			Game.press(FIRE);
		}
	}

	/** Keys held for n frames. */
	private static void hold(final int keys, final int n) {
		BaseScreen.keyEvent(keys, true);
		Game.frames(n);
		BaseScreen.keyEvent(keys, false);
		Game.frame();
	}

	/** Walks up to the NPC of the kind and stands just left of it, facing it. */
	private static NpcBase walkTo(final int kind) {
		NpcBase npc = null;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			final GameObject o = (GameObject) GameWorld.worldObjects.elementAt(i);
			if (o.kind == kind && o instanceof NpcBase) {
				npc = (NpcBase) o;
			}
		}
		final Player p = GameScreen.player;
		for (int i = 0; i < 100; i++) {
			final int dx = npc.getX() - 20 - p.getX();
			final int dy = npc.getY() - p.getY();
			final int keys = (dx > 3 ? RIGHT : dx < -3 ? LEFT : 0) | (dy > 3 ? DOWN : dy < -3 ? UP : 0);
			if (keys == 0) {
				break;
			}
			hold(keys, 1);
		}
		if (p.direction != 1) {
			hold(RIGHT, 1);
		}
		return npc;
	}

	/** One talk: fire until the dialog lets go of the input. */
	private static void talk() {
		Game.press(FIRE);
		for (int i = 0; i < 20 && GameScreen.sceneLock.isHeld(); i++) {
			Game.press(FIRE);
		}
		Game.frame();
	}

	/** The communicator comes on and every mission it picks is this one. */
	private static void mission(final int id) {
		final MissionTracker tracker = MissionTracker.getInstance();
		tracker.activate();
		tracker.missionIds = new int[] { id, id, id, id, id, id, id };
		Game.frames(2);
	}

	private static int count(final int itemId) {
		int n = 0;
		for (int i = 0; i < Assets.instance.inventory.size(); i++) {
			final InventorySlot slot = Assets.instance.inventory.getSlot(i);
			if (slot != null && slot.type == 1 && slot.id == itemId) {
				n += slot.count;
			}
		}
		return n;
	}

	@Test
	public void buyQuestFromGeorgeIsAcceptedAndCompletedByBuying() {
		walkTo(9);
		talk(); // Alicia: the greeting and how to walk
		assertEquals(0, GameScreen.controller.topic);
		hold(LEFT, 1); // he warms up
		assertEquals(1, GameScreen.controller.topic);
		walkTo(9);
		talk(); // she asks for 10 physical agents from George
		assertEquals(15, Zombie.current);
		assertTrue(Assets.instance.nextQuest instanceof PhysicalPharmacyTask);
		Game.press(FIRE); // Accept
		assertEquals(6, Zombie.current);
		assertTrue(GameScreen.player.quest instanceof PhysicalPharmacyTask);
		assertEquals(2000, GameScreen.player.getGold());

		walkTo(11);
		talk(); // George's lines, then his choices
		Game.press(FIRE); // Props to buy
		assertEquals(7, Zombie.current);
		Game.press(FIRE); // the physical agent
		Game.press(FIRE); // yes
		hold(UP, 1); // quantity 1 + 10
		hold(LEFT, 1); // - 1
		Game.press(FIRE);
		assertEquals(10, count(0));
		assertTrue(GameScreen.player.quest.isDone());
		Game.press(FIRE);
		Game.press(RIGHT_SOFT); // out of the shop
		assertEquals(6, Zombie.current);
		Game.press(RIGHT_SOFT); // George's choices closed

		walkTo(9);
		talk(); // "Thank you, Chris, keep the rest"
		assertNull(GameScreen.player.quest);
		assertEquals(90, GameScreen.player.exp);
		assertEquals(5, count(0));
		assertEquals(2, GameScreen.controller.topic);
	}

	@Test
	public void killQuestFromTheCommunicatorIsCompletedByKills() {
		mission(9);
		assertEquals(15, Zombie.current);
		assertTrue(Assets.instance.nextQuest instanceof InfectionRiskTask);
		Game.press(FIRE); // Accept
		assertTrue(GameScreen.player.quest instanceof InfectionRiskTask);
		for (int i = 0; i < 25; i++) {
			final JiangshiEnemy zombie = new JiangshiEnemy(GameScreen.player);
			zombie.setPosition(200, 250);
			GameWorld.worldObjects.addElement(zombie);
			zombie.takeDamage(1000000);
		}
		for (int i = 0; i < 200 && GameScreen.player.quest != null; i++) {
			Game.frame();
		}
		assertNull(GameScreen.player.quest);
		assertEquals(-1, MissionTracker.getInstance().activeMission);
	}

	@Test
	public void aQuestIsGivenUpInTheCharacterScreen() {
		GameScreen.controller.setTopic(3); // her tutorial is over
		mission(5);
		assertEquals(5, MissionTracker.getInstance().activeMission);
		walkTo(9);
		talk(); // Alicia asks for medicine: the quest offer opens
		Game.press(FIRE); // Accept
		assertTrue(GameScreen.player.quest instanceof DrugReserveTask);

		Game.press(LEFT_SOFT); // pause menu
		Game.press(DOWN);
		Game.press(FIRE); // Character information
		assertEquals(5, Zombie.current);
		Assets.instance.inventory.addItem((byte) 1, 0, 4); // physical agents, one of its props
		Assets.instance.inventory.addItem((byte) 1, 5, 2); // bandages, not one
		Game.press(LEFT); // the tasks tab
		Game.press(FIRE); // Give up the task
		Game.press(FIRE); // yes
		assertNull(GameScreen.player.quest);
		assertEquals(0, count(0));
		assertEquals(2, count(5));
		assertEquals(-1, MissionTracker.getInstance().activeMission);
		Game.press(RIGHT_SOFT);
		assertEquals(6, Zombie.current);
		Game.press(RIGHT_SOFT); // the pause menu closed
		talk(); // a tip, no offer
		assertEquals(6, Zombie.current);
	}

	@Test
	public void continuingBringsBackSafetyFirstWithItsCountAndAliciaWhereSheWas() throws Exception {
		GameScreen.controller.setTopic(2); // the pharmacy handed in: she asks for safety first
		walkTo(9);
		talk(); // zombies near by: the quest offer opens
		Game.press(FIRE); // Accept: David's five weapons come with it
		for (int i = 0; i < 19; i++) {
			QuestBase.killed(1);
		}
		walkTo(0);
		Game.press(FIRE);
		Game.press(FIRE); // Archive
		// the phone starts the game anew: the offer screen too
		final java.lang.reflect.Field offer = QuestOfferScreen.class.getDeclaredField("instance");
		offer.setAccessible(true);
		offer.set(null, null);
		Game.restart();
		Game.press(FIRE);
		Game.press(FIRE); // Continue
		assertTrue(Game.reach(6, 20));
		final GameScreen back = GameScreen.getInstance();
		for (int i = 0; i < 100 && (back.state != 0 || back.scene.cutscene >= 0 || GameScreen.sceneLock.isHeld()); i++) {
			Game.press(FIRE);
		}
		assertTrue(GameScreen.player.quest instanceof SafetyFirstTask);
		walkTo(9);
		talk(); // she goes on from the accepted offer: the weapons line, a hint, the banner
		assertEquals(6, Zombie.current);
		assertTrue(GameScreen.player.quest instanceof SafetyFirstTask);
		assertNull(Assets.instance.inventory.getSlot(5)); // no weapons a second time
		QuestBase.killed(1); // the twentieth
		talk(); // she checks it and takes it in
		assertNull(GameScreen.player.quest);
		assertEquals(3, GameScreen.controller.topic);
	}

	@Test
	public void theStorageKeepersArchiveSaves() {
		assertFalse(Assets.instance.saveData.exists());
		walkTo(0);
		Game.press(FIRE); // Archive or Storage box
		Game.press(FIRE); // Archive
		assertTrue(Assets.instance.saveData.exists());
		assertTrue(Assets.instance.options.hasSave);
	}

	@Test
	public void eachQuestIsDoneByWhatItCounts() {
		final QuestBase[] quests = { new PhysicalPharmacyTask(), new SafetyFirstTask(), new CollectPartsTask(),
				new HorribleZombieDogTask(), new FireWireRescueTask(), new InfectionRiskTask(), new DogQuest() };
		// what each takes: kills (k) or props (p) of a kind, and how many; one short of it is not done
		final int[][] needs = { { 'p', 0, 10 }, { 'k', 1, 20 }, { 'p', 7, 5 }, { 'k', 2, 20 }, { 'k', 1, 1 }, { 'k', 1, 25 }, { 'k', 7, 2 } };
		for (int q = 0; q < quests.length; q++) {
			final QuestBase quest = quests[q];
			GameScreen.player.quest = quest;
			// the other kind of report and another kind of the same report count for nothing
			report(needs[q][0] == 'k' ? 'p' : 'k', needs[q][1], 30);
			if (needs[q][0] == 'p' || needs[q][1] != 1) {
				report(needs[q][0], 3, 30);
			}
			for (int i = 1; i < needs[q][2]; i++) {
				report(needs[q][0], needs[q][1], 1);
			}
			assertFalse(quest.title, quest.isDone());
			report(needs[q][0], needs[q][1], 1);
			assertTrue(quest.title, quest.isDone());
		}
		// a prop spent again takes the count back below the goal
		GameScreen.player.quest = quests[2];
		InventorySlot.adjustTotal(7, -1);
		assertFalse(quests[2].isDone());
	}

	@Test
	public void equippingTheSwordLeavesTheTenAgentsCounted() {
		GameScreen.player.quest = new PhysicalPharmacyTask();
		Assets.instance.inventory = new Inventory(12);
		Assets.instance.inventory.addItem((byte) 2, 0, 0); // the Japanese sword, arm 0
		report('p', 0, 10); // ten physical agents, item 0
		InWorld.openCharacterScreen();
		Game.press(FIRE); // the sword
		Game.press(FIRE);
		Game.press(FIRE); // Equipment
		assertEquals(1, Assets.instance.inventory.getSlot(0).equipped);
		assertTrue(GameScreen.player.quest.isDone());
	}

	@Test
	public void discardingASpareSwordLeavesTheTenAgentsCounted() {
		GameScreen.player.quest = new PhysicalPharmacyTask();
		Assets.instance.inventory = new Inventory(12);
		Assets.instance.inventory.addItem((byte) 2, 0, 255); // a Japanese sword, as David sells it
		report('p', 0, 10); // ten physical agents, item 0
		InWorld.openCharacterScreen();
		Game.press(FIRE); // the sword
		Game.press(FIRE);
		Game.press(DOWN);
		Game.press(FIRE); // Discard
		assertNull(Assets.instance.inventory.getSlot(0));
		assertTrue(GameScreen.player.quest.isDone());
	}

	@Test
	public void drugReservesTakeAllThreeDeliveries() {
		final QuestBase quest = new DrugReserveTask();
		GameScreen.player.quest = quest;
		report('p', 1, 5); // the intermediate agents
		report('p', 13, 5); // the props boxes
		assertFalse(quest.isDone());
		report('p', 0, 10); // the bottles
		assertTrue(quest.isDone());
	}

	private static void report(final int what, final int kind, final int amount) {
		for (int i = 0; i < amount && what == 'k'; i++) {
			QuestBase.killed(kind);
		}
		if (what == 'p') {
			InventorySlot.adjustTotal(kind, amount);
		}
	}

	@Test
	public void aliciasDialogStepIsSharedByAllOfHer() {
		final TutorialNpc inFirstRoom = new TutorialNpc(GameScreen.player);
		final TutorialNpc inSecondRoom = new TutorialNpc(GameScreen.player);
		for (int i = 0; i < 4 && TutorialNpc.getStep() == 0; i++) {
			inFirstRoom.handleDialog(0, -1); // the greeting, page by page
		}
		for (int i = 0; i < 4 && TutorialNpc.getStep() == 1; i++) {
			inSecondRoom.handleDialog(0, -1); // goes on with the movement hint
		}
		assertEquals(2, TutorialNpc.getStep());
		inFirstRoom.handleDialog(0, -1); // and closes it
		assertEquals(1, TutorialNpc.getStep());
		assertFalse(GameScreen.sceneLock.isHeld());
	}
}
