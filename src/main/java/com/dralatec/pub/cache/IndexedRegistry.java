/*
 * Stores up to eighteen BinResource objects in fixed slots by id.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.dralatec.bin.BinResource;

public final class IndexedRegistry {
	public BinResource[] items = null;

	public IndexedRegistry() {
		this.items = new BinResource[18];
	}

	public final void add(int id, BinResource element) {
		if ((id < 0) || (id >= this.items.length)) {
			Gdx.app.error(
							getClass().getSimpleName(),
							"id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		// Ids outside 0..17 or already filled are logged and ignored, so the first resource stored
		// under an id stays.
		if (this.items[id] != null) {
			Gdx.app.error(getClass().getSimpleName(), "id:" + id
							+ " have existed.");
			return;
		}
		this.items[id] = element;
		Gdx.app.log(getClass().getSimpleName(), "add.." + id);
	}
}
