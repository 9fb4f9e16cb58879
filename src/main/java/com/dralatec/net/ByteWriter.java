/*
 * Writes big-endian values and length-prefixed strings into a caller-supplied fixed array,
 * tracking the write position in pos. Each write checks the remaining space first. If the value
 * does not fit, an error is printed and neither the array nor pos changes.
 */
package com.dralatec.net;

/**
 * 数据包数据的写入类
 */
public final class ByteWriter {
	/**
	 * 在整个byte数组中的当前位置
	 */
	private int pos = 0;
	/**
	 * 整个byte数组
	 */
	private byte[] data = null;
	public ByteWriter(byte[] bytes)
	{
		data = bytes;
	}
	
    public final byte[] getData()
    {
    	return data;
    }
    
    public final int getPosition()
    {
    	return pos;
    }
    
    /**
     * 写入固定的16位数值0x03e8
     */
    public final void writeInt16()
    {
    	if(pos+2 <= data.length)
    	{
    		byte[] bytes = new byte[2];
    		bytes[0] = 0x03;
    		// 0xe8 does not fit a signed byte, hence the cast; the bytes written are 03 e8.
    		bytes[1] = (byte)(0x0e8);
    		ByteArrayUtils.copyBytes(bytes, 0, bytes.length, data, pos);
    		pos += bytes.length;
    	}
    	else
    	{
    		System.out.println("Write int16 error. not enough bytes.");
    	}
    }
    
	public final void writeInt32(int value)
	{
        if(pos+4 <= data.length)
        {
        	byte[] bytes = ByteArrayUtils.intToBytes(value);
        	ByteArrayUtils.copyBytes(bytes, 0, bytes.length, data, pos);
        	pos += bytes.length;
        }
        else
        {
            System.out.println("Write int32 error. not enough bytes.");
        }
	}

	public final void writeString(final String value)
	{
        // getBytes uses the platform default charset, as readString's new String does, so writer
        // and reader must share it.
        byte[] bytes = value.getBytes();
        byte[] tempData = new byte[bytes.length + 4];
        byte[] lenByte = ByteArrayUtils.intToBytes(bytes.length);
        ByteArrayUtils.copyBytes(lenByte, 0, lenByte.length, tempData, 0);
        ByteArrayUtils.copyBytes(bytes, 0, bytes.length, tempData, lenByte.length);
        // The check covers prefix plus body: a string encoding to 3 bytes needs 7 free bytes,
        // written as 00 00 00 03 followed by the body.
        if(tempData.length + pos <= data.length)
        {
        	bytes = tempData;
        	ByteArrayUtils.copyBytes(bytes, 0, bytes.length, data, pos);
        	pos += bytes.length;
        }
        else
        {
            System.out.println("Write string error. not enough bytes.");
        }
	}
}
