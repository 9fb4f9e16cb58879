/*
 * Draws a PagedText's wrapped lines inside a box using the game font, picking which lines show by
 * a scroll mode. It reads the box height, scroll position, tag settings and colors from the
 * PagedText and draws through TextLayoutUtil. When the text has a tag marker, each line is drawn
 * segment by segment, and every tag changes the current color through PagedText.setColor. Mode 1
 * scrolls by a pixel offset inside a clip, modes 2 and 3 show a window of lines starting at the
 * scroll line, and mode 0 draws lines up to that window's end at fixed positions.
 */
package com.dralatec.text;

import com.dralatec.pub.GameApp;

import game.ColorTable;
import game.ImageDrawer;

public final class TextRenderer {

	/*
	 * Draws the visible lines of the text. In lines with tags the color is
	 * switched at each tag.
	 */
	public static void drawLines(PagedText t, int startX, int startY,
			int anchor, int gapSize, boolean anchorTop, int scrollType) {
		// Line pitch is font line height plus the gap. The box height sets how many lines fit
		// here: for 100 with a pitch of 22, 4 lines fit and 12 pixels are left, so the top offset
		// is 6.
		int lineSpace = (int) TextLayoutUtil.lineSpacing(gapSize);
		int shownLines = t.getBoxHeight() / lineSpace;
		int topOffset = 0;
		if (!anchorTop)
			topOffset = (t.getBoxHeight() - lineSpace * shownLines) >> 1;

		// Mode 1 narrows the clip to the box so that partly scrolled lines are cut at its edges.
		// The clip is restored after the loop.
		if (scrollType == 1) {
			TextLayoutUtil.saveBounds();
			GameApp.resources.intersectClip(startY + topOffset, t.getBoxHeight() - topOffset * 2);
		}
		int yOffset = topOffset;
		for (int i = 0; i < t.getLineCount(); i++) {
			// On the tagged path, lines that are not visible are still walked so their tags update
			// the color state that later lines start from.
			if (t.getTagMarker() != null) {
				boolean visible;
				if (scrollType == 0) {
					visible = i < t.getScrollLine() + shownLines;
				} else if (scrollType == 1) {
					if (startY + topOffset + t.getScrollOffset() + lineSpace * i < t.getBoxHeight() + startY - topOffset &&
						t.getScrollOffset() + lineSpace * i + lineSpace - gapSize > 0) {
						yOffset = topOffset + t.getScrollOffset();
						visible = true;
					} else
						visible = false;
				} else if (scrollType == 2) {
					if (i >= t.getScrollLine() && i < t.getScrollLine() + shownLines) {
						yOffset = topOffset - t.getScrollLine() * lineSpace;
						visible = true;
					} else
						visible = false;
				} else if (scrollType == 3) {
					if (i >= t.getScrollLine() && i < t.getScrollLine() + shownLines) {
						yOffset = topOffset - t.getScrollLine() * lineSpace;
						visible = true;
					} else
						visible = false;
				} else {
					visible = false;
				}
				int xOffset;
				if (visible) {
					int textWidth = (int) TextLayoutUtil.measureText(t.getLine(i), t.getTagMarker(), t.isDecimalTags());
					// Anchor 17 shifts the line left by half its tag-free width, anchor 24 by the
					// whole width, and any other anchor not at all.
					if (anchor == 17) {
						xOffset = -(textWidth >> 1);
					} else if (anchor == 24) {
						xOffset = -textWidth;
					} else {
						xOffset = 0;
					}
				} else
					xOffset = 0;
				int length = t.getLine(i).length();
				int tagLength = TextLayoutUtil.tagLength(t.getTagMarker(), t.isDecimalTags());
				int tagPos = 0;
				int segmentStart = 0;
				while (tagPos < length) {
					tagPos = t.getLine(i).indexOf(t.getTagMarker(), segmentStart);
					if (tagPos == -1) {
						tagPos = length;
					}
					if (visible) {
						// When the normal and highlight colors are equal, segments are drawn
						// plainly. Otherwise they are drawn in ImageDrawer.packColor() with an
						// outline in the highlight color.
						if (t.getNormalColor() == t.getHighlightColor()) {
							TextLayoutUtil.drawText(t.getLine(i).substring(segmentStart, tagPos), startX + xOffset, startY + yOffset + lineSpace * i, 20);
						} else {
							String segment = t.getLine(i).substring(segmentStart, tagPos);
							TextLayoutUtil.drawOutlinedText(segment, startX + xOffset, startY + yOffset + lineSpace * i, 20, ImageDrawer.packColor(), t.getHighlightColor());
						}
					}
					if (tagPos < length) {
						if (visible) {
							// The next segment starts where the drawn one ended, measured without
							// tags.
							xOffset = (int) (xOffset + TextLayoutUtil.stringWidth(t.getLine(i).substring(segmentStart, tagPos)));
						}
						segmentStart = tagPos + tagLength;
						String source = t.getLine(i).substring(tagPos, segmentStart);
						String value = source.substring(t.getTagMarker().length());
						int color;
						// Hex tags give the color directly, so "ff0000" becomes 0xff0000. Decimal
						// tags index ColorTable.colors, and an out-of-range index gives -1.
						if (!t.isDecimalTags()) {
							color = Integer.parseInt(value, 16);
						} else {
							int index = Integer.parseInt(value);
							if (index >= 0 && index < ColorTable.colors.length) {
								color = ColorTable.colors[index];
							} else {
								color = -1;
							}
						}
						// Passing the current color again pops back to the previous one, so
						// repeating a tag closes a colored run.
						t.setColor(color);
					}
				}
				continue;
			}
			// Without a tag marker, the same visibility rules apply by skipping lines. Any other
			// scroll type draws every line at the top offset.
			if (scrollType == 0) {
				if (i >= t.getScrollLine() + shownLines) {
					continue;
				}
			} else if (scrollType == 1) {
				if (startY + topOffset + t.getScrollOffset() + lineSpace * i >= t.getBoxHeight() + startY - topOffset ||
					t.getScrollOffset() + lineSpace * i + lineSpace - gapSize <= 0) {
					continue;
				}
				yOffset = t.getScrollOffset() + topOffset;
			} else if (scrollType == 2) {
				if (i < t.getScrollLine() || i >= t.getScrollLine() + shownLines){
					continue;
				}
				yOffset = topOffset - t.getScrollLine() * lineSpace;
			} else if (scrollType == 3) {
				if (i < t.getScrollLine() || i >= t.getScrollLine() + shownLines) {
					continue;
				}
				yOffset = topOffset - t.getScrollLine() * lineSpace;
			}
			int textWidth = (int) TextLayoutUtil.measureText(t.getLine(i), t.getTagMarker(), t.isDecimalTags());
			int xOffset;
			if (anchor == 17) {
				xOffset = -(textWidth >> 1);
			} else if (anchor == 24) {
				xOffset = -textWidth;
			} else {
				xOffset = 0;
			}
			if (t.getNormalColor() == t.getHighlightColor()) {
				TextLayoutUtil.drawText(t.getLine(i), xOffset + startX, startY + yOffset + lineSpace * i, 20);
			} else {
				TextLayoutUtil.drawOutlinedText(t.getLine(i), xOffset + startX, startY + yOffset + lineSpace * i, 20, ImageDrawer.packColor(), t.getHighlightColor());
			}
		}
		// Puts back the clip that mode 1 narrowed.
		if (scrollType == 1)
			TextLayoutUtil.restoreBounds(GameApp.resources);
	}
}
