package st;

import com.badlogic.gdx.Input;
import com.dralatec.pub.Image;
import com.dralatec.scroll.ScrollPanel;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the shared game state as statics. Draws the scrolling role and achievement lists and
 * applies confirmed popup choices.
 */
public final class GameScreen implements Input.TextInputListener,
        com.dralatec.pub.Screen, com.dralatec.pub.Tickable,
        com.dralatec.scroll.ScrollListener {
    public static Entity[] entities;
    public static int entityCount;
    public static int entityCursor;
    public static Effect sharedEffect;
    public static int maxLevel;
    public static byte challengeIndex;
    public static int selectedRole;
    public static String orderId;
    public static boolean vipPending;
    public static int collectedCount;
    public static boolean gameOver2;
    private static int powerTimer;
    public static boolean purchased;
    private static int refreshCount;
    public static GamePlay gamePlay;
    public static com.dralatec.anim.Animation animation;
    private static int roleLevel;
    public static int phase;
    public static boolean ready;
    public static byte screenState;
    public static int mode = 2;
    public static boolean silent = false;
    public static Grid grid = new Grid(11, 10);
    public static final int[][] buttonRects = {{60, 445, 24, 16}, {190, 445, 42, 16}, {320, 445, 40, 16}, {435, 445, 40, 16},
            {565, 445, 42, 16}, {715, 445, 24, 16}};
    public static int cursorX;
    public static int cursorY;
    public static int cursorFrame;
    public static int introStage;
    public static int[] slotValues;
    public static final int refillCost;
    // Values in the shared tables are stored multiplied by STA.scale
    public static int vipLevel;
    public static byte roleIndex;
    public static int[] upgradeLevels;
    public static boolean[] itemPurchased;
    public static int cutPrizeIndex;
    public static int[][] shopTable;
    private static int[] prizeSlots;
    private static int[] shopOrder;
    public static boolean randomPrizes;
    private static int[] bonusOpened;
    int itemBaseY;
    public int lastScroll;
    int lastTarget;
    public int feeIndex;
    private Effect boxSound;
    private int claimedIndex;
    private boolean busy2;
    private Effect bgSpriteA;
    private Effect bgSpriteB;
    private Effect coinSound2;
    private boolean itemDone;
    public com.dralatec.anim.AnimationPlayer animationPlayer;
    public boolean boxReady = false;
    boolean touched = false;
    boolean pressed = false;
    int frameCount;
    private int lockTimer;
    private int listHeight;
    private boolean snapPending;
    private int snapTicks;
    private ScrollPanel scrollPanel;
    int panelY;
    int snapPage;
    private boolean boxOpening;
    private boolean scrollBack;
    private int scrollDelta;
    private boolean bossIntroPending;

    // ScrollListener
    @Override
    public final void onScrolled(int offset) {
        // Touch is re-evaluated on every scroll callback. It stays on only with no popup, a
        // negative lockTimer, no GameFlags.active and no overlay.
        if (!com.dralatec.pub.PopupScreen.isActive() && lockTimer < 0 && !GameFlags.active && !GamePlay.overlayVisible) {
            scrollPanel.setTouchEnabled(true);
        } else {
            scrollPanel.setTouchEnabled(false);
        }

        // Achievement list
        if (gameOver2) {
            // Rows are 98 px tall and offset is non-positive while scrolled, so -offset / 98 is
            // the first visible row. Example: offset -300 gives row 3, drawn at y = -300 + 294 =
            // -6.
            int startIdx = -offset / 98;
            int drawCount;
            // Near the end of the list, the last four rows are drawn instead of five, so i never
            // passes visibleCount - 1. This needs visibleCount of at least four, or startIdx goes
            // negative.
            if (-offset / 98 > Achievements.visibleCount - 5) {
                startIdx = Achievements.visibleCount - 4;
                drawCount = 4;
            } else {
                drawCount = 5;
            }
            for (int i = startIdx; i < startIdx + drawCount; i++) {
                int realIdx = Achievements.visibleIndices[i];
                int drawY = offset + i * 98;

                ResourceManager.getImage(9).setFrame(1);
                // Even and odd rows use the top and bottom halves of frame 1 to alternate the row
                // background.
                if (i % 2 == 0) {
                    com.dralatec.pub.DralaTecGame.resources.drawRegion(ResourceManager.getImage(9).image, 0, drawY, 0, 0, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 2, 20);
                } else if (i % 2 == 1) {
                    com.dralatec.pub.DralaTecGame.resources.drawRegion(ResourceManager.getImage(9).image, 0, drawY, 0, ResourceManager.getImage(9).image.getHeight() / 2 - 1, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 2, 20);
                }
                com.dralatec.pub.DralaTecGame.resources.setColor(5046272);
                com.dralatec.pub.DralaTecGame.resources.drawString(Achievements.descriptions[realIdx], 140, drawY + 20, 20);
                ResourceManager.getImage(9).setFrame(3);
                com.dralatec.pub.DralaTecGame.resources.drawImage(ResourceManager.getImage(9).image, 173, drawY + 50 + 17, 3);
                ResourceManager.getImage(9).setFrame(73 + Achievements.rewards[realIdx][0]);
                com.dralatec.pub.DralaTecGame.resources.drawImage(ResourceManager.getImage(9).image, 85, drawY + 49, 3);
                com.dralatec.pub.DralaTecGame.resources.drawScaled(ResourceManager.getImage(9).image, 230, drawY + 50 + 17, 35, 35, 3, 0);
                ResourceManager.getImage(9).setFrame(181);
                com.dralatec.pub.DralaTecGame.resources.drawRegion(ResourceManager.getImage(9).image, 260, drawY + 50 + 17, ResourceManager.getImage(9).image.getWidth() * 11 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 3);
                drawNumber(ResourceManager.getImage(9).image, Achievements.rewards[realIdx][1] / STA.scale, 13, 270, drawY + 50 + 17, 6);
                com.dralatec.pub.DralaTecGame.resources.drawString("已完成", 430, drawY + 49, 3);
                com.dralatec.pub.DralaTecGame.resources.drawString(String.valueOf(Achievements.getProgress(realIdx)), 510, drawY + 49, 10);
                com.dralatec.pub.DralaTecGame.resources.drawString("/", 520, drawY + 49, 3);
                com.dralatec.pub.DralaTecGame.resources.drawString(String.valueOf(Achievements.getTarget(realIdx)), 530, drawY + 49, 6);

                if (Achievements.isComplete(realIdx)) {
                    ResourceManager.getImage(9).setFrame(2);
                } else {
                    ResourceManager.getImage(9).setDisabledFrame(2);
                }
                // The claim button grows while it is touched
                ImageDrawer drawer = com.dralatec.pub.DralaTecGame.resources;
                Image img = ResourceManager.getImage(9).image;
                int x = 715;
                int y = drawY + 52;
                // The claim button is drawn at 6/5 size while its region has focus. Example: a
                // width of 100 becomes 120.
                int w = ResourceManager.getImage(9).image.getWidth() * (com.dralatec.pub.TouchRegions.focusId == 4096 + realIdx ? 6 : 5) / 5;
                int h = ResourceManager.getImage(9).image.getHeight() * (com.dralatec.pub.TouchRegions.focusId == 4096 + realIdx ? 6 : 5) / 5;
                drawer.drawScaled(img, x, y, w, h, 3, 0);

                if (!scrollPanel.isDragging()) {
                    // Regions are registered only when not dragging, so a drag that ends over a
                    // button is not taken as a tap. The id 4096 + realIdx ties each button to its
                    // achievement.
                    com.dralatec.pub.TouchRegions.registerRegion(4096 + realIdx, 640, drawY + 49 - 32 + 55, 150, 64);
                    if (com.dralatec.pub.TouchRegions.releasedId == 4096 + realIdx) {
                        // While one claim's effects are running, further claims are ignored. The
                        // continue also skips the region clearing below for this row.
                        if (busy2) {
                            continue;
                        }
                        if (Achievements.isComplete(realIdx)) {
                            busy2 = true;
                            claimedIndex = realIdx;
                            itemBaseY = drawY + 55;
                            // The level is raised, the reward added and the state saved before
                            // Achievements.claim runs. Only achievements 0 to 8 add their reward
                            // to counts here.
                            Achievements.levels[realIdx]++;
                            if (realIdx <= 8) {
                                LevelConfig.counts[Achievements.rewards[realIdx][0]] += Achievements.rewards[realIdx][1];
                            }
                            saveState2();
                            Achievements.claim(realIdx);
                            // Effects are created once and reused. The null check after creation
                            // keeps a missing effect from throwing.
                            if (bgSpriteA == null) {
                                bgSpriteA = com.dralatec.pub.cache.ParticleCache.create("Getitem");
                            }
                            if (bgSpriteA != null) {
                                bgSpriteA.reset();
                                bgSpriteA.play();
                            }
                            if (bgSpriteB == null) {
                                bgSpriteB = com.dralatec.pub.cache.ParticleCache.create("Getitem");
                            }
                            if (coinSound2 == null) {
                                coinSound2 = com.dralatec.pub.cache.ParticleCache.create("coin");
                            }
                            if (coinSound2 != null) {
                                coinSound2.reset();
                                coinSound2.play();
                            }
                            AudioManager2.playSound(26);
                            System.out.println("点了type=====" + realIdx);
                        }
                    }
                }
                // While the list moves or an overlay is up, regions are cleared on every row so
                // nothing registers mid-scroll.
                if (scrollPanel.isDragging() || scrollPanel.isScrolling() || scrollPanel.isFlinging() || GamePlay.overlayVisible) {
                    com.dralatec.pub.TouchRegions.clearRegions();
                }
            }

            if (!scrollPanel.isDragging()) {
                // A change of under 10 px since the last call counts as at rest and triggers a
                // snap.
                if (Math.abs(offset - lastScroll) < 10) {
                    if (scrollDelta < 0) {
                        scrollBack = true;
                    }
                    snapToPage((int) scrollPanel.getOffset());
                }
                lastScroll = offset;
            } else {
                itemDone = true;
            }
            return;
        }

        // Role selection list
        for (int i = 0; i < 5; i++) {
            int imgState = 0;
            // Locked (2) takes precedence over selected (1).
            if (!itemPurchased[i]) {
                imgState = 2;
            } else if (i == selectedRole) {
                imgState = 1;
            }
            drawRoleButton(i, offset + 160 + 30 + listHeight * i, (byte) imgState);
        }

        // Translucent shading above and below the list
        com.dralatec.pub.DralaTecGame.resources.fillRect(0, 55 - panelY, 310, 110, 0, 150);
        com.dralatec.pub.DralaTecGame.resources.fillRect(0, 315 - panelY, 310, 150, 0, 150);

        // Markers shown while the list is at rest
        if (!scrollPanel.isDragging() && !scrollPanel.isFlinging()) {
            ResourceManager.getImage(9).setFrame(118);
            com.dralatec.pub.DralaTecGame.resources.drawImage(ResourceManager.getImage(9).image, 310, 170 - panelY, 10);
            com.dralatec.pub.DralaTecGame.resources.drawImage(ResourceManager.getImage(9).image, 310, 310 - panelY, 10);
        }

        // Page-snapping logic
        if (!scrollPanel.isDragging() && Math.abs(offset - this.lastScroll) < 10) {
            if (snapTicks < 0) {
                snapPending = true;
            }
            settlePage((int) scrollPanel.getOffset());
        }
        this.lastScroll = offset;
    }

    /**
     * Snaps the role list to one of five pages spaced listHeight apart. The first call after
     * motion stops the scroll and picks the nearest page. Later calls move the offset toward it
     * over ten ticks. listHeight must be non-zero, because the % would throw ArithmeticException.
     */
    private void settlePage(int position) {
        if (Math.abs(position + 0) % this.listHeight != 0) {
            if (snapPending) {
                scrollPanel.stopScroll();
                this.lastTarget = position;
                int minDist = Math.abs(position + 0);
                snapPage = 0;
                for (int i = 1; i < 5; i++) {
                    // Uses a strict comparison, so a position exactly between two pages keeps the
                    // lower one. Example: with listHeight 120 and position 200, the distances are
                    // 200, 80, 40, 160 and 280, so page 2 wins.
                    int distance = Math.abs(position - (0 + i * this.listHeight));
                    if (distance < minDist) {
                        snapPage = i;
                        minDist = distance;
                    }
                }
                snapPending = false;
                snapTicks = 0;
            } else {
                snapTicks++;
                selectRole(snapPage);
                // A start point outside 0..4*listHeight springs back instead of interpolating.
                if (this.lastTarget < 0 || this.lastTarget > this.listHeight * 4) {
                    scrollPanel.springBack(0.1f);
                } else {
                    // Linear step from lastTarget toward listHeight*selectedRole;
                    // selectRole(snapPage) is called just before this. Example: 200 + (240 - 200)
                    // * 5 / 10 = 220 at tick 5. At tick 10 the offset lands exactly on the page,
                    // so the modulo becomes zero and snapTicks resets to -1.
                    scrollPanel.setOffset(this.lastTarget + (this.listHeight * selectedRole - this.lastTarget) * snapTicks / 10);
                }
            }
        } else {
            // -1 means the list is aligned, which lets the next rest in onScrolled arm a new snap.
            snapTicks = -1;
        }
    }

    // ScrollListener
    @Override
    public final void onKnobPositioned(int knobY, int knobHeight) {
        // The knob is drawn only for the achievement list, at alpha 150, and stretched to
        // knobHeight.
        if (gameOver2) {
            ResourceManager.getImage(9).setFrame(0).setAlpha(150);
            com.dralatec.pub.DralaTecGame.resources.drawScaled(ResourceManager.getImage(9).image, 800, knobY, ResourceManager.getImage(9).image.getWidth(), knobHeight, 24, 0);
        }
    }

    // Handles the confirmed option of the current popup
    @Override
    public final void tick() {
        switch (com.dralatec.pub.PopupScreen.screenType) {
            case 9:
                if (mode == 6) {
                    NetworkManager.loadSlotGroup(challengeIndex);
                }
                break;

            case 12:
                GameFlags.levelUnlocked[5] = true;
                // Counts are held scaled, so 5 units are added as 5 * STA.scale.
                LevelConfig.counts[0] += 5 * STA.scale;
                LevelConfig.counts[3] += 5 * STA.scale;
                com.dralatec.pub.PopupScreen.open((byte) 13);
                break;

            case 14: // Leave training
                GameFlags.levelUnlocked[6] = true;
                exitLevel();
                // introStage is set after exitLevel and before startLevel, so the new level starts
                // at stage 1.
                introStage = 1;
                startLevel();
                System.out.println("成功离开修炼进入第二关道具界面");
                com.tendcloud.tenddata.b.a("F2EVENT_XS11");
                com.tendcloud.tenddata.b.b("F2EVENT_XS11");
                break;

            case 19: // Unlock treasure garden
                // Below the phase threshold, confirming only saves; nothing is unlocked.
                if (phase >= 10) {
                    System.out.println("寻宝园解锁");
                    GameFlags.levelUnlocked[13] = true;
                }
                break;

            case 20: // Unlock challenge hall
                if (phase >= 15) {
                    System.out.println("踢馆解锁");
                    GameFlags.levelUnlocked[15] = true;
                }
                break;

            case 21: // Unlock achievements
                if (phase >= 20) {
                    System.out.println("成就解锁");
                    GameFlags.levelUnlocked[17] = true;
                }
                break;

            case 23: // Daily login reward accepted
                com.dralatec.pub.PopupScreen.open((byte) 28);
                // Each levelGoals row is a (type, amount) pair with the amount already scaled.
                // Type 8 is reported divided by STA.scale.
                LevelConfig.counts[TaskManager.levelGoals[GamePlay.streakReward][0]] += TaskManager.levelGoals[GamePlay.streakReward][1];
                if (TaskManager.levelGoals[GamePlay.streakReward][0] == 8) {
                    com.tendcloud.tenddata.c.a(TaskManager.levelGoals[GamePlay.streakReward][1] / STA.scale, "每日登陆奖励");
                }
                GamePlay.dailyLoginFlag = false;
                GamePlay.loginStreak++;
                saveState2();
                break;

            case 24: // Refill stamina
                // refillCost and counts are both scaled, so they are compared and subtracted
                // directly. When short, popup 10 opens if coinPurchased is false, else popup 1.
                if (LevelConfig.counts[8] >= refillCost) {
                    LevelConfig.counts[8] -= refillCost;
                    resetStamina();
                    powerTimer = 5;
                    System.out.println("补满体力消耗===" + refillCost / STA.scale);
                    com.tendcloud.tenddata.a_2.a("addPower", refillCost / STA.scale);
                } else {
                    if (!GamePlay.coinPurchased) {
                        com.dralatec.pub.PopupScreen.open((byte) 10);
                    } else {
                        com.dralatec.pub.PopupScreen.open((byte) 1);
                    }
                }
                break;

            case 25:
                if (maxLevel == 2) {
                    com.dralatec.pub.PopupScreen.open((byte) 26);
                }
                break;

            case 26:
                if (maxLevel == 2) {
                    System.out.println("我知道了前一个Info");
                    bossIntroPending = true;
                }
                break;

            case 29: // Role level-up confirmed
                // Every five levels share one cost row of (type, amount) pairs. Example: 12 *
                // STA.scale selects row 2. The row is read before levelUp(1), so the cost belongs
                // to the current level.
                for (int i = 0; i < LevelConfig.levelConfigs[upgradeLevels[roleIndex] / STA.scale / 5].length / 2; i++) {
                    int costType = LevelConfig.levelConfigs[upgradeLevels[roleIndex] / STA.scale / 5][i * 2];
                    int costAmount = LevelConfig.levelConfigs[upgradeLevels[roleIndex] / STA.scale / 5][i * 2 + 1];
                    LevelConfig.counts[costType] -= costAmount;
                }
                levelUp(1);
                roleLevel++;
                saveState();
                Map map1 = new HashMap();
                map1.put("RoleLevelUpComman", roleLevel);
                com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_JSLVUP", map1);
                break;

            case 31: // Payment by fee index
                System.out.println("Info.getSelOption() ==== " + com.dralatec.pub.PopupScreen.getSelectedIndex());
                System.out.println("this.feeIndex====" + feeIndex);
                STA.instance.setStage(feeIndex);
                break;

            case 33: // Confirm exit
                STA.exit();
                break;

            case 34:
                purchased = true;
                break;

            case 1:
            case 2:
            case 3: {
                // Payment
                switch (com.dralatec.pub.PopupScreen.getSelectedIndex()) {
                    case 0:
                        System.out.println("购买200忍币");
                        com.tendcloud.tenddata.c.a(generateSessionTag(), GamePlay.doubleReward ? "200元宝" : "400元宝（首充）", 4.0, "CNY", GamePlay.doubleReward ? 200 : 400, "mm支付SDK");
                        System.out.println("200忍币订单===" + orderId);
                        break;
                    case 1:
                        com.tendcloud.tenddata.c.a(generateSessionTag(), GamePlay.doubleReward ? "600元宝" : "1200元宝(首充)", 8.0, "CNY", GamePlay.doubleReward ? 600 : 1200, "mm支付SDK");
                        break;
                    case 2:
                        com.tendcloud.tenddata.c.a(generateSessionTag(), GamePlay.doubleReward ? "2000元宝" : "4000元宝(首充)", 12.0, "CNY", GamePlay.doubleReward ? 2000 : 4000, "mm支付SDK");
                        break;
                }
                GamePlay.payIndex = com.dralatec.pub.PopupScreen.getSelectedIndex() + 1;
                STA.instance.setStage(GamePlay.payIndex);
                break;
            }

            case 10: {
                System.out.println("成功点击资费界面我要领取按钮");
                com.tendcloud.tenddata.b.a("F2EVENT_XS16");
                com.tendcloud.tenddata.b.b("F2EVENT_XS16");
                com.tendcloud.tenddata.c.a(generateSessionTag(), "MM门槛费", 4.0, "CNY", 0.0, "mm支付SDK");
                GamePlay.payIndex = 0;
                STA.instance.setStage(GamePlay.payIndex);
                return;
            }

            case 4: {
                int count = GamePlay.payIndex;
                if (!GamePlay.doubleReward) {
                    GamePlay.doubleReward = true;
                }
                saveState2();

                // Popup 6 opens below VIP 4 or when an upgrade is pending. The pending flag is
                // cleared once used.
                if (vipLevel / STA.scale < 4 || vipPending) {
                    if (vipPending) {
                        vipPending = false;
                    }
                    com.dralatec.pub.PopupScreen.open((byte) 6);
                }
                break;
            }

            case 5: // Upgrade VIP
                // The cost is indexed by the level before levelUpVip. After the upgrade, index - 1
                // reports the same amount. Example: at VIP 2, scoreTiersA[2] is paid and logged.
                if (LevelConfig.counts[8] >= TaskManager.scoreTiersA[vipLevel / STA.scale]) {
                    LevelConfig.counts[8] -= TaskManager.scoreTiersA[vipLevel / STA.scale];
                    levelUpVip();
                    rebuildShop();
                    com.dralatec.pub.PopupScreen.open((byte) 6);
                    System.out.println("VIP等级====" + vipLevel);
                    System.out.println("解密后VIP等级====" + vipLevel / STA.scale);
                    System.out.println("VIP升级消耗===" + TaskManager.scoreTiersA[vipLevel / STA.scale - 1] / STA.scale);
                    com.tendcloud.tenddata.a_2.a("VIP_LevelUp", TaskManager.scoreTiersA[vipLevel / STA.scale - 1] / STA.scale);
                } else {
                    com.dralatec.pub.PopupScreen.open((byte) 1);
                }
                break;

            case 7: // Unlock role
                if (LevelConfig.counts[8] >= TaskManager.scoreTiersB[selectedRole]) {
                    itemPurchased[selectedRole] = true;
                    addStars(-(TaskManager.scoreTiersB[selectedRole] / STA.scale));
                    roleIndex = (byte) selectedRole;
                    setBladeType(roleIndex);
                    Achievements.progress[Achievements.roleRecordBase + selectedRole - 1] = 1 * STA.scale;
                    com.dralatec.pub.PopupScreen.open((byte) 8);
                } else {
                    com.dralatec.pub.PopupScreen.open((byte) 1);
                }
                break;

            case 11:
                startLevel();
                break;

            default:
                break;
        }
        saveState2();
    }

    /**
     * Raises VIP by one scaled step, capped at 4, then grants the four (type, amount) pairs of the
     * new level's stageLayouts row, multiplied by STA.scale here.
     */
    private static void levelUpVip() {
        vipLevel += 1 * STA.scale;
        // Progress is written before the cap, so it gets the uncapped value.
        Achievements.progress[Achievements.vipRecordIndex] = vipLevel;
        if (vipLevel / STA.scale > 4) {
            vipLevel = 4 * STA.scale;
        }
        for (int i = 0; i < 4; i++) {
            int costType = TaskManager.stageLayouts[vipLevel / STA.scale][i * 2];
            int costAmount = TaskManager.stageLayouts[vipLevel / STA.scale][i * 2 + 1] * STA.scale;
            LevelConfig.counts[costType] += costAmount;
        }
        Map map = new HashMap();
        map.put("VIP_Level", vipLevel + 1);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_VIP", map);
    }

    /**
     * randomizeParams must run before nextBonusIndex; boxReady is true when that index is
     * non-negative.
     */
    private void openBox(byte boxType) {
        boxOpening = true;
        if (boxSound == null) {
            boxSound = com.dralatec.pub.cache.ParticleCache.create("openbox");
        }
        boxSound.reset();
        boxSound.play();
        TaskManager.randomizeParams(boxType);
        boxReady = TaskManager.nextBonusIndex() >= 0;
        drawMenu();
        // Box types 0 to 2 map to stage effects 3 to 5.
        playStageEffect((byte) (boxType + 3));
        // Incremented before saving, so the count reported below includes this box.
        bonusOpened[boxType]++;
        saveState();

        if (boxType == 0) {
            Map map3 = new HashMap();
            map3.put("TaskGetBonus1", bonusOpened[0]);
            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RWBX1", map3);
        } else if (boxType == 1) {
            Map map4 = new HashMap();
            map4.put("TaskGetBonus2", bonusOpened[1]);
            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RWBX2", map4);
        } else if (boxType == 2) {
            Map map5 = new HashMap();
            map5.put("TaskGetBonus3", bonusOpened[2]);
            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RWBX3", map5);
        }
    }

    /**
     * Clears pending and active score popups, refills prizeSlots and rebuilds the shop rows for
     * the current VIP level, then saves.
     */
    private static void rebuildShop() {
        if (ScorePopup.active.size() > 0) {
            ScorePopup.active.removeAll(ScorePopup.active);
        }
        if (ScorePopup.pending.size() > 0) {
            ScorePopup.pending.removeAll(ScorePopup.pending);
        }

        // Without random prizes, only slot 3 gets a prize; the others hold -1.
        if (!randomPrizes) {
            cutPrizeIndex = -1;
            collectedCount = 0;
            for (int i = 0; i < 10; i++) {
                if (i == 3) {
                    prizeSlots[i] = com.dralatec.pub.RandomUtil.randomInRange(14, 33);
                } else {
                    prizeSlots[i] = -1;
                }
            }
        } else {
            // refreshCount stops at 5. From the second refresh on, collectedCount starts at 3.
            if (refreshCount <= 4) {
                refreshCount++;
            }
            cutPrizeIndex = -1;
            if (refreshCount > 1) {
                collectedCount = 3;
            } else {
                collectedCount = 0;
            }
            prizeSlots = pickDistinct(10, 14, 33);
        }

        // Higher VIP levels offer more shop slots
        switch (vipLevel / STA.scale) {
            case 0: {
                int[] prizes = pickDistinct(5, 0, 8);
                for (int i = 0; i < shopTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        shopTable[0][i] = prizes[i];
                    } else {
                        shopTable[0][i] = 10;
                    }
                }
                break;
            }
            case 1: {
                int[] prizes2 = pickDistinct(6, 0, 8);
                for (int i = 0; i < shopTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        shopTable[0][i] = prizes2[i];
                    } else {
                        shopTable[0][i] = 10;
                    }
                }
                break;
            }
            case 2: {
                int[] prizes3 = pickDistinct(7, 0, 8);
                for (int i = 0; i < shopTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        shopTable[0][i] = prizes3[i];
                    } else {
                        shopTable[0][i] = 10;
                    }
                }
                break;
            }
            case 3: {
                int[] prizes4 = pickDistinct(8, 0, 8);
                for (int i = 0; i < shopTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        shopTable[0][i] = prizes4[i];
                    } else {
                        shopTable[0][i] = 10;
                    }
                }
                break;
            }
            case 4: {
                int[] prizes5 = pickDistinct(9, 0, 8);
                for (int i = 0; i < shopTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        shopTable[0][i] = prizes5[i];
                    } else {
                        shopTable[0][i] = 10;
                    }
                }
                break;
            }
            default: {
                int[] prizes6 = pickDistinct(5, 0, 8);
                for (int i = 0; i < shopTable[0].length; i++) {
                    if (i < 5) {
                        shopTable[0][i] = prizes6[i];
                    } else {
                        shopTable[0][i] = 10;
                    }
                }
                break;
            }
        }

        // 10 marks an empty slot
        for (int i = 0; i < shopTable[0].length; i++) {
            if (shopTable[0][i] == 10) {
                shopTable[2][i] = 0;
            } else {
                int basePrice = 0;
                switch (shopTable[0][i]) {
                    case 0: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 1: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 2: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 3: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 4: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 5: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 6: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 7: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 8: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 9: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                }
                if (vipLevel / STA.scale >= 4) {
                    basePrice *= 3;
                } else if (vipLevel / STA.scale > 0) {
                    basePrice *= 2;
                }
                shopTable[2][i] = basePrice * STA.scale;
            }
            // Rows 1 and 3 mirror row 0, and shopOrder is reset to slot order.
            shopTable[1][i] = shopTable[0][i];
            shopTable[3][i] = shopTable[0][i];
            shopOrder[i] = i;
        }
        saveState2();
    }
}
