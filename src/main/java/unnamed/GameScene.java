package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;
import game.engine.core.TouchArea;

/**
 * A region being played. Each frame it runs the player from the keys and the touch, the world,
 * the region's exits and the cutscene of the story stage.
 */
public abstract class GameScene {
	protected int id;
	protected GameScreen screen;
	/** The cutscene playing, -1 when none is. */
	protected int cutscene = -1;

	/** Builds the region and brings the player in. */
	public void start(final int id) {
		this.id = id;
		Assets.instance.worldPak.load(id, Player.getInstance());
	}

	public final void bind(final GameScreen screen) {
		this.screen = screen;
	}

	public final int getId() {
		return id;
	}

	public final void release() {
		GameWorld.worldObjects.removeAllElements();
	}

	public void update() {
		final Player player = GameScreen.player;
		if (GameScreen.controller.play(this)) {
			return;
		}
		if (cutscene >= 0) {
			if ((BaseScreen.isKeyPressed(16 | 1024) || BaseScreen.isPointerPressed()) && CutsceneController.getInstance().playScene((byte) cutscene)) {
				cutscene = -1;
			}
			return;
		}
		if (!GameScreen.sceneLock.isHeld()) {
			if (BaseScreen.isKeyHeld(65536)) {
				GameWorld.openMenu(player);
			}
			if (BaseScreen.isKeyPressed(32768)) {
				player.nextWeapon();
			}
		}
		player.updatePlayer();
		GameScreen.gameManager.tick();
		player.updateAnimation();
		if (BaseScreen.isKeyPressed(16)) {
			player.interact();
		}
		if (GameScreen.sceneLock.isHeld()) {
			// A tap on the player (indoors anywhere) goes on with the dialog.
			if (BaseScreen.isPointerPressed() && GameScreen.isPlayerTapped()) {
				player.interact();
			}
			return;
		}
		if (BaseScreen.isKeyHeld(4)) {
			player.moveDirection((byte) 1);
		} else if (BaseScreen.isKeyHeld(8)) {
			player.moveDirection((byte) 2);
		}
		if (BaseScreen.isKeyHeld(1)) {
			player.moveDirection((byte) 3);
		} else if (BaseScreen.isKeyHeld(2)) {
			player.moveDirection((byte) 4);
		}
		// While the finger stays down it keeps walking; the weapon slot switches once per tap.
		if (BaseScreen.getReleaseX() != -1 && (BaseScreen.isPointerPressed() || !TouchArea.contains(193, 8, 47, 29, BaseScreen.getPointerX(), BaseScreen.getPointerY()))) {
			screen.handleTouch();
		}
		final int[] box = Assets.instance.worldPak.tileMap.getWalkBox();
		final int at = WorldPak.routeIndex(id);
		if (player.getX() <= box[0] && at > 0) {
			screen.loadScene(WorldPak.ROUTE[at - 1]);
		} else if (player.getX() >= box[1] && at < WorldPak.ROUTE.length - 1) {
			screen.loadScene(WorldPak.ROUTE[at + 1]);
		}
	}

	/** The characters and the player, nearer ones (lower on the screen) over farther ones. */
	public void render(final Graphics g) {
		final int ox = Assets.instance.worldPak.tileMap.getOffsetX();
		final int oy = Assets.instance.worldPak.tileMap.getOffsetY();
		final int n = GameWorld.worldObjects.size();
		final GameObject[] order = new GameObject[n + 1];
		GameWorld.worldObjects.copyInto(order);
		order[n] = GameScreen.player;
		for (int i = 1; i <= n; i++) {
			final GameObject o = order[i];
			int j = i;
			for (; j > 0 && order[j - 1].getY() > o.getY(); j--) {
				order[j] = order[j - 1];
			}
			order[j] = o;
		}
		for (int i = 0; i <= n; i++) {
			order[i].paint(g, ox, oy, false);
		}
	}
}
