package game;

/**
 * Debug switches; all off.
 */
public final class DebugFlags {

	// BACK on the world map (game mode 7) also opens the exit popup while GameScreen.active
	public static boolean backExitsOnMap = false;
	// outlines around targets and around the slot rectangles
	public static boolean showBounds = false;
	public static boolean showHitboxes = false;
	// every level can be started from the map
	public static boolean allLevels = false;
}
