/*
 * Holds up to eighteen Image objects by slot id and releases them: remove unloads and empties one
 * slot, and clear does this for every filled slot from the last to the first.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.Image;

public final class ImageCache {
	public Image[] items = null;

	public ImageCache() {
		this.items = new Image[18];
	}

	public final void remove(int id) {
		if ((id < 0) || (id >= this.items.length)) {
			Gdx.app.error(
					getClass().getSimpleName(),
					"id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.items[id] != null) {
			this.items[id].unload();
			this.items[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}

	public final void clear() {
		for (int i = this.items.length - 1; i >= 0; i--) {
			Image n = this.items[i];
			if ((n == null)) {
				continue;
			}
			try {
				// Exceptions from unload are swallowed, so one failing image does not stop the
				// rest being cleared.
				remove(i);
			} catch (Exception e) {
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
}
