package game;

/**
 * Configuration flags, read where the game decides between two behaviours. Static state only.
 */
public final class Settings {

	/**
	 * Whether particle effects are created and drawn. GamePlay sets it from the frame rate of
	 * the first 120 ticks; until then it is on.
	 */
	public static boolean supportParticle = true;

	// memory and FPS figures drawn at the top right
	public static boolean showDebug = false;
	// lets a random challenger appear without being logged in
	public static boolean debug = false;

	/**
	 * With offlineMode the network is never started or polled.
	 */
	public static boolean offlineMode = false;
	/**
	 * With localProfile the player's name is kept on the device instead of being registered with
	 * the server.
	 */
	public static boolean localProfile = false;
	/**
	 * Address of the game's server for the online challenge.
	 */
	public static String serverHost = "localhost";

	/**
	 * When set, BACK in the game modes that otherwise go back to the title stays put.
	 */
	public static boolean backBlocked = false;

	/**
	 * wide gives the map's bottom bar five buttons, the fifth (257) opening page 3. The narrow bar
	 * has four, and the side panel shown while enabled leads to the same page instead.
	 */
	public static boolean wide = false;
	public static boolean sidePanelEnabled = true;

	// the sliding marker on the skill panel
	public static boolean animationsEnabled = true;
	// five menu tabs instead of four
	public static boolean fullVersion = false;
}
