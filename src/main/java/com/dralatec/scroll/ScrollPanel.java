/*
 * A libGDX ScrollPane whose content is a ScrollPanelRenderer and whose five style drawables are
 * ScrollDrawables, all sharing one ScrollListener. create builds these parts; the constructor
 * links the renderer back to the panel, sizes and places the pane from top-origin coordinates,
 * adds it to the stage and gives bars and knobs a 10 pixel minimum. setContentSize resizes the
 * renderer, which sets how far the pane can scroll.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public final class ScrollPanel extends ScrollPane {
	private Stage stage = null;
	private ScrollPanelRenderer renderer = null;
	private ScrollPanel.ScrollType scrollType = ScrollPanel.ScrollType.Auto;
	private DelayedRemovalArray pendingRemovals = new DelayedRemovalArray();
	private DelayedRemovalArray pendingAdds = new DelayedRemovalArray();
	private ScrollDrawable backgroundDrawable;
	private ScrollDrawable barHDrawable;
	private ScrollDrawable knobHDrawable;
	private ScrollDrawable barVDrawable;
	private ScrollDrawable knobVDrawable;

	private ScrollPanel(ScrollPanelRenderer r, ScrollDrawable newbg,
			ScrollDrawable newbarH, ScrollDrawable newKnobH,
			ScrollDrawable newbarV, ScrollDrawable newKnobV, Stage s, int x1,
			int y1, int px, int py) {
		// The renderer is the scrolled widget; the style arguments follow ScrollPaneStyle order:
		// background, horizontal bar, horizontal knob, vertical bar, vertical knob.
		super(r, new ScrollPane.ScrollPaneStyle(newbg, newbarH, newKnobH,
				newbarV, newKnobV));
		this.renderer = r;
		this.backgroundDrawable = newbg;
		this.barHDrawable = newbarH;
		this.knobHDrawable = newKnobH;
		this.barVDrawable = newbarV;
		this.knobVDrawable = newKnobV;
		this.stage = s;
		// The renderer reads the panel on every draw, so this link must exist before the stage
		// first draws.
		this.renderer.setPanel(this);
		this.renderer.setPosition(0.0F, 0.0F);
		// For example, y1 20 and py 200 put the pane's bottom at 480 - 200 - 20 = 260.
		setSize(px, py);
		// y is given from the top of a 480 high screen and flipped to the stage's bottom-up axis
		setPosition(x1, 480 - py - y1);
		this.stage.addActor(this);
		// ScrollPane takes the bar thickness and the smallest knob length from these minimum
		// sizes; the background gets none.
		newbarH.setMinWidth(10.0F);
		newbarH.setMinHeight(10.0F);
		newbarV.setMinWidth(10.0F);
		newbarV.setMinHeight(10.0F);
		newKnobH.setMinWidth(10.0F);
		newKnobH.setMinHeight(10.0F);
		newKnobV.setMinWidth(10.0F);
		newKnobV.setMinHeight(10.0F);
	}

	/**
	 * x1 and y1 give the top-left corner measured from the screen top, and px and py give the
	 * size.
	 */
	public static ScrollPanel create(int x1, int y1, int px,
			int py, Stage s, ScrollListener listener) {
		ScrollPanelRenderer render = new ScrollPanelRenderer(listener);
		ScrollDrawable newbg = new ScrollDrawable(listener,
				ScrollPanel.ScrollDrawableType.BG);
		ScrollDrawable newbarH = new ScrollDrawable(listener,
				ScrollPanel.ScrollDrawableType.BarH);
		ScrollDrawable newKnobH = new ScrollDrawable(listener,
				ScrollPanel.ScrollDrawableType.KnobH);
		ScrollDrawable newbarV = new ScrollDrawable(listener,
				ScrollPanel.ScrollDrawableType.BarV);
		ScrollDrawable newKnobV = new ScrollDrawable(listener,
				ScrollPanel.ScrollDrawableType.KnobV);
		ScrollPanel panel = new ScrollPanel(render, newbg, newbarH, newKnobH,
				newbarV, newKnobV, s, x1, y1, px, py);
		return panel;
	}

	/**
	 * Each size setter reruns invalidateHierarchy() after the superclass has applied the new value.
	 */
	@Override
	public final void setSize(float width, float height) {
		super.setSize(width, height);
		// Makes the pane and its ancestors lay out again with the new size.
		invalidateHierarchy();
	}

	@Override
	public final void setWidth(float width) {
		super.setWidth(width);
		invalidateHierarchy();
	}

	@Override
	public final void setHeight(float height) {
		super.setHeight(height);
		invalidateHierarchy();
	}

	/**
	 * The renderer's size is the scrollable content size: a 200 high pane with innerHeight 600 can
	 * scroll about 400 vertically.
	 */
	public final void setContentSize(int innerWidth, int innerHeight) {
		this.renderer.setSize(innerWidth, innerHeight);
	}

	/**
	 * Tells a ScrollDrawable which style part it is; only KnobV reports to the listener.
	 */
	public static enum ScrollDrawableType {
		BG, BarH, KnobH, BarV, KnobV;
	}

	public static enum ScrollType {
		Auto, Page;
	}
}
