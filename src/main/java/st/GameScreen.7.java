package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;
import java.util.HashMap;
import java.util.Map;

public final class GameScreen
implements TextInputListener, com.dralatec.pub.Screen,
com.dralatec.pub.Tickable, com.dralatec.scroll.ScrollListener {
public Stage stage;
public static int phase;
public static int mode = 2;
public static int maxLevel;
public static boolean paused = false;
public static boolean gameOver2;
public static boolean needsRefresh;
public static boolean purchased;
public static final int[][] layout;
public static int[] bestScores;
public static int[] upgradeLevels;
public static boolean[] itemPurchased;
public static byte charIndex;
public static TileLayerCache renderer;
int itemBaseY;
private int scrollSpeed;
private int scrollTarget;
private int bonusType;
private int barX;
private int flashTimer;
private SpriteEffect badgeMid;
private SpriteEffect hintTop;
private SpriteEffect hintUpper;
private SpriteEffect hintLower;
private int animTick6;
private SpriteEffect unlockIntro;
private SpriteEffect unlockFx;
private int rewardIndex;
private boolean busy2;
private int flyStep;
private SpriteEffect bgSpriteA;
private SpriteEffect bgSpriteB;
private SpriteEffect coinSound2;
public static int animTick2;
private int animPhase = -1;
private static int roleLevel2;
private static int powerTimer;
public GroupSource inputHandler;
int gap = 50;
boolean extraFlag = false;
private int barY;
private int baseY;
private int ribbonOffsetX;
private int fallLimit;
private int pauseTimer;
private static int currentMinute;
private int bonusTimer;
private int panelSlide;
private static int lastRecoverMinute;
public static int coins2;
public static int recoverLevel;
private static boolean bonusPhase;
private int animStep;
private boolean bookOpen;
private int roleStep;
private boolean active;
private int hintStep;
private int hintX;
private int hintY;
int pathX;
int pathY;
private boolean unlockGuide1;
private boolean unlockGuide2;
private boolean unlockGuide3;
private boolean firstGuideActive;
private boolean finalGuideActive;

/**
 * Draws the whole HUD each frame in back-to-front order, so later calls cover earlier ones. Touch
 * regions are registered again every frame, so a button exists only on frames where its branch
 * runs.
 */
private void drawHud(Actor2 canvas) {
    // The same condition is tested again before the top bar. When the book or role panel is past
    // step 6, or the game is over, the level map is skipped and gestures are turned off.
    if (this.bookOpen && this.animStep > 6 || this.active && this.roleStep > 6 || gameOver2) {
        GestureHandler.gestureEnabled = false;
    } else {
        this.drawLevelMap(canvas);
    }
    if (Settings.enabled && !paused) {
        if (this.panelSlide < 0) {
            ResourceManager.getImage(10).setFrame(21);
            canvas.drawImage(ResourceManager.getImage(10).image, 820, 160, 10);
            TouchRegions.registerRegion(279, 730, 100, 70, 120);
            ResourceManager.getImage(9).setFrame(159);
            // Walks the four entries of streakTable, moving on every 2 ticks, to give the arrow a
            // small wobble.
            canvas.drawImage(ResourceManager.getImage(9).image, 740 + GamePlay.streakTable[this.animTick6 / 2 % 4], 160, 10);
        } else {
            int slideOffset;
            if (this.panelSlide < 6) {
                // Slides the panel in from the right over six frames: panelSlide 0 gives 300, 1
                // gives 250, and 5 gives 50. From 6 on it rests at 0.
                slideOffset = 300 - this.panelSlide * 50;
            } else {
                slideOffset = 0;
            }
            ResourceManager.getImage(10).setFrame(21);
            canvas.drawImage(ResourceManager.getImage(10).image, 600 + slideOffset, 160, 10);
            ResourceManager.getImage(10).setFrame(19);
            canvas.drawImage(ResourceManager.getImage(10).image, 800 + slideOffset, 240, 10);
            ResourceManager.getImage(10).setFrame(18);
            canvas.drawImage(ResourceManager.getImage(10).image, 680 + slideOffset, 375, 3);
            TouchRegions.registerRegion(280, 680 + slideOffset - 65, 350, 130, 50);
            TouchRegions.registerRegion(279, 590 + slideOffset - 70, 100, 70, 120);
            ResourceManager.getImage(9).setFrame(159);
            canvas.drawImageSized(ResourceManager.getImage(9).image, 580 + slideOffset - 60 + GamePlay.streakTable[this.animTick6 / 2 % 4], 160, 10, 3);
        }
    }
    this.drawResults(canvas);
    if (this.roleStep >= 5) {
        if (this.roleStep == 5) {
            ResourceManager.getImage(9).setFrame(100);
            canvas.drawImage(ResourceManager.getImage(9).image, -150, 240, 6);
            ResourceManager.getImage(9).setFrame(101);
            canvas.drawImage(ResourceManager.getImage(9).image, 1020, 240, 10);
        } else if (this.roleStep == 6) {
            ResourceManager.getImage(9).setFrame(100);
            canvas.drawImage(ResourceManager.getImage(9).image, 0, 240, 6);
            ResourceManager.getImage(9).setFrame(101);
            canvas.drawImage(ResourceManager.getImage(9).image, 800, 240, 10);
        } else {
            float scale;
            ResourceManager.getImage(9).setFrame(100);
            canvas.drawImage(ResourceManager.getImage(9).image, -10, 240, 6);
            ResourceManager.getImage(9).setFrame(101);
            canvas.drawImage(ResourceManager.getImage(9).image, 810, 240, 10);
            if (!this.bookOpen || this.animStep >= 6) {
                this.stage.b();
                this.stage.a();
            }
            boolean fullSize = animTick2 != 1 && animTick2 != 4;
            if (fullSize) {
                scale = 1.0f;
            } else {
                scale = 0.8f;
            }
            // Alpha fades in from step 7: (roleStep - 7) * 40 gives 0 at step 7 and 240 at step
            // 13, then a fixed 255 from step 14.
            this.drawScaledRole(animTick2, 450, 240, 3, scale, fullSize ? 1.0f : 0.8f, true, this.roleStep < 14 ? (this.roleStep - 7) * 40 : 255);
            ResourceManager.getImage(9).setFrame(10);
            canvas.drawImage(ResourceManager.getImage(9).image, 420, 430, 40);
            ResourceManager.getImage(9).setFrame(animTick2 + 11);
            canvas.drawImage(ResourceManager.getImage(9).image, 420, 430, 36);
            this.drawPanel(this.roleStep < 14 ? (this.roleStep - 7) * 40 : 255);
            ResourceManager.getImage(0).setFrame(0);
            canvas.drawImage(ResourceManager.getImage(0).image, 400, 450, 17);
            if (itemPurchased[animTick2]) {
                // upgradeLevels holds values scaled by STA.starUnit, so it is divided before the
                // comparison. The cap grows with the role; for example, charIndex 1 allows up to
                // 39 whole levels.
                if (upgradeLevels[charIndex] / STA.starUnit < charIndex * 20 + 19) {
                    int drawHeight;
                    TouchRegions.registerRegion(256, 535, 400, 90, 50);
                    // Acts only when no hint is running and no popup is open, so repeated taps or
                    // a held focus cannot stack popups.
                    if ((TouchRegions.releasedId == 256 || TouchRegions.focusId == 256) && this.hintStep < 0 && !PopupScreen.isActive()) {
                        PopupScreen.open((byte) 29);
                    }
                    ResourceManager.getImage(9).setFrame(117);
                    if (maxLevel == 1 && upgradeLevels[0] / STA.starUnit == 0 && !GameFlags.levelUnlocked[6]) {
                        this.changeScene(6, (byte) 1);
                        // flashTimer runs from 0 to 79 and wraps. The first 21 frames drive the
                        // bounce below and the remaining 59 hold the button at full height.
                        this.flashTimer = 1 + this.flashTimer;
                        if (this.flashTimer >= 80) {
                            this.flashTimer = 0;
                        }
                        int fullHeight = ResourceManager.getImage(9).image.getHeight();
                        int percent;
                        // Height percent for the bounce: frames 0-4 rise from 100 to 120, 5-10
                        // fall to 90, 11-14 rise to 110, 15-18 fall to 90, and 19-20 return to
                        // 100.
                        if (this.flashTimer <= 4) {
                            percent = 100 + this.flashTimer * 5;
                        } else if (this.flashTimer <= 10) {
                            percent = 120 - 5 * (this.flashTimer - 4);
                        } else if (this.flashTimer <= 14) {
                            percent = 90 + 5 * (this.flashTimer - 10);
                        } else if (this.flashTimer <= 18) {
                            percent = 110 - 5 * (this.flashTimer - 14);
                        } else if (this.flashTimer <= 20) {
                            percent = 90 + 5 * (this.flashTimer - 18);
                        } else {
                            percent = 100;
                        }
                        drawHeight = percent * fullHeight / 100;
                    } else {
                        drawHeight = ResourceManager.getImage(9).image.getHeight();
                    }
                    Image image = ResourceManager.getImage(9).image;
                    int width = ResourceManager.getImage(9).image.getWidth();
                    int widthFactor;
                    if (TouchRegions.focusId == 256) {
                        widthFactor = 6;
                    } else {
                        // Width grows with the panel: roleStep 7 gives 0/5 and 13 gives 6/5, then
                        // it settles at 5/5. A focused button always draws at 6/5.
                        widthFactor = this.roleStep < 14 ? this.roleStep - 7 : 5;
                    }
                    canvas.drawImageTransformed(image, 580, 425, widthFactor * width / 5, drawHeight, 3, 0);
                    if (maxLevel == 1 && upgradeLevels[0] / STA.starUnit == 0 && !GameFlags.levelUnlocked[6]) {
                        ResourceManager.getImage(9).setFrameAlt(119);
                        canvas.drawImage(ResourceManager.getImage(9).image, 710, 420, 3);
                    } else {
                        if (!GamePlay.coinPurchased) {
                            ResourceManager.getImage(9).setFrameAlt(119);
                            canvas.drawImage(ResourceManager.getImage(9).image, 710, 420, 3);
                            ResourceManager.getImage(9).setFrame(136);
                            canvas.drawImage(ResourceManager.getImage(9).image, 710, 400, 3);
                        } else {
                            if (PopupScreen.isActive()) {
                                ResourceManager.getImage(9).setFrame(119);
                                canvas.drawImage(ResourceManager.getImage(9).image, 710, 420, 3);
                            } else {
                                // The shared stage is updated and drawn only while no popup is
                                // open, so its input does not compete with the popup.
                                DralaTecGame.stage.a(Gdx.graphics.getDeltaTime());
                                DralaTecGame.stage.a();
                                TouchRegions.registerRegion(257, 640, 387, 140, 66);
                                if (TouchRegions.releasedId == 257 && this.hintStep < 0 && GamePlay.coinPurchased) {
                                    // counts[8] is stored scaled by STA.starUnit, so 200 whole
                                    // stars are compared as 200 * starUnit. Too few stars opens
                                    // popup 1 instead of the level-up.
                                    if (LevelConfig.counts[8] < 200 * STA.starUnit) {
                                        PopupScreen.open((byte) 1);
                                    } else {
                                        // addStars scales by STA.starUnit itself, so it takes
                                        // whole stars here. The state is saved before the event is
                                        // reported.
                                        this.levelUp(3);
                                        this.addStars(-200);
                                        roleLevel2 = 1 + roleLevel2;
                                        saveState();
                                        Map<String, Integer> eventParams = new HashMap<String, Integer>();
                                        eventParams.put("RoleLevelUpPower", roleLevel2);
                                        com.tendcloud.tenddata.d.a(STA.context, "F3EVENT_JSLV3UP", eventParams);
                                        com.tendcloud.tenddata.a_2.a("roleLevelUp", 200.0);
                                    }
                                }
                            }
                        }
                    }
                    ResourceManager.getImage(9).setFrame(91);
                    canvas.drawImage(ResourceManager.getImage(9).image, 710, 450, 17);
                }
            } else {
                ResourceManager.getImage(9).setFrame(137);
                canvas.drawImage(ResourceManager.getImage(9).image, 660, 400, 17);
                ResourceManager.getImage(9).setFrame(112 + animTick2 - 1);
                DralaTecGame.resources.drawImageTransformed(ResourceManager.getImage(9).image, 660, 403, 4 * ResourceManager.getImage(9).image.getWidth() / 5, 4 * ResourceManager.getImage(9).image.getHeight() / 5, 17, 0);
                ResourceManager.getImage(9).setFrame(180);
                this.drawNumber(ResourceManager.getImage(9).image, animTick2 * 20, 10, 743, 404, 17);
            }
        }
        if (this.hintTop != null) {
            canvas.drawEffect(this.hintTop, 450, 380);
        }
        if (this.hintUpper != null) {
            canvas.drawEffect(this.hintUpper, this.hintX + this.hintStep * 30, 8 + this.hintY);
        }
        if (this.hintLower != null) {
            canvas.drawEffect(this.hintLower, this.hintX + this.hintStep * 30, 8 + this.hintY + 50);
        }
    }
    if (gameOver2) {
        ResourceManager.getImage(0).setFrame(0);
        canvas.drawImage(ResourceManager.getImage(0).image, 0, 480, 36);
        canvas.drawImage(ResourceManager.getImage(0).image, 0, 50, 20);
        this.stage.b();
        this.stage.a();
        DralaTecGame.stage.a(Gdx.graphics.getDeltaTime());
        DralaTecGame.stage.a();
        if (this.bgSpriteA != null) {
            canvas.drawEffect(this.bgSpriteA, 85, this.itemBaseY + 49);
        }
        if (this.bgSpriteB != null) {
            int spriteX;
            if (rewardIndex > 8) {
                spriteX = this.pathX;
            } else {
                spriteX = 40;
            }
            canvas.drawEffect(this.bgSpriteB, spriteX, this.pathY);
        }
        if (this.coinSound2 != null) {
            int flyX;
            if (rewardIndex > 8) {
                // The item flies in a straight line over flySteps 0-10, from (85, itemBaseY + 49)
                // to the path point. For rewardIndex 8 or below the target x is fixed at 40 (85 -
                // 45). Example: pathX 285 at flyStep 5 gives x = 185.
                flyX = 85 + (this.pathX - 85) * flyStep / 10;
            } else {
                flyX = 85 + -45 * flyStep / 10;
            }
            canvas.drawEffect(this.coinSound2, flyX, this.itemBaseY + 49 + (this.pathY - this.itemBaseY - 49) * flyStep / 10);
        }
    }
    this.drawUnlockAnimation(canvas);
    if (this.bookOpen && this.animStep > 6 || this.active && this.roleStep > 6 || gameOver2) {
        ResourceManager.getImage(0).setFrame(1);
        canvas.drawImage(ResourceManager.getImage(0).image, 400, -186, 17);
        ResourceManager.getImage(1).setFrame(3);
        canvas.drawImage(ResourceManager.getImage(1).image, 800, 0, 24);
        TouchRegions.registerRegion(262, 740, 0, 60, 80);
        // Cleared only on frames where the full-screen layout replaces renderScreen.
        needsRefresh = false;
    } else {
        this.renderScreen(canvas);
    }
    // barX is reset each frame because the bar is laid out by adding to it step by step. It is 5
    // here, then 105, 290 and 470 at each section. Changing one increment shifts every later
    // section.
    this.barX = 5;
    ResourceManager.getImage(9).setFrame(182);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX + 75, this.barY, 6);
    ResourceManager.getImage(9).setFrame(186);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX - 10, this.barY + 20 + (TouchRegions.focusId == 274 ? 5 : 0), 6);
    TouchRegions.registerRegion(274, 0, 0, 100, 100);
    this.barX += 100;
    for (int slot = 0; slot < 5; ++slot) {
        // coins2 is scaled by STA.starUnit. Slots below the whole count draw filled and the rest
        // draw empty. Only 5 slots exist, so counts above 5 still show 5.
        if (slot < coins2 / STA.starUnit) {
            ResourceManager.getImage(9).setFrame(89);
            if (powerTimer > 0) {
                canvas.drawImageTransformed(ResourceManager.getImage(9).image, this.barX + slot * (2 + ResourceManager.getImage(9).image.getWidth()), this.barY, 4 * ResourceManager.getImage(9).image.getWidth() / 2, 4 * ResourceManager.getImage(9).image.getHeight() / 2, 3, 0);
                continue;
            }
            canvas.drawImage(ResourceManager.getImage(9).image, this.barX + slot * (2 + ResourceManager.getImage(9).image.getWidth()), this.barY, 3);
            continue;
        }
        ResourceManager.getImage(9).setFrameAlt(89);
        canvas.drawImage(ResourceManager.getImage(9).image, this.barX + slot * (2 + ResourceManager.getImage(9).image.getWidth()), this.barY, 3);
    }
    if (GamePlay.coinPurchased) {
        ResourceManager.getImage(9).setFrame(174);
        // A focused button is drawn at 6/5 of its size, otherwise at 5/5.
        canvas.drawImageTransformed(ResourceManager.getImage(9).image, 30 + (this.barX + 110), this.barY - 1, ResourceManager.getImage(9).image.getWidth() * (TouchRegions.focusId == 273 ? 6 : 5) / 5, ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId == 273 ? 6 : 5) / 5, 3, 0);
        TouchRegions.registerRegion(273, this.barX + 110, this.barY - 1 - 30, 60, 60);
    }
    if (coins2 / STA.starUnit < 5) {
        // The recovery interval is 15 minutes once recoverLevel reaches 2 whole units, otherwise
        // 30. Example: interval 30, last recovery at minute 40, now minute 47 gives 23 minutes
        // left.
        int recoverMinutes = recoverLevel / STA.starUnit >= 2 ? 15 : 30;
        int minutesLeft = recoverMinutes - (currentMinute - lastRecoverMinute);
        ResourceManager.getImage(9).setFrame(181);
        this.drawNumber(ResourceManager.getImage(9).image, minutesLeft, 13, this.barX - 4, 18 + this.barY, 20);
        ResourceManager.getImage(9).setFrame(90);
        // The suffix is placed after the drawn number, allowing 15 px per character.
        canvas.drawImage(ResourceManager.getImage(9).image, this.barX - 4 + ("" + minutesLeft).length() * 15, 18 + this.barY, 20);
    }
    this.barX += 75;
    this.barX += 110;
    ResourceManager.getImage(9).setFrame(182);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).setFrame(185);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).setFrame(184);
    canvas.drawImage(ResourceManager.getImage(9).image, 4 + this.barX, this.barY - 1, 6);
    ResourceManager.getImage(9).setFrame(181);
    this.drawNumber(ResourceManager.getImage(9).image, phase, 13, 26 + this.barX + 64, this.barY - 1, 10);
    // Draws cell 10 of the 13-cell digit strip between the two numbers.
    canvas.drawImageRegion(ResourceManager.getImage(9).image, 26 + this.barX + 66, this.barY - 1, 10 * ResourceManager.getImage(9).image.getWidth() / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 3);
    // The right-hand number is 3 * (maxLevel + 1); for example, maxLevel 2 shows 9.
    this.drawNumber(ResourceManager.getImage(9).image, 3 * (maxLevel + 1), 13, 26 + this.barX + 70, this.barY - 1, 6);
    this.barX += 180;
    ResourceManager.getImage(9).setFrame(182);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).setFrame(185);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).setFrame(177);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY - 1, 6);
    if (GamePlay.coinPurchased) {
        ResourceManager.getImage(9).setFrame(174);
        canvas.drawImageTransformed(ResourceManager.getImage(9).image, 50 + (this.barX + 110), this.barY - 1, ResourceManager.getImage(9).image.getWidth() * (TouchRegions.focusId == 265 ? 6 : 5) / 5, ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId == 265 ? 6 : 5) / 5, 3, 0);
        TouchRegions.registerRegion(265, this.barX + 110 + 50 - 30, this.barY - 25, 60, 60);
    }
    ResourceManager.getImage(9).setFrame(181);
    this.drawNumber(ResourceManager.getImage(9).image, LevelConfig.counts[8] / STA.starUnit, 13, 25 + this.barX + 65, this.barY - 1, 3);
    if (this.badgeMid != null) {
        canvas.drawEffect(this.badgeMid, 500, 50);
        // The finished effect is released and the field cleared. addStars creates a new one the
        // next time it is needed.
        if (this.badgeMid.isFinished()) {
            this.badgeMid.dispose();
            this.badgeMid = null;
        }
    }
    if (gameOver2 && this.busy2 && flyStep > 0 && flyStep <= 10) {
        if (rewardIndex > 8) {
            ResourceManager.getImage(9).setFrame(177);
            DralaTecGame.resources.drawImage(ResourceManager.getImage(9).image, 85 + (this.pathX - 85) * flyStep / 10, this.itemBaseY + 49 + (this.pathY - this.itemBaseY - 49) * flyStep / 10, 3);
        } else {
            ResourceManager.getImage(9).setFrame(73 + Achievements.rewards[rewardIndex][0]);
            // Once the flying item's y falls below 70 it is drawn at 35x35 instead of full size.
            DralaTecGame.resources.drawImageTransformed(ResourceManager.getImage(9).image, 85 + -45 * flyStep / 10, this.itemBaseY + 49 + (this.pathY - this.itemBaseY - 49) * flyStep / 10, this.itemBaseY + 49 + (this.pathY - this.itemBaseY - 49) * flyStep / 10 < 70 ? 35 : ResourceManager.getImage(9).image.getWidth(), this.itemBaseY + 49 + (this.pathY - this.itemBaseY - 49) * flyStep / 10 < 70 ? 35 : ResourceManager.getImage(9).image.getHeight(), 3, 0);
        }
    }
    if (this.animTick6 < 6) {
        layoutHud(this.animTick6 + 5);
        if (this.animTick6 > 1) {
            // Intro ticks 2-5 move the HUD into place: ribbonOffsetX goes from -150 to 0, barY
            // from -33 to 27, baseY from 600 to 480, and fallLimit from 90 to 0.
            this.ribbonOffsetX = -150 + (this.animTick6 - 2) * 50;
            this.barY = -33 + (this.animTick6 - 2) * 20;
            this.baseY = 600 - (this.animTick6 - 2) * 40;
            this.fallLimit = 90 - (this.animTick6 - 2) * 30;
        }
    }
    // Exit steps 0-4 move the ribbon 80 px left and baseY 40 px down per step. The later roleStep
    // and animStep blocks assign the same fields, so when several are active the last block wins.
    if (this.animPhase >= 0 && this.animPhase < 5) {
        this.ribbonOffsetX = this.animPhase * -80;
        this.fallLimit = this.animPhase * 30;
        this.baseY = 480 + this.animPhase * 40;
    } else if (this.animPhase > 1000) {
        // Above 1001 the layoutHud index is clamped to 0-5. After 1005 the role sprite moves 200
        // px per step.
        layoutHud(0 + Math.min(this.animPhase - 1001, 5));
        if (this.animPhase > 1005) {
            this.drawRoleSprite(charIndex, 200 * (this.animPhase - 1005), 150, 24, true);
        }
    }
    if (this.roleStep >= 0 && this.roleStep < 5) {
        this.ribbonOffsetX = this.roleStep * -80;
        this.fallLimit = this.roleStep * 30;
        this.baseY = 480 + this.roleStep * 40;
    }
    if (this.animStep >= 0 && this.animStep < 5) {
        this.ribbonOffsetX = this.animStep * -80;
        this.fallLimit = this.animStep * 30;
        this.baseY = 480 + this.animStep * 40;
    }
    this.drawBonusAnimation(canvas);
    // The first-play overlay appears only on the first map, before any upgrade, once flag 5 is set
    // and while gestures are enabled.
    if (maxLevel == 1 && GestureHandler.gestureEnabled && GameFlags.levelUnlocked[5] && upgradeLevels[0] / STA.starUnit == 0) {
        canvas.fillRectStyled(0, 0, 800, 480, 0, 150);
        ResourceManager.getImage(9).setFrame(24);
        int pressOffset = TouchRegions.focusId == 256 ? 10 : 0;
        canvas.drawImage(ResourceManager.getImage(9).image, 420, 480 + pressOffset, 33);
        TouchRegions.registerRegion(256, 370, 380, 100, 100);
        ResourceManager.getImage(1).setFrame(5);
        canvas.drawImageTransformed(ResourceManager.getImage(1).image, 370 + GamePlay.streakTable[this.animTick6 / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 2);
    }
    if (!bonusPhase && !paused) {
        // This is an else-if chain, so at most one guide is drawn per frame, the earliest matching
        // one taking priority. None of them is drawn during the bonus phase or while paused.
        if (!GameFlags.levelUnlocked[22] && (this.firstGuideActive || this.finalGuideActive)) {
            if (this.firstGuideActive) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).setFrame(158);
                canvas.drawImage(ResourceManager.getImage(9).image, 795, 5, 24);
                ResourceManager.getImage(1).setFrame(5);
                canvas.drawImageTransformed(ResourceManager.getImage(1).image, 750 + GamePlay.streakTable[this.animTick6 / 3 % 4] * 2, 60, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 24, 2);
                ResourceManager.getImage(9).setFrame(170);
                canvas.drawImage(ResourceManager.getImage(9).image, 680, 120, 3);
            } else if (this.finalGuideActive) {
                ResourceManager.getImage(1).setFrame(5);
                canvas.drawImageTransformed(ResourceManager.getImage(1).image, 350 + GamePlay.streakTable[this.animTick6 / 3 % 4] * 2, 120, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 17, 2);
                ResourceManager.getImage(9).setFrame(171);
                canvas.drawImage(ResourceManager.getImage(9).image, 300, 180, 3);
            }
        } else if (!GameFlags.levelUnlocked[13] && !GameFlags.levelUnlocked[14] && maxLevel > 3 && phase >= 10 && GestureHandler.gestureEnabled) {
            if (!GameFlags.levelUnlocked[13]) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).setFrame(21);
                canvas.drawImage(ResourceManager.getImage(9).image, 520, 480, 33);
                if (this.unlockIntro != null) {
                    canvas.drawEffect(this.unlockIntro, 520, 435);
                    // When the intro effect ends, the unlock effect is created (or the existing
                    // one reused) and started in the same frame. The effect is drawn in the frame
                    // after that.
                    if (this.unlockIntro.isFinished()) {
                        this.unlockIntro.dispose();
                        this.unlockIntro = null;
                        if (this.unlockFx == null) {
                            this.unlockFx = ParticleCache.create("level_unlock2");
                        }
                        this.unlockFx.start();
                        this.unlockFx.update();
                    }
                }
                if (this.unlockFx != null) {
                    canvas.drawEffect(this.unlockFx, 520, 435);
                    // When the unlock effect ends, the guide flag is cleared and the matching
                    // popup opens, once per effect run.
                    if (this.unlockFx.isFinished()) {
                        this.unlockFx.dispose();
                        this.unlockFx = null;
                        this.unlockGuide1 = false;
                        PopupScreen.open((byte) 19);
                    }
                }
            }
            ResourceManager.getImage(1).setFrame(5);
            canvas.drawImageTransformed(ResourceManager.getImage(1).image, 550 + GamePlay.streakTable[this.animTick6 / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 0);
        } else if (!GameFlags.levelUnlocked[16] && !GameFlags.levelUnlocked[15] && maxLevel > 4 && phase >= 15 && GestureHandler.gestureEnabled) {
            if (!GameFlags.levelUnlocked[15]) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).setFrame(19);
                canvas.drawImage(ResourceManager.getImage(9).image, 620, 480, 33);
                if (this.unlockIntro != null) {
                    canvas.drawEffect(this.unlockIntro, 620, 435);
                    if (this.unlockIntro.isFinished()) {
                        this.unlockIntro.dispose();
                        this.unlockIntro = null;
                        if (this.unlockFx == null) {
                            this.unlockFx = ParticleCache.create("level_unlock2");
                        }
                        this.unlockFx.start();
                        this.unlockFx.update();
                    }
                }
                if (this.unlockFx != null) {
                    canvas.drawEffect(this.unlockFx, 620, 435);
                    if (this.unlockFx.isFinished()) {
                        this.unlockFx.dispose();
                        this.unlockFx = null;
                        this.unlockGuide2 = false;
                        PopupScreen.open((byte) 20);
                    }
                }
            }
            ResourceManager.getImage(1).setFrame(5);
            canvas.drawImageTransformed(ResourceManager.getImage(1).image, 650 + GamePlay.streakTable[this.animTick6 / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 0);
        } else if (!GameFlags.levelUnlocked[18] && !GameFlags.levelUnlocked[17] && maxLevel > 5 && phase >= 20 && GestureHandler.gestureEnabled) {
            if (!GameFlags.levelUnlocked[17]) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).setFrame(18);
                canvas.drawImage(ResourceManager.getImage(9).image, 720, 480, 33);
                if (this.unlockIntro != null) {
                    canvas.drawEffect(this.unlockIntro, 720, 435);
                    if (this.unlockIntro.isFinished()) {
                        this.unlockIntro.dispose();
                        this.unlockIntro = null;
                        if (this.unlockFx == null) {
                            this.unlockFx = ParticleCache.create("level_unlock2");
                        }
                        this.unlockFx.start();
                        this.unlockFx.update();
                    }
                }
                if (this.unlockFx != null) {
                    canvas.drawEffect(this.unlockFx, 720, 435);
                    if (this.unlockFx.isFinished()) {
                        this.unlockFx.dispose();
                        this.unlockFx = null;
                        this.unlockGuide3 = false;
                        PopupScreen.open((byte) 21);
                    }
                }
            }
            ResourceManager.getImage(1).setFrame(5);
            canvas.drawImageTransformed(ResourceManager.getImage(1).image, 750 + GamePlay.streakTable[this.animTick6 / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 0);
        }
    }
}

/**
 * amount is in whole stars and is scaled by STA.starUnit here. Zero only drops the badge
 * reference. In modes 5, 6 and 7 the count is left unchanged here: the current whole count becomes
 * the scroll target, amount becomes the scroll speed, and the badge effect restarts.
 */
public final void addStars(int amount) {
    if (amount == 0) {
        this.badgeMid = null;
    } else if (mode != 7 && mode != 6 && mode != 5) {
        LevelConfig.counts[8] += amount * STA.starUnit;
        drawCoins();
    } else {
        this.scrollTarget = LevelConfig.counts[8] / STA.starUnit;
        this.scrollSpeed = amount;
        this.pauseTimer = 0;
        if (this.badgeMid == null) {
            this.badgeMid = ParticleCache.create("GetStarMid");
        }
        this.badgeMid.start();
        this.badgeMid.update();
    }
}

private static void rollBonusStar() {
    if (charIndex >= 4) {
        // The chance in percent is the whole upgrade level of entry 4 minus 70; for example, level
        // 85 gives 15. Only roles with charIndex 4 or higher roll.
        int chance = 10 + upgradeLevels[4] / STA.starUnit - 80;
        if (RandomUtil.randomInRange(1, 100) <= chance) {
            LevelConfig.counts[8] += 1 * STA.starUnit;
            drawCoins();
        }
    }
}

/**
 * The timer is reset together with the type so the new bonus starts from frame zero.
 */
private void resetScroll(int type) {
    this.bonusTimer = 0;
    this.bonusType = type;
}
}
