// Stands in for the game's server, which can't be had: a small TCP server on this machine
// (loopback, port 8889 by default) that answers game.NetworkManager's messages in the packet format
// of com.dralatec.net.SocketClient: a 12-byte header ("\x89SOCK", version 1, a zero byte, the
// big-endian payload length), then a payload written with ByteWriter and read with ByteReader.
// Everything it holds is kept in memory and is lost when it stops.
package server;

import com.dralatec.net.ByteArrayUtils;
import com.dralatec.net.ByteReader;
import com.dralatec.net.ByteWriter;
import com.dralatec.net.PacketHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * Each payload starts with an int32 message id; a reply carries the id of its request:
 * 1 register (name) -> (id, 32 characters); 2 login (id, name) -> (1); 3 score (userLevel, levelId,
 * score, role), no reply; 4 one tier's opponents (tier) -> (tier, 3 roles); 5 a challenger (first)
 * -> (role). A role is name, score, kind, levelId, userLevel. Start it with {@code new
 * GameServer(port).start()} and end it with {@link #stop()}, or from the command line with
 * {@code java server.GameServer [port]}.
 */
public final class GameServer {
	public static final int PORT = 8889;

	static final int MSG_REGISTER = 1;
	static final int MSG_LOGIN = 2;
	static final int MSG_SCORE = 3;
	static final int MSG_GROUP = 4;
	static final int MSG_ROLE = 5;

	/**
	 * The first level of each tier, and the level count at the end. The map has 100 levels
	 * (LevelData.positions, 10 pages of 10); tiers 1 and 2 open at 30 and 90 stars, which is 10 and
	 * 30 levels at three stars each.
	 */
	static final int[] TIER_LEVELS = {0, 10, 30, 100};

	private static final String[] SEED_NAMES = {"小武", "阿飞", "青竹", "铁柱", "云游"};

	/**
	 * One player's best score on one level.
	 */
	private static final class Record {
		String id;
		String name;
		int score;
		int kind;
		int levelId;
		int userLevel;
	}

	private final int port;
	private final Random random = new Random();
	/** id -> name */
	private final HashMap<String, String> players = new HashMap<String, String>();
	private final ArrayList<Record> records = new ArrayList<Record>();
	private final ArrayList<Socket> clients = new ArrayList<Socket>();
	private ServerSocket serverSocket;
	private Thread acceptThread;

	/**
	 * Port 0 takes any free port; {@link #getPort()} tells which.
	 */
	public GameServer(int port) {
		this.port = port;
		// Five opponents per tier, spread over its levels, so the hall always has someone to fight.
		for (int tier = 0; tier < 3; tier++) {
			int span = TIER_LEVELS[tier + 1] - TIER_LEVELS[tier];
			for (int k = 0; k < SEED_NAMES.length; k++) {
				Record record = new Record();
				record.id = "seed" + tier + k;
				record.name = SEED_NAMES[k];
				record.levelId = TIER_LEVELS[tier] + span * k / SEED_NAMES.length;
				record.score = 60 + 12 * record.levelId;
				record.kind = k % 5;
				record.userLevel = 1 + record.levelId / 10;
				records.add(record);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		server.start();
		System.out.println("GameServer listening on port " + server.getPort());
		server.acceptThread.join();
	}

	public synchronized void start() throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptThread = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "GameServer");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * The best score a player's uploads left on a level, or -1 when there is none.
	 */
	public synchronized int bestScore(String name, int levelId) {
		for (Record record : records) {
			if (name.equals(record.name) && record.levelId == levelId) {
				return record.score;
			}
		}
		return -1;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket socket : clients) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		try {
			acceptThread.join();
		} catch (InterruptedException e) {
		}
	}

	private void acceptLoop() {
		while (true) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (clients) {
				clients.add(socket);
			}
			Thread thread = new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}, "GameServer client");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Reads packets until the client goes or sends a bad header.
	 */
	private void serve(Socket socket) {
		String playerId = null;
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] header = new byte[12];
			while (true) {
				in.readFully(header);
				PacketHeader packet = new PacketHeader(header);
				if (!packet.isValidHeader() || packet.getVersion() != 1 || packet.getLength() < 0 || packet.getLength() > 4084) {
					break;
				}
				byte[] data = new byte[packet.getLength()];
				in.readFully(data);
				ByteReader reader = new ByteReader(data);
				ByteWriter writer = new ByteWriter(new byte[4084]);
				synchronized (this) {
					int message = reader.readInt32();
					switch (message) {
						case MSG_REGISTER: {
							playerId = UUID.randomUUID().toString().replace("-", "");
							players.put(playerId, reader.readString());
							writer.writeInt32(message);
							writer.writeString(playerId);
							break;
						}
						case MSG_LOGIN: {
							// An id it does not hold (it keeps nothing across restarts) is taken as it is.
							playerId = reader.readString();
							players.put(playerId, reader.readString());
							writer.writeInt32(message);
							writer.writeInt32(1);
							break;
						}
						case MSG_SCORE:
							if (playerId != null) {
								addScore(playerId, reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
							}
							break;
						case MSG_GROUP: {
							int tier = reader.readInt32();
							ArrayList<Record> pool = new ArrayList<Record>();
							for (Record record : records) {
								if (!record.id.equals(playerId) && record.levelId >= TIER_LEVELS[tier] && record.levelId < TIER_LEVELS[tier + 1]) {
									pool.add(record);
								}
							}
							Collections.shuffle(pool, random);
							writer.writeInt32(message);
							writer.writeInt32(tier);
							for (int i = 0; i < 3; i++) {
								writeRole(writer, pool.get(i));
							}
							break;
						}
						case MSG_ROLE: {
							Record role = null;
							if (reader.readInt32() == 1) {
								// The first challenger is the weakest one on the first tier's levels.
								for (Record record : records) {
									if (!record.id.equals(playerId) && record.levelId < TIER_LEVELS[1] && (role == null || record.score < role.score)) {
										role = record;
									}
								}
							} else {
								do {
									role = records.get(random.nextInt(records.size()));
								} while (role.id.equals(playerId));
							}
							writer.writeInt32(message);
							writeRole(writer, role);
							break;
						}
						default:
							break;
					}
				}
				if (writer.getPosition() > 0) {
					send(out, writer);
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
			synchronized (clients) {
				clients.remove(socket);
			}
		}
	}

	/**
	 * Keeps the best score per player and level; name, role and user level follow the latest.
	 */
	private void addScore(String id, int userLevel, int levelId, int score, int kind) {
		Record found = null;
		for (Record record : records) {
			if (record.id.equals(id) && record.levelId == levelId) {
				found = record;
			}
		}
		if (found == null) {
			found = new Record();
			found.id = id;
			found.levelId = levelId;
			found.score = score;
			records.add(found);
		}
		found.name = players.get(id);
		found.score = Math.max(found.score, score);
		found.kind = kind;
		found.userLevel = userLevel;
	}

	private static void writeRole(ByteWriter writer, Record record) {
		writer.writeString(record.name);
		writer.writeInt32(record.score);
		writer.writeInt32(record.kind);
		writer.writeInt32(record.levelId);
		writer.writeInt32(record.userLevel);
	}

	/**
	 * The same header as SocketClient.send.
	 */
	private static void send(OutputStream out, ByteWriter writer) throws IOException {
		byte[] packet = new byte[12 + writer.getPosition()];
		packet[0] = (byte) 0x89;
		packet[1] = 0x53;
		packet[2] = 0x4f;
		packet[3] = 0x43;
		packet[4] = 0x4b;
		packet[6] = 0x01;
		ByteArrayUtils.copyBytes(ByteArrayUtils.intToBytes(writer.getPosition()), 0, 4, packet, 8);
		ByteArrayUtils.copyBytes(writer.getData(), 0, writer.getPosition(), packet, 12);
		out.write(packet);
		out.flush();
	}
}
