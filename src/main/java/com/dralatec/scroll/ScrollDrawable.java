/*
 * Drawable for one part of a ScrollPanel's style, tagged with its part type; its draw pauses the
 * batch and may pass the knob's top-origin y and height on to the shared ScrollListener.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class ScrollDrawable extends TextureRegionDrawable {
	private ScrollListener listener = null;
	private ScrollPanel.ScrollDrawableType type = ScrollPanel.ScrollDrawableType.BG;

	public ScrollDrawable(ScrollListener partListener,
			ScrollPanel.ScrollDrawableType partType) {
		this.listener = partListener;
		this.type = partType;
	}

	@Override
	public final void draw(Batch batch, float x, float y, float width,
			float height) {
		// Draw is called between batch begin and end, so the batch is ended here and begun again
		// before returning.
		batch.end();
		// Converts the bottom-left y to a top-origin y on a 480 high screen: y 100 with height 40
		// gives 480 - 100 - 40 = 340.
		float oldY = 480.0F - y - height;
		switch (this.type) {
		case BG: {
			float colorComponent = batch.getColor().a;
			break;
		}
		case BarH: {
			float colorComponent = batch.getColor().a;
			break;
		}
		case KnobH: {
			float colorComponent = batch.getColor().a;
			break;
		}
		case BarV: {
			float colorComponent = batch.getColor().a;
			break;
		}
		case KnobV: {
			ScrollListener knobListener = this.listener;
			float colorComponent = batch.getColor().a;
			// only the vertical knob reports its position
			knobListener.onKnobPositioned((int) oldY, (int) height);
			break;
		}
		default:
			break;
		}
		batch.begin();
	}
}
