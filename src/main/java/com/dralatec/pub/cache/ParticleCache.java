/*
 * Loads particle effects from the internal particle folder and keeps them in a single slot that
 * clear disposes and empties.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public final class ParticleCache {
	public ParticleEffect[] items = null;

	public ParticleCache() {
		this.items = new ParticleEffect[1];
	}

	public static ParticleEffect create(String filename) {
		// The file name is taken relative to particle/, so fire.p becomes particle/fire.p; the
		// same folder is passed as the image directory, so the effect's images must sit beside it.
		String path = "particle/" + filename;
		ParticleEffect element = new ParticleEffect();
		element.load(Gdx.files.internal(path),
				Gdx.files.internal("particle/"));
		return element;
	}

	public final void clear() {
		for (int i = this.items.length - 1; i >= 0; i--) {
			ParticleEffect n = this.items[i];
			if (n == null) {
				continue;
			}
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
