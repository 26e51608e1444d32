package unnamed;

/**
 * The boss of kind 5.
 */
public final class BattleNpc extends LabBoss {
	public BattleNpc(final Player target) {
		super(target, 5, 40000, 300);
	}
}
