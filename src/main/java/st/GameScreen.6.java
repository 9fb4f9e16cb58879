package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.pub.GameCanvas;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.Screen;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.TrigTable;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.text.TextLayoutUtil;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileCache;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class GameScreen implements Input.TextInputListener, Screen, Tickable, ScrollListener {
    public static SpriteEffect starLeftSprite;
    public static SpriteEffect starRightSprite;
    public static SpriteEffect coinSound;
    public static int stateCode;
    public static boolean heartDrainPaused;
    private static int challengeTimer;
    private static int currentMinute;
    private static int powerTimer;
    private static int lastRecoverMinute;
    public static TileCache tileCache;
    private static int taskEnterCount;
    public static int selectedIndex;
    public static boolean needsRefresh;
    public static int mode = 2;
    public static int nextState = -1;
    private static int comboTimer = 0;
    private static int bonusCounter = 0;
    public static boolean paused = false;
    private static int baseTimer;
    private static int frameCount;
    private static int groupIndex;
    private static int spawnIndex;
    public static int cellRow;
    public static int phaseTwoTimer;
    public static int animFrame;
    public static int tapBonus;
    private static int barStep;
    private static int barBase;
    public static int angle;
    public static int coins2;
    public static int recoverLevel;
    int[] gridPos;
    SpriteEffect bannerSprite;
    private SpriteEffect heartbreakSprite;
    private boolean adHidden;
    private SpriteEffect boxSound;
    private int animTick6;
    public GroupSource inputHandler;
    public boolean boxReady = false;
    private int animTick3;
    private int animFrame2;
    int delay;
    int radius;
    private int animTimer2;
    private int dragOffset;
    public Stage rewardStage;
    private boolean boxOpening;
    private boolean finalGuideActive;

    private void resetAnimation(boolean shouldResetFrame2) {
        this.animTick3 = 0;
        this.animTimer2 = 0;
        if (shouldResetFrame2) {
            this.animFrame2 = 0;
        }
    }

    private void drawPowerHearts(ImageDrawer g, int px, int py, int tx, int ty, int color1, int color2, int color3) {
        // Both tips move toward each other as delay grows, which shortens the shape.
        int[] intersect = MathUtils.pointBetween(px, py, tx, ty, 20, 30 - (this.delay * 5));
        int jx = intersect[0];
        int jy = intersect[1];
        int[] f = MathUtils.pointBetween(px, py, tx, ty, 10, 6 - (this.delay * 3));
        int ix = f[0];
        int iy = f[1];
        intersect = MathUtils.pointBetween(ix, iy, jx, jy, 5, 4);
        int heartCenterX = intersect[0];
        int heartCenterY = intersect[1];

        // three pairs of side points, narrowing from the outer to the inner layer
        f = MathUtils.offsetByAngle(heartCenterX, heartCenterY, this.radius + 2, TrigTable.wrapAngle(angle + 90));
        int ox = f[0];
        int oy = f[1];
        f = MathUtils.offsetByAngle(heartCenterX, heartCenterY, this.radius + 2, TrigTable.wrapAngle(angle - 90));
        int xx = f[0];
        int xy = f[1];
        f = MathUtils.offsetByAngle(heartCenterX, heartCenterY, this.radius - 1, TrigTable.wrapAngle(angle + 90));

        int mx = f[0];
        int my = f[1];
        f = MathUtils.offsetByAngle(heartCenterX, heartCenterY, this.radius - 1, TrigTable.wrapAngle(angle - 90));

        int mx2 = f[0];
        int my2 = f[1];
        f = MathUtils.offsetByAngle(heartCenterX, heartCenterY, this.radius - 5, TrigTable.wrapAngle(angle + 90));

        int x3 = f[0];
        int y3 = f[1];
        f = MathUtils.offsetByAngle(heartCenterX, heartCenterY, this.radius - 5, TrigTable.wrapAngle(angle - 90));

        int x4 = f[0];
        int y4 = f[1];
        // Layers are filled widest first, so each narrower layer paints over the one before and
        // the three colours show as bands.
        g.setColor(color1);
        g.fillTriangle(ix, iy, ox, oy, jx, jy);
        g.fillTriangle(ix, iy, xx, xy, jx, jy);
        g.setColor(color2);
        g.fillTriangle(ix, iy, mx, my, jx, jy);
        g.fillTriangle(ix, iy, mx2, my2, jx, jy);
        g.setColor(color3);
        g.fillTriangle(ix, iy, x3, y3, jx, jy);
        g.fillTriangle(ix, iy, x4, y4, jx, jy);
    }

    public final void drawBanner(ImageDrawer g) {
        if (this.bannerSprite != null) {
            if (GamePlay.touching) {
                g.drawSprite(this.bannerSprite, Board.originX, Board.originY);
            } else if (GamePlay.touchCooldown > 0) {
                // While the touch cooldown runs, the banner is still drawn but placed off screen.
                g.drawSprite(this.bannerSprite, -200, -200);
            }
        }
    }

    private void trackTaskEntry() {
        // A negative dragOffset restarts the pop-in at 0 and selects the first claimable box, if
        // there is one.
        if (this.dragOffset < 0) {
            this.dragOffset = 0;
            if (TaskManager.claimableIndex() >= 0) {
                keyUp(TaskManager.claimableIndex());
            }
        }
        TaskManager.save();
        taskEnterCount++;
        saveState();
        HashMap hashMap = new HashMap();
        hashMap.put("TaskEnterNum", Integer.valueOf(taskEnterCount));
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RW", hashMap);
    }

    private void beginNewRound() {
        this.adHidden = false;
        // 11 puts renderScreen into its shrinking header range.
        this.dragOffset = 11;
        ResourceManager.getImage(14).disposeTexture();
        if (this.rewardStage != null) {
            this.rewardStage.d();
        }
    }

    private void renderScreen(ImageDrawer g2) {
        // dragOffset 0 to 3 scales the header 0.2, 0.7, 1.03, then 1.0, a short pop-in with
        // overshoot.
        if (this.dragOffset >= 0 && this.dragOffset < 4) {
            drawHeader(g2, (float) (this.dragOffset == 0 ? 0.2f : this.dragOffset == 1 ? 0.7f : this.dragOffset == 2 ? 1.03f : 1.0f));
        } else if (this.dragOffset > 10 && this.dragOffset < 14) {
            // dragOffset 11 to 13 shrinks it to 0.8, 0.6 and 0.4.
            drawHeader(g2, ((float) (15 - this.dragOffset)) / 5.0f);
        } else if (this.adHidden) {
            drawHeader(g2, 1.0f);
            ResourceManager.getImage(14).setFrame(11);
            GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 370, 100, 20);
            if (TaskManager.completedTotal / STA.scale > 0) {
                ResourceManager.getImage(14).setFrame(12);
                // The bar fills in fifteenths, matching the final milestone of 15, e.g. 6 done
                // draws 6/15 of the width.
                int width = (ResourceManager.getImage(14).texture.getWidth() * (TaskManager.completedTotal / STA.scale)) / 15;
                GameCanvas.resources.drawImageRegion(ResourceManager.getImage(14).texture, 372, 103, 0, 0, width, ResourceManager.getImage(14).texture.getHeight(), 20);
            }
            ResourceManager.getImage(14).setFrame(9);
            // The medal at (380,108) enlarges by 4/3 on ticks 25 and 27, as completed task icons
            // reach it.
            if (TaskManager.tickCounter == 25 || TaskManager.tickCounter == 27) {
                GameCanvas.resources.drawImageTransformed(ResourceManager.getImage(14).texture, 380, 108, (ResourceManager.getImage(14).texture.getWidth() * 4) / 3, (ResourceManager.getImage(14).texture.getHeight() * 4) / 3, 3, 0);
            } else {
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 380, 108, 3);
            }
            ResourceManager.getImage(9).setFrame(181);
            GameCanvas.resources.drawImageHud(ResourceManager.getImage(9).texture, (ResourceManager.getImage(9).texture.getWidth() * 10) / 13, ResourceManager.getImage(9).texture.getWidth() / 13, ResourceManager.getImage(9).texture.getHeight());
            drawDigits(ResourceManager.getImage(9).texture, 15, 13, 530, 100, 20);
            drawDigits(ResourceManager.getImage(9).texture, TaskManager.completedTotal / STA.scale, 13, 523, 100, 24);
            // Each box is claimable only once its threshold (3, 8, 15) is reached and the box
            // before it is claimed. The three branches repeat this for boxes at x 400, 520 and
            // 640.
            if (TaskManager.completedTotal / STA.scale < 3 || TaskManager.claimed[0]) {
                ResourceManager.getImage(14).setFrame(5);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 400, 200, 33);
                if (!TaskManager.claimed[0]) {
                    ResourceManager.getImage(14).setFrame(6);
                    GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 395, 185, 33);
                }
            } else if (this.boxOpening) {
                ResourceManager.getImage(14).setFrame(5);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 400, 200, 33);
                this.rewardStage.act(Gdx.graphics.getDeltaTime());
                this.rewardStage.a();
            } else {
                this.rewardStage.act(Gdx.graphics.getDeltaTime());
                this.rewardStage.a();
                // Regions 288 to 290 exist only while a box is claimable and not opening, so taps
                // cannot reach it mid-animation.
                TouchRegions.registerRegion(288, 360, 120, 80, 80);
            }
            ResourceManager.getImage(14).setFrame(0);
            GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 460, 170, 3);
            if (TaskManager.completedTotal / STA.scale < 8 || !TaskManager.claimed[0] || TaskManager.claimed[1]) {
                ResourceManager.getImage(14).setFrame(3);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 520, 200, 33);
                if (!TaskManager.claimed[1]) {
                    ResourceManager.getImage(14).setFrame(4);
                    GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 520, 185, 33);
                }
            } else if (this.boxOpening) {
                ResourceManager.getImage(14).setFrame(3);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 520, 200, 33);
                this.rewardStage.act(Gdx.graphics.getDeltaTime());
                this.rewardStage.a();
            } else {
                this.rewardStage.act(Gdx.graphics.getDeltaTime());
                this.rewardStage.a();
                TouchRegions.registerRegion(289, 480, 120, 80, 80);
            }
            ResourceManager.getImage(14).setFrame(0);
            GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 580, 170, 3);
            if (TaskManager.completedTotal / STA.scale < 15 || !TaskManager.claimed[1] || TaskManager.claimed[2]) {
                ResourceManager.getImage(14).setFrame(1);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 640, 200, 33);
                if (!TaskManager.claimed[2]) {
                    ResourceManager.getImage(14).setFrame(2);
                    GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 640, 185, 33);
                }
            } else if (this.boxOpening) {
                ResourceManager.getImage(14).setFrame(1);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 640, 200, 33);
                this.rewardStage.act(Gdx.graphics.getDeltaTime());
                this.rewardStage.a();
            } else {
                this.rewardStage.act(Gdx.graphics.getDeltaTime());
                this.rewardStage.a();
                TouchRegions.registerRegion(290, 600, 120, 80, 80);
            }
            if (this.boxSound != null) {
                GameCanvas.resources.drawImageAt(this.boxSound, (TaskManager.claimableIndex() * 120) + 400, 170);
                // The box is marked claimed before claimableIndex is asked again. Otherwise the
                // same box would be selected and paid out twice.
                if (this.boxSound.isFinished()) {
                    PopupScreen.open((byte) 9);
                    this.boxSound = null;
                    this.boxOpening = false;
                    TaskManager.claimed[TaskManager.claimableIndex()] = true;
                    for (int i = 0; i < 3; i++) {
                        // params holds three (item index, amount) pairs, and each amount is added
                        // in scaled units.
                        LevelConfig.counts[TaskManager.params[i * 2]] = LevelConfig.counts[TaskManager.params[i * 2]] + (TaskManager.params[(i * 2) + 1] * STA.scale);
                    }
                    TaskManager.save();
                    if (TaskManager.claimableIndex() >= 0) {
                        keyUp(TaskManager.claimableIndex());
                    }
                    this.boxReady = TaskManager.claimableIndex() >= 0;
                    drawMenu();
                }
            }
            ResourceManager.getImage(1).setFrame(3);
            GameCanvas.resources.drawImage(ResourceManager.getImage(1).texture, 775, 80, 3);
            TouchRegions.registerRegion(513, 750, 40, 50, 80);
            for (int i2 = 0; i2 < 3; i2++) {
                ResourceManager.getImage(14).setFrame(9);
                GameCanvas.resources.drawImageTransformed(ResourceManager.getImage(14).texture, (i2 * 120) + 400, 205, (ResourceManager.getImage(14).texture.getWidth() * 2) / 3, (ResourceManager.getImage(14).texture.getHeight() * 2) / 3, 24, 0);
                ResourceManager.getImage(9).setFrame(181);
                drawDigits(ResourceManager.getImage(9).texture, i2 == 0 ? 3 : i2 == 1 ? 8 : 15, 13, (i2 * 120) + 400, 205, 20);
            }
            ResourceManager.getImage(14).setFrame(10);
            GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 340, 240, 20);
            if (TaskManager.completedTotal / STA.scale >= 15) {
                ResourceManager.getImage(14).setFrame(7);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 540, 270, 17);
            } else {
                ResourceManager.getImage(14).setFrame(8);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 450, 260, 24);
                ResourceManager.getImage(14).setFrame(9);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 438, 315, 24);
                ResourceManager.getImage(14).setFrame(0);
                GameCanvas.resources.drawImage(ResourceManager.getImage(14).texture, 450, 310, 6);
                int size = TaskManager.tasks.size();
                for (int i3 = 0; i3 < size; i3++) {
                    TaskManager task = (TaskManager) TaskManager.tasks.get(i3);
                    byte taskType = task.type;
                    if (task.completed) {
                        ResourceManager.getImage(14).setFrame(9);
                        if (TaskManager.tickCounter < 15) {
                            GameCanvas.resources.drawImageTransformed(ResourceManager.getImage(14).texture, 490, (i3 * 40) + 260, (ResourceManager.getImage(14).texture.getWidth() * 2) / 3, (ResourceManager.getImage(14).texture.getHeight() * 2) / 3, 20, 0);
                        } else if (TaskManager.tickCounter < 25) {
                            // Between ticks 15 and 24 a completed row's icon moves linearly from
                            // (490, row y + 20) and reaches (380,100) at tick 25, whatever the
                            // row.
                            GameCanvas.resources.drawImageTransformed(ResourceManager.getImage(14).texture, (TaskManager.tickCounter - 15) * -110 / 10 + 490, i3 * 40 + 260 + 20 + (-160 - i3 * 40 - 20) * (TaskManager.tickCounter - 15) / 10, (ResourceManager.getImage(14).texture.getWidth() * 2) / 3, (ResourceManager.getImage(14).texture.getHeight() * 2) / 3, 20, 0);
                            if (coinSound != null) {
                                GameCanvas.resources.drawImageAt(coinSound, (TaskManager.tickCounter - 15) * -110 / 10 + 490, i3 * 40 + 260 + 20 + (-160 - i3 * 40 - 20) * (TaskManager.tickCounter - 15) / 10);
                            }
                        }
                        if (TaskManager.tickCounter < 25) {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask((int) taskType), 520, (i3 * 40) + 260, 20, 6038790, 16777215);
                        } else if (TaskManager.tickCounter < 30) {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask((int) taskType), ((TaskManager.tickCounter - 25) * 60) + 520, (i3 * 40) + 260, 20, 6038790, 16777215);
                        }
                        if (task.panel != null) {
                            GameCanvas.resources.drawImageAt(task.panel, (TaskManager.tickCounter * 30) + 520, (i3 * 40) + 270);
                            if (task.panel.isFinished() && !GameFlags.levelUnlocked[22]) {
                                this.finalGuideActive = true;
                            }
                        }
                    } else {
                        ResourceManager.getImage(14).setFrame(9);
                        GameCanvas.resources.drawImageTransformed(ResourceManager.getImage(14).texture, 490, (i3 * 40) + 260, (ResourceManager.getImage(14).texture.getWidth() * 2) / 3, (ResourceManager.getImage(14).texture.getHeight() * 2) / 3, 20, 0);
                        // The last pendingNew rows slide in from x 820 at tick 40, reaching x 520
                        // at tick 45. With pendingNew 1 only row 2 moves.
                        if (i3 > 2 - TaskManager.pendingNew) {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask((int) taskType), 820 - ((TaskManager.tickCounter - 40) * 60), (i3 * 40) + 260, 20, 6038790, 16777215);
                        } else {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask((int) taskType), 520, (i3 * 40) + 260, 20, 6038790, 16777215);
                        }
                    }
                }
            }
            if (TaskManager.claimableIndex() >= 0 && !this.boxOpening) {
                ResourceManager.getImage(1).setFrame(5);
                // streakTable is stepped every 3 ticks over 4 entries, so the pointer wobble
                // repeats every 12 ticks.
                GameCanvas.resources.drawImage(ResourceManager.getImage(1).texture, (TaskManager.claimableIndex() * 120) + 400 + (GamePlay.streakTable[(this.animTick6 / 3) % 4] * 2), (GamePlay.streakTable[(this.animTick6 / 3) % 4] * 2) + 170, 20);
            }
        }
        TouchRegions.registerRegion(275, 725, 0, 70, 80);
        // Refresh is requested only while the panel has no active header animation and the game is
        // not paused.
        if (this.dragOffset < 0 && !paused) {
            needsRefresh = true;
        } else {
            needsRefresh = false;
        }
    }

    public static void startStarsPhaseOne() {
        // Star sprites are created once and restarted on each phase start.
        cellRow = 60;
        AudioManager2.playSound(11);
        groupIndex = 0;
        spawnIndex = 0;
        frameCount = baseTimer;
        if (starLeftSprite == null) {
            starLeftSprite = ParticleCache.create("starleft");
        }
        if (starRightSprite == null) {
            starRightSprite = ParticleCache.create("starright");
        }
        starLeftSprite.start();
        starRightSprite.start();
        // Progress slots 13, 14 and 15 count how often each phase starts.
        TaskManager.progress[13] = TaskManager.progress[13] + 1;
    }

    public static void startPhaseTwo() {
        phaseTwoTimer = 400;
        AudioManager2.playSound(12);
        TaskManager.progress[14] = TaskManager.progress[14] + 1;
    }

    public static void startStarsPhaseThree() {
        animFrame = 200;
        challengeTimer = 0;
        AudioManager2.playSound(13);
        TaskManager.progress[15] = TaskManager.progress[15] + 1;
        if (starLeftSprite == null) {
            starLeftSprite = ParticleCache.create("starleft");
        }
        if (starRightSprite == null) {
            starRightSprite = ParticleCache.create("starright");
        }
        starLeftSprite.start();
        starRightSprite.start();
    }

    public static void addPower(int i) {
        // barBase and bonusCounter take the old value in whole units before the change is applied.
        barBase = comboTimer / STA.scale;
        bonusCounter = comboTimer / STA.scale;
        comboTimer += STA.scale * i;
        // A negative amount can take the power below zero, so it is clamped here.
        if (comboTimer < 0) {
            comboTimer = 0;
        }
        // At least 1 per step, e.g. i = 50 gives 2 and i = 10 gives 1.
        barStep = Math.max(1, Math.abs(i) / 20);
    }

    public static void setPendingAction(int i) {
        nextState = i;
    }

    public static void drawNumberImage(Image image, int i, int i2, int i3, int i4) {
        if (image != null) {
            image.setAlpha(i4);
            // Zero is handled on its own because the digit loop would draw nothing for it.
            if (i == 0) {
                GameCanvas.resources.drawImageRegion(image, i2, i3, 0, 0, image.getWidth() / 10, image.getHeight(), 17);
            } else {
                // Anchor 17 centres each digit, so the start moves right by half of the extra
                // digits' width. Digits are drawn right to left. E.g. 305 on a 200 px strip (20 px
                // per digit) starts 20 px right of i2.
                i2 += (("" + i).length() - 1) * image.getWidth() / 10 / 2;
                // A negative value draws nothing in either branch.
                while (i > 0) {
                    GameCanvas.resources.drawImageRegion(image, i2, i3, i % 10 * image.getWidth() / 10, 0, image.getWidth() / 10, image.getHeight(), 17);
                    i /= 10;
                    i2 -= image.getWidth() / 10;
                }
            }
        } else if (i != 0) {
            while (i > 0) {
                GameCanvas.resources.drawText("" + (i % 10), i2, i3, 17);
                i /= 10;
                Font font = GameCanvas.resources.font;
                i2 -= 20;
            }
        } else {
            GameCanvas.resources.drawText("0", i2, i3, 17);
        }
    }

    private static void drawNumberImageAt(Image image, int i, int i2, int i3) {
        int digitCount = MathUtils.digitCount(i);
        // Always 0, so the source region starts at the top row of the strip.
        int height = (image.getHeight() >> 1) * 0;
        if (i == 0) {
            GameCanvas.resources.drawImageRegion(image, i2, i3, 0, height, image.getWidth() / 10, image.getHeight(), 20);
            return;
        }
        // With anchor 20 the last digit goes at i2 + digitCount digit widths. Each earlier digit
        // moves one width left, so the leftmost lands one width right of i2.
        int width = i2 + digitCount * image.getWidth() / 10;
        while (i > 0) {
            GameCanvas.resources.drawImageRegion(image, width, i3, i % 10 * image.getWidth() / 10, height, image.getWidth() / 10, image.getHeight(), 20);
            i /= 10;
            width -= image.getWidth() / 10;
        }
    }

    private static void layoutHud(int layer) {
        tileCache.getLayer(layer);
        tileCache.draw(400 - tileCache.getWidth(), (240 - tileCache.getHeight()) - 10);
    }

    public static void resetStamina() {
        // Full stamina is 5 points in scaled units.
        coins2 = STA.scale * 5;
    }

    private void updateStamina() {
        // Stamina is kept multiplied by STA.scale, so every check and store divides by it first.
        System.out.println("MathTool.deciphering(iPower) ========================= " + (coins2 / STA.scale));
        // While stamina is full the recovery clock keeps moving to now, so the first point spent
        // from full starts its wait at that moment.
        if (coins2 / STA.scale == 5) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            // Minutes since midnight: Calendar field 11 is HOUR_OF_DAY and 12 is MINUTE.
            lastRecoverMinute = (instance.get(11) * 60) + instance.get(12);
        }
        // The heartbreak effect plays whenever at least one point was held, even when
        // heartDrainPaused skips the drain.
        if (coins2 / STA.scale > 0) {
            if (!heartDrainPaused) {
                coins2 -= STA.scale * 1;
            }
            // Without a coin purchase the drain never goes below one point.
            if (!GamePlay.coinPurchased && coins2 < STA.scale * 1) {
                coins2 = STA.scale * 1;
            }
            if (this.heartbreakSprite == null) {
                this.heartbreakSprite = ParticleCache.create("heartbreak");
            }
            this.heartbreakSprite.reset();
            this.heartbreakSprite.start();
        }
        // Saved on every call, including when nothing was spent.
        saveStaminaState();
    }

    public static void recoverStamina() {
        // minutes needed for one point, by recovery level
        int i = 30;
        // Nothing is recovered while stamina is at its cap of 5 points.
        if (coins2 / STA.scale < 5) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            currentMinute = (instance.get(11) * 60) + instance.get(12);
            // Only levels 2 to 4 shorten the wait; any other level keeps 30 minutes.
            if (recoverLevel / STA.scale == 4) {
                i = 1;
            } else if (recoverLevel / STA.scale == 3) {
                i = 10;
            } else if (recoverLevel / STA.scale == 2) {
                i = 15;
            }
            if (currentMinute - lastRecoverMinute >= i) {
                // Whole points earned, e.g. at level 3 (10 minutes) with 25 minutes elapsed this
                // gives 2.
                int i2 = (currentMinute - lastRecoverMinute) / i;
                coins2 += STA.scale * i2;
                // Capped at 5 points, so a long absence never overfills.
                if (coins2 >= STA.scale * 5) {
                    coins2 = STA.scale * 5;
                }
                // The clock moves to now, so the leftover minutes (5 in the example above) do not
                // count toward the next point.
                lastRecoverMinute = currentMinute;
                saveStaminaState();
                // powerTimer counts down once per call after a refill, giving a short window for
                // other code to react.
                powerTimer = 5;
                System.out.println("刷新了体力点数加===============================" + i2);
            }
        }
        if (powerTimer > 0) {
            powerTimer--;
        }
    }

    private static void saveStaminaState() {
        // The unscaled point count is stored, not the scaled value.
        SaveData.writeBits(coins2 / STA.scale, 16433, 0);
        SaveData.writeBits(lastRecoverMinute, 16868, 0);
        SaveData.save();
    }
}
