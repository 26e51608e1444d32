package game.engine.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite pack. The .pak format is big-endian: int colour (0xRRGGBB); byte frame count, then per
 * frame short x, y, w, h (the frame's box relative to the point it is drawn at); byte animation
 * count, then per animation byte length and that many frame indexes. A frame draws as its box,
 * filled with the colour and outlined darker; a frame whose h is negative draws its outline alone.
 */
public final class PakSprite {
	private int colour;
	private short[][] frames;
	private byte[][] anims;
	private int[] position;
	private boolean[] done;

	private PakSprite() {
	}

	/** Loads the pack at path; a path without a leading slash is taken from the root. */
	public static PakSprite load(final Object owner, final String path, final boolean cache, final int scale) {
		final PakSprite p = new PakSprite();
		p.frames = new short[0][];
		p.anims = new byte[0][];
		try {
			final InputStream in = PakSprite.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
			final DataInputStream data = new DataInputStream(in);
			p.colour = data.readInt();
			p.frames = new short[data.readUnsignedByte()][4];
			for (int i = 0; i < p.frames.length; i++) {
				for (int j = 0; j < 4; j++) {
					p.frames[i][j] = data.readShort();
				}
			}
			p.anims = new byte[data.readUnsignedByte()][];
			for (int i = 0; i < p.anims.length; i++) {
				p.anims[i] = new byte[data.readUnsignedByte()];
				data.readFully(p.anims[i]);
			}
			data.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			System.out.println("no pak " + path);
		}
		p.position = new int[p.anims.length];
		p.done = new boolean[p.anims.length];
		return p;
	}

	public final void drawFrame(final Graphics g, final int frame, final int x, final int y, final int transform) {
		if (frame < 0 || frame >= frames.length) {
			return;
		}
		final short[] f = frames[frame];
		final int left = (transform & 2) != 0 ? x - f[0] - f[2] : x + f[0];
		g.setColor(colour);
		if (f[3] < 0) {
			g.drawRect(left, y + f[1], f[2] - 1, -f[3] - 1);
			return;
		}
		g.fillRect(left, y + f[1], f[2], f[3]);
		g.setColor((colour >> 1) & 0x7F7F7F);
		g.drawRect(left, y + f[1], f[2] - 1, f[3] - 1);
	}

	/** Restarts an animation. */
	public final void play(final int anim) {
		if (anim < anims.length) {
			position[anim] = 0;
			done[anim] = false;
		}
	}

	/** Draws the animation's current frame and steps it: loops 1 plays it once, -1 repeats it. */
	public final void drawAnimation(final Graphics g, final int anim, final int x, final int y, final int loops) {
		drawFrame(g, currentFrame(anim), x, y, 0);
		if (anim < anims.length && ++position[anim] >= anims[anim].length) {
			if (loops < 0) {
				position[anim] = 0;
			} else {
				position[anim] = anims[anim].length - 1;
				done[anim] = true;
			}
		}
	}

	public final boolean isAnimationDone(final int anim) {
		return anim >= anims.length || done[anim];
	}

	/** Whether the current frame of anim drawn at (x, y) meets a box otherH tall standing at (ox, oy) as wide as other's frame. */
	public final boolean collides(final int anim, final int x, final int y, final PakSprite other, final int otherH, final int ox, final int oy) {
		final int frame = currentFrame(anim);
		if (frame < 0 || frame >= frames.length) {
			return false;
		}
		final short[] f = frames[frame];
		final int otherW = other.getFrameWidth(0);
		return x + f[0] < ox + otherW / 2 && ox - otherW / 2 < x + f[0] + f[2] && y + f[1] < oy && oy - otherH < y + f[1] + f[3];
	}

	public final int getFrameWidth(final int anim) {
		final int frame = currentFrame(anim);
		return frame >= 0 && frame < frames.length ? frames[frame][2] : 0;
	}

	public final int getFrameHeight(final int anim) {
		final int frame = currentFrame(anim);
		return frame >= 0 && frame < frames.length ? frames[frame][3] : 0;
	}

	private int currentFrame(final int anim) {
		return anim >= 0 && anim < anims.length && anims[anim].length > 0 ? anims[anim][position[anim]] : -1;
	}
}
