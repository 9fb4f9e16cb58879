/*
 * Runs one TCP client connection on top of a connect thread. connect starts that thread, which
 * opens the socket and runs receiveLoop. receiveLoop cuts the byte stream into packets of a
 * 12-byte header plus payload and queues each payload. The caller's thread polls update, which
 * reports the volatile connect and reset flags the thread sets, hands over one queued payload and
 * flushes bytes that send appended to a 4096-byte buffer. close disposes the socket and waits for
 * the thread.
 */
package com.dralatec.net;

import com.badlogic.gdx.net.Socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Socket端连接收发包的处理类
 *
 */
public final class SocketClient {
	/**
	 * 发送缓冲区
	 */
	private byte[] sendBuffer = null;
	/**
	 * 接收缓冲区
	 */
	private byte[] recvBuffer = null;
	
	/**
	 * Bytes queued in sendBuffer, and bytes held in recvBuffer that do not yet form a whole
	 * packet.
	 */
	private int sendLength = 0;
	private int recvLength = 0;
	/**
	 * 客户端Socket
	 */
	volatile Socket socket = null;  
	/**
	 * 连接的线程
	 */
	private Thread connectThread = null;
	/**
	 * 消息队列，在连接和接收线程中被填充，在帧过程中进行实际处理
	 */
	private MessageQueue messageQueue = null;
	/**
	 * 客户端代码监听器
	 */
	private ClientListener listener = null;
	/**
	 * 服务器地址和端口.
	 */
	String host = "";
	int port = 0;
	/**
	 * 是否需要向外报告当前的连接状态.
	 */
	volatile boolean pendingConnectResult = false;
	/**
	 * 是否已经连接上服务器.
	 */
	volatile boolean connected = false;
	/**
	 * 是否需要向外报告连接断开
	 */
	volatile boolean connectionLost = false;
	/**
	 * 构造函数
	 */
	public SocketClient()
	{
		sendBuffer = new byte[4096];
		recvBuffer = new byte[4096];
		messageQueue = new MessageQueue();
	}
	/**
	 * 设置外部的监听器
	 */
	public final void setListener(ClientListener newListener)
	{
		listener = newListener;
	}
	/**
	 * 连接服务器
	 */
	public final void connect(String serverHost)
	{
        // One connection at a time: a live socket makes this a no-op. socket itself is set later
        // by the connect thread.
        if (socket != null) { 
            System.out.println("connectServer:m_socket not null!");
            return;
        }
        host = serverHost;
        // The port is fixed; only the host comes from the caller.
        port = 8889;
        connectThread = new ConnectThread(this);
        connectThread.start();
	}
	/**
	 * 销毁
	 */
	@Override
	protected final void finalize() throws Throwable {
		close();
		super.finalize();
	}
	/**
	 * 关闭连接
	 */
	public final void close()
	{
		// socket is cleared before dispose, so the connect thread, failing in receiveLoop, sees
		// null and does not raise connectionLost. join then waits for that thread to end.
		if(socket!=null)
		{
			Socket temp = socket;
			socket = null;
			temp.dispose();
			
			try {
				connectThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			connectThread = null;
		}
	}
	/**
	 * 数据接收循环，在连接线程中执行
	 */
	public final void receiveLoop() throws IOException
	{
        InputStream is = socket.getInputStream();
        System.out.println("开始数据接收循环");
        recvLength = 0;
        receive:
        while (true) {
        	
            // Appends after any partial packet already held. read returns -1 when the server
            // closes, which ends the loop.
            int available = is.read(this.recvBuffer, this.recvLength, this.recvBuffer.length-this.recvLength); //读取数据到接收缓冲区
            if (available<=0) {
            	System.out.println("数据接收错误");
                break;
            }
                     
            System.out.println("接收数据长度:" + available);
            ByteArrayUtils.printHex(this.recvBuffer, this.recvLength, available);
            
            this.recvLength += available;
            
            //数据处理
            //至少要有12(头包的标准头的字节数)个字节才能进行下一步检测
            while (this.recvLength >= 12) {
                // Consumed packets slide to the front, so a header always starts at index 0.
                PacketHeader header = new PacketHeader(this.recvBuffer);
                if (!header.isValidHeader()) {
                    System.out.println("数据头错误");
                    break receive;
                }
                if (header.getVersion() != 1) {
                    System.out.println("数据版本错误");
                    break receive;
                }

                //至少要有12 + packet.m_length(头包的标准头的字节数 + 数据包的数据长度)个字节才能进行下一步检测
                int packetLength = header.getLength();
                // Capping the payload at 4084 bytes means a full 4096-byte buffer always holds a
                // whole packet, so the buffer never fills without progress.
                if (packetLength < 0 || packetLength > this.recvBuffer.length - 12) {
                    System.out.println("数据包长度异常");
                    break receive;
                }

                //如果超过一个数据包长度的字节就进行截断加入到消息中，同时减少目前总的buffer的字节数
                if (this.recvLength >= packetLength + 12) {
                	// Every complete packet is cut. Its payload goes to the queue and the
                	// remaining bytes slide to the front.
                	int packetSize = packetLength + 12;
                	byte[] data = new byte[packetLength];
                    ByteArrayUtils.copyBytes(this.recvBuffer, 12, data.length, data, 0);
                    this.messageQueue.enqueue(data);                    
                    // Example: 30 bytes held and a 10-byte payload give a 22-byte packet, and 8
                    // bytes move to the front.
                    this.recvLength -= packetSize;
                    ByteArrayUtils.copyBytes(this.recvBuffer, packetSize, this.recvLength, this.recvBuffer, 0);
                } else {
                    break;
                }
            }
        }
        // Reached after the server closes or a bad header; read errors instead propagate as
        // IOException to the connect thread.
        is.close();
	}
	/**
	 * 更新接收
	 */
	public final void update()
	{
		// Runs on the caller's thread; the flags below are set by the connect thread.
		if(pendingConnectResult)
		{
			pendingConnectResult = false;
			if(listener != null)
				listener.onConnected(connected);
		}
		if(connectionLost)
		{
			// A reset discards any unsent bytes and any partial received data.
			sendLength = 0;
			recvLength = 0;
			connectionLost = false;
			if(listener != null)
				listener.onReset();
		}
		// Only one payload is handed over per call, so a burst is spread over several updates in
		// arrival order.
		byte[] data = messageQueue.dequeue();
		if(data!=null && listener!= null)
		{
			listener.onData(data);
		}
		Socket current = socket;
		// current is a single read of the volatile socket, so the check and the write use the same
		// object even if close runs meanwhile.
		if(sendLength>0 && current!=null && current.isConnected())
		{
			try {
				OutputStream out = current.getOutputStream();
				out.write(this.sendBuffer, 0, this.sendLength);
				out.flush();
				
				System.out.println("发送数据长度:" + this.sendLength);
				ByteArrayUtils.printHex(this.sendBuffer, 0, this.sendLength);
				
				// Cleared only after a successful write. On a failed write, a closed socket's too,
				// the bytes stay for the next update, until a reset drops them.
				this.sendLength = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 数据发送
	 */
	public final void send(byte[] data, int dataLength)
	{
		// Header layout: five marker bytes, version 1 as 00 01, a zero byte, then the payload
		// length big-endian.
		byte[] header = new byte[12];
		PacketHeader packet = new PacketHeader(header);
		header[0] = (byte)(0x89);
        header[1] = (byte)(0x53);
        header[2] = (byte)(0x4f);
        header[3] = (byte)(0x43);
        header[4] = (byte)(0x4b);
        header[5] = (byte)(0x00);
        header[6] = (byte)(0x01);
        header[7] = (byte)(0x00);
        byte[] temp = ByteArrayUtils.intToBytes(dataLength);
        ByteArrayUtils.copyBytes(temp, 0, temp.length, header, 8);
        byte[] bytes = packet.getData();
        // A packet that does not fit in the remaining buffer is not appended. For example,
        // starting from an empty buffer, a 100-byte payload takes 112 bytes.
        if (this.sendLength + bytes.length + dataLength <= sendBuffer.length)
        {
        	ByteArrayUtils.copyBytes(bytes, 0, bytes.length, this.sendBuffer, this.sendLength);
        	this.sendLength += bytes.length;
        	ByteArrayUtils.copyBytes(data, 0, dataLength, this.sendBuffer, this.sendLength);
        	this.sendLength += dataLength;
        }
	}
}
