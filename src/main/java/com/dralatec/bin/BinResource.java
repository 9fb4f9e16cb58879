/*
 * Loads bin files from internal storage under bin/ and keeps each loaded resource in a fixed
 * 100-entry static registry, so reloadAll, flushAll and disposeAll reach every live bin. load
 * reads a leading type byte, picks the subclass (0 ImageBin, 2 AtlasBin, 3 OffsetBin, 5 PackedBin)
 * and lets it parse the rest of the stream. The abstract methods give all kinds one interface.
 */
package com.dralatec.bin;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.Image;

import java.io.DataInputStream;

public abstract class BinResource {
	private static BinResource[] registeredBins = new BinResource[100];
	protected int delta = 0;
	protected int count = 0;
	protected String path;
	public int slot = -1;
	public int type = 0;
	public Image image;

	/**
	 * Claims the first empty registry entry and returns its index, or -1 once all 100 are taken.
	 */
	private static int findSlot(BinResource bin) {
		for (int i = 0; i < registeredBins.length; i++) {
			if (registeredBins[i] == null) {
				registeredBins[i] = bin;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Negative slots, from a bin never registered or already unregistered, are ignored.
	 */
	public static void unregister(int mySlot) {
		if (mySlot >= 0) {
			registeredBins[mySlot] = null;
		}
	}

	public static void reloadAll() {
		for (int i = 0; i < registeredBins.length; i++) {
			if (registeredBins[i] != null) {
				registeredBins[i].reload();
			}
		}
	}

	public static void flushAll() {
		for (int i = 0; i < registeredBins.length; i++) {
			if (registeredBins[i] != null) {
				registeredBins[i].flush();
			}
		}
	}

	/**
	 * The entry is cleared here as well, because not every dispose unregisters itself; AtlasBin's
	 * does not.
	 */
	public static void disposeAll() {
		for (int i = 0; i < registeredBins.length; i++) {
			if (registeredBins[i] != null) {
				registeredBins[i].dispose();
				registeredBins[i] = null;
			}
		}
	}

	public static BinResource load(final String pPath) {
		BinResource bin = null;
		String path = "bin/" + pPath;
		try {
			DataInputStream idis = new DataInputStream(
					Gdx.files.internal(path).read());
			final byte type = idis.readByte();

			switch (type) {
			case 0: {
				ImageBin imageBin = new ImageBin();
				bin = imageBin;
				bin.path = path;
				bin.type = type;
				imageBin.read(idis);
				break;
			}
			case 2: {
				AtlasBin atlasBin = new AtlasBin();
				bin = atlasBin;
				bin.path = path;
				bin.type = type;
				atlasBin.read(idis);
				break;
			}
			// Type 4, like any unlisted type, leaves bin null, so the slot assignment below throws
			// into the catch and load returns null.
			case 4:
				break;
			case 3: {
				OffsetBin offsetBin = new OffsetBin();
				bin = offsetBin;
				bin.path = path;
				bin.type = type;
				offsetBin.readOffsets(idis);
				break;
			}

			case 5: {
				PackedBin packedBin = new PackedBin();
				bin = packedBin;
				bin.path = path;
				bin.type = type;
				packedBin.readOffsets(idis);
				break;
			}
			}

			try {
				idis.close();
			} catch (Exception e) {
			}
			// Registration comes only after parsing succeeded, so a bin whose read threw never
			// enters the registry.
			bin.slot = findSlot(bin);
		} catch (final Exception e) {

			e.printStackTrace();

			bin = null;
		}
		return bin;
	}

	/**
	 * For offset-table bins the last of count offsets marks the end of the data, so count 5 means
	 * 4 pages.
	 */
	public final int getPageCount() {
		return count - 1;
	}

	public abstract void flush();

	public abstract byte[] getData();

	public abstract DataInputStream openStream(int index);

	public abstract void releaseSlot(int slot, int mip);

	public abstract void clear();

	public abstract void releaseData(boolean all);

	public abstract void releasePureImage(int index);

	public abstract void releaseRawImage(int index);

	public abstract void releaseGrayImage(int index);

	public abstract void reload();

	public abstract void dispose();

	public abstract int getLength(int index);

	public abstract int getOffset(int index);

	public abstract int getSafeOffset(int index);

	public abstract Image getFilteredImage(int index, boolean linear);

	public abstract Image getImage(int index);

	public abstract Image getGrayImage(int index);

	public abstract Image getPureImage();
}
