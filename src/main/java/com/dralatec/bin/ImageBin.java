/*
 * Holds a bin's whole payload in memory and turns its pages into cached Image objects on demand.
 * With n pages, images holds three bands: raw at 0..n-1, pure at n..2n-1 and gray at 2n..3n-1;
 * ensureSlot and the release methods index into these. clear releases every cached image, while
 * flush only disposes their textures. reload rereads the data if it was dropped, reloads each
 * cached image, then drops that data again.
 */
package com.dralatec.bin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.dralatec.pub.Image;

import java.io.DataInputStream;
import java.io.IOException;

public class ImageBin extends BinResource {
	protected byte[] data;
	protected int[] offsets;
	protected Image[] images;
	public Image[] pureImages;
	public int[] slotX;
	public int[] slotY;
	protected int slotCount = 0;
	public int pageIndex = 0;
	private int lastSlotX = -1;
	private int lastSlotY = -1;
	private int lastIndex = -1;

	protected ImageBin() {
	}

	protected boolean hasData = true;
	protected boolean singleImage = false;

	/**
	 * Same layout as OffsetBin.readOffsets, but every data byte is also lowered by delta, wrapping
	 * within the byte.
	 */
	protected void read(final DataInputStream idis) throws IOException {
		slotCount = -1;
		delta = idis.readUnsignedByte();
		// Count is stored plus delta and offset i plus delta*i: delta 2 and stored count 6 give
		// count 4, and a stored 104 at i=2 becomes 100.
		count = idis.readUnsignedShort() - delta;
		hasData = true;
		slotCount = (count - 1) * 3;

		offsets = new int[count];
		for (int i = 0; i < count; i++) {
			offsets[i] = idis.readInt() - delta * i;
		}

		// The last offset is the end of the data, so it sizes the data array.
		data = new byte[offsets[count - 1]];
		idis.readFully(data);
		for (int i = 0; i < data.length; i++) {
			data[i] -= delta;
		}

		// A count of 1 gives slotCount 0, so the cache arrays stay null and the pure and gray
		// getters build uncached images instead.
		if (slotCount > 0) {
			images = new Image[slotCount];
			pureImages = new Image[count - 1];
			slotX = new int[count - 1];
			slotY = new int[count - 1];
			// Here clear mainly marks every slotX/slotY entry as -1, meaning empty.
			clear();
		}
	}

	@Override
	public void flush() {
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				images[i].disposeTexture();
			}
		}
		for (int i = 0; i < pureImages.length; i++) {
			if (pureImages[i] != null) {
				pureImages[i].disposeTexture();
			}
		}
	}

	@Override
	public final void releaseData(boolean all) {

		if (all) {
			clear();

			unregister(slot);
			slot = -1;
		}
		data = null;
		offsets = null;

	}

	@Override
	public void releaseRawImage(int i) {
		if (i < getPageCount() && i >= 0) {
			if (images[i] != null) {
				images[i].release();
				images[i] = null;
				image = null;
			}
		}
	}

	@Override
	public final void releaseGrayImage(int i) {
		if (i < getPageCount() && i >= 0) {
			// With 4 pages, gray image 1 is images[9].
			int idx = getPageCount() * 2 + i;
			if (images[idx] != null) {
				images[idx].release();
				images[idx] = null;
				image = null;
			}
		}
	}

	@Override
	public final void releasePureImage(int i) {
		if (i < getPageCount() && i >= 0) {
			// With 4 pages, pure image 1 is images[5].
			int idx = getPageCount() + i;
			if (images[idx] != null) {
				images[idx].release();
				images[idx] = null;
				image = null;
			}
		}
	}

	@Override
	public final void releaseSlot(int slot, int mip) {
		// Matches on both recorded values and releases every match, not just the first, resetting
		// the entry to -1.
		for (int i = 0; i < pureImages.length; i++) {
			if (slotY[i] == slot && slotX[i] == mip) {
				pureImages[i].release();
				pureImages[i] = null;
				slotY[i] = -1;
				slotX[i] = -1;
				image = null;
				lastSlotY = -1;
				lastSlotX = -1;
			}
		}
	}

	@Override
	public final void clear() {
		image = null;
		// Bounded by slotCount, so when it is 0 the null images array is never touched.
		for (short i = 0; i < slotCount; i++) {
			if (images[i] != null) {
				images[i].release();
				images[i] = null;
			}
		}
		if (pureImages != null) {
			for (int i = 0; i < pureImages.length; i++) {
				if (pureImages[i] != null) {
					pureImages[i].release();
					pureImages[i] = null;
				}
				slotY[i] = -1;
				slotX[i] = -1;
			}
		}
		lastIndex = -1;
		lastSlotY = -1;
		lastSlotX = -1;
	}

	@Override
	public Image getImage(int frame) {
		return getFilteredImage(frame, true);
	}

	@Override
	public final Image getFilteredImage(int index, boolean linear) {
		// With singleImage every index shares cache slot 0, and createRawImage then spans the
		// whole data array.
		if (images[singleImage ? 0 : index] == null) {
			images[singleImage ? 0 : index] = createRawImage(index);
		}
		image = images[singleImage ? 0 : index];
		// The filter is set on the shared cached image's texture each call, so the latest caller's
		// choice applies to all holders.
		if (linear) {
			image.region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		} else {
			image.region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		}
		return image;
	}

	private int ensureSlot(int index) {

		if (images[index] == null) {
			// Converts the band index back to a page number: with 4 pages, index 6 becomes pure
			// page 2 and index 9 gray page 1.
			if (index < count - 1) // RAW
			{
				images[index] = createRawImage(index);
			} else if (index < ((count - 1) << 1)) // PURE
			{
				images[index] = createPureImage(index - getPageCount());
			} else if (index < ((count - 1) * 3)) // GRAY
			{
				images[index] = createGrayImage(index - getPageCount() * 2);
			}
		}
		return index;
	}

	private Image createRawImage(int i) {
		Image img = null;
		try {
			int offset = singleImage ? 0 : offsets[i];
			// Page i spans offsets[i] up to offsets[i+1]; a zero-length page or any exception
			// yields null, the latter logged with path and index.
			int length = singleImage ? data.length : (offsets[i + 1] - offsets[i]);

			if (length != 0) {
				img = Image.fromBinary(data, offset, length, this, i);
			}
		} catch (final Exception e) {
			Gdx.app.error("Bin", this.path + " createRawTemp @ " + i);
		}
		return img;
	}

	@Override
	public final Image getPureImage() {
		int index = 4;

		if (singleImage) {
			index = 0;
		}
		image = null;
		if (slotCount > 0) // MULTI
		{
			// In the cached case the page number is shifted into the pure band before ensureSlot;
			// otherwise a new uncached image is built on every call.
			index += getPageCount();
			index = ensureSlot(index);
			image = images[index];
		} else {

			image = createPureImage(index);
		}
		image.resetTint();
		return image;
	}

	private Image createPureImage(int index) {
		Image img = null;
		try {
			int offset = singleImage ? 0 : offsets[index];
			int length = singleImage ? data.length : (offsets[index + 1] - offsets[index]);
			if (length != 0) {
				img = Image.fromPure(data, offset, length, this, index);
			}
		}
		catch (final Exception e) {
			Gdx.app.error("Bin", this.path + " createPureTemp @ " + index);
			e.printStackTrace();
		}
		return img;
	}

	@Override
	public final Image getGrayImage(int numb) {
		if (singleImage) {
			numb = 0;
		}

		image = null;
		if (slotCount > 0) // MULTI
		{
			// Shifts into the gray band, e.g. page 1 of 4 becomes index 9.
			numb += getPageCount() * 2;
			numb = ensureSlot(numb);
			image = images[numb];
		} else {
			image = createGrayImage(numb);
		}

		return image;
	}

	private Image createGrayImage(int index) {
		Image img = null;
		try {
			int offset = singleImage ? 0 : offsets[index];
			int length = singleImage ? data.length : (offsets[index + 1] - offsets[index]);
			if (length != 0) {

				img = Image.fromGray(data, offset, length, this, index);
			}
		} catch (final Exception e) {
			Gdx.app.error("Bin", this.path + " createGrayTemp @ " + index);
			e.printStackTrace();
		}
		return img;
	}

	public final DataInputStream openStream(int index) {
		return null;
	}

	public final int getSafeOffset(int index) {
		return 0;
	}

	public final byte[] getData() {
		return data;
	}

	@Override
	public void dispose() {
		releaseData(true);
	}

	@Override
	public void reload() {

		// createdData records that the data was absent on entry, so it is released again at the
		// end and reload leaves memory use as it found it.
		boolean createdData = false;
		if (data == null) {
			DataInputStream idis;
			createdData = true;
			idis = new DataInputStream(Gdx.files.internal(path).read());
			try {
				// Skips the type byte that load consumed the first time.
				idis.readByte();
				delta = idis.readUnsignedByte();
				count = idis.readUnsignedShort() - delta;
				offsets = new int[count];
				for (int i = 0; i < count; i++) {
					offsets[i] = idis.readInt() - delta * i;
				}

				data = new byte[offsets[count - 1]];
				idis.readFully(data);
				for (int i = 0; i < data.length; i++) {
					data[i] -= delta;
				}
			} catch (final Exception e) {
			}
			try {
				idis.close();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				images[i].reload();
			}
		}

		for (int i = 0; i < pureImages.length; i++) {
			if (pureImages[i] != null) {
				pureImages[i].reload();
			}
		}

		if (createdData) {
			// Passing false keeps the registry slot and the cached images, dropping only data and
			// offsets.
			releaseData(false);
		}
	}

	@Override
	public final int getOffset(int i) {
		return singleImage ? 0 : offsets[i];
	}

	@Override
	public final int getLength(int i) {
		// The length is the gap to the next offset, so i must be below the page count; with
		// singleImage it is the whole data block.
		return singleImage ? data.length : offsets[i + 1] - offsets[i];
	}

}
