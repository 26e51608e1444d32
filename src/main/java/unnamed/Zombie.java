package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import game.engine.core.BaseScreen;

/**
 * The MIDlet. Its canvas feeds the input state of BaseScreen, and its loop updates and paints the
 * current screen, switching to the slot whose code update returns.
 */
public final class Zombie extends MIDlet implements Runnable {
	public static BaseScreen[] screens = new BaseScreen[18];
	/** The slot on show. */
	public static int current = 1;
	private final GameCanvas canvas = new GameCanvas();
	/** The loop runs while this is set. */
	volatile boolean running;

	protected final void startApp() {
		if (!running) {
			running = true;
			BaseScreen.quitRequested = false;
			if (Assets.instance == null) {
				Assets.instance = new Assets();
			}
			canvas.setFullScreenMode(true);
			BaseScreen.screenWidth = canvas.getWidth();
			BaseScreen.screenHeight = canvas.getHeight();
			BaseScreen.touchScreen = canvas.hasPointerEvents();
			screens[1] = new TitleScreen();
			current = 1;
			screens[1].onEnter();
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(this).start();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(final boolean unconditional) {
		running = false;
	}

	public final void run() {
		while (running) {
			final long start = System.currentTimeMillis();
			step();
			canvas.repaint();
			canvas.serviceRepaints();
			if (BaseScreen.quitRequested) {
				running = false;
				notifyDestroyed();
				return;
			}
			final long rest = 80 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 10 ? rest : 10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: the current screen updates, and a returned code other than its id switches slots. */
	static synchronized void step() {
		BaseScreen.beginFrame();
		final BaseScreen screen = screens[current];
		final int code = screen.update();
		BaseScreen.endFrame();
		BaseScreen.frameCount++;
		if (code != screen.screenId && code != current && screens[code] != null) {
			screen.onExit();
			BaseScreen.previousScreen = current;
			current = code;
			screens[code].onEnter();
		}
	}

	private static final class GameCanvas extends Canvas {
		protected final void paint(final Graphics g) {
			synchronized (Zombie.class) {
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				screens[current].paint(g);
			}
		}

		protected final void keyPressed(final int keyCode) {
			BaseScreen.keyEvent(bits(keyCode), true);
		}

		protected final void keyReleased(final int keyCode) {
			BaseScreen.keyEvent(bits(keyCode), false);
		}

		protected final void pointerPressed(final int x, final int y) {
			BaseScreen.pointerEvent(x, y, true, true);
		}

		protected final void pointerDragged(final int x, final int y) {
			BaseScreen.pointerEvent(x, y, true, false);
		}

		protected final void pointerReleased(final int x, final int y) {
			BaseScreen.pointerEvent(x, y, false, false);
		}

		/** The game action's bit and the key's own: digits 2, 4, 6, 8 and 5 also count as the directions and fire. */
		private int bits(final int keyCode) {
			int bits = 0;
			if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
				final int n = keyCode - KEY_NUM0;
				bits = 32 << n;
				bits |= n == 2 ? 1 : n == 8 ? 2 : n == 4 ? 4 : n == 6 ? 8 : n == 5 ? 16 : 0;
			} else if (keyCode == KEY_STAR) {
				bits = 32768;
			} else if (keyCode == KEY_POUND) {
				bits = 65536;
			} else if (keyCode == -6) {
				bits = 131072;
			} else if (keyCode == -7) {
				bits = 262144;
			}
			int action = 0;
			try {
				action = getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
				return bits;
			}
			return bits | (action == UP ? 1 : action == DOWN ? 2 : action == LEFT ? 4 : action == RIGHT ? 8 : action == FIRE ? 16 : 0);
		}
	}
}
