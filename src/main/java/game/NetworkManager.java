/*
 * Keeps the client side of the online challenge in static state and talks to the server through
 * one SocketClient. Each request builds its payload in a fresh ByteWriter and sends it through
 * send. Replies come back through onData and update the shared fields, the save and the name
 * labels. initNetwork must run first, because it installs the listener and opens the connection
 * that every request uses.
 */
package game;

import com.dralatec.net.ByteReader;
import com.dralatec.net.ByteWriter;
import com.dralatec.net.ClientListener;
import com.dralatec.net.SocketClient;

/**
 * 联网部分: 注册、登录、上传成绩、踢馆对手和挑战者, 经 SocketClient 与服务器收发.
 * 每条消息的数据以 int32 消息号开头, 服务器的应答用同一消息号:
 * 1 注册 (name) 应答 (id); 2 登录 (id, name) 应答 (result, 1 为成功);
 * 3 上传成绩 (userLevel, levelId, score, role), 无应答; 4 一档对手 (tier) 应答 (tier, 3 个角色);
 * 5 挑战者 (first, 1 为首个挑战者) 应答 (1 个角色).
 * 角色: name, score, kind, levelId, userLevel; 其中 score 不含 STA.scale.
 * 收到的数据都在 connection.update() 中处理, 即在游戏的更新线程中.
 */
public final class NetworkManager implements ClientListener {
	/**
	 * Each payload starts with one of these as an int32, and onData switches on the same number in
	 * replies; MSG_SCORE has no case there.
	 */
	static final int MSG_REGISTER = 1;
	static final int MSG_LOGIN = 2;
	static final int MSG_SCORE = 3;
	static final int MSG_GROUP = 4;
	static final int MSG_ROLE = 5;

	/**
	 * 与服务器的连接, 端口固定为 8889
	 */
	public static SocketClient connection = new SocketClient();
	/**
	 * Set true by a registration reply, set from a login reply's result, and cleared by onReset.
	 */
	public static boolean loggedIn = false;
	/**
	 * 服务器给的 32 字节 id 和 20 字节名字, 存档位置分别为 13489 和 14001
	 */
	public static String registrationId = "";
	public static String registrationName = "";
	/**
	 * 踢馆三档, 每档三个对手
	 */
	public static PlayerPanel[][] slots = new PlayerPanel[3][3];
	/**
	 * 存档中各档对手是否已被打败 (14321), 本次运行首次载入该档时用
	 */
	public static boolean[][] slotBeaten = new boolean[3][3];
	/**
	 * 各档宝箱是否已领取 (14465)
	 */
	public static boolean[] slotBonusClaimed = new boolean[3];
	/**
	 * 上门的挑战者, 和正在挑战的对手
	 */
	public static PlayerPanel challengerRole = null;
	public static PlayerPanel opponentRole = null;

	public static void initNetwork() {
		// The listener is installed before connecting, so the connection result and every reply
		// reach this class.
		connection.setListener(new NetworkManager());
		connection.connect(Settings.serverHost);
	}

	public static void register() {
		ByteWriter writer = new ByteWriter(new byte[1024]);
		writer.writeInt32(MSG_REGISTER);
		writer.writeString(registrationName);
		send(writer);
	}

	public static void login() {
		ByteWriter writer = new ByteWriter(new byte[1024]);
		writer.writeInt32(MSG_LOGIN);
		writer.writeString(registrationId);
		writer.writeString(registrationName);
		send(writer);
	}

	/**
	 * score 为游戏中的值 (乘了 STA.scale), 上传时除去
	 */
	public static void uploadScore(int userLevel, int levelId, int score, byte role) {
		// Twenty bytes hold exactly this message's five int32 values.
		ByteWriter writer = new ByteWriter(new byte[20]);
		writer.writeInt32(MSG_SCORE);
		writer.writeInt32(userLevel);
		writer.writeInt32(levelId);
		// Integer division, so any part of score below one STA.scale is dropped.
		writer.writeInt32(score / STA.scale);
		writer.writeInt32(role);
		send(writer);
	}

	/**
	 * 向服务器要一档的三个对手, 应答到达时替换 slots[tier]
	 */
	public static void loadSlotGroup(byte tier) {
		ByteWriter writer = new ByteWriter(new byte[8]);
		writer.writeInt32(MSG_GROUP);
		writer.writeInt32(tier);
		send(writer);
	}

	public static void drawFirstRole() {
		drawRole(1);
	}

	public static void drawRandomRole() {
		drawRole(0);
	}

	/**
	 * challengerRole 在应答到达前为 null
	 */
	private static void drawRole(int first) {
		// Cleared first, so a caller can wait for challengerRole to become non-null as the sign
		// that this request's answer has arrived.
		challengerRole = null;
		ByteWriter writer = new ByteWriter(new byte[8]);
		writer.writeInt32(MSG_ROLE);
		writer.writeInt32(first);
		send(writer);
	}

	private static void send(ByteWriter writer) {
		// Only the bytes up to the writer's position are sent, not the whole buffer.
		connection.send(writer.getData(), writer.getPosition());
	}

	/**
	 * slot 为 -1 时是挑战者
	 */
	private static PlayerPanel readRole(ByteReader reader, int slot) {
		String name = reader.readString();
		int score = reader.readInt32();
		int kind = reader.readInt32();
		int levelId = reader.readInt32();
		int userLevel = reader.readInt32();
		// A negative slot picks the constructor without a slot index; name is passed for both name
		// arguments.
		if (slot < 0) {
			return new PlayerPanel(name, name, score, kind, levelId, userLevel);
		}
		return new PlayerPanel(name, name, score, kind, levelId, userLevel, slot);
	}

	@Override
	public final void onData(byte[] data) {
		ByteReader reader = new ByteReader(data);
		switch (reader.readInt32()) {
			case MSG_REGISTER: {
				registrationId = reader.readString();
				// The id is copied into 32 save bytes and the name into 20. Shorter values are
				// padded with zeros and longer ones are cut, so a 5-byte name fills positions 0 to
				// 4 and zeros the other 15.
				byte[] id = registrationId.getBytes();
				byte[] name = registrationName.getBytes();
				for (int i = 0; i < 32; i++) {
					SaveData.writeField(i < id.length ? id[i] : 0, 13489, i);
				}
				for (int i = 0; i < 20; i++) {
					SaveData.writeField(i < name.length ? name[i] : 0, 14001, i);
				}
				SaveData.save();
				loggedIn = true;
				// 结束等待画面, 进入踢馆
				GamePlay.endIntro();
				GameScreen.nextState = 6;
				break;
			}
			case MSG_LOGIN:
				// Any result other than 1 leaves the player logged out, including a missing one,
				// which reads as 0.
				loggedIn = reader.readInt32() == 1;
				break;
			case MSG_GROUP: {
				int tier = reader.readInt32();
				// 本次运行首次载入这一档时恢复存档中已打败的对手; 换了一批则重新计算这一档的宝箱
				boolean restore = slots[tier][0] == null;
				for (int i = 0; i < 3; i++) {
					slots[tier][i] = readRole(reader, i);
					// On a refresh, restore is false, so all three new opponents show.
					slots[tier][i].hidden = restore && slotBeaten[tier][i];
				}
				// A refresh makes the tier's chest claimable again and saves that at once.
				if (!restore) {
					slotBonusClaimed[tier] = false;
					GameScreen.saveBonuses();
				}
				GameScreen.renderNameLabels();
				break;
			}
			case MSG_ROLE:
				challengerRole = readRole(reader, -1);
				GameScreen.renderNameLabels();
				break;
			default:
				break;
		}
	}

	@Override
	public final void onConnected(boolean result) {
		System.out.println("连接服务器: " + result);
	}

	@Override
	public final void onReset() {
		// Only the login flag is dropped; the slots, roles and registration keep their values.
		loggedIn = false;
	}
}
