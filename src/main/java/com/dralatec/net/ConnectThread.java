package com.dralatec.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.Protocol;

/**
 * Socket连接到服务器的线程
 */
final class ConnectThread extends Thread {
	/**
	 * 线程所依附的对象
	 */
	final SocketClient owner;
	/**
	 * 构造函数
	 */
	ConnectThread(final SocketClient client)
	{
		super();
		owner = client;
	}
	/**
	 * 连接线程实际执行部分
	 */
	@Override
	public final void run()
	{
        // Any failure while creating the socket reports a failed connect through the flags that
        // update() reads.
        try {
        	//新建Socket客户端对象
        	owner.socket = Gdx.net.newClientSocket(Protocol.TCP, owner.host, owner.port, null);
        }
        catch(Exception e)
        {
        	owner.connected = false;
        	owner.pendingConnectResult = true;
        	return;
        }
        final boolean connected = owner.socket.isConnected();
        // Set for both outcomes, the result first; update() reports it once and clears the flag.
        owner.connected = connected;
        owner.pendingConnectResult = true;
        if(connected)
        {
            try {
                owner.receiveLoop();
            } catch (Exception e) {
            	// If close() has already cleared socket, the loss is not reported as a reset.
            	owner.connectionLost = owner.socket != null;
            	if(owner.socket != null)
                {
                    owner.socket.dispose();
                    owner.socket = null;
                }
                return;
            }
            // When receiveLoop returns normally (the server closed, or a bad header), the loss is
            // reported as a reset too, unless close() has already cleared socket.
            owner.connectionLost = owner.socket != null;
            if(owner.socket != null)
            {
                owner.socket.dispose();
                owner.socket = null;
            }
        }
		
	}
}
