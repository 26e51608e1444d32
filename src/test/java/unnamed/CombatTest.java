package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * Combat from the start class: the sword in hand, zombies fought to death, their drops, exp and
 * levels, the player's fall to game over, the bosses' bars, and the rules they rest on.
 */
public class CombatTest {
	private GameScreen game;
	private Player player;

	/** Random numbers that repeat the given values: nextInt() >>> 1 gives each value back. */
	static final class Rolls extends Random {
		private final int[] values;
		private int next;

		Rolls(final int[] values) {
			this.values = values;
		}

		public int nextInt() {
			final int v = values[next % values.length];
			next++;
			return v << 1;
		}
	}

	@Before
	public void setUp() throws Exception {
		Game.start();
		game = Game.newGame();
		WorldTest.playThrough(game);
		player = GameScreen.player;
	}

	/** The sword as the story hands it over, taken in hand with the * key. */
	private void takeTheSword() {
		Assets.instance.inventory.addItem((byte) 2, 0, 255);
		Game.press(32768);
		assertEquals(0, player.weapon.id);
		assertTrue(player.getWeaponSlot() != -1);
	}

	/** Out of the room where Chris wakes into the laboratory, past its cutscene. */
	private void intoTheLaboratory() {
		WorldTest.walkOut(game, 8);
		assertEquals(0, game.scene.getId());
		WorldTest.playThrough(game);
	}

	private static int zombies() {
		int n = 0;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			if (GameWorld.worldObjects.elementAt(i) instanceof JiangshiEnemy) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void anEnemyHitUntilItDiesDropsItemsAndPaysGoldAndExp() {
		takeTheSword();
		intoTheLaboratory();
		assertEquals(2, zombies());
		// every roll 0: a critical blow each time, a bandage and 10 gold from each zombie
		Assets.instance.random = new Rolls(new int[] { 0 });
		for (int i = 0; i < 400 && zombies() > 0; i++) {
			Game.press(16);
		}
		assertEquals(0, zombies());
		assertTrue(player.getHp() > 0);
		// the bandages lie where the zombies fell, unless he already stands on them
		int bandages = 0;
		for (int i = 0; i < GameScreen.pendingObjects.size(); i++) {
			bandages += ((DropItem) GameScreen.pendingObjects.elementAt(i)).id == 1 ? 1 : 0;
		}
		final InventorySlot picked = Assets.instance.inventory.getSlot(1);
		assertEquals(2, bandages + (picked != null && picked.id == 1 ? picked.count : 0));
		assertEquals(20, player.getGold());
		// 100 exp each: the second reaches level 2
		assertEquals(2, player.getLevel());
		assertEquals(1, player.getSkillPoints());
	}

	@Test
	public void zombiesChaseAndStrikeThePlayer() {
		intoTheLaboratory();
		final JiangshiEnemy zombie = (JiangshiEnemy) GameWorld.worldObjects.elementAt(0);
		final int gap = Math.abs(zombie.getX() - player.getX());
		Assets.instance.random = new Rolls(new int[] { 0 });
		for (int i = 0; i < 200 && player.getHp() == player.getMaxHp(); i++) {
			Game.frame();
		}
		assertTrue(Math.abs(zombie.getX() - player.getX()) < gap);
		// 300 + 40 per level of the region (0 here) and no armour
		assertEquals(player.getMaxHp() - 300, player.getHp());
	}

	@Test
	public void aPickUpLandsInTheBackpack() {
		intoTheLaboratory();
		final JiangshiEnemy zombie = (JiangshiEnemy) GameWorld.worldObjects.elementAt(0);
		zombie.setPosition(player.getX() + 22 + 60, player.getY());
		Assets.instance.random = new Rolls(new int[] { 6, 99 });
		zombie.dropItems();
		assertNull(Assets.instance.inventory.getSlot(0));
		WorldTest.hold(8, 10);
		final InventorySlot slot = Assets.instance.inventory.getSlot(0);
		assertEquals(1, slot.type);
		assertEquals(5, slot.id);
		assertEquals(1, slot.count);
		assertEquals(0, GameScreen.pendingObjects.size());
	}

	@Test
	public void enoughExpRaisesTheLevel() {
		player.hp = 10;
		player.addExp(199);
		assertEquals(1, player.getLevel());
		player.addExp(1);
		assertEquals(2, player.getLevel());
		assertEquals(1, player.getSkillPoints());
		assertEquals(1100, player.getMaxHp());
		assertEquals(1100, player.getHp());
		// 400 more to level 3; Higher Education gives two points a level
		player.skills[0] = true;
		player.addExp(400);
		assertEquals(3, player.getLevel());
		assertEquals(3, player.getSkillPoints());
		// Genius: 10% more
		player.skills[2] = true;
		player.addExp(550);
		assertEquals(4, player.getLevel());
		assertEquals(5, player.exp);
	}

	@Test
	public void hpZeroLeadsThroughGameOverToTheTitle() {
		intoTheLaboratory();
		player.hp = 1;
		for (int i = 0; i < 300 && game.state == 0; i++) {
			Game.frame();
		}
		assertTrue(player.isDead());
		assertEquals(2, game.state);
		Game.frames(5);
		Game.press(8);
		Game.press(16);
		assertEquals(3, game.state);
		for (int i = 0; i < 20 && game.state == 3; i++) {
			Game.frame();
		}
		assertEquals(8, game.state);
		Game.press(16);
		assertEquals(1, Zombie.current);
		assertEquals(0, GameWorld.worldObjects.size());
	}

	@Test
	public void aBossBarShowsAtItsStage() {
		player.stage = 21;
		game.loadScene(8);
		WorldTest.loaded(game);
		assertFalse(Game.shows(152983, 291, 296));
		player.stage = 22;
		game.loadScene(8);
		WorldTest.loaded(game);
		WorldTest.playThrough(game);
		LabBoss boss = null;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			if (GameWorld.worldObjects.elementAt(i) instanceof LabBoss) {
				boss = (LabBoss) GameWorld.worldObjects.elementAt(i);
			}
		}
		assertEquals(7, boss.kind);
		Game.frame();
		// a bar 1 px per 500 hit points, filled to the boss's health, at the bottom left
		assertTrue(Game.shows(152983, 291, 296));
		boss.takeDamage(boss.maxHp / 2);
		Game.frame();
		final int[] row = new int[360];
		Game.screen.getRGB(row, 0, 360, 0, 294, 360, 1);
		assertEquals(152983, row[13 + boss.maxHp / 1000 - 2] & 0xFFFFFF);
		assertFalse((row[13 + boss.maxHp / 1000 + 2] & 0xFFFFFF) == 152983);
	}

	@Test
	public void eachBossStandsAtItsStageAndRegion() {
		for (int i = 0; i < WorldPak.BOSSES.length; i++) {
			player.stage = WorldPak.BOSSES[i][0];
			Assets.instance.worldPak.load(WorldPak.BOSSES[i][1], player);
			int kind = -1;
			for (int j = 0; j < GameWorld.worldObjects.size(); j++) {
				final GameObject o = (GameObject) GameWorld.worldObjects.elementAt(j);
				if (o instanceof LabBoss) {
					kind = o.kind;
				}
			}
			assertEquals(WorldPak.BOSSES[i][2], kind);
			assertEquals(kind, player.getEncounterId());
		}
	}

	@Test
	public void damageIsTheWeaponsAttackToAFifthMoreRaisedByTalents() {
		takeTheSword();
		final Arm sword = Assets.instance.armCatalog.getArm(0);
		Assets.instance.random = new Rolls(new int[] { 0 });
		assertEquals(260, player.getDamage(sword));
		Assets.instance.random = new Rolls(new int[] { 52 });
		assertEquals(312, player.getDamage(sword));
		// Ripper (blades) 10%, Bloody lure 15%
		player.skills[4] = true;
		player.skills[24] = true;
		Assets.instance.random = new Rolls(new int[] { 0 });
		assertEquals(260 * 125 / 100, player.getDamage(sword));
	}

	@Test
	public void aCriticalBlowDoublesTheDamage() {
		takeTheSword();
		intoTheLaboratory();
		final JiangshiEnemy zombie = (JiangshiEnemy) GameWorld.worldObjects.elementAt(0);
		zombie.setPosition(player.getX() + 30, player.getY());
		final int hp = zombie.hp;
		player.refreshWeapon();
		// the sword's crit is 10%: a roll of 9 is critical, 10 is not; then the damage roll
		Assets.instance.random = new Rolls(new int[] { 9, 0 });
		player.attack();
		assertEquals(hp - 520, zombie.hp);
		player.refreshWeapon();
		Assets.instance.random = new Rolls(new int[] { 10, 0 });
		player.attack();
		assertEquals(hp - 780, zombie.hp);
		assertEquals(2, GameScreen.gameManager.getCombo());
		// with Malicious the chance is 16%
		player.skills[16] = true;
		assertEquals(16, player.getCrit());
	}

	@Test
	public void aBladeSweepsEveryZombieInReachAGunHitsTheNearest() {
		takeTheSword();
		intoTheLaboratory();
		final JiangshiEnemy near = (JiangshiEnemy) GameWorld.worldObjects.elementAt(0);
		final JiangshiEnemy far = (JiangshiEnemy) GameWorld.worldObjects.elementAt(1);
		near.setPosition(player.getX() + 20, player.getY());
		far.setPosition(player.getX() + 50, player.getY() - 10);
		// no critical blow, no extra damage
		Assets.instance.random = new Rolls(new int[] { 99, 0 });
		player.refreshWeapon();
		player.attack();
		assertEquals(near.maxHp - 260, near.hp);
		assertEquals(far.maxHp - 260, far.hp);
		// the pistol: one round, the nearest only
		Assets.instance.inventory.addItem((byte) 2, 2, 255);
		Game.press(32768);
		assertEquals(2, player.weapon.id);
		player.attack();
		assertEquals(near.maxHp - 260 - 180, near.hp);
		assertEquals(far.maxHp - 260, far.hp);
	}

	@Test
	public void zombiesGrowWithTheStory() {
		Assets.instance.worldPak.load(3, player);
		assertEquals(2, zombies());
		assertEquals(2000, ((JiangshiEnemy) GameWorld.worldObjects.elementAt(0)).maxHp);
		player.stage = 21;
		Assets.instance.worldPak.load(3, player);
		assertEquals(3, zombies());
		assertEquals(2500, ((JiangshiEnemy) GameWorld.worldObjects.elementAt(0)).maxHp);
	}

	@Test
	public void armourAndTalentsCutTheDamageTaken() {
		player.takeDamage(300);
		assertEquals(700, player.getHp());
		player.skills[6] = true;
		player.setDamageReduction(10);
		player.takeDamage(100);
		assertEquals(620, player.getHp());
		// Last Stand halves it below a fifth of his health
		player.skills[22] = true;
		player.hp = 150;
		player.takeDamage(100);
		assertEquals(110, player.getHp());
	}

	@Test
	public void dropRollsPickAtMostOneItem() {
		intoTheLaboratory();
		final JiangshiEnemy zombie = (JiangshiEnemy) GameWorld.worldObjects.elementAt(0);
		// roll: item id, count
		final int[][] rolls = { { 0, 1, 1 }, { 2, 9, 1 }, { 3, 10, 10 }, { 5, 12, 10 }, { 8, 5, 1 }, { 9, -1, 0 } };
		for (int i = 0; i < rolls.length; i++) {
			GameScreen.pendingObjects.removeAllElements();
			Assets.instance.random = new Rolls(new int[] { rolls[i][0], 0, 99 });
			zombie.dropItems();
			if (rolls[i][1] < 0) {
				assertEquals(0, GameScreen.pendingObjects.size());
			} else {
				final DropItem drop = (DropItem) GameScreen.pendingObjects.elementAt(0);
				assertEquals(rolls[i][1], drop.id);
				assertEquals(rolls[i][2], drop.count);
				assertEquals(zombie.getX() - 22, drop.getX());
			}
		}
	}

	@Test
	public void theComboCountsBlowsInARowAndLapses() {
		final GameWorld world = GameWorld.getInstance();
		world.hit();
		world.hit();
		world.hit();
		assertEquals(3, world.getCombo());
		Game.frames(20);
		world.hit();
		assertEquals(4, world.getCombo());
		Game.frames(30);
		assertEquals(0, world.getCombo());
	}

	@Test
	public void theCommunicatorPicksARandomMissionThenWaits() {
		final MissionTracker tracker = MissionTracker.getInstance();
		tracker.activate();
		// roll 0 picks mission 4, one of Alicia's, which waits for him to talk to her
		Assets.instance.random = new Rolls(new int[] { 0 });
		Game.frame();
		assertEquals(4, tracker.activeMission);
		assertEquals(1, tracker.stage);
		tracker.refresh();
		Game.frames(100);
		assertTrue(tracker.isComplete());
		tracker.elapsed = 8400;
		Game.frames(2);
		assertEquals(4, tracker.activeMission);
		assertEquals(2, tracker.stage);
	}
}
