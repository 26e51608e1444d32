package unnamed;

import game.engine.core.PakSprite;

/**
 * The regions and the map of the one on show. The regions lie in a row along the story: each one's
 * left edge leads to the one before it and its right edge to the next.
 */
public final class WorldPak {
	/** The regions in the order they are walked through. 25 is the room where Chris wakes. */
	static final byte[] ROUTE = { 25, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 26, 21, 22, 27, 28, 29, 23, 24 };
	/** Width in tiles, by region id: each at least a 360 px screen (23 tiles). */
	static final byte[] WIDTHS = { 30, 30, 25, 25, 30, 30, 30, 30, 25, 45, 25, 25, 25, 25, 25, 25, 25, 25, 30, 25, 25, 35, 35, 40, 40, 25, 30, 25, 25, 25 };
	/** Stage and region of each boss fight, and the boss's kind. */
	static final byte[][] BOSSES = { { 22, 8, 7 }, { 31, 18, 5 }, { 37, 29, 6 }, { 40, 24, 8 } };
	TileMap tileMap = new TileMap(15, 0, 0);
	int region = 25;

	/** Regions out of doors: the street, the roof, the airport. */
	public final boolean isIndoors() {
		return region != 9 && region != 18 && region != 24;
	}

	static int routeIndex(final int region) {
		int i = ROUTE.length - 1;
		while (i > 0 && ROUTE[i] != region) {
			i--;
		}
		return i;
	}

	/**
	 * Builds the region's map and puts its people in the world: Alicia, George, the storage
	 * keeper and David in the safe rooms (25 and 20), zombies elsewhere, zombie dogs (kind 2) in
	 * the street and the sewer, an alienation dog (kind 7) in the sewer while the dog quest is
	 * under way, and a boss at its stage. The zombies grow with the story: two of level 0 up to
	 * stage 10, a level more each ten stages, a third from stage 21. The player enters by the edge
	 * he came from.
	 */
	final void load(final int id, final Player player) {
		final boolean fromRight = routeIndex(id) < routeIndex(region);
		region = id;
		final boolean safe = id == 25 || id == 20;
		tileMap = new TileMap(WIDTHS[id], safe ? 0x3A4A5A : 0x2A2A35 + (id << 2), safe ? 0x6A6A60 : 0x4A4038);
		GameWorld.worldObjects.removeAllElements();
		if (safe) {
			place(new TutorialNpc(player), 2);
			place(new ProfessorNpc(player), 3);
			place(new StorageNpc(player), 4);
			place(new ArmsNpc(player), 5);
		} else {
			for (int i = 0; i < 2 + (player.stage - 1) / 20; i++) {
				place(new JiangshiEnemy(player, (player.stage - 1) / 10), 2 + i % 4);
			}
			for (int i = 0; i < BOSSES.length; i++) {
				if (BOSSES[i][0] == player.stage && BOSSES[i][1] == id) {
					place(LabBoss.create(BOSSES[i][2], player), 4);
				}
			}
			if (id == 9 || id == 21 || id == 22) {
				final JiangshiEnemy dog = new JiangshiEnemy(player, (player.stage - 1) / 10);
				dog.kind = 2;
				dog.sprite = PakSprite.load(null, "/enemy/1/dog.pak", true, 1);
				place(dog, 5);
			}
			if (player.quest instanceof DogQuest && (id == 21 || id == 22)) {
				place(new LabBoss(player, 7, 4000, 150), 3);
			}
		}
		final GameObject entry = tileMap.spawnPoints[fromRight ? 1 : 0];
		player.setPosition(entry.getX(), entry.getY());
	}

	/**
	 * Puts an NPC at the spawn point's x; a zombie comes in from the back of the map (y 0), as
	 * JiangshiEnemy spawns, so an unarmed player has time to run past before it reaches his row.
	 */
	private void place(final NpcBase npc, final int spawn) {
		final GameObject at = tileMap.spawnPoints[spawn];
		npc.setPosition(at.getX(), npc.kind == 1 ? 0 : at.getY());
		GameWorld.worldObjects.addElement(npc);
	}
}
