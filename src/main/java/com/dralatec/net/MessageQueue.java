/*
 * FIFO of byte arrays, filled by the receive thread and drained by update(); every access locks
 * the list.
 */
package com.dralatec.net;

import java.util.ArrayList;

/**
 * 从Socket接收到的数据包缓存队列，按照出队列的顺序保证网络消息的有序性
 */
public final class MessageQueue {
	/**
	 * 消息队列对象
	 */
	private ArrayList queue = null;
	
	public MessageQueue()
	{
		queue = new ArrayList();
	}
    /**
     * 添加一条消息到队列
     */
    public final void enqueue(final byte[] data)
    {
    	synchronized(queue) {					
    		// Copying lets the caller reuse or change its array after enqueue.
    		byte[] tempData = new byte[data.length];
			ByteArrayUtils.copyBytes(data, 0, data.length, tempData, 0);
			queue.add(tempData);
		}
    }
    /**
     * 从队列取出一条消息
     */
    public final byte[] dequeue()
    {
    	synchronized(queue) {
    		// Returns null when empty.
    		if(queue.size()>0) {
    			byte[] data = (byte[])queue.get(0);
    			queue.remove(0);
    			return data;
    		}
    	}   	
        return null;	
    }
}
