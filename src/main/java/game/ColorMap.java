/*
 * Recolors packed RGBA ints through preset palettes. Each ColorMap pairs parallel key and value
 * arrays, and recolor swaps the RGB part of a pixel that matches a key while keeping its alpha
 * byte.
 */
package game;

public final class ColorMap {

    public int[] keys   = null; // 旧颜色 RGB（低24位有效）
    public int[] values = null; // 新颜色 RGB（低24位有效）

    public static ColorMap[] palettes = new ColorMap[10]; // 调色板表

    // 初始化预设调色板
    static {
        palettes[0] = new ColorMap(new int[] {0x820}, new int[] {0xff0000});
    }

    private ColorMap(int[] oldColors, int[] newColors) {
        this.keys   = oldColors;
        this.values = newColors;
    }

    // 将 c 的 RGB（高24位）替换为 values 对应的 RGB；低8位透明度原样保留
    public final int recolor(int rgba) {
        for (int i = 0; i < keys.length; i++) {
            // Only the first matching key is applied, and values must be at least as long as keys.
            if ((rgba >> 8 & 0xFFFFFF) == (keys[i] & 0xFFFFFF)) {
                rgba = (values[i] & 0xFFFFFF) << 8 | rgba & 0xFF;
                break;
            }
        }
        return rgba;
    }
}
