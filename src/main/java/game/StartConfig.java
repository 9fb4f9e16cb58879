package game;

public final class StartConfig {

	/**
	 * The state loading hands on to: 7, the title.
	 */
	public static int startState = 7;
}
