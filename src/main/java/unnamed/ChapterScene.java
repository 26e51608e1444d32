package unnamed;

/**
 * The last chapter, at the airport.
 */
public final class ChapterScene extends GameScene {
}
