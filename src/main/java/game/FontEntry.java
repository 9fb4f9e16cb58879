/*
 * Extends the inherited font loader with text width measurement, building a fresh GlyphLayout on
 * the loaded bitmap font for each call.
 */
package game;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.dralatec.pub.FontLoader;

public final class FontEntry extends FontLoader {

    public FontEntry(String name, int size, String chars) {
        super(name, size, chars);
    }

    // 返回字符串的宽度；null 返回 0
    public final float measureWidth(String s) {
        return s == null ? 0.0F : new GlyphLayout(bitmapFont, s).width;
    }
}
