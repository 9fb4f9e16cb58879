/*
 * Reads fields of a 12-byte packet header at the start of a byte array: the big-endian version at
 * bytes 5-6 and the big-endian payload length at bytes 8-11.
 */
package com.dralatec.net;

/**
 * 一个数据包的数据包头管理类
 * 包头共12字节: MAGIC(5字节) 版本(2字节) 未使用(1字节) 数据长度(4字节)
 */
public final class PacketHeader {
	
    private byte[] data = null;
    private int offset = 0;

    public PacketHeader(byte[] data) {
        this.data = data;
        this.offset = 0;
    }
    
    public final byte[] getData()
    {
    	return data;
    }

    public final int getVersion() {
        return ((data[offset + 5] << 8) & 0xFF00) | (data[offset + 6] & 0x00ff);
    }

    public final int getLength() {
        return ByteArrayUtils.bytesToInt(data, offset + 8);
    }

    public final boolean isValidHeader() {
        // Java bytes are signed, so -119 is 0x89; these are the five bytes that send writes.
        return data[offset] == -119 &&
        data[offset + 1] == 83 &&
        data[offset + 2] == 79 &&
        data[offset + 3] == 67 &&
        data[offset + 4] == 75;
    }
}
