package com.dralatec.text;

import com.dralatec.pub.GameApp;

public final class PagedText {

	/* The wrapped lines of the text. */
	private String[] lines;
	/*
	 * The marker that starts a color tag within the text; null if the text
	 * has no tags.
	 */
	private String tagMarker;
	/*
	 * Whether a tag holds a decimal index into the color table; if false it
	 * holds a hexadecimal color.
	 */
	private boolean decimalTags;
	private int[] colorStack;
	private int colorStackSize;
	private int colorDepth;
	private int normalColor;
	private int highlightColor;
	private int currentColor;

	/* The width used for wrapping the lines. */
	private int wrapWidth;
	/* The size of the box the lines are drawn in. */
	private int boxHeight;
	private int visibleLines;
	/* The first line shown when scrolling line by line. */
	private int scrollLine;
	/* The offset of the text when scrolling smoothly. */
	private int scrollOffset;
	private int gapSize;

	private int pendingLine;
	private int pendingIndex;
	private int pendingOffset;

	public PagedText() {
		this.visibleLines = 10;
		this.colorStack = new int[5];
		this.colorStackSize = this.colorStack.length;
		this.gapSize = 2;
	}

	/**
	 * Replaces everything with one unwrapped line and clears scrolling and pending state; layout
	 * must run before it is drawn wrapped.
	 */
	public final void setText(String text) {
		lines = new String[1];
		lines[0] = text;
		scrollLine = 0;
		scrollOffset = 0;
		wrapWidth = 0;
		boxHeight = 0;
		pendingLine = 0;
		pendingIndex = 0;
		pendingOffset = 0;
		gapSize = 0;
	}

	/*
	 * Joins the current lines and wraps them again.
	 */
	public final void layout(int wrapWidth, int boxHeight, String separator,
			String tagMarker, boolean decimalTags, boolean rejoinLines) {
		this.wrapWidth = wrapWidth;
		this.boxHeight = boxHeight;
		String s = "";
		for (int i = 0; i < getLineCount(); i++) {
			s = s + lines[i];
			// The separator goes back in between lines only when rejoinLines is set; otherwise the
			// lines are joined end to end.
			if (rejoinLines && (i != (getLineCount()-1)))
				s = s + separator;
		}
		for (int i = 0; i<lines.length; i++)
			lines[i] = null;
		lines = null;
		this.tagMarker = tagMarker;
		this.decimalTags = decimalTags;
		if (tagMarker == null) {
			lines = TextLayoutUtil.wrapText(s, separator, wrapWidth);
		} else {
			lines = TextLayoutUtil.wrapWithTags(s, separator, tagMarker, decimalTags, wrapWidth);
		}
	}

	public final String getLine(int index) {
		if (index >= 0 && index < getLineCount())
			return lines[index];
		else
			return "";
	}

	public final int getLineCount() {
		if (lines == null)
			return 0;
		else
			return lines.length;
	}

	/*
	 * Switching to the current color again goes back to the previous color.
	 */
	protected final void setColor(int color) {
		// Works as a stack of at most five entries. Once it is full, each push overwrites the top
		// slot. A pop at depth 0 stays at 0 and returns colorStack[0].
		if (currentColor == color) {
			colorDepth--;
			colorDepth = Math.max(colorDepth, 0);
			currentColor = colorStack[colorDepth];
		} else {
			colorDepth = Math.min(colorDepth, colorStack.length - 1);
			colorStack[colorDepth] = currentColor;
			colorDepth++;
			currentColor = color;
		}
		GameApp.resources.setColor(currentColor);
	}

	/**
	 * With both colors equal, drawLines draws plain text with no outline.
	 */
	public final void resetColors() {
		normalColor = 0xffffff;
		highlightColor = 0xffffff;
	}

	protected final int getBoxHeight() {
		return boxHeight;
	}

	protected final String getTagMarker() {
		return tagMarker;
	}

	protected final boolean isDecimalTags() {
		return decimalTags;
	}

	protected final int getScrollLine() {
		return scrollLine;
	}

	protected final int getScrollOffset() {
		return scrollOffset;
	}

	protected final int getNormalColor() {
		return normalColor;
	}

	protected final int getHighlightColor() {
		return highlightColor;
	}

}
