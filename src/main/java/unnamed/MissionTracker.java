package unnamed;

/**
 * The communicator: once it is on, GameScreen's timer picks random missions from missionIds, one
 * at a time. stage paces the picks (0 at once, then 1, 2, 3 ever longer waits).
 */
public final class MissionTracker {
	private static MissionTracker instance;
	/** The communicator is on: the HUD shows it and the right soft key answers it. */
	boolean enabled;
	boolean tracking;
	int activeMission = -1;
	int elapsed;
	int stage;
	/** Missions 4 to 6 are Alicia's quests, the others come over the communicator. */
	int[] missionIds = { 4, 5, 6, 7, 9, 10, 12 };

	public static MissionTracker getInstance() {
		if (instance == null) {
			instance = new MissionTracker();
		}
		return instance;
	}

	/** A new game has no communicator yet. */
	static void release() {
		instance = null;
	}

	/** Switches the communicator on. */
	public final void activate() {
		enabled = true;
		tracking = true;
	}

	/** A mission starts; the next one waits a while longer. */
	public final void advance(final int missionId) {
		activeMission = missionId;
		if (stage < 3) {
			stage++;
		}
	}

	/** True when no mission is waiting for an answer. */
	public final boolean isComplete() {
		return activeMission == -1;
	}

	/** The mission is over (done or given up): the timer may pick the next. */
	public final void refresh() {
		activeMission = -1;
		elapsed = 0;
	}
}
