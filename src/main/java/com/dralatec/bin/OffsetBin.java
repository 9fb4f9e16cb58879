/*
 * Reads the header and offset table, keeping the data block in memory only when hasData is already
 * set as readOffsets runs. openStream reopens the file and positions a stream at a page's start,
 * so callers read pages straight from storage. Image getters return null and release methods do
 * nothing.
 */
package com.dralatec.bin;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.Image;

import java.io.DataInputStream;
import java.io.IOException;

public class OffsetBin extends BinResource {
	protected byte[] data;
	protected int[] offsets;
	protected boolean hasData = false;

	public OffsetBin() {
		hasData = false;
	}

	public final void readOffsets(final DataInputStream idis) throws IOException {
		delta = idis.readUnsignedByte();
		count = idis.readUnsignedShort() - delta;
		offsets = new int[count];
		for (int i = 0; i < count; i++) {
			// Same decoding as ImageBin: stored offset i carries delta*i, so delta 2 and stored
			// 308 at i=4 give 300.
			offsets[i] = idis.readInt() - delta * i;
		}
		if (hasData) {
			data = new byte[offsets[count - 1]];
			idis.readFully(data);
		}
	}

	@Override
	public final void flush() {
	}

	@Override
	public final DataInputStream openStream(int index) {
		DataInputStream dis = null;
		try {
			// With count 5 and offsets[2] equal to 300, this skips 1+3+20+300 = 324 bytes.
			dis = new DataInputStream(Gdx.files.internal(path).read());
			// skip the type byte, the header and the offset table
			dis.skip(1 + 3 + (count << 2) + offsets[index]);
		} catch (Exception e) {
			// Any failure, including an index outside the offset table, returns null instead of
			// throwing.
			dis = null;
		}
		return dis;
	}

	@Override
	public final void releaseSlot(int slot, int mip) {
	}

	@Override
	public final void clear() {

	}

	@Override
	public int getSafeOffset(int index) {
		return 0;
	}

	@Override
	public final void releaseData(boolean all) {
	}

	@Override
	public final void dispose() {
		data = null;
		offsets = null;
		// Leaves the registry so the *All loops no longer reach this bin.
		unregister(slot);
		slot = -1;
	}

	@Override
	public final void reload() {
	}

	@Override
	public byte[] getData() {
		return null;
	}

	@Override
	public final int getOffset(int i) {
		return 0;
	}

	@Override
	public final int getLength(int i) {
		return 0;
	}

	@Override
	public final Image getPureImage() {
		return null;
	}

	@Override
	public final Image getGrayImage(int index) {
		return null;
	}

	@Override
	public final void releaseRawImage(int index) {
	}

	@Override
	public final void releasePureImage(int index) {
	}

	@Override
	public final void releaseGrayImage(int index) {
	}

	@Override
	public final Image getFilteredImage(int index, boolean nearest) {
		return null;
	}

	@Override
	public final Image getImage(int index) {
		return null;
	}

}
