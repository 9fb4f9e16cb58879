/*
 * Tracks 25 achievements as parallel tables indexed by id. Each id has a label pair, a target that
 * grows as base plus level times step, a reward, and a mutable level and progress. Progress, and
 * the GameScreen upgrade values read here, are held multiplied by STA.scale and divided back
 * before they are compared or shown. refresh() rebuilds every description through buildDescription
 * and getTarget, and puts the ids that isAvailable accepts first in order. It then copies into
 * visibleIndices only the ids whose levels do not mark them finished, so callers should call
 * refresh() after changing levels or progress.
 */
package game;

public final class Achievements
{
	/**
	 * ACHIEVEMENT_COUNT sizes levels, progress, order and descriptions; the ACHIEVEMENT_TYPE_n
	 * constants are the ids 0 to 24 that index every per-achievement table.
	 */
	public static int ACHIEVEMENT_COUNT = 25;
	public static int ACHIEVEMENT_TYPE_0 = 0;
	public static int ACHIEVEMENT_TYPE_1 = 1;
	public static int ACHIEVEMENT_TYPE_2 = 2;
	public static int ACHIEVEMENT_TYPE_3 = 3;
	public static int ACHIEVEMENT_TYPE_4 = 4;
	public static int ACHIEVEMENT_TYPE_5 = 5;
	public static int ACHIEVEMENT_TYPE_6 = 6;
	public static int ACHIEVEMENT_TYPE_7 = 7;
	public static int ACHIEVEMENT_TYPE_8 = 8;
	public static int ACHIEVEMENT_TYPE_9 = 9;
	public static int ACHIEVEMENT_TYPE_10 = 10;
	public static int ACHIEVEMENT_TYPE_11 = 11;
	public static int ACHIEVEMENT_TYPE_12 = 12;
	public static int ACHIEVEMENT_TYPE_13 = 13;
	public static int ACHIEVEMENT_TYPE_14 = 14;
	public static int ACHIEVEMENT_TYPE_15 = 15;
	public static int ACHIEVEMENT_TYPE_16 = 16;
	public static int ACHIEVEMENT_TYPE_17 = 17;
	public static int ACHIEVEMENT_TYPE_18 = 18;
	public static int ACHIEVEMENT_TYPE_19 = 19;
	public static int ACHIEVEMENT_TYPE_20 = 20;
	public static int ACHIEVEMENT_TYPE_21 = 21;
	public static int ACHIEVEMENT_TYPE_22 = 22;
	public static int ACHIEVEMENT_TYPE_23 = 23;
	public static int ACHIEVEMENT_TYPE_24 = 24;

	/**
	 * Each entry is a prefix and a suffix. buildDescription puts the current target between them,
	 * except for ids 11 to 14, which join the two parts with no number.
	 */
	public static String[][] labels = new String[][] { new String[] { "使用无影刀", "次" }, new String[] { "使用“疯狂”技能", "次" },
			new String[] { "使用“双倍”技能", "次" }, new String[] { "使用“冰冻”技能", "次" }, new String[] { "使用“金桩*3”技能", "次" },
			new String[] { "使用“防护弹板”技能", "次" }, new String[] { "使用“生命+3”技能", "次" }, new String[] { "使用“水果加量”技能", "次" },
			new String[] { "使用”火龙变身“技能", "次" }, new String[] { "切掉", "个水果" }, new String[] { "获得", "颗星星" },
			new String[] { "开启新角色“菜刀手”", "" }, new String[] { "开启新角色“冰河”", "" }, new String[] { "开启新角色“疾风”", "" },
			new String[] { "开启新角色“乐喜”", "" }, new String[] { "“神枪手”等级提升到", "级" }, new String[] { "“菜刀手”等级提升到", "级" },
			new String[] { "“冰河”等级提升到", "级" }, new String[] { "“疾风”等级提升到", "级" }, new String[] { "“乐喜”等级提升到", "级" },
			new String[] { "最高连击数达到", "" }, new String[] { "达到第", "关" }, new String[] { "VIP等级达到", "级" },
			new String[] { "角色等级达到", "级" }, new String[] { "连续", "天登陆游戏" } };

	/**
	 * The target for level L is L * stepValues[i] + baseTargets[i], so id 9 at level 1 needs 1 *
	 * 200 + 100 = 300. A step of 0 keeps the target fixed, as for ids 11 to 19 and 23.
	 */
	public static int[] baseTargets = new int[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 100, 50, 1, 1, 1, 1, 10, 30, 50, 70, 90, 10, 10, 2, 100, 2 };

	public static int[] stepValues = new int[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 200, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 10, 1, 0, 1 };

	public static int[] limits = new int[] { 48, 12, 12, 23, 7, 18, 112, 15, 0, 84, 20, 0, 1, 1, 1, 0, 5, 1, 5, 5, 2, 18, 1 };

	/**
	 * Each pair is a kind code and an amount already multiplied by STA.scale; id 9, for example,
	 * gives 5 * scale.
	 */
	public static int[][] rewards = new int[][] { { 3, 10 * STA.scale }, { 6, 10 * STA.scale }, { 4, 10 * STA.scale }, { 5, 10 * STA.scale },
			{ 0, 10 * STA.scale }, { 0, 10 * STA.scale }, { 1, 10 * STA.scale }, { 1, 10 * STA.scale }, { 2, 10 * STA.scale },
			{ 8, 5 * STA.scale }, { 8, 20 * STA.scale }, { 8, 10 * STA.scale }, { 8, 10 * STA.scale }, { 8, 10 * STA.scale },
			{ 8, 20 * STA.scale }, { 8, 10 * STA.scale }, { 8, 10 * STA.scale }, { 8, 10 * STA.scale }, { 8, 20 * STA.scale },
			{ 8, 20 * STA.scale }, { 8, 5 * STA.scale }, { 8, 10 * STA.scale }, { 8, 100 * STA.scale }, { 8, 100 * STA.scale },
			{ 8, 5 * STA.scale } };

	/**
	 * levels is the current tier of each id and feeds every target; progress holds each count
	 * times STA.scale.
	 */
	public static int[] levels = new int[ACHIEVEMENT_COUNT];
	public static int[] progress = new int[ACHIEVEMENT_COUNT];
	/**
	 * refresh replaces this with a permutation of the ids, with claimable ids first.
	 */
	public static int[] order = new int[ACHIEVEMENT_COUNT];
	public static String[] descriptions = new String[ACHIEVEMENT_COUNT];
	/**
	 * refresh sets these to the ids still shown, kept in the sequence of order.
	 */
	public static int visibleCount;
	public static int[] visibleIndices;

	public static void refresh()
	{
		// Descriptions are rebuilt first because each target depends on the current level.
		int i = 0;
		while (i < ACHIEVEMENT_COUNT)
		{
			buildDescription(i);
			i++;
		}
		int[] allProgress = progress;
		int[] indices = new int[allProgress.length];
		for (int j = 0; j < allProgress.length; j++)
		{
			indices[j] = j;
		}
		// 可领取的成就排到前面
		i = 0;
		// indices[j] still equals j when it is tested, since earlier swaps only touch positions
		// below j, so isAvailable(j) checks the id found there. Claimable ids end at the front in
		// ascending order, but the rest lose their order: with 1 and 3 claimable, 0 1 2 3 becomes
		// 1 3 2 0.
		for (int j = 0; j < indices.length; j++)
		{
			if (isAvailable(j))
			{
				if (j == i)
				{
					++i;
				}
				else
				{
					int tmp = indices[i];
					indices[i++] = indices[j];
					indices[j] = tmp;
				}
			}
		}
		order = indices;
		// Counts the ids that the next loop drops, by the same rules: ids 11 to 19 and 23 once
		// levelled, id 22 past level 3, id 21 past level 8 and id 10 past level 4. Both loops must
		// stay identical, because result is sized from this count.
		int extraCount = 0;
		for (int j = 0; j < indices.length; j++)
		{
			if (j == ACHIEVEMENT_TYPE_12 || j == ACHIEVEMENT_TYPE_14 || j == ACHIEVEMENT_TYPE_13 || j == ACHIEVEMENT_TYPE_11 || j == ACHIEVEMENT_TYPE_15 || j == ACHIEVEMENT_TYPE_16
					|| j == ACHIEVEMENT_TYPE_17 || j == ACHIEVEMENT_TYPE_19 || j == ACHIEVEMENT_TYPE_18 || j == ACHIEVEMENT_TYPE_23)
			{
				if (levels[j] > 0)
				{
					extraCount++;
				}
			}
			else
			{
				if (j == ACHIEVEMENT_TYPE_22)
				{
					if (levels[j] > 3)
					{
						extraCount++;
					}
				}
				else
				{
					if (j == ACHIEVEMENT_TYPE_21)
					{
						if (levels[j] > 8)
						{
							extraCount++;
						}
					}
					else
					{
						if (j == ACHIEVEMENT_TYPE_10 && levels[j] > 4)
						{
							extraCount++;
						}
					}
				}
			}
		}
		// With only ids 11 and 12 levelled, for example, this gives 25 - 2 = 23.
		visibleCount = indices.length - extraCount;
		visibleIndices = new int[visibleCount];
		int[] orderArr = order;
		int[] result = new int[visibleCount];
		i = 0;
		for (int j = 0; j < orderArr.length; j++)
		{
			// The rules look at the id at position j, not at j itself.
			int k = orderArr[j];
			boolean visible = true;
			if (k == ACHIEVEMENT_TYPE_12 || k == ACHIEVEMENT_TYPE_14 || k == ACHIEVEMENT_TYPE_13 || k == ACHIEVEMENT_TYPE_11 || k == ACHIEVEMENT_TYPE_15 || k == ACHIEVEMENT_TYPE_16
					|| k == ACHIEVEMENT_TYPE_17 || k == ACHIEVEMENT_TYPE_19 || k == ACHIEVEMENT_TYPE_18 || k == ACHIEVEMENT_TYPE_23)
			{
				if (levels[k] > 0)
				{
					visible = false;
				}
			}
			else
			{
				if (k == ACHIEVEMENT_TYPE_22)
				{
					if (levels[k] > 3)
					{
						visible = false;
					}
				}
				else
				{
					if (k == ACHIEVEMENT_TYPE_21)
					{
						if (levels[k] > 8)
						{
							visible = false;
						}
					}
					else
					{
						if (k == ACHIEVEMENT_TYPE_10 && levels[k] > 4)
						{
							visible = false;
						}
					}
				}
			}
			if (visible)
			{
				// Entries are copied in the sequence of order, so claimable ids stay at the front
				// of visibleIndices.
				result[i++] = orderArr[j];
			}
		}
		visibleIndices = result;
	}

	public static boolean isAvailable(int i)
	{
		// Compares progress / STA.scale with level * step + base. Several ids accept a stored
		// count one lower, matching the +1 that getCurrent adds when it shows them.
		boolean avail = true;
		if (i < 0 || i > progress.length)
		{
			avail = false;
		}
		else
		{
			// Id 24 at level 0 has target 2, so it can be claimed once progress / scale reaches 1.
			if (i == ACHIEVEMENT_TYPE_24 && progress[i] / STA.scale + 1 >= levels[i] * stepValues[i] + baseTargets[i])
			{
			}
			else
			{
				if (i == ACHIEVEMENT_TYPE_12 || i == ACHIEVEMENT_TYPE_14 || i == ACHIEVEMENT_TYPE_13 || i == ACHIEVEMENT_TYPE_11)
				{
					// Ids 11 to 14 read upgrade slot i - 11 instead of progress and can be claimed
					// only at level 0. Id 11 needs slot 0 at 19 or more; id 14 needs slot 3 at 3 *
					// 20 + 19 = 79.
					if (levels[i] <= 0 && GameScreen.upgradeLevels[i - 11] / STA.scale >= (i - 11) * 20 + 19)
					{
					}
					else
					{
						avail = false;
					}
				}
				else
				{
					if (i == ACHIEVEMENT_TYPE_23)
					{
						// Id 23 needs level 0, item 4 bought, and upgrade slot 4 reaching 100 once
						// 1 is added.
						if (levels[i] > 0 || !GameScreen.itemPurchased[4] || GameScreen.upgradeLevels[4] / STA.scale + 1 < 100)
						{
							avail = false;
						}
					}
					else
					{
						if (i == ACHIEVEMENT_TYPE_15 || i == ACHIEVEMENT_TYPE_16 || i == ACHIEVEMENT_TYPE_17 || i == ACHIEVEMENT_TYPE_18 || i == ACHIEVEMENT_TYPE_19)
						{
							// These can be claimed only at level 0, with progress of at least
							// scale * (base - 1). Id 16, for example, needs 29 * scale, which
							// getCurrent shows as 30.
							if (levels[i] > 0 || progress[i] < STA.scale * (levels[i] * stepValues[i] + baseTargets[i] - 1))
							{
								avail = false;
							}
						}
						else
						{
							// Below level 4, id 22 also counts with +1; at higher levels the test
							// falls through to the general check at the end.
							if (i == ACHIEVEMENT_TYPE_22 && levels[i] < 4 && progress[i] / STA.scale + 1 >= levels[i] * stepValues[i] + baseTargets[i])
							{
							}
							else
							{
								// Id 10 below level 6 uses the plain comparison, and id 21 below
								// level 10 uses +1; past those levels both fall through to the
								// general check.
								if (i == ACHIEVEMENT_TYPE_10 && levels[i] < 6 && progress[i] / STA.scale >= levels[i] * stepValues[i] + baseTargets[i])
								{
								}
								else
								{
									if (i == ACHIEVEMENT_TYPE_21 && levels[i] < 10 && progress[i] / STA.scale + 1 >= levels[i] * stepValues[i] + baseTargets[i])
									{
									}
									else
									{
										// Any other case needs progress of at least scale *
										// target; id 0 at level 2, for example, needs (2 * 10 +
										// 10) * scale.
										if (progress[i] >= STA.scale * (levels[i] * stepValues[i] + baseTargets[i]))
										{
										}
										else
										{
											avail = false;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return avail;
	}

	public static int getTarget(int i)
	{
		// Past certain levels a constant is subtracted, so the target repeats once: id 10 gives
		// 300 at levels 5 and 6, id 21 gives 100 at levels 9 and 10, and id 22 gives 5 at levels 3
		// and 4.
		if (i == ACHIEVEMENT_TYPE_22 && levels[i] > 3)
		{
			return (levels[i]) * stepValues[i] + baseTargets[i] - 1;
		}
		else
		{
			if (i == ACHIEVEMENT_TYPE_21 && levels[i] > 9)
			{
				return (levels[i]) * stepValues[i] + baseTargets[i] - 10;
			}
			else
			{
				if (i == ACHIEVEMENT_TYPE_10 && levels[i] > 5)
				{
					return (levels[i]) * stepValues[i] + baseTargets[i] - 50;
				}
				else
				{
					return (levels[i]) * stepValues[i] + baseTargets[i];
				}
			}
		}
	}

	public static int getCurrent(int i)
	{
		// Returns the unscaled value shown against getTarget for id i.
		int result = 0;
		if (i == ACHIEVEMENT_TYPE_22 || i == ACHIEVEMENT_TYPE_17 || i == ACHIEVEMENT_TYPE_15 || i == ACHIEVEMENT_TYPE_19 || i == ACHIEVEMENT_TYPE_18 || i == ACHIEVEMENT_TYPE_16)
		{
			// These ids show the stored count plus 1.
			result = progress[i] / STA.scale + 1;
		}
		else
		{
			if (i == ACHIEVEMENT_TYPE_23)
			{
				// Id 23 shows the upgrade value of the slot just before the first unbought item,
				// or of slot 4 when every item is bought.
				for (int j = 0; j < GameScreen.itemPurchased.length; j++)
				{
					if (!GameScreen.itemPurchased[j])
					{
						return GameScreen.upgradeLevels[j - 1] / STA.scale + 1;
					}
				}
				return GameScreen.upgradeLevels[4] / STA.scale + 1;
			}
			else
			{
				if (i == ACHIEVEMENT_TYPE_12 || i == ACHIEVEMENT_TYPE_14 || i == ACHIEVEMENT_TYPE_13 || i == ACHIEVEMENT_TYPE_11)
				{
					// Ids 11 to 14 show 1 once they are levelled or their upgrade threshold is
					// met, and 0 otherwise.
					if (levels[i] > 0)
					{
						result = 1;
					}
					else if (GameScreen.upgradeLevels[i - 11] / STA.scale >= (i - 11) * 20 + 19)
					{
						result = 1;
					}
				}
				else
				{
					if (i == ACHIEVEMENT_TYPE_24 || i == ACHIEVEMENT_TYPE_21)
					{
						result = progress[i] / STA.scale + 1;
					}
					else
					{
						result = progress[i] / STA.scale;
					}
				}
			}
		}
		return result;
	}

	public static void buildDescription(int i)
	{
		if (i == ACHIEVEMENT_TYPE_12 || i == ACHIEVEMENT_TYPE_14 || i == ACHIEVEMENT_TYPE_13 || i == ACHIEVEMENT_TYPE_11)
		{
			descriptions[i] = labels[i][0] + labels[i][1];
		}
		else
		{
			// Id 9 at level 0, for example, becomes "切掉100个水果".
			descriptions[i] = labels[i][0] + getTarget(i) + labels[i][1];
		}
	}

}
