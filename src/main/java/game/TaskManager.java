/*
 * Runs a daily task system. checkDailyReset draws up to three tasks at random on each new day and
 * persists them through SaveData. Each task is a TaskManager whose type indexes the shared
 * description, progress and target tables. checkCompletions compares the public progress counters
 * with targets and flags finished tasks. Once tickCounter is started from outside, tick removes
 * flagged tasks at count 35, refills the list at 40 and stops at 45. completedTotal limits further
 * task creation and unlocks bonus tiers at 3, 8 and 15. Several types share progress slots, so
 * describeTask, resetProgress and checkCompletions must agree on the same mapping.
 */
package game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.dralatec.pub.RandomUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Instances are created only through createTask, so tasks holds only TaskManager objects. Each
 * carries its type and the completed flag that checkCompletions sets.
 */
public final class TaskManager {

	public boolean completed;                 // 任务完成标记
	/**
	 * Held multiplied by STA.scale; it is divided by scale before saving and multiplied
	 * again on load.
	 */
	public static int completedTotal = 0;     // 累计完成数（按 STA.scale 计）
	/**
	 * Holds minutes since midnight (hour*60+minute) from the last startTimer call, and type 21
	 * measures elapsed time from it. It is not among the saved fields, so loading a type 21 task
	 * restarts the timer through resetProgress.
	 */
	public static int timerStartMinute = 0;

	public byte type;                         // 当前任务类型

	// 当前任务列表
	public static Vector tasks = new Vector();
	/**
	 * saveTasks fills these slots from tasks in order and writes 100 into unused slots, which
	 * loadTasks then skips.
	 */
	public static byte[] taskTypes = new byte[3]; // 存档用的活跃任务类型

	public ParticleEffect doneEffect;

	// 每日刷新记录
	public static int lastRefreshDay = 0;
	/**
	 * Day key recorded by initDay, built as month*100+date with a zero-based month; for example, 5
	 * March gives 2*100+5 = 205.
	 */
	public static int todayKey = 0;

	// 帧计数与待补充的任务数
	public static int tickCounter = 0;
	/**
	 * tick only advances tickCounter once other code sets it above 0. pendingNew holds the refill
	 * count computed at count 40.
	 */
	public static int pendingNew = 0;

	// 任务文案
	public static final String[] taskDescriptions = {
			"\u987A\u5229\u901A\u8FC7\u4EFB\u610F3\u5173",                 // 0
			"3\u661F\u901A\u8FC7\u4EFB\u610F\u4E00\u5173",                 // 1
			"\u5207\u720620\u4E2A\u897F\u74DC",                         // 2
			"\u5207\u720620\u4E2A\u9752\u82F9\u679C",                     // 3
			"\u5207\u720620\u4E2A\u7315\u7334\u6843",                     // 4
			"\u5207\u720620\u4E2A\u8349\u8393",                         // 5
			"\u5207\u720620\u4E2A\u9999\u6A59",                         // 6
			"\u5207\u720620\u4E2A\u83E0\u841D",                         // 7
			"\u5207\u720620\u4E2A\u67E0\u6AAC",                         // 8
			"\u5207\u72061\u4E2A\u75AF\u72C2\u9999\u8549",               // 9
			"\u5207\u72061\u4E2A\u51B0\u51BB\u9999\u8549",               // 10
			"\u5207\u72061\u4E2A\u53CC\u500D\u9999\u8549",               // 11
			"\u5207\u72065\u4E2A\u706B\u9F99\u679C",                     // 12
			"\u5F15\u53D13\u6B21\u201C\u75AF\u72C2\u6548\u679C\u201D",   // 13
			"\u5F15\u53D13\u6B21\u201C\u51B0\u51BB\u6548\u679C\u201D",   // 14
			"\u5F15\u53D13\u6B21\u201C\u53CC\u500D\u6548\u679C\u201D",   // 15
			"\u94B1\u5E01\u6389\u5165\u201C1000\u5206\u6876\u201D3\u6B21", // 16
			"\u4E00\u679A\u94B1\u5E01\u90FD\u4E0D\u80FD\u6389\u51FA\u6876\u5916", // 17
			"\u8FC7\u5173\u65F6\u4FDD\u75593\u4E2A\u4EE5\u4E0A\u91D1\u8272\u6728\u6869", // 18
			"\u5728\u5BFB\u5B9D\u56ED\u52075\u4E2A\u6C34\u679C",          // 19
			"\u5BFB\u5B9D\u56ED\u5237\u65B0\u6C34\u679C2\u6B21",          // 20
			"\u6E38\u620F\u65F6\u95F4\u8D85\u8FC715\u5206\u949F",          // 21
			"\u6240\u6709\u6218\u524D\u6280\u80FD\u5404\u4F7F\u7528\u4E00\u6B21", // 22
			"\u6210\u529F\u6253\u51FA3\u8FDE\u51FB",                      // 23
			"\u6210\u529F\u6253\u51FA5\u8FDE\u51FB",                      // 24
			"\u4E00\u6B21\u5207\u72065\u4E2A\u4EE5\u4E0A\u7684\u6C34\u679C", // 25
			"\u4E00\u6B21\u5207\u72068\u4E2A\u4EE5\u4E0A\u7684\u6C34\u679C", // 26
			"\u4F7F\u75283\u6B21\u201C\u65E0\u5F71\u5200\u201D",           // 27
			"\u4F7F\u75285\u6B21\u201C\u65E0\u5F71\u5200\u201D",           // 28
			"\u5207\u98de3\u4E2A\u70B8\u5F39"                              // 29
	};

	// 进度 / 目标
	public static int[] progress = new int[30];
	/**
	 * Targets are indexed by task type, but types 23 to 28 compare shared slots against their own
	 * targets. For example, 23 and 24 both read progress[26] yet need 3 and 5. Type 17 targets 0,
	 * and the type 21 target is in minutes.
	 */
	public static int[] targets  = {
			3,  1,  20, 20, 20,   // 0-4
			20, 20, 20, 20, 1,    // 5-9
			1,  1,  5,  3,  3,    // 10-14
			3,  3,  0,  3,  5,    // 15-19
			2,  15, 1,  3,  5,    // 20-24
			5,  8,  3,  5,  3     // 25-29
	};

	// 其他参数表
	public static int[] taskPool = new int[]{8,0,1,3,4,5,6,7};
	public static int[] rolledRewards = new int[6];
	/**
	 * One flag per bonus tier (3, 8 and 15 completed). resetDaily clears them, and they are saved
	 * beside the task types.
	 */
	public static boolean[] claimed = new boolean[3];

	// 分档数值
	public static final int[] vipPrices = new int[]{500*STA.scale, 2000*STA.scale, 5000*STA.scale, 8000*STA.scale};
	/**
	 * These tables are multiplied by STA.scale when the class loads, the same scaling that
	 * completedTotal uses.
	 */
	public static final int[] rolePrices = new int[]{0*STA.scale, 100*STA.scale, 300*STA.scale, 500*STA.scale, 1000*STA.scale};
	public static final int[] scoreTiersC = new int[]{0*STA.scale, 200*STA.scale, 600*STA.scale, 2000*STA.scale};

	public static final int[] rewardAmounts = new int[]{4*STA.scale, 8*STA.scale, 12*STA.scale};

	/**
	 * Seven two-value rows; only the second value of each row is scaled.
	 */
	public static final int[][] loginRewards = new int[][]{
			{8,5*STA.scale},
			{8,10*STA.scale},
			{8,20*STA.scale},
			{8,30*STA.scale},
			{8,40*STA.scale},
			{8,50*STA.scale},
			{8,100*STA.scale},
	};

	// 五组配置，每组四对数值
	public static final int[][] vipRewards = new int[][]{
			{8,100, 0,10, 3,10, 4,10},
			{0,10, 1,10, 3,20, 4,20},
			{0,20, 1,20, 4,20, 5,20},
			{1,20, 2,10, 5,20, 6,20},
			{1,20, 2,20, 6,20, 7,20},
	};

	// 文案：奖励动态文本
	public static final String[][] vipPerkTexts = new String[][]{
			new String[]{ "开启全100关卡", "解锁战前技能【火龙变身】", "解锁修炼功能【强力升级】" },
			new String[]{ "过关所得【忍币】x2倍", "【寻宝】奖励数量 ×2倍", "【寻宝】宝物种类+1" },
			new String[]{ "生命力回复时间缩短至15分钟", "【寻宝】宝物种类+1" },
			new String[]{ "过关所得【忍币】x3倍", "【寻宝】宝物种类+1", "生命力回复时间缩短至10分钟" },
			new String[]{ "踢馆内允许掉落水果个数+2", "【寻宝】宝物种类+1，奖励数量 ×3倍", "生命力回复时间缩短至1分钟" },
	};

	public static int[][] challengeRewardItems = new int[][]{
			new int[]{8,0,3,4},
			new int[]{8,1,5,6},
			new int[]{8,2,6,7},
	};

	// ================= 私有构造 =================
	private TaskManager(byte type) {
		this.type = type;
	}

	// ================= 记录当天日期 =================
	public static void initDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Calendar months are zero-based, so 31 December gives 11*100+31 = 1131.
		int month = cal.get(Calendar.MONTH) * 100;
		todayKey = month + cal.get(Calendar.DATE);
	}

	// ================= 任务描述 =================
	public static String describeTask(int task) {
		// Types with a counter of their own show (progress/target); for example, type 2 with
		// progress 7 gets "(7/20)" appended. Types 27 and 28 show their shared progress[28]. All
		// other types, including 22 to 26, return the text alone.
		if (task == 0 || task >= 2 && task <= 8 || task >= 12 && task <= 15 || task == 19 || task == 21 || task == 29) {
			return taskDescriptions[task] + "(" + progress[task] + "/" + targets[task] + ")";
		}
		if (task == 27 || task == 28) {
			return taskDescriptions[task] + "(" + progress[28] + "/" + targets[task] + ")";
		}
		return taskDescriptions[task];
	}

	// ================= 内部工具 =================
	private static void resetProgress(int type) {
		// Out-of-range types are ignored here instead of throwing.
		if (type < 0 || type >= progress.length) return;

		// Type 22 uses four counters, progress[22] to progress[25], and checkCompletions needs all
		// four.
		if (type == 22) {
			for (int i = 0; i < 4; i++) {
				progress[22 + i] = 0;
			}
		} else if (type != 23 && type != 24) {
			if (type != 25 && type != 26) {
				if (type != 27 && type != 28) {
					if (type == 29) {
						progress[29] = 0;
					} else if (type == 17) {
						// Type 17 starts at 1 and counts as done only when its progress is at or
						// below the target of 0, so something must lower it.
						progress[17] = 1;
					} else {
						progress[type] = 0;
						if (type == 21) {
							startTimer();           // 开始计时
						}
					}
				} else {
					progress[28] = 0;               // 27/28 共用 progress[28]
				}
			} else {
				progress[27] = 0;                   // 25/26 共用 progress[27]
			}
		} else {
			progress[26] = 0;                       // 23/24 共用 progress[26]
		}
	}

	private static void startTimer() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Minutes since midnight, from 0 to 1439; currentMinute uses the same formula so the two
		// can be subtracted.
		timerStartMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		System.out.println("Timer_Start =================== " + timerStartMinute);
	}

	private static int currentMinute() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	private static void resetDaily() {
		int i;
		// The order matters: tasks are cleared and completedTotal is zeroed before the three
		// draws, because createTask refuses to add a task once completed plus open tasks exceed
		// 15.
		tasks.clear();
		completedTotal = 0;

		for (i = 0; i < progress.length; i++) {
			progress[i] = 0;
		}
		// The timer restarts on every new day, and again if a type 21 task is drawn below.
		startTimer();

		for (i = 0; i < claimed.length; i++) {
			claimed[i] = false;
		}

		for (i = 0; i < 3; i++) {
			addRandomTask();
		}
	}

	// ================= 每日刷新（含连续天数判断） =================
	public static void checkDailyReset() {
		// This is the key of the last refresh day, in the same month*100+date form as todayDay.
		lastRefreshDay = SaveData.readField(8052, 0);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		int month = cal.get(Calendar.MONTH) * 100;
		int todayDay = month + cal.get(Calendar.DATE);

		// When the day matches the one initDay recorded, GameScreen.heartDrainPaused is set; this
		// method never clears it.
		if (todayDay == todayKey) {
			GameScreen.heartDrainPaused = true;
		}

		if (todayDay != lastRefreshDay) {
			GameScreen.resetStamina();
			System.out.println("领取每日奖励： ==================================== ");
			GamePlay.dailyLoginFlag = true;

			System.out.println("刷新每日任务：nowDay ======== " + todayDay + "  lastRefleshTaskDay =========== " + lastRefreshDay);
			resetDaily();

			GameScreen.allDone = true;

			// 判断上次刷新是否正好是前一天（含跨月/跨年）
			boolean isConsecutive = false;
			// Both keys use zero-based months, so the cases below treat Feb as ending on 28 or 29,
			// Apr/Jun/Sep/Nov on 30 and the rest on 31.
			int lastM = lastRefreshDay / 100, lastD = lastRefreshDay % 100;
			int curM  = todayDay     / 100, curD  = todayDay     % 100;

			// Example: last key 1131 (31 December) and today 1 (1 January) give lastM 11, lastD
			// 31, curM 0 and curD 1. curM 0 maps to 12, which equals lastM+1, so the streak
			// continues. Keys 205 then 206 also continue it, while 205 then 207 breaks it.
			switch (lastM) {
				case 1:
					// In month 1, a stored day of 28 or later followed by day 1 of month 2 counts.
					// A stored 28 followed by 29 falls to the else branch and counts as well.
					if (lastD >= 28 && curD == 1) {
						if (curD == 1 && (curM == 0 ? 12 : curM) == lastM + 1) isConsecutive = true;
					} else if (curM == lastM && curD == lastD + 1) {
						// A stored key of 0 never counts, so today 1 (1 January) after a stored 0
						// resets the streak.
						isConsecutive = true; if (lastM == 0 && lastD == 0) isConsecutive = false;
					}
					break;
				case 3:
				case 5:
				case 8:
				case 10:
					if (lastD == 30) {
						if (curD == 1 && (curM == 0 ? 12 : curM) == lastM + 1) isConsecutive = true;
					} else if (curM == lastM && curD == lastD + 1) {
						isConsecutive = true; if (lastM == 0 && lastD == 0) isConsecutive = false;
					}
					break;
				case 0:
				case 2:
				case 4:
				case 6:
				case 7:
				case 9:
				case 11:
					if (lastD == 31) {
						if (curD == 1 && (curM == 0 ? 12 : curM) == lastM + 1) isConsecutive = true;
					} else if (curM == lastM && curD == lastD + 1) {
						isConsecutive = true; if (lastM == 0 && lastD == 0) isConsecutive = false;
					}
					break;
			}

			// The streak is held scaled: it rises by 1*STA.scale for each consecutive day and
			// drops to 0 after any gap.
			if (isConsecutive) {
				Achievements.progress[Achievements.ACHIEVEMENT_TYPE_24] += 1*STA.scale;
			} else {
				// 中断
				Achievements.progress[Achievements.ACHIEVEMENT_TYPE_24] = 0*STA.scale;
			}

			// saveTasks ends with SaveData.save, so this key write is stored in the same save as
			// the new tasks.
			lastRefreshDay = todayDay;
			SaveData.writeField(todayDay, 8052, 0);
			saveTasks();
		}
	}

	// ================= 保存/加载 =================
	public static void saveTasks() {
		// completedTotal is stored unscaled, and loadTasks multiplies it back by STA.scale.
		SaveData.writeField(completedTotal/STA.scale, 8929, 0);

		int size = tasks.size();
		int i;
		// Exactly three type slots are written each time. When fewer tasks are open, the remaining
		// slots get 100.
		for (i = 0; i < taskTypes.length; i++) {
			if (i < size) {
				taskTypes[i] = ((TaskManager) tasks.get(i)).type;
			} else {
				taskTypes[i] = 100;
			}
			SaveData.writeField(taskTypes[i], 8945, i);
		}

		for (i = 0; i < 3; i++) {
			// The claimed flags go into slots 3 to 5 of the same field, stored as 1 or 0.
			SaveData.writeField(claimed[i] ? 1 : 0, 8945, 3 + i);
		}
		for (i = 0; i < progress.length; i++) {
			SaveData.writeField(progress[i], 14516, i);
		}
		SaveData.save();
	}

	public static void loadTasks() {
		SaveData.load();

		completedTotal = SaveData.readField(8929, 0)*STA.scale;

		int i;
		for (i = 0; i < taskTypes.length; i++) {
			taskTypes[i] = (byte) SaveData.readField(8945, i);
			System.out.println("读取活跃任务存档：" + taskTypes[i]);
			if (taskTypes[i] != 100) {
				// createTask still applies the daily cap and resets this type's progress, which
				// includes restarting the type 21 timer. Tasks are appended without clearing the
				// list first.
				createTask(taskTypes[i]);
			}
		}

		for (i = 0; i < 3; i++) {
			claimed[i] = SaveData.readField(8945, 3 + i) == 1;
		}

		// Saved progress is read only after the tasks are created, so it overwrites the resets
		// that createTask performed.
		for (i = 0; i < progress.length; i++) {
			progress[i] = SaveData.readField(14516, i);
		}
	}

	// ================= 任务创建 =================
	private static void addRandomTask() {
		// This does nothing when three tasks are open. createTask may still refuse under the daily
		// cap, so a call can add nothing.
		if (tasks.size() >= 3) return;

		boolean duplicate;
		byte type;
		do {
			// The loop redraws until the type is neither open nor 20, so type 20 is never drawn.
			// Because fewer than three tasks are open here, a free type always exists and the loop
			// ends.
			type = (byte) RandomUtil.randomInRange(0, 29);
			duplicate = false;
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				TaskManager task = (TaskManager) it.next();
				if (type == task.type) {
					duplicate = true;
					break;
				}
			}
		} while (duplicate || type == 20); // 不重复，且不生成类型 20

		createTask(type);
	}

	private static void createTask(byte type) {
		// Example: 14 completed with 2 open gives 14+2 = 16 > 15, so nothing is added; 13
		// completed with 2 open gives 15, so the task is added.
		if (completedTotal/STA.scale + tasks.size() > 15) return;

		System.out.println("创建任务：：========================== " + type);
		TaskManager task = new TaskManager(type);
		tasks.add(task);
		resetProgress(type);
	}

	// ================= 检查完成 =================
	public static boolean checkCompletions() {
		boolean hasCompleted = false;
		Iterator it = tasks.iterator();

		while (it.hasNext()) {
			TaskManager task = (TaskManager) it.next();
			byte type = task.type;
			boolean done = false;

			// Types outside 0 to 29 are never marked done.
			if (type >= 0 && type < progress.length) {
				if (type == 17) {
					// 进度不超过目标即完成
					done = progress[type] <= targets[type];
				} else if (type == 21) {
					// 从开始计时起超过目标分钟数（跨午夜时加一天）
					if (currentMinute() >= timerStartMinute) {
						done = (currentMinute() - timerStartMinute) > targets[21];
					} else {
						// The timer wraps past midnight. Started at 1430 (23:50), at minute 5
						// (00:05) the elapsed time is 5+1440-1430 = 15, which is not above 15. One
						// minute later it is 16 and the task completes.
						done = (currentMinute() + 1440 - timerStartMinute) > targets[21];
					}
				} else if (type < 22) {
					// Types 0 to 20, except 17 and 21, each compare their own counter.
					done = progress[type] >= targets[type];
				} else if (type == 22) {
					// Type 22 needs each of its four counters to reach its target of 1.
					done = progress[22] >= targets[type]
							&& progress[23] >= targets[type]
							&& progress[24] >= targets[type]
							&& progress[25] >= targets[type];
				} else if (type == 23 || type == 24) {
					done = progress[26] >= targets[type];
				} else if (type == 25 || type == 26) {
					done = progress[27] >= targets[type];
				} else if (type == 27 || type == 28) {
					done = progress[28] >= targets[type];
				} else {
					// Only type 29 reaches this branch.
					done = progress[29] >= targets[type];
				}
			}

			if (done) {
				task.completed = true;
				hasCompleted = true;
			}
		}
		// Returns true when at least one open task is done on this pass, including tasks flagged
		// by earlier calls that tick has not yet removed.
		return hasCompleted;
	}

	// ================= 随机参数 =================
	public static void rollRewards(byte rewardSet) {
		// Any other value leaves rolledRewards unchanged.
		switch (rewardSet) {
			case 0:
				// Each case writes all six slots. Slots 0 and 2 are fixed per set, and the rest
				// come from randomInRange, except slot 4 of set 2, which is fixed at 7.
				rolledRewards[0] = 8;
				rolledRewards[1] = RandomUtil.randomInRange(3, 5);
				rolledRewards[2] = 0;
				rolledRewards[3] = RandomUtil.randomInRange(5, 8);
				rolledRewards[4] = RandomUtil.randomInRange(3, 4);
				rolledRewards[5] = RandomUtil.randomInRange(5, 8);
				break;

			case 1:
				rolledRewards[0] = 8;
				rolledRewards[1] = RandomUtil.randomInRange(5, 8);
				rolledRewards[2] = 1;
				rolledRewards[3] = RandomUtil.randomInRange(5, 8);
				rolledRewards[4] = RandomUtil.randomInRange(5, 6);
				rolledRewards[5] = RandomUtil.randomInRange(5, 8);
				break;

			case 2:
				rolledRewards[0] = 8;
				rolledRewards[1] = RandomUtil.randomInRange(10, 15);
				rolledRewards[2] = 6;
				rolledRewards[3] = RandomUtil.randomInRange(5, 8);
				rolledRewards[4] = 7;
				rolledRewards[5] = RandomUtil.randomInRange(5, 8);
				break;
		}
	}

	// ================= 返回可领取的第1/2/3档奖励，无则 -1 =================
	public static byte nextBonusIndex() {
		// Returns the lowest tier that has been reached but not claimed. For example, 9 completed
		// with claimed[0] true gives 1, 9 with claimed[0] false gives 0, and 2 completed gives -1.
		if (completedTotal/STA.scale < 3 || claimed[0]) {
			if (completedTotal/STA.scale >= 8 && !claimed[1]) {
				return 1;
			}
			if (completedTotal/STA.scale >= 15 && !claimed[2]) {
				return 2;
			}
		} else {
			return 0;
		}
		return -1;
	}

	// ================= 逻辑帧 =================
	public static void tick() {
		// 计数器为 0 时不自增
		if (tickCounter > 0) tickCounter++;

		// At count 35, completed tasks are removed back to front so that remove(i) never shifts an
		// index not yet visited. Each removal adds one scaled unit to completedTotal and redraws
		// the HUD buttons.
		if (tickCounter == 35) {
			int i;
			for (i = tasks.size() - 1; i >= 0; i--) {
				if (((TaskManager) tasks.get(i)).completed) {
					tasks.remove(i);
					completedTotal += STA.scale*1;
					GamePlay.gameScreen.drawHudButtons();
				}
			}

			// A reached, unclaimed tier plays the stage effect with that tier's index; claimed is
			// not changed here.
			if (nextBonusIndex() >= 0) {
				GamePlay.gameScreen.playStageEffect(nextBonusIndex());
			}
			pendingNew = 0;
		}

		if (tickCounter == 40) {
			// 补齐到 3 个，且总数不超过 15
			pendingNew = Math.min(15 - completedTotal/STA.scale - tasks.size(), 3 - tasks.size());
			int i;
			// Example: 13 completed with 1 open gives min(15-13-1, 3-1) = 1 new task, and 15
			// completed gives a negative value, so nothing is added. The save at 40 stores both
			// the removals from 35 and the refills.
			if (pendingNew > 0) {
				for (i = 0; i < pendingNew; i++) {
					addRandomTask();
				}
			}
			saveTasks();
		}

		// At 45 the counter returns to 0, where the increment above stops, so the cycle ends until
		// tickCounter is set again.
		if (tickCounter >= 45) {
			tickCounter = 0;
			pendingNew = 0;
		}
	}
}
