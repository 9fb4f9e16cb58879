/*
 * Builds a BitmapFont from a TrueType file under font/, rasterizing only the given characters at
 * the given pixel size; the font is in bitmapFont once the constructor returns.
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

public class FontLoader {
	public BitmapFont bitmapFont = null;
	
	public FontLoader(String filename, int fontSize, String fontCharacters) {
		String baseFilename = "font/" + filename;
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(baseFilename + ".ttf"));
		
		// The lookahead drops a character whenever it appears again later, so the last copy stays:
		// abca becomes bca.
		fontCharacters = fontCharacters.replaceAll("(?s)(.)(?=.*\\1)", ""); // remove duplicates
		
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = fontSize;
		parameter.characters = fontCharacters;
		FreeTypeBitmapFontData data = generator.generateData(parameter);
		generator.dispose();
		
		bitmapFont = new BitmapFont(data, data.regions, false);
	}
}
