/*
 * Static shared state: sixteen key flags, pause, frame counter, pending code (initially -1).
 */
package game;

public final class GameFlags2 {

  public static boolean[] keyStates = new boolean[ 16 ];
  public static boolean paused = false;
  public static int frameCounter = 0;
  public static byte pendingCode = -1;
}
