package unnamed;

/**
 * The boss of kind 8.
 */
public final class MonsterSprite extends LabBoss {
	public MonsterSprite(final Player target) {
		super(target, 8, 80000, 400);
	}
}
