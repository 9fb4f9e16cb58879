/*
 * Holds one shared static table of two 24-bit RGB values.
 */
package game;

public final class ColorTable {

    // 颜色表（红、绿）
    public static final int[] colors = {0xff0000, 0xff00};
}
