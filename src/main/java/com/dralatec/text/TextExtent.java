/*
 * Holds a text bitmap's width and its total height, which is line height times line count.
 */
package com.dralatec.text;

final class TextExtent {
	
	TextExtent(int width, int lineHeight, int lineCount) {
		this.width = width;
		this.totalHeight  = lineHeight * lineCount;
	}
	
	int width;
	int totalHeight;

}
