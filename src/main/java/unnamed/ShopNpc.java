package unnamed;

/**
 * The boss of kind 6.
 */
public final class ShopNpc extends LabBoss {
	public ShopNpc(final Player target) {
		super(target, 6, 50000, 350);
	}
}
