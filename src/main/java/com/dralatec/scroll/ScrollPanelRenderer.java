package com.dralatec.scroll;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.GameCanvas;

public final class ScrollPanelRenderer extends Actor {
	private ScrollPanel panel = null;
	private ScrollListener listener = null;

	public ScrollPanelRenderer() {
	}

	public ScrollPanelRenderer(ScrollListener scrollListener) {
		this.listener = scrollListener;
	}

	public final void setPanel(ScrollPanel s) {
		this.panel = s;
	}

	/**
	 * Reports the scroll offset on every draw; panel and listener must be set, which the
	 * no-argument constructor does not do.
	 */
	@Override
	public final void a(SpriteBatch batch, float parentAlpha) {
		batch.b();
		DralaTecGame.resources.clipTo(this.panel.l());
		this.panel.J();
		int y = (int) (GameCanvas.flipY((int) this.panel.K()) - this.panel.l());
		int wy = (int) this.panel.k();
		int height = (int) this.panel.l();
		this.listener.onScrolled(y);
		DralaTecGame.resources.restore();
		batch.a();
	}
}
