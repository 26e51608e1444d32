package unnamed;

/**
 * A region's play scene.
 */
public final class MenuScene extends GameScene {
}
