package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import java.util.Vector;

/**
 * Screen handler for the level result overlay, the challenge panel toggle and the timed phase
 * transitions that pick the next state.
 */
public final class GameScreen implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener {
    public static SpriteEffect coinSound;
    private static boolean bonusPhase;
    private int defaultCoins;
    public static TileLayerCache renderer;
    private boolean helpShownA;
    private boolean helpShownB;
    private boolean helpShownC;
    public static int mode = 2;
    public static int nextState = -1;
    public static int phase;
    public static boolean needsRefresh;
    public static boolean redrawPending;
    private static int comboTimer = 0;
    private static int bonusCounter = 0;
    public static int levelIndex;
    public static int[] bestScores;
    public static int maxLevel;
    public static int coins2;
    public static int rewardCount;
    public static byte charIndex;
    private int clearedCount;
    private SpriteEffect heartbreakSprite;
    private int barX;
    private int barY;
    private boolean adHidden;
    private int maxBar;
    private int animTick5;
    private SpriteEffect coinSprite;
    private SpriteEffect badgeLeft;
    private SpriteEffect badgeMid;
    private SpriteEffect badgeRight;
    int yOffset;
    private boolean pendingChallenge;
    public GroupSource inputHandler;
    private boolean closing;
    private int selectedIndex;
    private SpriteEffect cursorHintSprite;
    private SpriteEffect unlockEffectA;
    private SpriteEffect unlockEffectB;
    private int eventTickA;
    private int eventTickB;
    private int dragOffset;
    private int pulseTimer;
    private int pauseTimer;
    private int elapsedTime;
    private int[] barPercents;
    private boolean exitDialogShown = false;


    private int animPhase = -1;
    /**
     * Staged result reveal. elapsedTime works as a frame counter, and each element appears once it
     * passes its threshold. eventTickA, eventTickB and defaultCoins set the frames for the three
     * stamps, and defaultCoins + 10 starts the verdict and button stage.
     */
    private void drawResultScreen(ImageDrawer drawer) {
        renderScene(drawer);
        drawer.fillRectAlpha(0, 0, 800, 480, 0, 150);
        if (Hints.enabled && this.elapsedTime >= this.defaultCoins + 10) {
            ResourceManager.getImage(10).setFrame(20);
            drawer.drawImage(ResourceManager.getImage(10).image, 565, 240, 6);
        }
        ResourceManager.getImage(12).setFrame(3);
        // Pop-in sequence: the frame is drawn at 2/6, then 4/6, then full size, then 5/6, then
        // full from frame 5 on, giving a small overshoot.
        if (this.elapsedTime == 1) {
            drawer.drawScaled(ResourceManager.getImage(12).image, 400, this.yOffset + 240, (ResourceManager.getImage(12).image.getWidth() * 2) / 6, (ResourceManager.getImage(12).image.getHeight() * 2) / 6, 3, 0);
        } else if (this.elapsedTime == 2) {
            drawer.drawScaled(ResourceManager.getImage(12).image, 400, this.yOffset + 240, (ResourceManager.getImage(12).image.getWidth() * 4) / 6, (ResourceManager.getImage(12).image.getHeight() * 4) / 6, 3, 0);
        } else if (this.elapsedTime == 3) {
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 240, 3);
        } else if (this.elapsedTime == 4) {
            drawer.drawScaled(ResourceManager.getImage(12).image, 400, this.yOffset + 240, (ResourceManager.getImage(12).image.getWidth() * 5) / 6, (ResourceManager.getImage(12).image.getHeight() * 5) / 6, 3, 0);
        } else if (this.elapsedTime >= 5) {
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 240, 3);
        }
        if (this.elapsedTime >= 6) {
            ResourceManager.getImage(12).setFrame(5);
            drawer.drawImage(ResourceManager.getImage(12).image, 370, this.yOffset + 100, 40);
            drawer.drawTransformed(ResourceManager.getImage(12).image, 430, this.yOffset + 100, 36, 2);
            // Levels with levelIndex % 5 == 4 need 3 cleared to pass and all others need 1. The
            // checks at the verdict frame and the character draw use the same rule.
            if (this.clearedCount < (levelIndex % 5 != 4 ? 1 : 3)) {
                this.barX = 0;
                this.barY = 180;
                ResourceManager.getImage(9).setFrame(182);
                drawer.drawImage(ResourceManager.getImage(9).image, this.barX - 20, this.barY, 6);
                this.barX += 20;
                for (int heart = 0; heart < 5; heart++) {
                    // Five heart slots. The first coins2 / STA.scale are full and the rest are
                    // drawn dark. For example, coins2 / STA.scale == 3 gives three full hearts and
                    // two dark ones.
                    if (heart < coins2 / STA.scale) {
                        ResourceManager.getImage(9).setFrame(89);
                    } else {
                        ResourceManager.getImage(9).setDarkFrame(89);
                    }
                    drawer.drawImage(ResourceManager.getImage(9).image, this.barX + ((ResourceManager.getImage(9).image.getWidth() + 2) * heart), this.barY, 3);
                }
            }
        }
        if (this.heartbreakSprite != null) {
            ResourceManager.getImage(9).setFrame(89);
            // Placed on the slot right after the last full heart, using barX and barY as left by
            // the heart row above. The sprite is disposed and cleared once it finishes, so it
            // plays only once.
            drawer.drawEffect(this.heartbreakSprite, this.barX + ((ResourceManager.getImage(9).image.getWidth() + 2) * (coins2 / STA.scale)), this.barY + 5);
            if (this.heartbreakSprite.isDone()) {
                this.heartbreakSprite.dispose();
                this.heartbreakSprite = null;
            }
        }
        if (this.elapsedTime >= 7) {
            ResourceManager.getImage(12).setFrame(16);
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 135, 33);
        }
        if (this.elapsedTime >= 8) {
            ResourceManager.getImage(12).setFrame(4);
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 240, 3);
        }
        if (this.elapsedTime >= 10) {
            // score bar: left cap, 13px middle segments, right cap
            int barWidth = (this.bonusCounter * 280) / (this.comboTimer / STA.scale < this.maxBar ? this.maxBar : this.comboTimer / STA.scale);
            int barTop = this.yOffset + 149;
            if (barWidth > 280) {
                barWidth = 280;
            }
            if (barWidth > 0) {
                ResourceManager.getImage(12).setAnimation(13, false);
                DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 260, barTop, 20);
                if (barWidth > 37) {
                    int rest = barWidth - 37;
                    // The segment count is rest / 13 rounded up, so a partial tail still gets a
                    // segment. For example, barWidth 100 gives rest 63 and 5 segments starting at
                    // x 278, 291, 304, 317 and 330.
                    for (int seg = 0; seg < (rest / 13) + (rest % 13 == 0 ? 0 : 1); seg++) {
                        ResourceManager.getImage(12).setAnimation(14, false);
                        DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 278 + (seg * 13), barTop, 20);
                    }
                    ResourceManager.getImage(12).setAnimation(15, false);
                    DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 260 + barWidth, barTop, 24);
                } else {
                    ResourceManager.getImage(12).setAnimation(15, false);
                    DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 278, barTop, 20);
                }
            }
            // Percent thresholds mapped onto the 260..540 bar span. For example, 50% gives 260 +
            // 140 = 400. The third mark is fixed at 530.
            int firstMark = ((this.barPercents[0] * 280) / 100) + 260;
            int secondMark = ((this.barPercents[1] * 280) / 100) + 260;
            for (int mark = 0; mark < 3; mark++) {
                int markX = mark == 0 ? firstMark : mark == 1 ? secondMark : 530;
                boolean reached = mark == 0 ? barWidth + 260 >= firstMark : mark == 1 ? barWidth + 260 >= secondMark : mark == 2 ? barWidth + 260 >= 530 : false;
                // A mark is lit only if the bar has reached it and its index is below
                // clearedCount.
                ResourceManager.getImage(12).setFrame((!reached || mark >= this.clearedCount) ? 20 : 19);
                DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, markX, barTop - 2, 17);
            }
            // Once stored, comboTimer is no longer greater than the best score, so the save runs
            // once per new record rather than every frame. The save data holds the value divided
            // by STA.scale.
            if (this.comboTimer > bestScores[levelIndex] && this.bonusCounter >= this.comboTimer / STA.scale) {
                bestScores[levelIndex] = this.comboTimer;
                SaveData.writeBits(bestScores[levelIndex] / STA.scale, 36, levelIndex);
                SaveData.save();
            }
            ResourceManager.getImage(12).setFrame(8);
            drawNumber(ResourceManager.getImage(12).image, bonusCounter, 10, 360, this.yOffset + 197, 20);
            ResourceManager.getImage(12).setFrame(9);
            drawNumber(ResourceManager.getImage(12).image, bestScores[levelIndex] / STA.scale, 10, 415, this.yOffset + 311, 20);
        }
        if (this.clearedCount > 0 && this.elapsedTime >= this.eventTickA) {
            if (this.elapsedTime >= this.eventTickA + 0) {
                ResourceManager.getImage(12).setFrame(18);
                // On the two frames right after the stamp appears it is drawn at double size
                // (8/4), then at normal size.
                if (this.elapsedTime != this.eventTickA + 1 && this.elapsedTime != this.eventTickA + 2) {
                    DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 280, this.yOffset + 93, 3);
                } else {
                    DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, 280, this.yOffset + 93, (ResourceManager.getImage(12).image.getWidth() * 8) / 4, (ResourceManager.getImage(12).image.getHeight() * 8) / 4, 3, 0);
                }
            }
            if (this.badgeLeft != null) {
                DralaTecGame.resources.drawEffect(this.badgeLeft, 260, this.yOffset + 80);
            }
        }
        if (this.clearedCount > 1 && this.elapsedTime >= this.eventTickB) {
            if (this.elapsedTime >= this.eventTickB + 0) {
                ResourceManager.getImage(12).setFrame(17);
                if (this.elapsedTime != this.eventTickB + 1 && this.elapsedTime != this.eventTickB + 2) {
                    DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 83, 3);
                } else {
                    DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, 400, this.yOffset + 83, (ResourceManager.getImage(12).image.getWidth() * 8) / 4, (ResourceManager.getImage(12).image.getHeight() * 8) / 4, 3, 0);
                }
            }
            if (this.badgeMid != null) {
                DralaTecGame.resources.drawEffect(this.badgeMid, 400, this.yOffset + 80);
            }
        }
        if (this.clearedCount > 2 && this.elapsedTime >= this.defaultCoins) {
            if (this.elapsedTime >= this.defaultCoins + 0) {
                ResourceManager.getImage(12).setFrame(18);
                if (this.elapsedTime != this.defaultCoins + 1 && this.elapsedTime != this.defaultCoins + 2) {
                    DralaTecGame.resources.drawTransformed(ResourceManager.getImage(12).image, 520, this.yOffset + 93, 3, 2);
                } else {
                    DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, 520, this.yOffset + 93, (ResourceManager.getImage(12).image.getWidth() * 8) / 4, (ResourceManager.getImage(12).image.getHeight() * 8) / 4, 3, 2);
                }
            }
            if (this.badgeRight != null) {
                DralaTecGame.resources.drawEffect(this.badgeRight, 540, this.yOffset + 80);
            }
        }
        if (this.elapsedTime >= this.defaultCoins + 10) {
            if (this.clearedCount > 2 && this.badgeMid != null) {
                drawer.drawEffect(this.badgeMid, 200, this.yOffset + 230);
            }
            // Verdict frame. Pass-5 levels only show frame 10 or 12. Other levels use 10 for none
            // cleared, 11 for partly cleared and 12 for all three.
            if (levelIndex % 5 == 4) {
                ResourceManager.getImage(12).setFrame(this.clearedCount < 3 ? 10 : 12);
            } else {
                ResourceManager.getImage(12).setFrame(this.clearedCount <= 0 ? 10 : this.clearedCount < 3 ? 11 : 12);
            }
            // Frames +10 and +11 slide the verdict in at 3/2 scale. Frames +12 to +14 alternate
            // yOffset between 10 and 0 as a shake, and from then on it stays at 0. yOffset moves
            // every element drawn afterwards, including on later frames.
            if (this.elapsedTime == this.defaultCoins + 10) {
                DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, 250, this.yOffset + 285, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 36, 0);
            } else if (this.elapsedTime == this.defaultCoins + 11) {
                DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, 220, this.yOffset + 315, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 36, 0);
            } else if (this.elapsedTime == this.defaultCoins + 12) {
                DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 10;
            } else if (this.elapsedTime == this.defaultCoins + 13) {
                DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 0;
            } else if (this.elapsedTime == this.defaultCoins + 14) {
                DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 10;
            } else {
                DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 0;
                if (this.clearedCount >= 3 && bonusPhase) {
                    ResourceManager.getImage(12).setFrame(1);
                    DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 310, this.yOffset + 280, 6);
                    ResourceManager.getImage(15).setFrame(40);
                    DralaTecGame.resources.drawImage(ResourceManager.getImage(15).image, 380, this.yOffset + 280, 6);
                    ResourceManager.getImage(12).setFrame(7);
                    DralaTecGame.resources.drawRegion(ResourceManager.getImage(12).image, 440, this.yOffset + 280, (ResourceManager.getImage(12).image.getWidth() * 10) / 11, 0, ResourceManager.getImage(12).image.getWidth() / 11, ResourceManager.getImage(12).image.getHeight(), 6);
                    // Reward shown is (baseReward + k * STA.scale) / STA.scale, where k is 2 when
                    // rewardCount / STA.scale is at least 3, 1 when it is above 0, and 0
                    // otherwise.
                    drawNumber(ResourceManager.getImage(12).image, (Constants.baseReward + ((rewardCount / STA.scale >= 3 ? 2 : rewardCount / STA.scale > 0 ? 1 : 0) * STA.scale)) / STA.scale, 11, 460, this.yOffset + 280, 6);
                    DralaTecGame.resources.drawEffect(this.coinSprite, 400, this.yOffset + 275);
                    // Restarted whenever it finishes, so the coin effect loops while this stage is
                    // visible.
                    if (this.coinSprite.isDone()) {
                        this.coinSprite.play();
                    }
                }
                // Buttons respond only 40 frames after the verdict starts. A button is drawn at
                // 3/2 scale while the touch is inside its square.
                if (this.elapsedTime >= this.defaultCoins + 40) {
                    if (this.clearedCount < 3) {
                        if (isTouchInSquare(270, 340)) {
                            ResourceManager.getImage(12).setFrame(0);
                            DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, 320, this.yOffset + 390, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 3, 0);
                        } else {
                            ResourceManager.getImage(12).setFrame(0);
                            DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, 320, this.yOffset + 390, 3);
                        }
                        if (levelIndex % 5 == 4) {
                            ResourceManager.getImage(12).setFrame(2);
                            drawer.drawImage(ResourceManager.getImage(12).image, 320, this.yOffset + 280, 6);
                        }
                    }
                    // When the retry button is shown (fewer than 3 cleared), the other button
                    // shifts 80 px right to make room.
                    int buttonX = (this.clearedCount < 3 ? 80 : 0) + 400;
                    int buttonOffset = this.clearedCount < 3 ? 80 : 0;
                    if (isTouchInSquare(buttonX - 50, 340)) {
                        ResourceManager.getImage(12).setFrame(6);
                        DralaTecGame.resources.drawScaled(ResourceManager.getImage(12).image, buttonOffset + 400, this.yOffset + 390, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 3, 0);
                    } else {
                        ResourceManager.getImage(12).setFrame(6);
                        DralaTecGame.resources.drawImage(ResourceManager.getImage(12).image, buttonOffset + 400, this.yOffset + 390, 3);
                    }
                    if (levelIndex % 5 == 4) {
                        if (this.clearedCount < 3) {
                            ResourceManager.getImage(12).setFrame(21);
                            // animTick5 % 10 is turned into a triangle wave 0,1,2,3,4,4,3,2,1,0,
                            // so the hint arrow sways back and forth.
                            drawer.drawImage(ResourceManager.getImage(12).image, 270 + (this.animTick5 % 10 < 5 ? this.animTick5 % 10 : 9 - (this.animTick5 % 10)), this.yOffset + 380, 10);
                            ResourceManager.getImage(1).setFrame(5);
                            // The bounce index moves every 3 frames through 4 entries of
                            // GamePlay.bounceOffsets, and the offset is doubled.
                            drawer.drawScaled(ResourceManager.getImage(1).image, 330 + (GamePlay.bounceOffsets[(GamePlay.frameCounter / 3) % 4] * 2), this.yOffset + 460, (int) (ResourceManager.getImage(1).image.getWidth() * 1.0d), (int) (ResourceManager.getImage(1).image.getHeight() * 1.0d), 6, 0);
                        }
                    } else if (this.clearedCount <= 0) {
                        ResourceManager.getImage(12).setFrame(21);
                        drawer.drawImage(ResourceManager.getImage(12).image, 270 + (this.animTick5 % 10 < 5 ? this.animTick5 % 10 : 9 - (this.animTick5 % 10)), this.yOffset + 380, 10);
                        ResourceManager.getImage(1).setFrame(5);
                        drawer.drawScaled(ResourceManager.getImage(1).image, 330 + (GamePlay.bounceOffsets[(GamePlay.frameCounter / 3) % 4] * 2), this.yOffset + 460, (int) (ResourceManager.getImage(1).image.getWidth() * 1.0d), (int) (ResourceManager.getImage(1).image.getHeight() * 1.0d), 6, 0);
                    }
                }
            }
        }
        // A darker second overlay (alpha 200) covers the result once animPhase reaches 5. Region
        // 265 is registered only while the purchase icon is drawn.
        if (this.animPhase >= 5) {
            drawer.fillRectAlpha(0, 0, 800, 480, 0, 200);
            ResourceManager.getImage(9).setFrame(182);
            drawer.drawImage(ResourceManager.getImage(9).image, 360, 27, 6);
            ResourceManager.getImage(9).setFrame(185);
            drawer.drawImage(ResourceManager.getImage(9).image, 360, 27, 6);
            ResourceManager.getImage(9).setFrame(177);
            drawer.drawImage(ResourceManager.getImage(9).image, 360, 26, 6);
            if (GamePlay.coinPurchased) {
                ResourceManager.getImage(9).setFrame(174);
                drawer.drawScaled(ResourceManager.getImage(9).image, 520, 26, (ResourceManager.getImage(9).image.getWidth() * (TouchRegions.focusId == 265 ? 6 : 5)) / 5, (ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId == 265 ? 6 : 5)) / 5, 3, 0);
                TouchRegions.registerRegion(265, 490, 2, 60, 60);
            }
            ResourceManager.getImage(9).setFrame(181);
            drawNumber(ResourceManager.getImage(9).image, LevelConfig.counts[8] / STA.scale, 13, 450, 26, 3);
            if (this.badgeMid != null) {
                drawer.drawEffect(this.badgeMid, 450, 50);
                // badgeMid is disposed here once finished. After that the earlier badgeMid draws
                // are skipped because the field is null.
                if (this.badgeMid.isDone()) {
                    this.badgeMid.dispose();
                    this.badgeMid = null;
                }
            }
            drawResults(drawer);
        }
        if (this.elapsedTime >= 1000) {
            // layoutHud receives 0..5, counting up from frame 1000 and clamped at 5.
            layoutHud(Math.min(this.elapsedTime - 1000, 5) + 0);
        }
        if (this.clearedCount >= (levelIndex % 5 == 4 ? 3 : 1)) {
            drawScaledRole(charIndex, 122, 190, 17, 0.8f, 0.8f, true, 255);
        } else {
            // On a failed result the character stays only until defaultCoins + 16, and the stage
            // actors are advanced and drawn every frame.
            if (this.elapsedTime <= this.defaultCoins + 10 + 6) {
                drawScaledRole(charIndex, 122, 190, 17, 0.8f, 0.8f, true, 255);
            }
            if (this.cursorHintSprite != null) {
                drawer.drawEffect(this.cursorHintSprite, 122, 310);
            }
            DralaTecGame.stage.act(Gdx.graphics.getDeltaTime());
            DralaTecGame.stage.draw();
        }
        drawBonusAnimation(drawer);
    }

    private static boolean[] selected;
    /**
     * Toggles the challenge only if it is unlocked, but always rewrites and saves every flag. The
     * sound reflects the resulting state.
     */
    private void addChallengeToSet(int index) {
        if (isFeatureUnlocked(index)) {
            selected[index] = !selected[index];
        }
        for (int i = 0; i < selected.length; i++) {
            SaveData.writeBits(selected[i] ? 1 : 0, 16945, i);
        }
        SaveData.save();
        if (selected[index]) {
            AudioManager2.playSound(18);
        } else {
            AudioManager2.playSound(22);
        }
        // Picking the open index again starts the close countdown from 203. Picking another index
        // opens from 200 and counts up to 300.
        if (this.selectedIndex == index) {
            this.closing = true;
            this.animPhase = 203;
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = index;
            this.animPhase = 200;
        }
    }

    /**
     * dragOffset 0..3 counts up to 4, then hides the ad and replays the panel of every completed
     * task. 10..13 counts up to 14, then returns to -1 (idle). Otherwise, once the ad is hidden,
     * TaskManager is ticked every call.
     */
    private void updateTransition() {
        if (this.dragOffset >= 0 && this.dragOffset < 4) {
            this.dragOffset++;
            if (this.dragOffset >= 4) {
                this.adHidden = true;
                if (TaskManager.checkCompletions()) {
                    for (TaskManager task : (Vector<TaskManager>) TaskManager.tasks) {
                        if (task.completed) {
                            if (task.panel == null) {
                                // Each task's panel is created once and reused on later
                                // completions.
                                task.panel = ParticleCache.create("levelup1");
                            }
                            task.panel.play();
                        }
                    }
                    TaskManager.tickCounter = 1;
                    return;
                }
                return;
            }
            return;
        } else if (this.dragOffset >= 10 && this.dragOffset < 14) {
            this.dragOffset++;
            if (this.dragOffset >= 14) {
                this.dragOffset = -1;
                return;
            }
            return;
        } else if (!this.adHidden) {
            return;
        } else {
            TaskManager.tick();
            // The coin effect is created once, then replayed each time tickCounter reaches 14.
            if (TaskManager.tickCounter == 14) {
                if (coinSound == null) {
                    coinSound = ParticleCache.create("coin");
                }
                coinSound.play();
                return;
            }
            return;
        }
    }

    private void updateScreenPhase() {
        // Nothing advances while animPhase is negative (inactive) or while pauseTimer is running.
        if (this.animPhase < 0 || this.pauseTimer >= 0) return;

        // The pending challenge pulse lasts 31 ticks, then clears itself.
        if (this.pendingChallenge && this.pulseTimer >= 0) {
            this.pulseTimer++;
            if (this.pulseTimer > 30) {
                this.pulseTimer = -1;
                this.pendingChallenge = false;
            }
        }

        // Unlock effects fire only at animPhase 0, for the first maxLevel that matches with its
        // level still locked. reset() before play() restarts an effect that is already running.
        if (!GameFlags.levelUnlocked[7] && maxLevel == 2) {
            if (this.animPhase == 0) {
                this.helpShownA = true;
                if (this.unlockEffectA == null) {
                    this.unlockEffectA = ParticleCache.create("level_unlock1");
                }
                if (this.unlockEffectA != null) {
                    this.unlockEffectA.reset();
                    this.unlockEffectA.play();
                }
                if (this.unlockEffectB == null) {
                    this.unlockEffectB = ParticleCache.create("level_unlock1");
                }
                if (this.unlockEffectB != null) {
                    this.unlockEffectB.reset();
                    this.unlockEffectB.play();
                }
            }
        } else if (!GameFlags.levelUnlocked[9] && maxLevel == 3) {
            if (this.animPhase == 0) {
                this.helpShownB = true;
                if (this.unlockEffectA == null) {
                    this.unlockEffectA = ParticleCache.create("level_unlock1");
                }
                if (this.unlockEffectA != null) {
                    this.unlockEffectA.reset();
                    this.unlockEffectA.play();
                }
            }
        } else if (!GameFlags.levelUnlocked[11] && maxLevel == 4 && this.animPhase == 0) {
            this.helpShownC = true;
            if (this.unlockEffectA == null) {
                this.unlockEffectA = ParticleCache.create("level_unlock1");
            }
            if (this.unlockEffectA != null) {
                this.unlockEffectA.reset();
                this.unlockEffectA.play();
            }
        }

        // While the exit dialog is shown, animPhase counts down, and the skill stops when it goes
        // below 0.
        if (this.exitDialogShown) {
            this.animPhase--;
            if (this.animPhase < 0) {
                stopSkill();
            }
        } else if (this.animPhase < 100) {
            this.animPhase++;
        } else if (this.animPhase < 200 || this.animPhase >= 1000) {
            if (this.animPhase >= 1000) {
                this.animPhase++;
                if (this.animPhase == 1006 && mode == 7) {
                    AudioManager2.playSound(23);
                }
                // The exit lasts 40 ticks, or 10 in mode 5. Levels 1 to 3 then go to state 0 and
                // all others to state 2, and the screen goes inactive.
                if (this.animPhase >= (mode != 5 ? 1040 : 1010)) {
                    stopSkill();
                    if (levelIndex == 1 || levelIndex == 2 || levelIndex == 3) {
                        nextState = 0;
                    } else {
                        nextState = 2;
                    }
                    this.animPhase = -1;
                    return;
                }
                return;
            }
            return;
        } else if (this.closing) {
            this.animPhase--;
            if (this.animPhase < 200) {
                this.closing = false;
                return;
            }
            return;
        } else if (this.animPhase < 300) {
            this.animPhase++;
            return;
        } else {
            return;
        }
    }

}
