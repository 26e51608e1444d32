package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import game.engine.core.BaseScreen;

/**
 * Runs the MIDlet in MicroEmulator without a window. start() builds a fresh game from
 * unnamed.Zombie and stops its loop, so a test drives the frames itself: each frame is Zombie's
 * step and a paint of the screen on show, as the loop does.
 */
final class Game {
	private static boolean emulator;
	private static boolean keepStores;
	static Image screen;

	private Game() {
	}

	/** A fresh MIDlet on its title screen, with an empty record store. */
	static Zombie start() throws Exception {
		if (!emulator) {
			final EmulatorContext ctx = new EmulatorContext() {
				final DisplayComponent dc = new NoUiDisplayComponent();
				final InputMethod im = new J2SEInputMethod();
				final DeviceDisplay dd = new J2SEDeviceDisplay(this);
				final FontManager fm = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return dc;
				}

				public InputMethod getDeviceInputMethod() {
					return im;
				}

				public DeviceDisplay getDeviceDisplay() {
					return dd;
				}

				public FontManager getDeviceFontManager() {
					return fm;
				}

				public InputStream getResourceAsStream(final String name) {
					return getClass().getResourceAsStream(name);
				}

				public boolean platformRequest(final String url) {
					return false;
				}
			};
			final Common common = new Common(ctx);
			common.setRecordStoreManager(new MemoryRecordStoreManager());
			final DeviceImpl device = DeviceImpl.create(ctx, Game.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class);
			((DeviceDisplayImpl) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 360, 320));
			common.setDevice(device);
			emulator = true;
		}
		if (Assets.instance != null) {
			GameScreen.release();
			Assets.instance = null;
		}
		final String[] stores = RecordStore.listRecordStores();
		for (int i = 0; !keepStores && stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		final MIDletContext context = new MIDletContext();
		MIDletBridge.setThreadMIDletContext(context);
		final Zombie midlet = new Zombie();
		MIDletBridge.setCurrentMIDlet(midlet);
		context.getMIDletAccess().startApp();
		MIDletBridge.setThreadMIDletContext(null);
		midlet.running = false;
		Thread.sleep(200);
		screen = Image.createImage(360, 320);
		frame();
		return midlet;
	}

	/** A fresh MIDlet on its title screen that keeps the record store, as a phone does between runs. */
	static Zombie restart() throws Exception {
		keepStores = true;
		try {
			return start();
		} finally {
			keepStores = false;
		}
	}

	/** One frame: update the screen on show, switch if asked, paint. */
	static void frame() {
		Zombie.step();
		final Graphics g = screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 360, 320);
		Zombie.screens[Zombie.current].paint(g);
	}

	static void frames(final int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** A key press and release within one frame. */
	static void press(final int bits) {
		BaseScreen.keyEvent(bits, true);
		BaseScreen.keyEvent(bits, false);
		frame();
	}

	/** A tap at (x, y) within one frame. */
	static void tap(final int x, final int y) {
		BaseScreen.pointerEvent(x, y, true, true);
		BaseScreen.pointerEvent(x, y, false, false);
		frame();
	}

	/**
	 * From the title: any key, start game, the chapter intro skipped, the game screen loaded and
	 * on show in world play (state 0), with the opening cutscene still to play.
	 */
	static GameScreen newGame() {
		press(16);
		press(16);
		if (!reach(13, 200)) {
			throw new IllegalStateException("no chapter intro");
		}
		press(262144);
		press(262144);
		if (!reach(6, 200)) {
			throw new IllegalStateException("no game screen");
		}
		final GameScreen game = GameScreen.getInstance();
		for (int i = 0; i < 200 && game.state != 0; i++) {
			frame();
		}
		return game;
	}

	/** Whether any pixel in the rows from y0 to y1 has the colour. */
	static boolean shows(final int colour, final int y0, final int y1) {
		final int[] row = new int[360];
		for (int y = y0; y < y1; y++) {
			screen.getRGB(row, 0, 360, 0, y, 360, 1);
			for (int x = 0; x < 360; x++) {
				if ((row[x] & 0xFFFFFF) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	/** Frames until the slot is on show, at most n. */
	static boolean reach(final int slot, final int n) {
		for (int i = 0; i < n && Zombie.current != slot; i++) {
			frame();
		}
		return Zombie.current == slot;
	}
}
