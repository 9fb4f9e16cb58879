/*
 * Big-endian conversions between int and 4-byte arrays, an overlap-tolerant byte copy and a hex
 * dump, used by the packet reader, writer and socket code.
 */
package com.dralatec.net;

/**
 * ByteArray操作辅助函数类
 */
public final class ByteArrayUtils {
	/**
	 * 数据拷贝函数
	 */
	public static void copyBytes(final byte[] src,
			final int pos,
			final int length,
			byte[] dst,
			final int dst_pos)
	{
		//为了实现数据拷贝到自身的时候拷贝正确，创建一个临时数组先做拷贝
		byte[] temp = new byte[length];
		for(int i=0; i<length; ++i)
		{
			temp[i] = src[pos+i];
		}
		for(int i=0; i<length; ++i)
		{
			dst[dst_pos+i] = temp[i];
		}
	}

    /**
	 * 将一个Int数值转换为byte数组(高位在前)
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		// >>> keeps the top byte free of sign bits; the lower bytes are masked with 0xff instead.
		b[0] = (byte) (n >>> 24);
		return b;
	}
	/**
	 * 将byte数组中指定位置的4个字节(高位在前)转换为Int数值
	*/
	public static int bytesToInt(final byte[] b, final int pos)
	{
	    // Each lower byte is masked to drop sign extension, while the top byte needs no mask.
	    // Example: 00 00 01 02 gives 258.
	    return (b[pos + 3] & 0xff) | ((b[pos + 2] << 8) & 0xff00) | ((b[pos + 1] << 16) & 0xff0000) | ((b[pos] << 24));
	}
	/**
	 * 以16进制字符串的形式输出一个byte数组
	 */
	public static void printHex(final byte[] data, final int pos, final int length)
	{
		for(int i=0; i<length; ++i)
		{
			int value = (data[pos+i] & 0xff);
			System.out.print(Integer.toHexString(value) + " ");
		}
		System.out.println();
	}
}
