package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.input.GestureDetector;
import com.dralatec.bin.BinResource;
import com.dralatec.pub.Drawable;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.text.PagedText;
import com.dralatec.text.TextRenderer;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen of the running game. Each frame, render first applies any pending state change and then
 * draws the current mode. Most state is static, so it lives across instances.
 */
public final class GameScreen implements Input.TextInputListener, Drawable, Tickable, ScrollListener {

    public static int score;
    public static SpriteEffect sharedSprite;
    public static int maxLevel;
    public static byte challengeIndex;
    public static int statusValue;
    public static SpriteEffect playSprite;
    public static SpriteEffect playBackdrop;
    public static SpriteEffect playOverlay;
    public static SpriteEffect playHighlight;
    public static int collectedCount;
    private static boolean bonusPhase;
    public static boolean purchased;
    private static int treasureState;
    private static SpriteEffect backdrop;
    public static TileLayerCache renderer;
    private static boolean finished2;
    private static int challengeWins;
    private static int challengeFailures;
    public static int phase;
    public static boolean resumed;
    public static byte viewMode;
    public static int mode = 2;
    public static int panelMode = -1;
    public static int nextState = -1;
    private static int comboTimer = 0;
    private static int bonusCounter = 0;
    private static byte mode2 = 0;
    static boolean bossDefeated = false;
    public static boolean paused = false;
    public static final int[][] buttonRects = {
        {
            60, 445, 24, 16
        }, {
            190, 445, 42, 16
        }, {
            320, 445, 40, 16
        }, {
            435, 445, 40, 16
        }, {
            565, 445, 42, 16
        }, {
            715, 445, 24, 16
        }
    };
    public static int slotCount;
    public static int levelIndex;
    private static int barStep;
    public static int[] bestScores;
    public static int[] levelStars;
    public static int rewardBase;
    public static byte characterIndex;
    public static int slotPage;
    private static boolean[] buttonPressed;
    public static int slideTimer;
    public static int finishTimer;
    private static int[] frameOffsets;
    private static int[] treasureSlots;
    public static boolean treasureMode;
    int animTick;
    int stageValue;
    public SpriteEffect fireEffect;
    private int idleTicks;
    private SpriteEffect cursorSprite;
    private SpriteEffect levelSprite;
    private int clearedCount;
    private int screenPhase;
    private int challengeId;
    private int idleTimer;
    private int animTimer;
    private int maxBar;
    private SpriteEffect coinSprite;
    private SpriteEffect badgeLeft;
    private SpriteEffect badgeMid;
    private SpriteEffect badgeRight;
    public int frameIndex;
    private SpriteEffect infoSprite;
    private int frameCount;
    private SpriteEffect cursorHintSprite;
    public GroupSource inputHandler;
    public PagedText textBox;
    public TextRenderer textRender;
    GestureHandler gestureHandler;
    GestureDetector gestureDetector;
    private boolean kickedLastTime = false;
    private boolean anyKeyHeld = false;
    public boolean boxReady = false;
    boolean dirty = false;
    boolean gameOver = false;
    boolean endFlag = false;
    private int barY;
    private int offsetX;
    private int baseY;
    private int fallLimit;
    private int bonusTimer;
    private boolean hasBonus;
    private int[] barPercents;
    private int elapsedTime;
    boolean newBest;
    private int defaultCoins;
    public boolean prizeDrawn;
    private Mesh quadMesh;
    private int offsetY1;
    private int boardY;
    private int boardX;
    private int panelX;
    private int animStep3;
    private boolean unlockNotified;

    @Override
    public final void render(ImageDrawer canvas) {
        // Nothing is drawn or changed unless the game is in state 6, including pending
        // transitions.
        if (GamePlay.state != 6) {
            return;
        }
        // A pending nextState is applied here, once, before drawing. panelMode keeps the mode
        // being left and nextState goes back to -1, so the two switches below run only on the
        // frame of the change.
        if (nextState >= 0) {
            // Touch regions are registered again each frame by the drawing code. Clearing them
            // here stops the old screen's buttons from firing on the new one.
            TouchRegions.clearRegions();
            panelMode = mode;
            mode = nextState;
            nextState = -1;
            // release what the previous state held
            switch (panelMode) {
                case 40 -> {
                    if (ResourceManager.getImage(5) != null) {
                        ResourceManager.getImage(5).clear();
                    }
                    if (ResourceManager.getImage(17) != null) {
                        ResourceManager.getImage(17).clear();
                    }
                    if (ResourceManager.getImage(7) != null) {
                        ResourceManager.getImage(7).clear();
                    }
                    if (backdrop != null) {
                        backdrop.dispose();
                        backdrop = null;
                    }
                    if (infoSprite != null) {
                        infoSprite.dispose();
                        infoSprite = null;
                    }
                }
                case 4 -> {
                    // Stamina is updated only when leaving mode 4 for mode 6 or 7.
                    if (mode == 7 || mode == 6) {
                        updateStamina();
                    }
                }
                case 5 -> {
                    bonusTimer = -1;
                    if (badgeLeft != null) {
                        badgeLeft.dispose();
                        badgeLeft = null;
                    }
                    if (badgeMid != null) {
                        badgeMid.dispose();
                        badgeMid = null;
                    }
                    if (badgeRight != null) {
                        badgeRight.dispose();
                        badgeRight = null;
                    }
                }
                case 3 -> {
                    EffectManager.effects.clear();
                    if (playSprite != null) {
                        playSprite.dispose();
                        playSprite = null;
                    }
                    if (playBackdrop != null) {
                        playBackdrop.dispose();
                        playBackdrop = null;
                    }
                    if (playOverlay != null) {
                        playOverlay.dispose();
                        playOverlay = null;
                    }
                    if (playHighlight != null) {
                        playHighlight.dispose();
                        playHighlight = null;
                    }
                }
                case 7 -> {
                    AudioManager2.playSound(0);
                    if (ResourceManager.getImage(9) != null) {
                        ResourceManager.getImage(9).clear();
                    }
                    if (ResourceManager.getImage(12) != null) {
                        ResourceManager.getImage(12).clear();
                    }
                }
                default -> {
                }
            }
            // set up the new state
            switch (mode) {
                case 0 -> {
                    drawItemButtons();
                    bossDefeated = false;
                }
                case 40 -> {
                    AudioManager2.playMusic();
                    BinResource fruits = BinResource.load("fruits");
                    ResourceManager.imageBank.register(5, fruits);
                    BinResource xunbao = BinResource.load("xunbaoyuan");
                    ResourceManager.imageBank.register(17, xunbao);
                    BinResource info = BinResource.load("info");
                    ResourceManager.imageBank.register(7, info);
                    animStep3 = 0;
                    boardY = -180;
                    boardX = 300;
                    offsetY1 = -300;
                    panelX = 300;
                    if (!treasureMode) {
                        idleTicks = 0;
                    } else {
                        // In treasure mode idleTicks starts at -1 instead of 0.
                        idleTicks = -1;
                    }

                    // The treasure is reset only when treasureState is 0. Otherwise the previous
                    // slots are kept and recounted below.
                    if (treasureState == 0) {
                        prizeDrawn = false;
                        resetTreasure();
                    }
                    if (collectedCount != 0) {
                        collectedCount = 0;
                    }
                    // collectedCount is rebuilt from scratch: one for each slot marked -1.
                    for (int i = 0; i < treasureSlots.length; i++) {
                        if (treasureSlots[i] == -1) {
                            collectedCount++;
                        }
                    }
                    for (int i = 0; i < frameOffsets.length; i++) {
                        frameOffsets[i] = RandomUtil.randomInRange(0, 3);
                    }
                    // The unlock flag is written and saved only the first time this screen opens.
                    if (!GameFlags.levelUnlocked[14]) {
                        GameFlags.levelUnlocked[14] = true;
                        saveState2();
                    }
                }
                case 9 -> {
                    GameApp.stage.clearStage();
                    playEffect(ResourceManager.getImage(10).getImage(challengeId == 10 ? 27 : 5), (byte) 0, 690, 420, 3);
                    screenPhase = 0;
                    // dirty records whether this challenge was won, meaning the scaled score beat
                    // the opponent's value. It is read again on entering mode 6 from mode 9.
                    dirty = comboTimer / STA.scale > NetworkManager.lastRole.value;
                    bonusCounter = 0;
                    // barStep is the per-tick count-up step: one fortieth of the scaled score,
                    // never below 1. A score of 200 steps by 5, and a score of 20 steps by 1.
                    barStep = Math.max(1, Math.abs(comboTimer / STA.scale) / 40);
                    loadLevelLabels();
                    // Challenge id 10 is shown but never counted as a win or a failure.
                    if (challengeId != 10) {
                        if (dirty) {
                            com.tendcloud.tenddata.b.b("踢馆挑战");
                            challengeWins++;
                            saveState();
                            Map<String, Object> gj = new HashMap<String, Object>();
                            gj.put("ChallengeWin", challengeWins);
                            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_TGWIN", gj);
                        } else {
                            com.tendcloud.tenddata.b.a("踢馆挑战", "不给力呀");
                            challengeFailures++;
                            saveState();
                            Map<String, Object> gj = new HashMap<String, Object>();
                            gj.put("ChallengeFailure", challengeFailures);
                            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_TGLOSE", gj);
                        }
                    }
                }
                case 3 -> {
                    // Effects are cleared only when coming straight from mode 2.
                    if (panelMode == 2) {
                        EffectManager.clearEffects();
                    }
                    purchased = true;

                    if (levelIndex == 1) {
                        System.out.println("成功进入第二关play界面");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS12");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS12");
                    } else if (levelIndex == 2) {
                        System.out.println("成功进入第三关play界面（支付门槛费成功）");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS17");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS17");
                    } else if (levelIndex == 3) {
                        System.out.println("成功进入第四关play界面");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS18");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS18");
                    }

                }
                case 2 -> {
                    AudioManager2.stopMusic();
                    BinResource fruits = BinResource.load("fruits");
                    ResourceManager.imageBank.register(5, fruits);
                    BinResource raw = BinResource.load("raw");
                    ResourceManager.imageBank.register(11, raw);
                    BinResource fruitJuice = BinResource.load("fruitjuice");
                    ResourceManager.imageBank.register(4, fruitJuice);
                    mode2 = 0;
                    resetLevel();
                    animTick = 0;
                    AudioManager2.playSound(24);
                    drawItemButtons();
                }

                case 5 -> {
                    // Before level index 2, without the coin purchase, button 4 is reset to
                    // unpressed.
                    if (!GamePlay.coinPurchased && levelIndex < 2) {
                        buttonPressed[4] = false;
                    }
                    GameApp.stage.clearStage();
                    BinResource result = BinResource.load("result");
                    ResourceManager.imageBank.register(12, result);
                    elapsedTime = 0;
                    bonusCounter = 0;
                    // Star count from the scaled score s. Below barPercents[0]% of maxBar gives 0,
                    // below barPercents[1]% gives 1, below maxBar gives 2, otherwise 3. With
                    // maxBar 1000 and percents 50 and 80, s = 600 gives 1 star and s = 1000 gives
                    // 3.
                    clearedCount = comboTimer / STA.scale < maxBar * barPercents[0] / 100 ? 0 : comboTimer / STA.scale < maxBar * barPercents[1] / 100 ? 1 : comboTimer / STA.scale < maxBar ? 2 : 3;
                    int iceCount2 = 0;
                    for (Target tu : Target.active) {
                        if (tu.kind == 1) {
                            iceCount2++;
                        }
                    }
                    // Task 18 keeps the highest count of kind-1 targets seen in any single result.
                    TaskManager.progress[18] = Math.max(TaskManager.progress[18], iceCount2);
                    if (clearedCount > 0) {
                        TaskManager.progress[0]++;
                        if (clearedCount == 3) {
                            TaskManager.progress[1]++;
                            // The coin reward is paid only while the level's stored stars are
                            // below 3. A later three-star clear of the same level pays nothing.
                            if (levelStars[levelIndex] < 3) {
                                LevelConfig.counts[8] += Constants.coinReward + (rewardBase / STA.scale >= 3 ? 2 : rewardBase / STA.scale > 0 ? 1 : 0) * STA.scale;
                                System.out.println("过关赠送忍币统计===" + (Constants.coinReward / STA.scale + (rewardBase / STA.scale >= 3 ? 2 : rewardBase / STA.scale > 0 ? 1 : 0)));
                                com.tendcloud.tenddata.c.a(Constants.coinReward / STA.scale + (rewardBase / STA.scale >= 3 ? 2 : rewardBase / STA.scale > 0 ? 1 : 0), "3星过关奖励");
                            }
                        }
                        Achievements.progress[Achievements.index] = maxLevel * STA.scale;
                    }
                    // levelStars holds stars multiplied by STA.scale. It is divided back before
                    // comparing, so the stored count can only go up.
                    levelStars[levelIndex] = Math.max(levelStars[levelIndex] / STA.scale, clearedCount) * STA.scale;
                    // newBest compares the raw, unscaled comboTimer with the stored best.
                    newBest = comboTimer > bestScores[levelIndex];
                    barStep = Math.max(1, Math.abs(comboTimer / STA.scale) / 40);
                    // A zero score skips the result sound and starts elapsedTime from
                    // defaultCoins.
                    if (comboTimer == 0) {
                        elapsedTime = defaultCoins;
                    } else {
                        AudioManager2.playSound(17);
                    }
                    if (maxLevel == 0) {
                        unlockNotified = true;
                    }

                    // every fifth level needs all three stars to unlock the next one
                    if (levelIndex % 5 == 4) {
                        if (clearedCount > 2) {
                            if (levelIndex + 1 > maxLevel && maxLevel < 99) {
                                bonusPhase = true;
                            }
                            maxLevel = Math.max(levelIndex + 1, maxLevel);
                        }
                    } else if (clearedCount > 0) {
                        if (levelIndex + 1 > maxLevel && maxLevel < 99) {
                            bonusPhase = true;
                        }

                        maxLevel = Math.max(levelIndex + 1, maxLevel);
                    }
                    // This only runs past level 10, on levels ending in 3, 6 or 9. For example,
                    // maxLevel 13 randomizes set 0, 16 set 1 and 19 set 2.
                    if (bonusPhase && maxLevel > 10) {
                        switch (maxLevel % 10) {
                            case 3:
                                TaskManager.randomizeParams((byte) 0);
                                break;
                            case 6:
                                TaskManager.randomizeParams((byte) 1);
                                break;
                            case 9:
                                TaskManager.randomizeParams((byte) 2);
                                break;

                            default:
                                break;
                        }
                    }

                    if (levelIndex % 5 == 4) {
                        if (clearedCount > 2) {
                            com.tendcloud.tenddata.b.b("第" + (levelIndex + 1) + "关");
                        } else {
                            com.tendcloud.tenddata.b.a("第" + (levelIndex + 1) + "关", score < 0 ? "切到炸弹了" : "分数不够呀");
                        }
                    } else {
                        if (clearedCount > 0) {
                            com.tendcloud.tenddata.b.b("第" + (levelIndex + 1) + "关");
                        } else {
                            com.tendcloud.tenddata.b.a("第" + (levelIndex + 1) + "关", score < 0 ? "切到炸弹了" : "分数不够呀");
                        }
                    }
                    if (levelIndex == 0) {
                        System.out.println("成功进入第一关结算");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS09");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS09");
                    } else if (levelIndex == 1) {
                        System.out.println("成功进入第二关结算界面");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS13");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS13");
                    }

                    // maxLevel can reach 100 above, because levelIndex + 1 is taken before any
                    // cap. It is clamped to 99 before it is saved.
                    if (maxLevel > 99) {
                        maxLevel = 99;
                    }
                    saveState2();
                    // Badges match the star count: left for 1 or more, mid for 2 or more, right
                    // plus the coin effect for 3. Each is created only if absent, so entering 5
                    // again reuses existing ones.
                    if (clearedCount > 0 && badgeLeft == null) {
                        badgeLeft = ParticleCache.create("GetStarLeft");
                    }
                    if (clearedCount > 1 && badgeMid == null) {
                        badgeMid = ParticleCache.create("GetStarMid");
                    }
                    if (clearedCount > 2) {
                        if (badgeRight == null) {
                            badgeRight = ParticleCache.create("GetStarRight");
                        }
                        if (coinSprite == null) {
                            coinSprite = ParticleCache.create("coinRen");
                        }
                    }
                    // The score is uploaded only when logged in and the coin purchase is set.
                    if (NetworkManager.loggedIn && GamePlay.coinPurchased) {
                        NetworkManager.uploadScore(levelFromCoins(), levelIndex, comboTimer, characterIndex);
                    }
                }
                case 20 -> {
                    // The mesh is built once and reused. Its vertices and indices are rewritten on
                    // every entry to mode 20.
                    if (quadMesh == null) {
                        quadMesh = new Mesh(true, 4, 4,
                                new VertexAttribute[]{new VertexAttribute(0, 3, "position"),
                                        new VertexAttribute(5, 4, "color")});
                    }
                    float[] verts = {
                        -0.5f, 0.0f, 0.0f, Color.b(),
                        0.5f, -0.1f, 0.0f, Color.b(),
                        0.7f, 0.0f, 0.0f, Color.b(),
                        0.5f, 0.1f, 0.0f, Color.b()
                    };
                    quadMesh.a(verts);
                    // Index 0 keeps Java's default 0, so the indices run 0, 1, 2, 3.
                    short[] indices = new short[4];
                    indices[1] = 1;
                    indices[2] = 2;
                    indices[3] = 3;
                    quadMesh.a(indices);
                }
                case 6 -> {
                    AudioManager2.playMusic();
                    if (cursorSprite == null) {
                        cursorSprite = ParticleCache.create("selectopp");
                    }
                    cursorSprite.update();
                    cursorSprite.draw();
                    loadLevelLabels();
                    animTimer = 0;
                    drawBanner();
                    // Coming from a challenge result, the stored win flag decides whether the hint
                    // effect is drawn. Any other entry resets it and refreshes or loads the slot
                    // group.
                    if (panelMode == 9) {
                        if (dirty) {
                            if (cursorHintSprite == null) {
                                cursorHintSprite = ParticleCache.create("fight");
                            }
                            cursorHintSprite.update();
                            cursorHintSprite.draw();
                        }
                    } else {
                        dirty = false;
                        if (NetworkManager.slots != null && NetworkManager.slots[challengeIndex][0] != null) {
                            for (int i = 0; i < NetworkManager.slots.length; i++) {
                                NetworkManager.slots[challengeIndex][i].update();
                            }
                        } else {
                            NetworkManager.loadSlotGroup(challengeIndex);
                        }

                    }

                    loadLevelLabels();
                    if (!GameFlags.levelUnlocked[16]) {
                        GameFlags.levelUnlocked[16] = true;
                        saveState2();
                    }
                }
                case 7 -> {
                    slideTimer = -1;
                    if (levelSprite == null) {
                        levelSprite = ParticleCache.create("level_new");
                    }
                    levelSprite.update();
                    levelSprite.draw();
                    Achievements.refresh();
                    anyKeyHeld = false;
                    // anyKeyHeld is true when at least one of achievements 0 to 22 is available.
                    for (int i = 0; i < 23; i++) {
                        if (Achievements.isAvailable(i)) {
                            anyKeyHeld = true;
                            break;
                        }
                    }
                    boxReady = TaskManager.nextBonusIndex() >= 0;
                    AudioManager2.playMusic();
                    fireEffect = ParticleCache.create("role_fire");
                    frameCount = 0;
                    baseY = -150;
                    barY = -33;
                    offsetX = 600;
                    fallLimit = 90;
                    computeTotalScore();
                    if (textBox == null) {
                        textBox = new PagedText();
                        textRender = new TextRenderer();
                    }
                    // A new gesture detector is added to the input processors on every entry to
                    // mode 7.
                    gestureHandler = new GestureHandler();
                    gestureDetector = new GestureDetector(0.5f, 2.0f, gestureHandler);
                    GameApp.addInputProcessor(gestureDetector);
                    GameApp.stage.clearStage();
                    // a challenger may show up, but never twice in a row
                    if (NetworkManager.loggedIn || Settings.debug) {
                        System.out.println("hasKickedLastTime ========================" + kickedLastTime);
                        if (!kickedLastTime) {
                            // A challenger appears with about a one-in-ten chance once phase is at
                            // least 15 and no bonus phase is running. It always appears when a
                            // bonus phase has just reached level 5.
                            if (RandomUtil.randomInRange(1, 100) > 90 && !bonusPhase && phase >= 15) {
                                nextState = 10;
                                kickedLastTime = true;
                            } else if (bonusPhase && maxLevel == 5) {
                                nextState = 10;
                                kickedLastTime = true;
                            }
                        } else {
                            // After a challenger was sent, this entry only clears the flag. That
                            // is what keeps two challenges from following each other.
                            kickedLastTime = false;
                        }
                    }
                    if (!bonusPhase) {
                        // The map page follows the highest level in pages of ten; for example,
                        // maxLevel 23 shows page 2. It is left alone during a bonus phase.
                        slotPage = maxLevel / 10;
                    }
                    drawMenu();

                }
                case 10 -> {
                    idleTimer = 0;
                }
                case 4 -> {
                    purchased = false;
                    GameFlags.active = false;
                }
                default -> {
                }
            }
        }

        ImageDrawer.setClearColor(0);
        switch (mode) {
            case 20 -> {
                Gdx.g.glClear(16384);
                Gdx.h.glMatrixMode(5889);
                Gdx.h.glLoadIdentity();
                Gdx.h.glMatrixMode(5888);
                Gdx.h.glLoadIdentity();
                quadMesh.a(2, 0, 4);
                switch (TouchRegions.selectedId) {
                    // Selecting region 4 here returns to mode 2 on the next frame.
                    case 4 -> {
                        nextState = 2;
                    }
                    default -> {
                    }
                }
            }
            case 40 -> {
                if (!treasureMode) {
                    drawIntro(canvas);
                } else {
                    render2(canvas);
                }
            }
            case 10 -> {
                drawLevelMap(canvas);
                canvas.fillRectStyled(0, 0, 800, 480, 0, 180);
                // idleTimer drives a frame-by-frame intro. Steps 2 and 3 place a banner at x 740
                // and 200, steps 4 to 26 slide a second image across, and steps 20 and 23 flash
                // the screen white.
                if (idleTimer > 1) {
                    // Each getImage(n) call comes right before a read of .image, so the order of
                    // these calls picks the frame that gets drawn.
                    ResourceManager.getImage(10).getImage(43);
                    canvas.drawCentered(ResourceManager.getImage(10).image, idleTimer == 2 ? 740 : idleTimer == 3 ? 200 : 0, 180, 20);
                    if (NetworkManager.currentRole == null) {
                        // This break leaves the whole mode switch, so without a current role the
                        // drawResults call below is skipped for that frame as well.
                        break;
                    }
                    ResourceManager.getImage(10).getImage(26);
                    if (idleTimer == 4) {
                        canvas.drawCentered(ResourceManager.getImage(10).image, -20, 150, 17);
                    } else if (idleTimer > 4 && idleTimer < 26) {
                        canvas.drawCentered(ResourceManager.getImage(10).image, 400, 150, 17);
                        if (idleTimer == 20 || idleTimer == 23) {
                            canvas.fillRectStyled(0, 0, 800, 480, 16777215, 180);
                        }
                    } else if (idleTimer == 26) {
                        canvas.drawCentered(ResourceManager.getImage(10).image, 800, 150, 17);
                    }
                    if (idleTimer == 28) {
                        NetworkManager.currentRole.setScroll(0);
                        ResourceManager.getImage(10).getImage(40);
                        canvas.drawCentered(ResourceManager.getImage(10).image, 600, 210, 36);
                        ResourceManager.getImage(9).getImage(40);
                        drawNumber(ResourceManager.getImage(9).image, NetworkManager.currentRole.value, 10, 600 + 240, 210 + 10, 24);

                    } else if (idleTimer > 28) {
                        NetworkManager.currentRole.setScroll(260);
                        ResourceManager.getImage(10).getImage(40);
                        canvas.drawCentered(ResourceManager.getImage(10).image, 400, 210, 36);
                        ResourceManager.getImage(9).getImage(40);
                        drawNumber(ResourceManager.getImage(9).image, NetworkManager.currentRole.value, 10, 400 + 240, 210 + 10, 24);
                        if (idleTimer == 30) {
                            ResourceManager.getImage(10).getImage(25);
                            canvas.drawSized(ResourceManager.getImage(10).image, 400 + 18, 345, ResourceManager.getImage(10).image.getWidth() / 2, ResourceManager.getImage(10).image.getHeight() / 2, 3, 0);
                            ResourceManager.getImage(10).getImage(28);
                            canvas.drawSized(ResourceManager.getImage(10).image, 600 + 4, 345, ResourceManager.getImage(10).image.getWidth() / 2, ResourceManager.getImage(10).image.getHeight() / 2, 3, 0);
                        } else if (idleTimer > 30) {
                            ResourceManager.getImage(10).getImage(1);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 418, 290, 6);
                            ResourceManager.getImage(9).getImage(177);
                            canvas.drawCentered(ResourceManager.getImage(9).image, 528, 290, 6);
                            ResourceManager.getImage(7).getImage(28);
                            // This draws only the last of 11 equal cells in the strip. With a 220
                            // px wide image, the cell is 20 px wide and starts at x 200.
                            canvas.drawRegion(ResourceManager.getImage(7).image, 573, 290, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
                            drawNumber(ResourceManager.getImage(7).image, NetworkManager.currentRole.bonus, 11, 573 + 20, 290, 6);
                            ResourceManager.getImage(10).getImage(25);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 418, 360, 3);
                            ResourceManager.getImage(10).getImage(28);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 600 + 4, 345, 3);
                            // The two answer buttons become touchable only after step 30, once
                            // both are fully drawn.
                            TouchRegions.registerRegion(336, 363, 330, 110, 60);
                            TouchRegions.registerRegion(337, 418 + 76, 345 - 50, 220, 100);
                        }
                        if (idleTimer == 32) {
                            ResourceManager.getImage(10).getImage(24);
                            canvas.drawSized(ResourceManager.getImage(10).image, 675, 210, ResourceManager.getImage(10).image.getWidth() * 4 / 5, ResourceManager.getImage(10).image.getHeight() * 4 / 5, 3, 0);
                        } else if (idleTimer > 32) {
                            ResourceManager.getImage(10).getImage(24);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 675, 210, 3);
                        }
                    }
                }

                drawResults(canvas);
            }
            case 9 -> {
                drawResult(canvas);
            }
            case 3 -> {
                renderScene(canvas);
                // The clear color turns white on frames 11 and 13 and from 16 on, which gives a
                // flash before the steady white.
                if (finishTimer > 15 || finishTimer == 13 || finishTimer == 11) {
                    ImageDrawer.setClearColor(16777215);
                }
            }
            case 5 -> {
                drawResultScreen(canvas);
            }
            case 2 -> {
                renderScene(canvas);
                // Title timeline. Ticks 0 to 5 lay out the HUD. Ticks 6 and 7 slide the title in
                // from the bottom in 120 px steps (480, 360). Ticks 8 to 25 hold it at 240, and
                // ticks 26 and 27 move it up (240, 120). Ticks 33 to 54 repeat this with frame
                // 100.
                if (animTick >= 0) {
                    if (animTick < 6) {
                        layoutHud(animTick + 5);
                    } else {
                        // Before tick 28 the frame depends on hasBonus (83 or 99). From tick 28 on
                        // it is always 100.
                        int tleX = animTick < 28 ? hasBonus ? 83 : 99 : 100;
                        ResourceManager.getImage(15).getImage(tleX);
                        if (animTick < 8) {
                            canvas.drawCentered(ResourceManager.getImage(15).image, 400, 480 - (animTick - 6) * 480 / 4, 3);
                        } else if (animTick < 26) {
                            canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240, 3);
                        } else if (animTick < 28) {
                            canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240 - (animTick - 26) * 480 / 4, 3);
                        } else if (animTick >= 33) {
                            if (animTick < 35) {
                                canvas.drawCentered(ResourceManager.getImage(15).image, 400, 480 - (animTick - 33) * 480 / 4, 3);
                            } else if (animTick < 53) {
                                canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240, 3);
                            } else if (animTick < 55) {
                                canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240 - (animTick - 53) * 480 / 4, 3);
                            }
                        }
                    }
                }
            }
            case 6 -> {
                drawHud2(canvas);
            }
            case 0 -> {
                drawHud3(canvas);
            }
            case 4 -> {
                renderScene(canvas);
                canvas.fillRectStyled(0, 0, 800, 480, 0, 150);
                ResourceManager.getImage(12).getImage(0);
                canvas.drawCentered(ResourceManager.getImage(12).image, 240 + 80, 240, 3);
                TouchRegions.registerRegion(322, 270, 190, 100, 100);
                ResourceManager.getImage(12).getImage(6);
                canvas.drawCentered(ResourceManager.getImage(12).image, 480, 240, 3);
                TouchRegions.registerRegion(323, 430, 190, 100, 100);
                // The third button appears only when finished2 is true, and then either levelIndex
                // is not 0 or hasBonus is set.
                if (!((levelIndex == 0 && !hasBonus) || !finished2)) {
                    ResourceManager.getImage(1).getImage(3);
                    canvas.drawCentered(ResourceManager.getImage(1).image, 800, 0, 24);
                    TouchRegions.registerRegion(324, 740, 0, 60, 80);
                    ResourceManager.getImage(15).getImage(21);
                    canvas.drawCentered(ResourceManager.getImage(15).image, 790, 70, 24);
                }

            }
            case 7 -> {
                drawHud(canvas);
            }
            default -> {
            }
        }
        // This is drawn after every mode, so it sits on top of whatever the mode drew.
        if (GameFlags.active) {
            renderScene2(canvas);
        }
    }

}
