package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the game screen draws over everything else.
 */
public abstract class HudView {
	public abstract void reset();

	public abstract void render(Graphics g);

	public abstract void tick();
}
