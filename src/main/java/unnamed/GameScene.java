package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.BaseScreen;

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
				player.openMenu();
			}
		}
		player.updatePlayer();
		GameScreen.gameManager.tick();
		player.updateAnimation();
		if (BaseScreen.isKeyReleased(16)) {
			player.interact();
		}
		if (GameScreen.sceneLock.isHeld()) {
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
		if (BaseScreen.getReleaseX() != -1) {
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

	/** The characters, nearer ones (lower on the screen) over farther ones. */
	public void render(final Graphics g) {
		final int ox = Assets.instance.worldPak.tileMap.getOffsetX();
		final int oy = Assets.instance.worldPak.tileMap.getOffsetY();
		final Player player = GameScreen.player;
		boolean playerDrawn = false;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			final GameObject o = (GameObject) GameWorld.worldObjects.elementAt(i);
			if (!playerDrawn && o.getY() > player.getY()) {
				player.paint(g, ox, oy, false);
				playerDrawn = true;
			}
			o.paint(g, ox, oy, false);
		}
		if (!playerDrawn) {
			player.paint(g, ox, oy, false);
		}
	}
}
