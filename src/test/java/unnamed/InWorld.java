package unnamed;

import game.engine.core.BaseScreen;

/**
 * Tests' way into the world: a new game from the title, the opening cutscene played through, and
 * Chris walked up to an NPC of the safe room to talk, as a player does it with the keys.
 */
final class InWorld {
	private InWorld() {
	}

	/**
	 * A fresh game in the room where Chris wakes, the opening played, free to move. The screens
	 * that keep their state between visits start anew, as in a freshly started MIDlet.
	 */
	static GameScreen start() throws Exception {
		final java.lang.reflect.Field storageBox = InventoryScreen.class.getDeclaredField("instance");
		storageBox.setAccessible(true);
		storageBox.set(null, null);
		Game.start();
		final GameScreen game = Game.newGame();
		for (int i = 0; i < 300 && game.scene.cutscene >= 0; i++) {
			Game.press(16);
		}
		Game.frames(2);
		return game;
	}

	/** The first NPC of the class in the world. */
	static NpcBase find(final Class type) {
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			if (type.isInstance(GameWorld.worldObjects.elementAt(i))) {
				return (NpcBase) GameWorld.worldObjects.elementAt(i);
			}
		}
		throw new IllegalStateException("no " + type.getName());
	}

	/** Walks Chris (with the arrow keys held) to stand 30 px left of the NPC, facing it. */
	static void walkTo(final NpcBase npc) {
		final Player p = GameScreen.player;
		hold(p.getX() < npc.getX() - 30 ? 8 : 4, npc.getX() - 30, true);
		hold(p.getY() < npc.getY() ? 2 : 1, npc.getY(), false);
		if (p.direction != 1) {
			hold(8, p.getX() + 1, true);
		}
	}

	private static void hold(final int key, final int target, final boolean alongX) {
		final Player p = GameScreen.player;
		BaseScreen.keyEvent(key, true);
		for (int i = 0; i < 200 && Math.abs((alongX ? p.getX() : p.getY()) - target) > 3; i++) {
			Game.frame();
		}
		BaseScreen.keyEvent(key, false);
		Game.frame();
	}

	/** The pause menu (left soft key), down to "Character information", confirmed. */
	static void openCharacterScreen() {
		Game.press(131072);
		Game.press(2);
		Game.press(16);
	}

	/** Talks to the NPC with fire until its choice menu is up (Zombie stays on the game screen). */
	static void talk(final Class type, final int presses) {
		walkTo(find(type));
		for (int i = 0; i < presses; i++) {
			Game.press(16);
		}
	}
}
