/*
 * Holds Music objects in an array whose length the caller fixes; clear disposes each stored track
 * and empties its slot, walking from the last slot to the first.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public final class MusicCache {
	public Music[] items = null;

	public MusicCache(int length) {
		this.items = new Music[length];
	}

	public final void clear() {
		for (int i = this.items.length - 1; i >= 0; i--) {
			Music n = this.items[i];
			if (n == null) {
				continue;
			}
			// A failing dispose is swallowed and leaves that slot set; with length zero, clear
			// only logs.
			try {
				if ((i < 0) || (i >= this.items.length)) {
					Gdx.app.error(
									getClass().getSimpleName(),
									"id is invalid.it may smaller than zero or bigger than the list length");
				} else if (this.items[i] != null) {
					this.items[i].dispose();
					this.items[i] = null;
					Gdx.app.log(getClass().getSimpleName(), "remove.." + i);
				}
			} catch (Exception e) {
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
}
