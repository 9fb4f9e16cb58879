/*
 * Receives SocketClient.update's callbacks: connect results, packet payloads and connection
 * resets.
 */
package com.dralatec.net;

public interface ClientListener {
	/**
	 * 收到数据包时候的处理
	 */
	public abstract void onData(byte[] data);
	/**
	 * 连接服务器完成的处理
	 */
	public abstract void onConnected(boolean result);
	/**
	 * Socket连接断开时的处理
	 */
	public abstract void onReset();
}
