package unnamed;

/**
 * One of an NPC's animations: the animation id in its sprite, how it loops (-1 for ever, 1 once)
 * and how far it carries the NPC each frame.
 */
public final class AnimationSlot {
	final NpcBase owner;
	int animationId;
	byte loops;
	byte dx;
	byte dy;

	public AnimationSlot(final NpcBase owner, final byte animationId, final byte loops, final byte dx, final byte dy) {
		this.owner = owner;
		this.animationId = animationId;
		this.loops = loops;
		this.dx = dx;
		this.dy = dy;
	}
}
