/*
 * Shared static state: sixteen boolean flags, an active flag, a count and a slot byte starting at
 * -1.
 */
package game;

public final class SlotFlags {

    public static boolean[] flags = new boolean[16]; // 标志（16个）

    public static boolean active  = false;
    public static int     count   = 0;
    public static byte    slot    = -1;              // 默认为 -1
}
