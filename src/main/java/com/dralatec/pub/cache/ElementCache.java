/*
 * Keeps up to three FontEntry objects in fixed numbered slots. add fills a slot once, and clear
 * disposes each stored entry's bitmapFont and empties its slot. The static create only builds a
 * FontEntry, so the caller must add it to keep it here.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;

import game.FontEntry;

public final class ElementCache {
	public FontEntry[] items = null;

	public ElementCache() {
		// Three slots, so add accepts only ids 0, 1 and 2.
		this.items = new FontEntry[3];
	}

	public static FontEntry create(String fileName, int fontSize,
			String fallbackChars) {
		return new FontEntry(fileName, fontSize, fallbackChars);
	}

	public final void add(int id, FontEntry element) {
		if ((id < 0) || (id >= this.items.length)) {
			Gdx.app.error(
							getClass().getSimpleName(),
							"id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		// An occupied slot is never replaced; the second add is logged and dropped.
		if (this.items[id] != null) {
			Gdx.app.error(getClass().getSimpleName(), "id:" + id
							+ " have existed.");
			return;
		}
		this.items[id] = element;
		Gdx.app.log(getClass().getSimpleName(), "add.." + id);
	}

	public final void clear() {
		for (int i = this.items.length - 1; i >= 0; i--) {
			FontEntry n = this.items[i];
			if (n == null) {
				continue;
			}
			// Any exception from dispose is swallowed, and since it comes before the slot is
			// nulled, that entry stays in place.
			try {
				if ((i < 0) || (i >= this.items.length)) {
					Gdx.app.error(
									getClass().getSimpleName(),
									"id is invalid.it may smaller than zero or bigger than the list length");
				} else if (this.items[i] != null) {
					this.items[i].bitmapFont.dispose();
					this.items[i] = null;
					Gdx.app.log(getClass().getSimpleName(), "remove.." + i);
				}
			} catch (Exception e) {
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
}
