/*
 * Reads big-endian 16- and 32-bit values and length-prefixed strings from a byte array, advancing
 * pos by what each read consumes. When too few bytes remain for a value or a length prefix, it
 * prints an error, returns 0 or an empty string and leaves pos alone.
 */
package com.dralatec.net;

/**
 * 数据包数据的读取类
 */
public final class ByteReader {
	/**
	 * 在整个byte数组中的当前位置
	 */
	private int pos = 0;
	/**
	 * 整个byte数组
	 */
	private byte[] data = null;

	public ByteReader(final byte[] bytes) {
		data = bytes;
	}

	public final int readInt16() {
		int value = 0;
		if (pos + 2 <= data.length) {
			value = ((data[pos + 1] & 0xff) | ((data[pos] << 8) & 0xff00));
			pos += 2;
		} else {
			System.out.println("Read int16 error. not enough bytes.");
		}
		return value;
	}

	public final int readInt32() {
		int value = 0;
		if (pos + 4 <= data.length) {
			value = ByteArrayUtils.bytesToInt(data, pos);
			pos += 4;
		} else {
			System.out.println("Read int32 error. not enough bytes.");
		}
		return value;
	}

	public final String readString() {
		String value = "";
		if (pos + 4 <= data.length) {
			int length = ByteArrayUtils.bytesToInt(data, pos);
			pos += 4;
			// The 4-byte prefix is already consumed here, so a negative or too-long length leaves
			// pos 4 bytes further on.
			if (length >= 0 && length <= data.length - pos) {
				byte[] temp = new byte[length];
				ByteArrayUtils.copyBytes(data, pos, length, temp, 0);
				value = new String(temp);
				pos += length;
			} else {
				System.out.println("Read string error. bad length:" + length);
			}
		} else {
			System.out.println("Read string error. not enough bytes.");
		}

		return value;
	}
}
