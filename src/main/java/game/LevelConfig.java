/*
 * Builds fixed item tables, a 20-row level-up cost table and the role level cap, all in one static
 * initializer. Costs are scaled by STA.scale, and the cap is derived from GameScreen.vipLevel.
 */
package game;

/**
 * The static block runs once, on first use of the class. It reads STA.scale and
 * GameScreen.vipLevel only at that moment, and later changes to them are not picked up.
 */
public final class LevelConfig {
    /**
     * itemCounts and itemNames are parallel arrays of nine entries each, matched by index.
     */
    public static final int[] itemCounts;
    public static final String[] itemNames;
    /**
     * Each row is a flat list of pairs. Even positions hold a value from 0 to 7, and odd positions
     * hold a multiple of STA.scale. Rows have two to four pairs; with s = STA.scale, row 6 is {0,
     * 10s, 3, 10s, 4, 10s}. The field is not final, so other code may replace rows after
     * initialization.
     */
    public static int[][] levelUpCosts;
    public static int roleLevelCap;
    
    static {
        itemCounts = new int[] { 5, 5, 5, 5, 5, 5, 5, 5, 10 };
        itemNames = new String[] { "下忍贴", "中忍贴", "上忍贴", "玄铁矿", "银子弹", "万年冰", "手里剑", "火影卷", "忍币" };
        (LevelConfig.levelUpCosts = new int[20][])[0] = new int[] { 0, 1 * STA.scale, 3, 1 * STA.scale };
        LevelConfig.levelUpCosts[1] = new int[] { 0, 1 * STA.scale, 3, 1 * STA.scale};
        LevelConfig.levelUpCosts[2] = new int[] { 0, 3 * STA.scale, 3, 3 * STA.scale };
        LevelConfig.levelUpCosts[3] = new int[] { 0, 5 * STA.scale, 3, 5 * STA.scale };
        LevelConfig.levelUpCosts[4] = new int[] { 0, 5 * STA.scale, 4, 5 * STA.scale };
        LevelConfig.levelUpCosts[5] = new int[] { 0, 8 * STA.scale, 4, 8 * STA.scale };
        LevelConfig.levelUpCosts[6] = new int[] { 0, 10 * STA.scale, 3, 10 * STA.scale, 4, 10 * STA.scale };
        LevelConfig.levelUpCosts[7] = new int[] { 0, 15 * STA.scale, 3, 15 * STA.scale, 4, 15 * STA.scale };
        LevelConfig.levelUpCosts[8] = new int[] { 1, 10 * STA.scale, 5, 10 * STA.scale };
        LevelConfig.levelUpCosts[9] = new int[] { 1, 15 * STA.scale, 4, 15 * STA.scale, 5, 15 * STA.scale };
        LevelConfig.levelUpCosts[10] = new int[] { 1, 20 * STA.scale, 3, 20 * STA.scale, 4, 20 * STA.scale, 5, 20 * STA.scale };
        LevelConfig.levelUpCosts[11] = new int[] { 1, 25 * STA.scale, 3, 25 * STA.scale, 4, 25 * STA.scale, 5, 25 * STA.scale };
        LevelConfig.levelUpCosts[12] = new int[] { 1, 20 * STA.scale, 3, 20 * STA.scale, 6, 20 * STA.scale };
        LevelConfig.levelUpCosts[13] = new int[] { 2, 25 * STA.scale, 5, 25 * STA.scale, 6, 25 * STA.scale };
        LevelConfig.levelUpCosts[14] = new int[] { 2, 30 * STA.scale, 4, 30 * STA.scale, 5, 30 * STA.scale, 6, 30 * STA.scale };
        LevelConfig.levelUpCosts[15] = new int[] { 2, 35 * STA.scale, 4, 35 * STA.scale, 5, 35 * STA.scale, 6, 35 * STA.scale };
        LevelConfig.levelUpCosts[16] = new int[] { 0, 30 * STA.scale, 6, 30 * STA.scale, 7, 30 * STA.scale };
        LevelConfig.levelUpCosts[17] = new int[] { 0, 35 * STA.scale, 3, 35 * STA.scale, 6, 35 * STA.scale, 7, 35 * STA.scale };
        LevelConfig.levelUpCosts[18] = new int[] { 0, 40 * STA.scale, 4, 40 * STA.scale, 6, 40 * STA.scale, 7, 40 * STA.scale };
        LevelConfig.levelUpCosts[19] = new int[] { 0, 50 * STA.scale, 5, 50 * STA.scale, 6, 50 * STA.scale, 7, 50 * STA.scale };
        // The role level cap: VIP level 2 gives 70, 3 gives 80, 4 gives 90, and
        // any other value keeps the base 60.
        int capBonus = 0;
        // This uses integer division. With STA.scale 10, a vipLevel of 25 gives 2 and a cap of 70.
        // A zero STA.scale throws ArithmeticException here, and the class then fails to
        // initialize.
        if (GameScreen.vipLevel / STA.scale == 2) {
            capBonus = 10;
        }
        else if (GameScreen.vipLevel / STA.scale == 3) {
            capBonus = 20;
        }
        else if (GameScreen.vipLevel / STA.scale == 4) {
            capBonus = 30;
        }
        // This is the only place the cap is computed, but the field is not final and can be
        // reassigned elsewhere.
        LevelConfig.roleLevelCap = 60 + capBonus;
    }
}
