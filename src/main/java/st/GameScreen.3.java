package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;

/**
 * Most state is static and shared by all instances. fixedUpdate acts only while GamePlay.state is
 * 6 and branches on mode. drawResult and the case 9 branch both follow screenPhase.
 */
public final class GameScreen implements Input.TextInputListener, com.dralatec.pub.Screen, com.dralatec.pub.Tickable, com.dralatec.scroll.ScrollListener {
   public static SpriteEffect sharedEffect;
   public static com.dralatec.res.ResourceLoader resourceLoader;
   public static int selection;
   public Stage stage;
   public static int levelNumber;

   public static int mode = 2;

   public static int nextState = -1;
   private static boolean cutActive;
   public static byte subMode;

   public static byte bladeType;

   static boolean bossDefeated = false;

   public static byte charIndex;

   public static byte[] byteTable;


   public static int[] scores;

   private static int[] cutValues;
   public static Image[] images;
   private int eventTickA;
   private int eventTickB;
   private int defaultCoins;

   public static long lastTouchTime;
   public static int coins;
   public static int coins2;
   public static int tutorialStep;
   private static int comboTimer = 0;
   private static int bonusCounter = 0;
   private static int barStep;

   public static boolean allDone;
   private int rewardExp = 0;
   private int expBase = 0;
   private int prevLevel;

   public static Countdown grid = new Countdown(11, 10);
   private Countdown countdown2 = new Countdown(11, 10);

   public static boolean busy3 = false;

   public static int killCount;

   public static boolean purchased;

   public static int maxLevel;
   public static boolean introDone;
   public static int angle;


   public static int countdown3;
   public static GamePlay gameData;

   SpriteEffect effect;
   public com.dralatec.res.ResourceEntry resourceEntry;
   private int introTicks;
   private int clearedCount;
   private int screenPhase;
   private int challengeId;
   private int idleTicks;
   private int resultTicks;
   private SpriteEffect badgeLeft;
   private SpriteEffect badgeMid;
   private SpriteEffect badgeRight;
   private int resultStage;
   private SpriteEffect cursorHintSprite;
   private SpriteEffect backgroundSprite;
   private boolean hasItem;
   private boolean hasBonus;
   private int dragCount;
   private int offsetX;
   private int boardX;
   private int cutTimer;
   private int bounceTick;
   private int animStep3;
   private boolean leaveConfirmed;

   private void drawResult(ImageDrawer drawer) {
      int loseFrame = 50;
      ResourceManager.getImage(10).setFrame(0);
      drawer.drawScaled(ResourceManager.getImage(10).image, 0, 0, 20);
      drawer.fillRectStyled(0, 0, 800, 480, 0, 180);
      if(this.screenPhase > 1) {
         ResourceManager.getImage(10).setFrame(43);
         // The panel is at x 740 at phase 2, at x 200 at phase 3, and at 0 after that.
         drawer.drawScaled(ResourceManager.getImage(10).image, this.screenPhase == 2?740:(this.screenPhase == 3?200:0), 100, 20);
         ResourceManager.getImage(10).setFrame(48);
         if(this.screenPhase == 5) {
            drawer.drawSized(ResourceManager.getImage(10).image, 400, 80, (ResourceManager.getImage(10).image.getWidth() * 5) / 4, (ResourceManager.getImage(10).image.getHeight() * 5) / 4, 17, 0);
         } else if(this.screenPhase == 6) {
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 100, 17);
         } else if(this.screenPhase == 7) {
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 110, 17);
         } else if(this.screenPhase > 7) {
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 100, 17);
         }

         // Phase 9 draws the three frames at alpha 100, and later phases at full alpha.
         if(this.screenPhase == 9) {
            ResourceManager.getImage(10).setFrame(49).setAlpha(100);
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 220, 3);
            ResourceManager.getImage(10).setFrame(47).setAlpha(100);
            drawer.drawScaled(ResourceManager.getImage(10).image, 340, 220, 10);
            ResourceManager.getImage(10).setFrame(47).setAlpha(100);
            drawer.drawScaled(ResourceManager.getImage(10).image, 460, 220, 6);
         } else if(this.screenPhase > 9) {
            ResourceManager.getImage(10).setFrame(49).resetAlpha();
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 220, 3);
            ResourceManager.getImage(10).setFrame(47).resetAlpha();
            drawer.drawScaled(ResourceManager.getImage(10).image, 340, 220, 10);
            ResourceManager.getImage(10).setFrame(47).resetAlpha();
            drawer.drawScaled(ResourceManager.getImage(10).image, 460, 220, 6);
            ResourceManager.getImage(10).setFrame(charIndex + 8);
            drawer.drawScaled(ResourceManager.getImage(10).image, 130, 220, 6);
            drawBar(drawer, 170, 260);
            ResourceManager.getImage(10).setFrame(30);
            drawer.drawSized(ResourceManager.getImage(10).image, 158, 260, 50, 50, 3, 0);
            ResourceManager.getImage(10).setFrame(32);
            drawer.drawSized(ResourceManager.getImage(10).image, 158, 260, (ResourceManager.getImage(10).image.getWidth() * 3) / 5, (ResourceManager.getImage(10).image.getHeight() * 3) / 5, 3, 0);
            ResourceManager.getImage(10).setFrame(39);
            drawNumber(ResourceManager.getImage(10).image, levelFromCoins(), 10, 158, 260, 20);
            com.dralatec.pub.Game.resources.drawImage(images[0], 190, 210, 20);
            ResourceManager.getImage(10).setFrame(54);
            drawer.drawScaled(ResourceManager.getImage(10).image, 130, 300, 6);
            ResourceManager.getImage(10).setFrame(39);
            drawNumber(ResourceManager.getImage(10).image, bonusCounter, 10, 175, 300, 6);
            ResourceManager.getImage(10).setFrame(NetworkManager.lastRole.spriteIndex + 8);
            drawer.drawScaled(ResourceManager.getImage(10).image, 480, 220, 6);
            ResourceManager.getImage(10).setFrame(30);
            drawer.drawSized(ResourceManager.getImage(10).image, 508, 260, 50, 50, 3, 0);
            ResourceManager.getImage(10).setFrame(32);
            drawer.drawSized(ResourceManager.getImage(10).image, 508, 260, (ResourceManager.getImage(10).image.getWidth() * 3) / 5, (ResourceManager.getImage(10).image.getHeight() * 3) / 5, 3, 0);
            ResourceManager.getImage(10).setFrame(39);
            drawNumber(ResourceManager.getImage(10).image, NetworkManager.lastRole.coins, 10, 508, 260, 20);
            com.dralatec.pub.Game.resources.drawImage(images[this.challengeId], 540, 210, 20);
            ResourceManager.getImage(10).setFrame(54);
            drawer.drawScaled(ResourceManager.getImage(10).image, 480, 300, 6);
            ResourceManager.getImage(10).setFrame(39);
            drawNumber(ResourceManager.getImage(10).image, NetworkManager.lastRole.starThreshold, 10, 525, 300, 6);
         }

         if(this.screenPhase == 50) {
            // dirty swaps which side shows frame 50 and which shows frame 46.
            ResourceManager.getImage(10).setFrame(this.dirty?50:46);
            drawer.drawSized(ResourceManager.getImage(10).image, 50, 220, ResourceManager.getImage(10).image.getWidth() * 2, ResourceManager.getImage(10).image.getHeight() * 2, 3, 0);
            ResourceManager.getImage(10).setFrame(this.dirty?46:loseFrame);
            drawer.drawSized(ResourceManager.getImage(10).image, 750, 220, ResourceManager.getImage(10).image.getWidth() * 2, ResourceManager.getImage(10).image.getHeight() * 2, 3, 0);
         } else if(this.screenPhase > 50) {
            ResourceManager.getImage(10).setFrame(this.dirty?50:46);
            drawer.drawScaled(ResourceManager.getImage(10).image, 50, 220, 3);
            ResourceManager.getImage(10).setFrame(this.dirty?46:loseFrame);
            drawer.drawScaled(ResourceManager.getImage(10).image, 750, 220, 3);
            if(!this.dirty) {
               ResourceManager.getImage(10).setFrame(55);
               // Both buttons slide up 24 px per phase. At phase 51 they are 96 px low, and they
               // are in place from phase 55.
               drawer.drawScaled(ResourceManager.getImage(10).image, 350, 425 + (this.screenPhase <= 55?(55 - this.screenPhase) * 24:0), 3);
               ResourceManager.getImage(10).setFrame(56);
               drawer.drawScaled(ResourceManager.getImage(10).image, 503, 425 + (this.screenPhase <= 55?(55 - this.screenPhase) * 24:0), 3);
               // Touch regions exist only after phase 50, and the second button only when not
               // dirty.
               TouchRegions.registerRegion(800, 440, 390, 120, 60);
            }

            TouchRegions.registerRegion(311, 620, 380, 180, 80);
            com.dralatec.pub.Game.stage.act(Gdx.graphics.getDeltaTime());
            com.dralatec.pub.Game.stage.act();
         }

         if(!this.dirty) {
            this.barX = 0;
            this.barY = 342;
            ResourceManager.getImage(9).setFrame(182);
            drawer.drawScaled(ResourceManager.getImage(9).image, this.barX - 20, this.barY, 6);
            this.barX += 20;

            for(int starY = 0; starY < 5; ++starY) {
               // coins2/scale stars out of 5 are lit and the rest are dimmed.
               if(starY < coins2 / STA.scale) {
                  ResourceManager.getImage(9).setFrame(89);
               } else {
                  ResourceManager.getImage(9).setFrameDim(89);
               }

               drawer.drawScaled(ResourceManager.getImage(9).image, this.barX + (ResourceManager.getImage(9).image.getWidth() + 2) * starY, this.barY, 3);
            }

            if (this.heartbreakSprite != null) {
               // The heartbreak effect sits on the first unlit star slot. It is freed once
               // finished, so it plays one time.
               drawer.drawEffect(this.heartbreakSprite, this.barX + (ResourceManager.getImage(9).image.getWidth() + 2) * (coins2 / STA.scale), this.barY + 5);
               if (this.heartbreakSprite.isFinished()) {
                  this.heartbreakSprite.dispose();
                  this.heartbreakSprite = null;
               }
            }
         }

         if(comboTimer / STA.scale > NetworkManager.lastRole.starThreshold && this.badgeMid != null) {
            drawer.drawEffect(this.badgeMid, 190, 210);
         }

         if(this.levelUpEffect != null) {
            drawer.drawEffect(this.levelUpEffect, 158, 260);
            if(this.levelUpEffect.isFinished()) {
               this.levelUpEffect.dispose();
               this.levelUpEffect = null;
            }
         }
      }

   }

   /**
    * Fills the level progress bar. cur is the experience gained inside the current level and max
    * is that level's span. Level L starts at 100*(L-1)^2, so level 3 runs from 400 to 900; with
    * coins/scale = 650, cur is 250, max is 500 and the bar is half full. A level of 1 gives a max
    * of 100, and levelFromCoins() must stay at 1 or more or max becomes 0 and the division fails.
    */
   private static void drawBar(ImageDrawer drawer, int barX, int y) {
      int cur = coins / STA.scale;
      if(levelFromCoins() > 1) {
         cur -= 100 * (levelFromCoins() - 1) * (levelFromCoins() - 1);
      }

      int max = 100 * levelFromCoins() * levelFromCoins();
      if(levelFromCoins() > 1) {
         max -= 100 * (levelFromCoins() - 1) * (levelFromCoins() - 1);
      }

      ResourceManager.getImage(10).setFrame(33);
      drawer.drawScaled(ResourceManager.getImage(10).image, barX, y, 6);
      ResourceManager.getImage(10).setFrame(34);
      int width = ResourceManager.getImage(10).image.getWidth();
      int w = width * cur / max;
      // The source x is image width minus w, so the fill is the rightmost w pixels of frame 34,
      // not the leftmost.
      drawer.drawRegion(ResourceManager.getImage(10).image, barX, y - 2, ResourceManager.getImage(10).image.getWidth() - w, 0, w, ResourceManager.getImage(10).image.getHeight(), 6);
      ResourceManager.getImage(9).setFrame(181);
      // Cuts the eleventh of thirteen equal cells from frame 181, starting at 10/13 of the width
      // and 1/13 wide. It is drawn at the bar centre, between the two numbers.
      drawer.drawRegion(ResourceManager.getImage(9).image, barX + width / 2, y, (ResourceManager.getImage(9).image.getWidth() * 10) / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 3);
      // max is drawn 5 px right of the centre and cur 5 px left of it.
      drawNumber(ResourceManager.getImage(9).image, max, 13, width / 2 + barX + 5, y, 6);
      drawNumber(ResourceManager.getImage(9).image, cur, 13, width / 2 + barX - 5, y, 10);
   }

   boolean dirty = false;
   private SpriteEffect levelUpEffect;
   private SpriteEffect heartbreakSprite;


   /**
    * The animation runs while pauseTimer is 0 or more and stops at -1. Each tick moves
    * LevelConfig.counts[8] by scrollSpeed/20, but never by less than 1 in size. With scrollSpeed
    * 50 the step is 2*scale, clamped at (scrollTarget+scrollSpeed)*scale. A zero scrollSpeed takes
    * the falling branch with a step of -1.
    */
   private void updateScoreAnim() {
      if(this.pauseTimer >= 0) {
         ++this.pauseTimer;
         if((mode == 7 || mode == 5) && this.pauseTimer == 1) {
            if(this.badgeMid == null) {
               this.badgeMid = ParticleCache.create("GetStarMid");
            }

            this.badgeMid.reset();
            this.badgeMid.play();
         }

         int step = this.scrollSpeed > 0?Math.max(1, this.scrollSpeed / 20):Math.min(-1, this.scrollSpeed / 20);
         LevelConfig.counts[8] += step * STA.scale;
         // A rising count has to hold at its target for at least 10 ticks before it stops. A
         // falling count stops as soon as it reaches its target.
         if(this.scrollSpeed > 0) {
            if(LevelConfig.counts[8] >= (this.scrollTarget + this.scrollSpeed) * STA.scale) {
               LevelConfig.counts[8] = (this.scrollTarget + this.scrollSpeed) * STA.scale;
               if(this.pauseTimer >= 10) {
                  this.pauseTimer = -1;
               }
            }
         } else if(LevelConfig.counts[8] <= (this.scrollTarget + this.scrollSpeed) * STA.scale) {
            LevelConfig.counts[8] = (this.scrollTarget + this.scrollSpeed) * STA.scale;
            this.pauseTimer = -1;
         }
      }
   }

   public int lastTouchX;
   public int lastTouchY;
   int lastKey;
   int activeTask;
   private int[][] waypoints;
   int delay;
   private int pauseTimer;
   private int elapsedTime;
   private int scrollSpeed;
   private int scrollTarget;
   private int barX;
   private int barY;
   int animTick;
   int flyDir;
   int flyOffset;

   @Override
   public final void fixedUpdate() {
      if(GamePlay.state == 6) {
         switch(mode) {
         case 0:
            // Slides 100 px per tick until flyOffset reaches the next multiple of -800, one page.
            // After the second page the state moves to 2. lastKey = -1 stops the slide.
            if(this.lastKey >= 0) {
               this.flyOffset -= 100;
               if(this.flyOffset <= (this.flyDir + 1) * -800) {
                  this.flyOffset = (this.flyDir + 1) * -800;
                  ++this.flyDir;
                  this.lastKey = -1;
                  if(levelNumber == 2 && this.flyDir >= 2) {
                     resetCounters();
                     nextState = 2;
                  } else if(levelNumber == 3 && this.flyDir >= 2) {
                     resetCounters();
                     nextState = 2;
                  } else if(this.flyDir >= 2) {
                     resetCounters();
                     nextState = 2;
                  }
               }
            }
            break;
         case 1:
         case 4:
         case 8:
         default:
            break;
         case 2:
            ++this.animTick;
            if(this.animTick == 51) {
               AudioManager2.playSound(25);
               nextState = 3;
            }

            if(countdown3 > 0) {
               --countdown3;
            }
            break;
         case 3:
            update3();
            // While a waypoint run is active (activeTask is not -1), touchDragged ignores all
            // input.
            if(this.activeTask >= 0 && this.activeTask < 2) {
               // delay is checked before it is decremented. Setting it to 5 therefore moves one
               // waypoint every third tick. The last waypoint finishes when delay reaches 0.
               if(this.delay == 2) {
                  ++this.activeTask;
                  // The y difference is taken as current minus next because screen y grows
                  // downward. waypoints needs at least three rows, because index activeTask+1
                  // reaches 2.
                  angle = com.dralatec.pub.TrigTable.atan2Degrees(this.waypoints[this.activeTask + 1][0] - this.waypoints[this.activeTask][0], this.waypoints[this.activeTask][1] - this.waypoints[this.activeTask + 1][1]);
                  this.delay = 5;
               }
            } else if(this.activeTask == 2 && this.delay == 0) {
               this.activeTask = -1;
               setBladeType((byte)(charIndex + 0));
            }

            if(this.delay > 0) {
               --this.delay;
            }

            if(this.hasBonus) {
               tickSlots();
            }
            break;
         case 5:
            ++this.resultTicks;
            if(this.resultTicks > Integer.MAX_VALUE) {
               this.resultTicks = 0;
            }

            // elapsedTime advances only below 200 or from 1000 up. This method never moves it
            // across 200..999.
            if(this.elapsedTime < 200 || this.elapsedTime >= 1000) {
               ++this.elapsedTime;
            }

            // bonusCounter counts up by barStep toward comboTimer/scale and is clamped there. A
            // barStep of 0 or less never reaches it.
            if(this.elapsedTime >= 10 && bonusCounter < comboTimer / STA.scale) {
               bonusCounter += barStep;
               if(bonusCounter > comboTimer / STA.scale) {
                  bonusCounter = comboTimer / STA.scale;
               }
            }

            if(this.elapsedTime >= 1010) {
               nextState = 7;
            }

            if(this.elapsedTime == 1005) {
               AudioManager2.playSound(23);
            }

            // eventTickA, eventTickB and defaultCoins are tick numbers compared with elapsedTime.
            // The badge sprites must be non-null once clearedCount reaches each count.
            if(this.clearedCount > 0 && this.elapsedTime == this.eventTickA) {
               this.badgeLeft.play();
               AudioManager2.playSound(14);
            }

            if(this.clearedCount > 1 && this.elapsedTime == this.eventTickB) {
               this.badgeMid.play();
               AudioManager2.playSound(15);
            }

            if(this.clearedCount > 2) {
               if(this.elapsedTime == this.defaultCoins) {
                  this.badgeRight.play();
                  AudioManager2.playSound(16);
               }

               if(this.elapsedTime == this.defaultCoins + 10 && this.badgeMid != null) {
                  this.badgeMid.reset();
                  this.badgeMid.play();
               }
            }

            // Every fifth level (levelNumber 4, 9, 14, …) needs 3 cleared to pass; the rest need
            // 1.
            if(this.clearedCount < 1 + (levelNumber % 5 == 4?2:0) && (this.elapsedTime == this.defaultCoins + 12 || this.elapsedTime == this.defaultCoins + 14)) {
            	AudioManager2.playSound(32);
            }

            // Result sound at +10, extra sound at +12 and +14 on a fail, character effect at +15,
            // last sound at +40.
            if(this.elapsedTime == this.defaultCoins + 10) {
            	AudioManager2.playSound(this.clearedCount < 3?18:19);
               if(this.clearedCount < 1 + (levelNumber % 5 == 4?2:0)) {
                  updateStamina();
               }

               if(this.clearedCount < 1 + (levelNumber % 5 == 4?2:0)) {
                  if(this.cursorHintSprite == null) {
                     this.cursorHintSprite = ParticleCache.create("fight");
                  }

                  this.cursorHintSprite.reset();
                  this.cursorHintSprite.play();
               }
            } else if(this.elapsedTime == this.defaultCoins + 40) {
               AudioManager2.playSound(this.clearedCount < 1 + (levelNumber % 5 == 4?2:0)?31:30);
            } else if(this.elapsedTime == this.defaultCoins + 10 + 5) {
               if(this.clearedCount < 1 + (levelNumber % 5 == 4?2:0)) {
                  playEffect(ResourceManager.getImage(9).setFrame(charIndex + 102), (byte)9, 122, 290, 3);
                  AudioManager2.playSound(charIndex != 2 && charIndex != 3?33:34);
               }
            }

            update2Or3Placeholder();
            updateScoreAnim();
            break;
         case 6:
            updateChallengeState();
            advanceBonusTimer();
            update2Or3Placeholder();
            updateScoreAnim();
            break;
         case 7:
            update2();
            if(this.resultStage > 6) {
               updateScoreAnim();
            }
            break;
         case 9:
            ++this.screenPhase;
            // Wraps to 100 near the int limit, which is above every phase threshold, so the result
            // screen keeps its finished layout.
            if(this.screenPhase >= 2147483646) {
               this.screenPhase = 100;
            }

            if(this.screenPhase > 10 && bonusCounter < comboTimer / STA.scale) {
               bonusCounter += barStep;
               if(bonusCounter > comboTimer / STA.scale) {
                  bonusCounter = comboTimer / STA.scale;
               }
            }

            if(this.screenPhase == 11) {
               AudioManager2.playSound(17);
            }

            if(this.screenPhase == 50) {
               if(comboTimer / STA.scale > NetworkManager.lastRole.starThreshold) {
                  if(this.badgeMid == null) {
                     this.badgeMid = ParticleCache.create("GetStarMid");
                  }

                  this.badgeMid.reset();
                  this.badgeMid.play();
               }

               this.prevLevel = levelFromCoins();
               if(this.dirty) {
                  // A dirty result gives ten times the reward. With lastRole.coins = 20 this is
                  // (2000+1000)/15 = 200, against 20 otherwise.
                  this.rewardExp = (NetworkManager.lastRole.coins * 100 + 1000) / 15;
               } else {
                  this.rewardExp = (NetworkManager.lastRole.coins * 100 + 1000) / 150;
               }

               this.expBase = coins;
               // The final total is saved at tick 50, before the bar animation. The stored value
               // is then already complete if the screen changes mid-count.
               SaveData.writeBits(coins / STA.scale + this.rewardExp, 13428, 0);
               SaveData.save();
               System.out.println("玩家获得经验============================ " + this.rewardExp);
               AudioManager2.playSound(comboTimer / STA.scale > NetworkManager.lastRole.starThreshold?19:18);
               if(comboTimer / STA.scale <= NetworkManager.lastRole.starThreshold) {
                  updateStamina();
               }
               // Ticks 50 and 80 break before the increment below, so they add nothing. A small
               // rewardExp gives a step of 1, and then the count can still be running at tick 80,
               // which adds nothing that tick.
               break;
            } else {
               if(this.screenPhase == 80) {
                  AudioManager2.playSound(comboTimer / STA.scale > NetworkManager.lastRole.starThreshold?30:31);
                  if(this.hasItem && this.dirty) {
                     PopupScreen.open((byte)30);
                     LevelConfig.counts[8] += NetworkManager.lastRole.coins * STA.scale;
                  }
                  break;
               }

               if(this.screenPhase > 50) {
                  // Adds about a twentieth of the reward per tick. rewardExp 200 means 10*scale
                  // per tick, for 20 ticks. The result is clamped to expBase + rewardExp*scale, so
                  // rounding never overshoots. A rewardExp of 0 still adds one step, which the
                  // clamp takes back.
                  coins += Math.max(this.rewardExp / 20, 1) * STA.scale;
                  if(coins >= this.expBase + this.rewardExp * STA.scale) {
                     coins = this.expBase + this.rewardExp * STA.scale;
                     // The level-up effect plays once for each crossing, because prevLevel is
                     // raised to the new level straight away.
                     if(levelFromCoins() > this.prevLevel) {
                        if(this.levelUpEffect == null) {
                           this.levelUpEffect = ParticleCache.create("userlevelup");
                        }

                        this.levelUpEffect.reset();
                        this.levelUpEffect.play();
                        this.prevLevel = levelFromCoins();
                     }
                  }
               }
            }
            break;
         case 10:
            ++this.idleTicks;
            if(NetworkManager.currentRole != null) {
               GamePlay.endIntro();
            }

            if(this.idleTicks == 5) {
               if(maxLevel == 5) {
                  NetworkManager.drawFirstRole();
               } else {
                  NetworkManager.drawRandomRole();
               }
            }

            // Wraps to 100, so the tick-5 role draw does not fire again.
            if(this.idleTicks >= 2147483646) {
               this.idleTicks = 100;
            }

            update2Or3Placeholder();
            break;
         case 40:
            // A scripted sequence keyed on introTicks. The counter only advances while
            // leaveConfirmed is false, so ticks 10, 30 and 80 hold the script until that flag is
            // cleared again.
            if(this.introTicks >= 0 && introDone == false) {
               if(!this.leaveConfirmed) {
                  ++this.introTicks;
               }

               if(this.introTicks == 9) {
                  com.dralatec.pub.Game.stage.clear();
                  playEffect(ResourceManager.getImage(17).setFrame(3), (byte)6, 400, 480, 33);
               }

               if(this.introTicks == 10) {
                  this.leaveConfirmed = true;
               }

               if(this.introTicks == 29) {
                  initLine(386, 303, 486, 203);
               }

               if(this.introTicks == 30) {
                  this.leaveConfirmed = true;
                  // Once cutActive is set and cutValues[3] is -1, the script keeps running and
                  // starts the smoke effect.
                  if(cutActive && cutValues[3] == -1) {
                     this.leaveConfirmed = false;
                     if(this.backgroundSprite == null) {
                        this.backgroundSprite = ParticleCache.create("smokefire");
                     }

                     if(this.backgroundSprite != null) {
                        this.backgroundSprite.reset();
                        this.backgroundSprite.play();
                     }
                  }
               }

               if(this.introTicks == 70) {
                  com.dralatec.pub.Game.stage.clear();
                  playEffect(ResourceManager.getImage(7).setFrame(26), (byte)5, 650, 280, 6);
               }

               if(this.introTicks == 79) {
                  playEffect(ResourceManager.getImage(17).setFrame(3), (byte)6, 400, 480, 33, 0, true);
               }

               if(this.introTicks == 80) {
                  this.leaveConfirmed = true;
               }

               // Ends the sequence. It marks it done, resets the board offsets and frees the
               // background effect before saving.
               if(this.introTicks > 90) {
                  this.leaveConfirmed = true;
                  introDone = true;
                  allDone = true;
                  this.offsetX = -300;
                  this.boardX = 300;
                  this.animStep3 = 7;
                  if(this.backgroundSprite != null) {
                     this.backgroundSprite.dispose();
                     this.backgroundSprite = null;
                  }

                  saveState2();
               }
            }

            // Wraps to 100 instead of overflowing.
            if(this.animStep3 < Integer.MAX_VALUE) {
               ++this.animStep3;
            } else {
               this.animStep3 = 100;
            }

            if(allDone) {
               if(this.bounceTick == 10) {
                  System.out.println("刷新水果");
                  rebuildShop();
               }

               // bounceTick counts 0..21, and the shop is rebuilt once at 10. It then resets to 0
               // and clears allDone, so each allDone triggers only one rebuild.
               if(this.bounceTick <= 20) {
                  ++this.bounceTick;
               } else if(this.bounceTick >= 20) {
                  this.bounceTick = 0;
                  allDone = false;
               }
            }

            if(cutActive) {
               ++this.cutTimer;
               // The popup animates for 35 ticks; the cut ends once cutTimer passes 45.
               if(this.cutTimer <= 35) {
                  ScorePopup.update();
               } else if((this.cutTimer <= 35 || this.cutTimer > 40) && this.cutTimer > 45) {
                  cutActive = false;
                  this.cutTimer = 0;
                  saveState2();
               }
            }

            updateScoreAnim();
         }

         // While popup type 10 is shown, the stage actors change every 5 ticks, from tick 11 to
         // tick 36. The clamp at 50 stops overflow and keeps those steps from firing again.
         if(PopupScreen.isActive() && PopupScreen.screenType == 10) {
            ++tutorialStep;
            if(tutorialStep == 11) {
               setupStageActors((byte)12);
            } else if(tutorialStep == 16) {
               setupStageActors((byte)16);
            } else if(tutorialStep == 21) {
               setupStageActors((byte)14);
            } else if(tutorialStep == 26) {
               setupStageActors((byte)15);
            } else if(tutorialStep == 31) {
               setupStageActors((byte)13);
            } else if(tutorialStep == 36) {
               setupStageActors((byte)11);
            }

            if(tutorialStep > 50) {
               tutorialStep = 50;
            }
         }
      }

   }
   @Override
   public final void onShow() {
      int state = GamePlay.state;
   }

   @Override
   public final void onHide() {
      // gameData is replaced with a new GamePlay each time the screen is hidden.
      gameData = new GamePlay();
   }

   @Override
   public final void resize(int width, int height) {
   }

   @Override
   public final void dispose() {
   		EffectManager.disposeEffects();
	    Target.resetLists();
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onResume() {
      if(this.stage != null) {
         // Registers the stage as an input processor again on resume.
         com.dralatec.pub.Game.addInputProcessor(this.stage);
      }

      // Resuming in mode 3 requests state 4.
      if(mode == 3) {
         nextState = 4;
      }

   }

   int stepValue;

   @Override
   public final boolean touchDown(int x, int y) {
      // killCount counts the samples accepted in the current stroke.
      killCount = 0;
      this.tapFrame = 0;
      return false;
   }

   private int tapFrame;

   @Override
   public final boolean touchDragged(int x, int y) {
      // Drag samples are taken at most once every 40 ms. While GamePlay.state is 6 in mode 3, they
      // count only after purchase or during the tutorial.
      if(!PopupScreen.isActive() && (GamePlay.state != 6 || purchased || mode != 3 || GameFlags.active) && !busy3 && this.activeTask == -1 && System.currentTimeMillis() - lastTouchTime >= 40L) {
         lastTouchTime = System.currentTimeMillis();
         ++killCount;
         if(Trail.prevX != x || Trail.prevY != y) {
            // Moves under 10 px on both axes are dropped without adding a point. Trail keeps its
            // older point, so small moves add up until one is large enough.
            if(Math.abs(Trail.prevX - x) < 10 && Math.abs(Trail.prevY - y) < 10) {
               return false;
            }

            // y is flipped as prevY - y because screen y grows downward.
            angle = com.dralatec.pub.TrigTable.atan2Degrees(x - Trail.prevX, Trail.prevY - y);
            if(mode == 3) {
               if(this.hasBonus && this.dragCount > 0) {
                  return false;
               }

               if(GameFlags.active) {
                  // Tutorial steps 2 and 19 take no slices, and step 4 does not refresh targets.
                  if(GameFlags.count == 2 || GameFlags.count == 19) {
                     return false;
                  }

                  if(GameFlags.active && GameFlags.mode == 0) {
                     if(GameFlags.count != 4) {
                        refreshTargets(true);
                        // Step 3 ends the tutorial and marks the boss as defeated.
                        if(GameFlags.count == 3) {
                           GameFlags.active = false;
                           purchased = true;
                           bossDefeated = true;
                           System.out.println("小心炸弹教程完毕");
                           com.tendcloud.tenddata.b.a("F2EVENT_XS06");
                           com.tendcloud.tenddata.b.b("F2EVENT_XS06");
                        } else if(this.countdown2.remaining() <= 0) {
                           purchased = true;
                           if(GameFlags.count == 0) {
                              System.out.println("一刀切一个水果");
                              com.tendcloud.tenddata.b.a("F2EVENT_XS04");
                              com.tendcloud.tenddata.b.b("F2EVENT_XS04");
                           } else if(GameFlags.count == 1) {
                              System.out.println("一刀切3个水果");
                              com.tendcloud.tenddata.b.a("F2EVENT_XS05");
                              com.tendcloud.tenddata.b.b("F2EVENT_XS05");
                           }
                        }
                     }

                     System.out.println("TeachDate.showTip===" + GameFlags.active);
                  }
               } else {
                  refreshTargets(true);
               }
            } else if(mode == 40) {
               rewardLines();
            }

            // This stores the point before this sample, not the current touch.
            this.lastTouchX = Trail.prevX;
            this.lastTouchY = Trail.prevY;
         }

         float prevX = Trail.prevX;
         float prevY = Trail.prevY;
         double distSq = Math.pow(prevX - x, 2.0D);
         Math.pow(Math.pow(prevY - y, 2.0D) + distSq, 0.5D);
         if(bladeType == 0) {
            // The slice sound plays on the first accepted sample and then every 10 samples.
            // touchDown resets tapFrame, so each new stroke starts with the sound.
            if(this.tapFrame == 0) {
               AudioManager2.playSound(37);
            }

            ++this.tapFrame;
            if(this.tapFrame >= 10) {
               this.tapFrame = 0;
            }
         }

         Trail.addPoint(x, y);
      }

      return false;
   }

}
