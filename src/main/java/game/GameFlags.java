/*
 * Shared static state: a 25-entry boolean table, an active flag, a scene id and a mode byte
 * starting at -1.
 */
package game;

public final class GameFlags {

    public static boolean[] guideSeen = new boolean[25];

    public static boolean active = false;
    public static int     sceneId  = 0;
    public static byte    mode   = -1;
}
