/*
 * Text helpers built on the game font in GameApp.resources, covering drawing, optional one-pixel
 * outlines, width measurement and line wrapping. wrapText and wrapWithTags first split at the
 * separator. They then break each piece wherever the summed character widths reach wrapWidth, so
 * breaks can fall inside words. Tags count as zero width in both wrapWithTags and measureText.
 * saveBounds and restoreBounds keep one shared copy of the clip rectangle.
 */
package com.dralatec.text;

import com.dralatec.pub.GameApp;

import java.util.Vector;

import game.ImageDrawer;

public final class TextLayoutUtil {

	private static int[] savedBounds;

	public static void drawText(String s, int x, int y, int anchor) {
		GameApp.resources.drawText(s, x, y, anchor);
	}

	/**
	 * Draws the text in outlineColor shifted one pixel left, right, up and down, then draws it in
	 * pureColor on top. When the two colors are equal, only the final pass runs. Either way the
	 * current color is left as pureColor.
	 */
	public static void drawOutlinedText(String s, int x, int y, int anch,
			int pureColor, int outlineColor) {
		if (pureColor != outlineColor) {
			GameApp.resources.setColor(outlineColor);
			GameApp.resources.drawText(s, x - 1, y, anch);
			GameApp.resources.drawText(s, x + 1, y, anch);
			GameApp.resources.drawText(s, x, y - 1, anch);
			GameApp.resources.drawText(s, x, y + 1, anch);
		}
		GameApp.resources.setColor(pureColor);
		GameApp.resources.drawText(s, x, y, anch);
	}

	/**
	 * A tag is the marker followed by 2 decimal digits or 6 hex digits, so with marker "#" a hex
	 * tag is 7 characters long.
	 */
	protected static int tagLength(String tagMarker, boolean decimalTags) {
		return (decimalTags ? 2 : 6) + tagMarker.length();
	}

	/**
	 * Breaks lines the same way as wrapText, except that on reaching a tag the scan jumps over its
	 * tagLen characters without adding width. The tags therefore stay inside the line text.
	 */
	protected static String[] wrapWithTags(String s, String splitter,
			String marker, boolean decimal, int wrapWidth) {
		Vector v = new Vector();
		int len = s.length();
		int splitLen = splitter.length();
		int tagLen = tagLength(marker, decimal);
		int splitPos = 0;
		int lineStart = 0;
		if (len == 0)
			v.addElement(s);
		while (splitPos < len) {
			splitPos = s.indexOf(splitter, lineStart);

			if (splitPos == -1)
				splitPos = len;
			int nextTagPos = s.indexOf(marker, lineStart);

			if (nextTagPos == -1)
				nextTagPos = len;
			boolean lineEnd = false;
			while (!lineEnd) {
				int lineLen = 0;
				int endPos = lineStart;

				while (lineLen < wrapWidth && endPos < splitPos) {
					if (endPos < nextTagPos) {
						lineLen = (int) (lineLen + charWidth(s.charAt(endPos)));
						endPos = endPos + 1;
					} else {
						// Tags take no width
						endPos += tagLen;
						nextTagPos = s.indexOf(marker, endPos);
						if (nextTagPos == -1)
							nextTagPos = len;
					}
				}

				lineEnd = endPos == splitPos && lineLen <= wrapWidth;
				if (lineLen > wrapWidth) {
					endPos--;
				}

				v.addElement(s.substring(lineStart, endPos));

				if (lineEnd && endPos < len) {
					endPos += splitLen;
				}
				lineStart = endPos;
			}
		}

		String t[] = new String[v.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = (String) v.elementAt(i);
		}

		return t;
	}

	/**
	 * Cuts each separator-delimited piece into lines by adding character widths until wrapWidth is
	 * reached; an overshoot gives back the last character. For example, with wrapWidth 20 and
	 * 6-pixel characters, "abcdef" sums to 24 after four characters, drops back to three, and
	 * yields "abc" then "def". A trailing separator adds a final empty line, and empty text gives
	 * one empty line.
	 */
	public static String[] wrapText(String text, String separator, int wrapWidth) {
		Vector v = new Vector();
		if (separator == null)
			separator = "\n";
		int len = text.length();
		int sepLen = separator.length();
		int start = 0;
		int split = 0;
		if (len == 0)
			v.addElement(text);
		while (split < len) {
			split = text.indexOf(separator, start);

			if (split == -1)
				split = len;
			boolean lineEnd = false;
			while (!lineEnd) {
				int lineLen = 0;
				int end = start;

				while (lineLen < wrapWidth && end < split) {
					lineLen = (int) (lineLen + charWidth(text.charAt(end)));
					end = end + 1;
				}

				lineEnd = end == split && lineLen <= wrapWidth;
				if (lineLen > wrapWidth) {
					end--;
				}

				v.addElement(text.substring(start, end));

				// The separator is skipped only when a piece ends, never after a width break.
				if (lineEnd && end < len) {
					end += sepLen;
				}
				start = end;
			}
		}

		String t[] = new String[v.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = (String) v.elementAt(i);
		}

		return t;
	}

	/*
	 * Measures the text, leaving out the tags.
	 */
	public static float measureText(String s, String tagMarker,
			boolean decimalTags) {
		int n = 0;
		int i = 0;
		int w = 0;
		if (tagMarker != null) {
			int l = s.length();
			int tl = tagLength(tagMarker, decimalTags);
			// Each pass adds the width of the text from n up to the next marker, then moves n past
			// that tag's fixed length.
			while (i < l) {
				i = s.indexOf(tagMarker, n);
				if (i == -1)
					i = l;
				w = (int) (w + stringWidth(s.substring(n, i)));
				if (i < l)
					n = i + tl;
			}
			return w;
		} else {
			return stringWidth(s);
		}
	}

	/**
	 * Each character is measured on its own, so wrapping widths are sums of single-character
	 * widths.
	 */
	private static float charWidth(char c) {
		return GameApp.resources.font.measureWidth("" + c);
	}

	public static float stringWidth(String s) {
		return GameApp.resources.font.measureWidth(s);
	}

	public static float lineSpacing(int extraGap) {
		return GameApp.resources.font.bitmapFont.getLineHeight() + extraGap;
	}

	/**
	 * Copies ImageDrawer's saved clip rectangle into the shared array. This must run before
	 * restoreBounds, which reads the array and fails while it is still null.
	 */
	public static void saveBounds() {
		if (savedBounds == null)
			savedBounds = new int[4];

		savedBounds[0] = ImageDrawer.getSavedClipX();
		savedBounds[1] = ImageDrawer.getSavedClipY();
		savedBounds[2] = ImageDrawer.getSavedClipWidth();
		savedBounds[3] = ImageDrawer.getSavedClipHeight();
	}

	public static void restoreBounds(ImageDrawer g) {
		g.setClip(savedBounds[0], savedBounds[1], savedBounds[2],
				savedBounds[3]);
	}

}
