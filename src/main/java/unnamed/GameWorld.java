package unnamed;

import java.util.Vector;

/**
 * The characters of the region on show. Each frame they think and move as their animation
 * carries them; one that has played out its death leaves its drops, counts for the quest and goes.
 * It also keeps the combo: blows landed in a row, shown as the tier counter.
 */
public final class GameWorld {
	static Vector worldObjects = new Vector();
	private static GameWorld instance;
	private int combo;
	private int comboTimer;

	public static GameWorld getInstance() {
		if (instance == null) {
			instance = new GameWorld();
		}
		return instance;
	}

	/**
	 * The game is over: the next starts in the room where Chris wakes, no talk holding the input,
	 * Alicia's marker off and the communicator not yet found.
	 */
	public static void release() {
		worldObjects.removeAllElements();
		instance = null;
		Assets.instance.worldPak.region = 25;
		GameScreen.sceneLock.release();
		TutorialNpc.resetAll();
		MissionTracker.release();
	}

	/** A new chapter starts with an empty world. */
	public static void reload() {
		worldObjects.removeAllElements();
		getInstance().combo = 0;
	}

	/** Stops the game before going back to the title. */
	public static void stopAll() {
		worldObjects.removeAllElements();
		GameScreen.sceneLock.release();
		MissionTracker.getInstance().tracking = false;
	}

	/** The title offers to continue from the last archive. */
	public static void goHome() {
		Assets.instance.options.hasSave = Assets.instance.saveData.exists();
	}

	/** Opens the pause menu. */
	public static void openMenu(final Player player) {
		GameScreen.getInstance().state = 1;
	}

	public final void tick() {
		for (int i = worldObjects.size() - 1; i >= 0; i--) {
			final GameObject o = (GameObject) worldObjects.elementAt(i);
			if (!(o instanceof NpcBase)) {
				continue;
			}
			final NpcBase npc = (NpcBase) o;
			npc.think(GameScreen.player);
			final AnimationSlot slot = npc.animations[npc.animationIndex];
			npc.setPosition(npc.getX() + slot.dx, npc.getY() + slot.dy);
			if (npc.removed) {
				npc.dropItems();
				QuestBase.killed(npc.kind);
				worldObjects.removeElementAt(i);
			}
		}
		if (comboTimer > 0 && --comboTimer == 0) {
			combo = 0;
		}
	}

	/** A blow landed: the combo grows while blows come within two seconds of each other. */
	final void hit() {
		combo++;
		comboTimer = 25;
	}

	public final int getCombo() {
		return combo;
	}

	/** The counter has shown the new combo: it stays up for another two seconds. */
	public final void advance() {
		comboTimer = 25;
	}
}
