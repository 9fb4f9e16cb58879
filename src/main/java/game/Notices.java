package game;

/**
 * The notice list behind the HUD's notice buttons. Nothing in the game posts a notice, so the
 * list is always empty.
 */
public final class Notices {

	/**
	 * Index of the newest notice, or -1 when there is none.
	 */
	public static int latestIndex() {
		return -1;
	}

	public static boolean hasNew() {
		return false;
	}
}
