package st;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.input.GestureDetector;
import com.dralatec.pub.PopupScreen;
import com.dralatec.scroll.ScrollPanel;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds menu and progress state, mostly in statics. In memory, most counters are multiplied by
 * STA.scale; loadState multiplies what it reads and saveState2 divides before writing, so both
 * must use the same offsets and the same scaled fields.
 */
public final class GameScreen implements Input.TextInputListener, com.dralatec.pub.ScreenHandler,
        com.dralatec.pub.Tickable, com.dralatec.scroll.ScrollListener {
    public static int currentState;
    public static int saveMarker;
    public static int maxLevel;
    public static int coins;
    public static int animTick2;
    public static boolean gameOver2;
    private static boolean bonusPhase;
    private static int currentMinute;
    private static int lastRecoverMinute;
    private static int recordCount;
    private static byte moveDirection;
    public static com.dralatec.tiles.Image mapImage;
    private static boolean finished2;
    public static int phase;
    public static byte mode3;
    public static int m_mode = 2;
    public static boolean paused = false;
    public static boolean busy3 = false;
    public static final int[][] buttonRects = {{60, 445, 24, 16}, {190, 445, 42, 16}, {320, 445, 40, 16},
            {435, 445, 40, 16}, {565, 445, 42, 16}, {715, 445, 24, 16}};
    public static int totalCount;
    public static int startingLevel;
    public static int[] bestScores;
    public static byte[] levelData;
    public static int[] levelScores;
    public static int coins2;
    public static int extraValue;
    public static byte characterIndex;
    public static int currentSlot;
    public static int[] upgradeLevels;
    public static boolean[] itemPurchased;
    public static boolean doubleRewardActive;
    private static boolean[] buttonPressed;
    public static int slideTimer;
    public static int[][] statTable;
    private static int[] recordValues;
    private static int[] statCopy;
    public static boolean optionFlag;
    int auxValue;
    private SpriteEffect levelUnlockEffect;
    private boolean panelOpen;
    private boolean panelClosing;
    private SpriteEffect preLevelUpEffect;
    private SpriteEffect levelUpEffect;
    private int levelUpGain;
    private int frameCount;
    private SpriteEffect unlockEffect;
    private int achievementIndex;
    private boolean busy2;
    private int rewardTimer;
    private SpriteEffect bgSpriteB;
    private SpriteEffect coinSound2;
    private boolean unlockEffectShown;
    private boolean unlockShown1;
    private boolean unlockShown2;
    private boolean unlockShown3;
    public com.dralatec.tiles.GroupSource inputHandler;
    GestureDetector gestureDetector;
    boolean dirty = false;
    boolean redrawNeeded = false;
    private int panelTimer;
    private int animStep;
    private boolean bookOpen;
    private boolean busy;
    private int listTimer;
    private boolean active;
    private boolean listClosing;
    private int levelUpTimer;
    private int levelUpSoundTimer;
    public String[] names;
    public boolean firstLaunch;
    private ScrollPanel sp;
    private boolean unlockPending1;
    private boolean unlockPending2;
    private boolean unlockPending3;
    private boolean taskHintShown;
    private boolean taskHintPending;

    /**
     * Runs once per frame. One-shot events fire on frameCount 5, 6 and 7. Each animation timer
     * uses -1 for idle, counts up while opening and counts down while closing.
     */
    private void update2() {
        this.frameCount++;
        if (this.frameCount == 5) {
            AudioManager2.playSound(24);
            if (maxLevel == 1 && !GameFlags.levelUnlocked[5]) {
                PopupScreen.open((byte) 12);
            } else if (!paused && (maxLevel == 1 || maxLevel == 2)) {
                if (!finished2) {
                    if (paused) {
                        paused = false;
                    }
                    startingLevel = maxLevel;
                    startLevel();
                }
            }
        }
        if (!bonusPhase && !paused) {
            if (!GameFlags.levelUnlocked[14] && !GameFlags.levelUnlocked[13] && phase >= 10) {
                if (!this.unlockShown1) {
                    this.unlockShown1 = true;
                    this.unlockPending1 = true;
                    if (this.unlockEffect == null) {
                        this.unlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                    }
                    this.unlockEffect.reset();
                    this.unlockEffect.play();
                }
            } else if (GameFlags.levelUnlocked[13] && !GameFlags.levelUnlocked[15] && !GameFlags.levelUnlocked[16] && phase >= 15) {
                if (!this.unlockShown2) {
                    this.unlockShown2 = true;
                    this.unlockPending2 = true;
                    if (this.unlockEffect == null) {
                        this.unlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                    }
                    this.unlockEffect.reset();
                    this.unlockEffect.play();
                }
            } else if (GameFlags.levelUnlocked[15] && !GameFlags.levelUnlocked[17] && !GameFlags.levelUnlocked[18] && phase >= 20) {
                if (!this.unlockShown3) {
                    this.unlockShown3 = true;
                    this.unlockPending3 = true;
                    if (this.unlockEffect == null) {
                        this.unlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                    }
                    this.unlockEffect.reset();
                    this.unlockEffect.play();
                }
            } else if (GestureHandler.gestureEnabled && !this.taskHintShown && TaskManager.checkCompletions() && !GameFlags.levelUnlocked[22] && maxLevel > 1) {
                this.taskHintPending = true;
                this.taskHintShown = true;
            }
        }
        // Chest reward on levels above 10 whose last digit is 3, 6 or 9, for example 13, 16, 19
        // and 23.
        if (bonusPhase && this.frameCount == 7 && maxLevel > 10 && (maxLevel % 10 == 3 || maxLevel % 10 == 6 || maxLevel % 10 == 9)) {
            PopupScreen.open((byte) 9);
            for (int i = 0; i < 3; i++) {
                // TaskManager.params holds three (counter index, amount) pairs. The amount is
                // scaled here, and counter 8 is also reported.
                LevelConfig.counts[TaskManager.params[i * 2]] += TaskManager.params[(i * 2) + 1] * STA.scale;
                if (TaskManager.params[i * 2] == 8) {
                    com.tendcloud.tenddata.c.a(TaskManager.params[(i * 2) + 1], "关卡宝箱奖励");
                }
            }
            TaskManager.saveTasks();
        }
        if (bonusPhase) {
            // When maxLevel is a multiple of 10, the map advances one page, for example from slot
            // 2 to slot 3 at level 30.
            if (this.frameCount == 6 && maxLevel > 0 && maxLevel % 10 == 0) {
                moveRight();
            }
            if (this.frameCount == 7) {
                resetScroll(2);
                if (this.levelUnlockEffect == null) {
                    this.levelUnlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                }
                this.levelUnlockEffect.reset();
                this.levelUnlockEffect.play();
                if (maxLevel > 2) {
                    this.unlockEffectShown = true;
                }
                AudioManager2.playSound(36);
            }
        }
        // keep the frame counter from overflowing
        if (this.frameCount >= 2147483646) {
            this.frameCount = 100;
        }
        // List animation. listTimer rises toward 100 while opening, falls to -1 while closing,
        // then the menu is redrawn.
        if (!this.bookOpen && this.animStep < 0 && this.listTimer >= 0) {
            if (this.listClosing) {
                this.listTimer--;
                if (this.listTimer < 0) {
                    this.active = false;
                    this.listClosing = false;
                    this.listTimer = -1;
                    drawMenu();
                }
            } else if (this.listTimer < 100) {
                if (this.sp.isScrolling()) {
                    // While scrolling, the timer is pulled down and held at 7. It stays above 6,
                    // so the level-up sequence below keeps running.
                    if (this.listTimer > 12) {
                        this.listTimer = 12;
                    }
                    if (this.listTimer > 7) {
                        this.listTimer--;
                    }
                } else {
                    this.listTimer++;
                    if (this.listTimer == 6) {
                        AudioManager2.playSound(23);
                        playEffect(ResourceManager.getImage(9).getFrame(119), (byte) 0, 710, 420, 3);
                    }
                }
            }
            if (this.listTimer > 6) {
                if (this.levelUpTimer >= 0) {
                    this.levelUpTimer++;
                    // The level-up effect starts only after the pre-level-up effect has finished,
                    // and it is created once.
                    if (this.preLevelUpEffect != null && this.preLevelUpEffect.isFinished() && this.levelUpEffect == null) {
                        this.levelUpTimer = 0;
                        if (this.levelUpEffect == null) {
                            this.levelUpEffect = com.dralatec.pub.cache.ParticleCache.create("levelup1");
                        }
                        this.levelUpEffect.play();
                        this.preLevelUpEffect = null;
                    }
                    if (this.levelUpEffect != null && this.levelUpEffect.isFinished()) {
                        upgradeLevels[characterIndex] = upgradeLevels[characterIndex] + (this.levelUpGain * STA.scale);
                        // Character k's level is capped at k*20+19 units. Character 1, for
                        // example, stays in 20 to 39.
                        if (upgradeLevels[characterIndex] > ((characterIndex * 20) + 19) * STA.scale) {
                            upgradeLevels[characterIndex] = ((characterIndex * 20) + 19) * STA.scale;
                        }
                        if (maxLevel == 1 && !GameFlags.levelUnlocked[6]) {
                            PopupScreen.open((byte) 14);
                        }
                        // reaching the top level of a character unlocks the next one
                        if (characterIndex < 4 && upgradeLevels[characterIndex] / STA.scale == (characterIndex * 20) + 19) {
                            System.out.println("解锁新角色：=============================> " + (characterIndex + 1));
                            itemPurchased[characterIndex + 1] = true;
                            upgradeLevels[characterIndex + 1] = ((characterIndex + 1) * 20) * STA.scale;
                            Achievements.progress[Achievements.ACHIEVEMENT_TYPE_11 + animTick2 - 1] = STA.scale * 1;
                            PopupScreen.open((byte) 8);
                        }
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_15 + characterIndex] = upgradeLevels[characterIndex];
                        saveState2();
                        this.levelUpEffect = null;
                        this.levelUpTimer = -1;
                        this.levelUpSoundTimer = 0;
                    }
                }
                // The sound plays 5 frames after the level-up finishes. A timer value of -1 stops
                // it.
                if (this.levelUpSoundTimer >= 0) {
                    this.levelUpSoundTimer++;
                    if (this.levelUpSoundTimer >= 5) {
                        this.levelUpSoundTimer = -1;
                        AudioManager2.playSound(18);
                    }
                }
            }
        }
        updateScreenPhase();
        updateTransition();
        // Panel timer: 0 to 10 while opening, back down to -1 while closing.
        if (this.panelTimer >= 0) {
            if (this.panelClosing) {
                this.panelTimer--;
                if (this.panelTimer < 0) {
                    this.panelTimer = -1;
                    this.panelClosing = false;
                    this.panelOpen = false;
                }
            } else if (this.panelTimer < 10) {
                this.panelTimer++;
                if (this.panelTimer == 7) {
                    AudioManager2.playSound(23);
                }
            }
        }
        if (this.animStep >= 0) {
            if (this.busy) {
                this.animStep--;
                if (this.animStep < 0) {
                    this.bookOpen = false;
                    this.busy = false;
                    this.animStep = -1;
                    drawMenu();
                }
            } else if (this.animStep < 10) {
                this.animStep++;
                if (this.animStep == 7) {
                    AudioManager2.playSound(23);
                }
            } else if (this.animStep >= 100 && this.animStep < 120) {
                this.animStep++;
            }
        }
        if (gameOver2) {
            if (this.busy2) {
                this.rewardTimer++;
            }
            // Achievements above index 8 grant stars on tick 10 and end after tick 20. The others
            // only play a sound and end after tick 10. rewardTimer only advances while busy2 is
            // set.
            if (this.achievementIndex > 8) {
                if (this.rewardTimer == 10) {
                    AudioManager2.playSound(18);
                    addStars(Achievements.rewards[this.achievementIndex][1] / STA.scale);
                    com.tendcloud.tenddata.c.a(Achievements.rewards[this.achievementIndex][1] / STA.scale, "成就奖励");
                }
                if (this.rewardTimer > 20) {
                    this.busy2 = false;
                    this.rewardTimer = -1;
                }
            } else {
                if (this.rewardTimer == 10) {
                    AudioManager2.playSound(18);
                }
                if (this.rewardTimer > 10) {
                    this.busy2 = false;
                    this.rewardTimer = -1;
                }
            }
            // On tick 9, one reward effect is disposed and the other restarts, one tick before the
            // sound and the stars.
            if (this.rewardTimer == 9) {
                if (this.coinSound2 != null) {
                    this.coinSound2.dispose();
                    this.coinSound2 = null;
                }
                if (this.bgSpriteB != null) {
                    this.bgSpriteB.reset();
                    this.bgSpriteB.play();
                }
            }
        }
        advanceBonusTimer();
        if (slideTimer >= 0) {
            slideTimer++;
            // The slot changes halfway through the slide, on frame 15. The slide ends on frame 20
            // with a redraw.
            if (slideTimer == 15) {
                if (moveDirection == 0) {
                    currentSlot--;
                } else if (moveDirection == 1) {
                    currentSlot++;
                }
            } else if (slideTimer >= 20) {
                slideTimer = -1;
                drawMenu();
            }
        }
    }

    public static void moveLeft() {
        // Moves only when no slide is running (slideTimer < 0), which blocks repeated taps.
        if (currentSlot > 0 && slideTimer < 0) {
            slideTimer = 0;
            moveDirection = (byte) 0;
            AudioManager2.playSound(22);
        }
    }

    public static void moveRight() {
        // The last page is maxLevel / 10, capped at 9. maxLevel 35, for example, allows slots 0 to
        // 3.
        if (currentSlot < Math.min(maxLevel / 10, 9) && slideTimer < 0) {
            slideTimer = 0;
            moveDirection = (byte) 1;
            AudioManager2.playSound(22);
        }
    }

    public final void loadState() {
        System.out.println("开始读取RMS==============================");
        SaveData.load();
        maxLevel = SaveData.readByte(8033);
        // Levels index the 100-entry score arrays, so the value is kept at 99 or below. 99 also
        // fits the byte that saveState2 writes.
        if (maxLevel > 99) {
            maxLevel = 99;
        }
        for (int i = 0; i < 100; i++) {
            levelScores[i] = SaveData.readBits(6433, i) * STA.scale;
            bestScores[i] = SaveData.readBits(36, i) * STA.scale;
        }
        coins = SaveData.readBits(13428, 0) * STA.scale;
        GamePlay.loginStreak = SaveData.readBits(16849, 0);
        coins2 = SaveData.readBits(16433, 0) * STA.scale;
        // coins2 is capped at 5 units.
        if (coins2 >= STA.scale * 5) {
            coins2 = STA.scale * 5;
        }
        lastRecoverMinute = SaveData.readBits(16868, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Minute of the day, 0 to 1439, taken from HOUR_OF_DAY and MINUTE. A stored minute later
        // than now, for example from a previous day, is pulled back so elapsed time is never
        // negative.
        currentMinute = (calendar.get(11) * 60) + calendar.get(12);
        if (lastRecoverMinute > currentMinute) {
            lastRecoverMinute = currentMinute;
        }
        for (int i2 = 0; i2 < itemPurchased.length; i2++) {
            itemPurchased[i2] = SaveData.readBits(9041, i2) == 1;
            upgradeLevels[i2] = SaveData.readBits(9121, i2) * STA.scale;
            // A character not yet owned starts at the base of its range, i*20 units.
            if (i2 > 0 && !itemPurchased[i2]) {
                upgradeLevels[i2] = i2 * 20 * STA.scale;
            }
        }
        // Character 0 is always owned, whatever the save holds.
        itemPurchased[0] = true;
        characterIndex = SaveData.readByte(9201);
        for (int i3 = 0; i3 < buttonPressed.length; i3++) {
            buttonPressed[i3] = SaveData.readBits(16945, i3) == 1;
        }
        for (int i4 = 0; i4 < LevelConfig.counts.length; i4++) {
            LevelConfig.counts[i4] = SaveData.readBits(9236, i4) * STA.scale;
        }
        GamePlay.coinPurchased = SaveData.readByte(13393) == 1;
        if (GamePlay.coinPurchased) {
            extraValue = SaveData.readByte(9217) * STA.scale;
        } else {
            // When coinPurchased is false, extraValue is -1 unit.
            extraValue = STA.scale * -1;
        }
        finished2 = SaveData.readByte(16929) == 1;
        for (int i5 = 0; i5 < 4; i5++) {
            for (int i6 = 0; i6 < statTable[0].length; i6++) {
                // Only row 2 of statTable is scaled; the other rows are stored raw. saveState2
                // applies the same rule. Row 1 is also copied into statCopy.
                if (i5 == 2) {
                    statTable[i5][i6] = SaveData.readBits(8129, (statTable[0].length * i5) + i6) * STA.scale;
                } else {
                    statTable[i5][i6] = SaveData.readBits(8129, (statTable[0].length * i5) + i6);
                }
                if (i5 == 1) {
                    statCopy[i6] = statTable[1][i6];
                }
            }
        }
        for (int i7 = 0; i7 < 10; i7++) {
            recordValues[i7] = SaveData.readBits(8769, i7);
        }
        recordCount = SaveData.readBits(8113, 0);
        optionFlag = SaveData.readByte(13409) == 1;
        for (int i8 = 0; i8 < Achievements.levels.length; i8++) {
            Achievements.levels[i8] = SaveData.readBits(9812, i8);
            Achievements.progress[i8] = SaveData.readBits(11604, i8) * STA.scale;
        }
        for (int i9 = 0; i9 < GameFlags.levelUnlocked.length; i9++) {
            GameFlags.levelUnlocked[i9] = SaveData.readBits(16449, i9) == 1;
        }
        TaskManager.todayKey = SaveData.readBits(18148, 0);
        GamePlay.doubleReward = SaveData.readByte(18209) == 1;
        doubleRewardActive = GamePlay.doubleReward;
        // a zero save marker means no save exists yet
        if (SaveData.readBits(1, 0) == 0) {
            TaskManager.initDay();
            this.firstLaunch = true;
            saveMarker = 1;
            // A new save starts counter 8 at 100 units.
            LevelConfig.counts[8] = STA.scale * 100;
            SaveData.writeBits(TaskManager.todayKey, 18148, 0);
            resetDefaults();
            SaveData.writeBits(coins2 / STA.scale, 16433, 0);
            SaveData.writeBits(LevelConfig.counts[8] / STA.scale, 9236, 8);
            SaveData.writeBits(saveMarker, 1, 0);
            SaveData.save();
        } else {
            TaskManager.loadTasks();
            byte[] bArr = new byte[32];
            for (int i10 = 0; i10 < bArr.length; i10++) {
                // The registration id is 32 bytes and the name is 20. Only the name is trimmed,
                // which strips padding bytes at or below a space.
                bArr[i10] = (byte) SaveData.readBits(13489, i10);
            }
            NetworkManager.registrationId = new String(bArr);
            byte[] bArr2 = new byte[20];
            for (int i11 = 0; i11 < bArr2.length; i11++) {
                bArr2[i11] = (byte) SaveData.readBits(14001, i11);
            }
            NetworkManager.registrationName = new String(bArr2);
            NetworkManager.registrationName = NetworkManager.registrationName.trim();
            for (int i12 = 0; i12 < 3; i12++) {
                for (int i13 = 0; i13 < 3; i13++) {
                    // The 3x3 slot grid is stored flat at i*3 + j. saveBonuses uses the same
                    // layout.
                    NetworkManager.slotNew[i12][i13] = SaveData.readBits(14321, (i12 * 3) + i13) == 1;
                    System.out.println("读取：playerFighted i" + i12 + "j " + i13 + " =================== " + NetworkManager.slotNew[i12][i13]);
                }
            }
            for (int i14 = 0; i14 < 3; i14++) {
                NetworkManager.slotDone[i14] = SaveData.readBits(14465, i14) == 1;
                System.out.println("haveGotBonus[" + i14 + "] ==================== " + NetworkManager.slotDone[i14]);
            }
        }
        // These run after both branches, on a first launch as well as on a normal load.
        applySavedState();
        TaskManager.checkDailyReset();
        System.out.println("读取RMS完毕==============================");
    }

    /**
     * Writes with the same offsets as loadState. Scaled values are divided with integer division,
     * so fractions of STA.scale are lost. Login streak, recovery minute, button flags, task key
     * and slot data are not written here; saveBonuses writes the slot data.
     */
    public static void saveState2() {
        SaveData.writeBits(coins / STA.scale, 13428, 0);
        // maxLevel fits in a byte because loadState keeps it at 99 or below.
        SaveData.writeByte((byte) maxLevel, 8033);
        SaveData.writeByte((byte) (GamePlay.coinPurchased ? 1 : 0), 13393);
        SaveData.writeByte((byte) (finished2 ? 1 : 0), 16929);
        SaveData.writeByte((byte) (GamePlay.doubleReward ? 1 : 0), 18209);
        SaveData.writeBits(coins2 / STA.scale, 16433, 0);
        for (int i = 0; i < 100; i++) {
            SaveData.writeBits(levelScores[i] / STA.scale, 6433, i);
            SaveData.writeBits(bestScores[i] / STA.scale, 36, i);
        }
        for (int i2 = 0; i2 < itemPurchased.length; i2++) {
            SaveData.writeBits(itemPurchased[i2] ? 1 : 0, 9041, i2);
            SaveData.writeBits(upgradeLevels[i2] / STA.scale, 9121, i2);
        }
        SaveData.writeByte(characterIndex, 9201);
        SaveData.writeByte((byte) (extraValue / STA.scale), 9217);
        for (int i3 = 0; i3 < LevelConfig.counts.length; i3++) {
            SaveData.writeBits(LevelConfig.counts[i3] / STA.scale, 9236, i3);
        }
        for (int i4 = 0; i4 < 4; i4++) {
            for (int i5 = 0; i5 < statTable[0].length; i5++) {
                if (i4 == 2) {
                    SaveData.writeBits(statTable[i4][i5] / STA.scale, 8129, (statTable[0].length * i4) + i5);
                } else {
                    SaveData.writeBits(statTable[i4][i5], 8129, (statTable[0].length * i4) + i5);
                }
            }
        }
        for (int i6 = 0; i6 < 10; i6++) {
            SaveData.writeBits(recordValues[i6], 8769, i6);
        }
        SaveData.writeBits(recordCount, 8113, 0);
        SaveData.writeByte((byte) (optionFlag ? 1 : 0), 13409);
        for (int i7 = 0; i7 < Achievements.levels.length; i7++) {
            SaveData.writeBits(Achievements.levels[i7], 9812, i7);
            SaveData.writeBits(Achievements.progress[i7] / STA.scale, 11604, i7);
        }
        for (int i8 = 0; i8 < GameFlags.levelUnlocked.length; i8++) {
            SaveData.writeBits(GameFlags.levelUnlocked[i8] ? 1 : 0, 16449, i8);
        }
        SaveData.save();
    }

    public static void saveBonuses() {
        for (int i = 0; i < 3; i++) {
            for (int i2 = 0; i2 < 3; i2++) {
                // A null slot is skipped, so its stored bit keeps its previous value.
                if (NetworkManager.slots[i][i2] != null) {
                    SaveData.writeBits(NetworkManager.slots[i][i2].fought ? 1 : 0, 14321, (i * 3) + i2);
                }
            }
        }
        for (int i3 = 0; i3 < 3; i3++) {
            SaveData.writeBits(NetworkManager.slotDone[i3] ? 1 : 0, 14465, i3);
        }
        SaveData.save();
    }

    // level n needs at least n * n * 100 coins
    private static int levelFromCoins() {
        // Returns the smallest n with coins below n*n*100. For example, 99 coins gives 1, 100 to
        // 399 give 2, and 400 gives 3.
        int lvl2 = 1;
        int coins22 = coins / STA.scale;
        if (coins22 >= 100) {
            do {
                lvl2++;
            } while (coins22 >= (lvl2 * 100) * lvl2);
        }
        return lvl2;
    }
}
