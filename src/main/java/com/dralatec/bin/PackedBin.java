package com.dralatec.bin;

public final class PackedBin extends OffsetBin {
	public PackedBin() {
		// This runs after the OffsetBin constructor, so readOffsets also loads the data block.
		hasData = true;
	}

	@Override
	public final int getSafeOffset(final int index) {
		if (index >= 0 && index < count) {
			return offsets[index];
		}
		return -1;
	}

	@Override
	public final byte[] getData() {
		return data;
	}

}
