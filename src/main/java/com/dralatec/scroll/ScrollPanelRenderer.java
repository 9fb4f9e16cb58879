/*
 * Content actor of a ScrollPanel that, instead of drawing, reports the panel's current vertical
 * scroll offset to its ScrollListener on each draw.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralatec.pub.GameCanvas;

public final class ScrollPanelRenderer extends Actor {
	private ScrollPanel panel = null;
	private ScrollListener listener = null;

	/**
	 * Without a listener, draw still updates the scroll but reports nothing.
	 */
	public ScrollPanelRenderer() {
	}

	public ScrollPanelRenderer(ScrollListener scrollListener) {
		this.listener = scrollListener;
	}

	/**
	 * Must be called before the first draw, as the ScrollPanel constructor does.
	 */
	public final void setPanel(ScrollPanel s) {
		this.panel = s;
	}

	/**
	 * Reports the scroll offset on every draw to the listener, if one was given; the panel must be
	 * set.
	 */
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		batch.end();
		// The panel's height is set as the GameCanvas screen height just for the flipY below, and
		// it is reset before returning.
		GameCanvas.setScreenHeight(this.panel.getHeight());
		// Copies the target scroll into the visual scroll, so the reported value skips smoothing.
		this.panel.updateVisualScroll();
		int y = (int) (GameCanvas.flipY((int) this.panel.getVisualScrollY()) - this.panel.getHeight());
		int wy = (int) this.panel.getWidth();
		int height = (int) this.panel.getHeight();
		if (this.listener != null)
			this.listener.onScrolled(y);
		GameCanvas.resetScreenHeight();
		batch.begin();
	}
}
