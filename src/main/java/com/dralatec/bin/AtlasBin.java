/*
 * Serves frames from a libGDX TextureAtlas loaded from the bin path plus ".atlas", with page
 * images looked up under bin/. Frames are built lazily by getImage, one cached Image per slot in
 * images; dispose unloads each cached frame and then the atlas.
 */
package com.dralatec.bin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dralatec.pub.Image;

import java.io.DataInputStream;
import java.io.IOException;

public final class AtlasBin extends ImageBin {

	private TextureAtlas atlas = null;

	@Override
	public final void read(DataInputStream idis) throws IOException {
		delta = idis.readUnsignedByte();
		// Same header as ImageBin.read: stored count 10 with delta 3 gives 7 frame slots. No
		// offset table or data is read for atlases.
		count = idis.readUnsignedShort() - delta;
		atlas = new TextureAtlas(Gdx.files.internal(path + ".atlas"), Gdx.files.internal("bin/"));
		images = new Image[count];
	}

	@Override
	public final void dispose() {

		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null) {
					images[i].unload();
					images[i] = null;
				}
			}
		}
		images = null;
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
		image = null;
	}

	@Override
	public final void releaseRawImage(int i) {
		// One slot per frame, so the bound is count, not the page count.
		if (i < count && i >= 0) {
			if (images[i] != null) {
				images[i].release();
				images[i] = null;
				image = null;
			}
		}
	}

	@Override
	public final Image getImage(int frame) {
		if (images[frame] == null) {
			images[frame] = Image.fromAtlas(atlas, this, frame);
		}
		image = images[frame];

		return images[frame];
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void flush() {

	}
}
