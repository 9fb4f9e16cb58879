/*
 * Receives scroll offsets from ScrollPanelRenderer and vertical knob placement from
 * ScrollDrawable, both as whole pixels.
 */
package com.dralatec.scroll;

public interface ScrollListener {
	void onScrolled(int verticalPosition);

	void onKnobPositioned(int knobY, int knobHeight);
}
