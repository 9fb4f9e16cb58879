package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.dralatec.core.CoreContext;
import com.dralatec.core.CoreManager;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class GameScreen
   implements TextInputListener, ScreenHandler, Tickable, ScrollListener {
   public static int viewOffsetX;
   public static int viewOffsetY;
   public static int score;
   public static byte challengeIndex;
   public static int trainingIndex;
   public static boolean specialMode;
   public static boolean purchased;
   public static GamePlay gamePlay;
   public static CoreManager coreManager;
   private static boolean finished2;
   private static int challengePlays;
   public static int phase2;
   public static boolean redrawNeeded;
   public static byte selectedTab;
   public static int mode = 2;
   public static int guideIndex = -1;
   public static int nextMode = -1;
   public static boolean paused = false;
   public static boolean busy3 = false;
   public static final int[][] tabRects = new int[][]{{60, 445, 24, 16}, {190, 445, 42, 16}, {320, 445, 40, 16}, {435, 445, 40, 16},
      {565, 445, 42, 16}, {715, 445, 24, 16}};
   public static int scrollOffset;
   public static int level;
   public static int[] bonusStars;
   public static byte dialogType;
   public static final int[][] slotRects;
   public static int coins2;
   public static final int pageCount;
   public static int bookLevel;
   public static int pageIndex;
   public static int[] ownedCounts;
   public static Image[] itemImages;
   public static boolean[] trainingUnlocked;
   private static boolean[] selectedItems;
   public static int slideTimer;
   private static boolean bonusReady;
   public static boolean itemCollected;
   public static boolean keepRankData;
   private static int leftTopCooldown;
   private static int rightTopCooldown;
   private static int leftBottomCooldown;
   private static int rightBottomCooldown;
   private static int bladeHintTimer;
   private static boolean[] guideSteps;
   int[] slotValues;
   int highlightIndex;
   private int popupTicks;
   private int clearedCount;
   private int challengeId;
   private int challengeSlot;
   private boolean adHidden;
   private boolean confirmDialogShown;
   private int levelCount;
   public int frameCount;
   private ImageBlock boxSound;
   private ImageBlock rankImage;
   private int specialTimer;
   private boolean pendingChallenge;
   private boolean inputLocked;
   public CoreContext coreContext;
   private boolean countingUp = false;
   private int countdown = -1;
   private int animPhase = -1;
   private boolean exitDialogShown = false;
   private Countdown countdown2 = new Countdown(11, 10);
   int comboCount;
   int currentEffect;
   private int bonusFrame;
   private int panelX;
   private int panelY;
   private boolean hasItem;
   private boolean hasBonus;
   private int idleTicks;
   private int animCounter;
   private boolean bookOpen;
   private boolean active;
   private int phaseTimer;
   int flyDir;
   private int elapsedTime;
   private int defaultCoins;
   private boolean leaveConfirmed;
   private boolean[] buttonEnabled;
   private boolean hintShown;
   private boolean itemGuideOnePending;
   private boolean itemGuideTwoPending;
   private boolean itemGuideThreePending;
   private int warningTimer;
   private boolean firstGuidePending;
   private boolean secondGuidePending;
   private boolean thirdGuidePending;
   private boolean taskGuideShown;
   private boolean finalGuideShown;

   @Override
   public final boolean touchUp(int x, int y) {
      int refreshCost = 100;
      if (PopupScreen.isActive()) {
         return false;
      } else if (GamePlay.state != 6) {
         return false;
      } else {
         switch(mode) {
            case 0:
               flyDir = 0;
               break;
            case 3:
               if (hitTest(0, 380, 100, 100) && !GameFlags.tutorialActive) {
                  nextMode = 4;
               }

               if (!purchased || busy3) {
                  if (GameFlags.tutorialActive) {
                     if (level == 0) {
                        if (GameFlags.step == 4) {
                           if (hitTest(700, 110, 100, 100)) {
                              rightTopCooldown = 0;
                              this.setBladeType((byte)5);
                              this.refreshTargets(false);
                              phaseTimer = 1;
                              GameFlags.done[4] = true;
                              purchased = true;
                              GameFlags.tutorialActive = false;
                              saveState2();
                              System.out.println("成功使用无影刀");
                              com.tendcloud.tenddata.b.a("F2EVENT_XS08");
                              com.tendcloud.tenddata.b.b("F2EVENT_XS08");
                           }
                        } else if (GameFlags.step == 2 && hitTest(0, 0, 800, 480)) {
                           purchased = true;
                           itemCollected = false;
                           GameFlags.tutorialActive = false;
                        }
                     }

                     if (this.hasBonus && GameFlags.step == 19 && !GameFlags.done[19] && hitTest(0, 0, 800, 480)) {
                        // each tap advances one guide page before the guide closes
                        if (guideSteps[0] && !guideSteps[1]) {
                           guideSteps[1] = true;
                           break;
                        }

                        if (guideSteps[0] && !guideSteps[2]) {
                           guideSteps[2] = true;
                           break;
                        }

                        purchased = true;
                        GameFlags.tutorialActive = false;
                        GameFlags.done[19] = true;
                        saveState2();
                     }
                  }
               } else {
                  // item buttons: a running cooldown only plays the denial sound
                  if (this.buttonEnabled[3] && hitTest(0, 110, 100, 100)) {
                     if (leftTopCooldown >= 0) {
                        Sound2.playSound(35);
                     } else {
                        leftTopCooldown = 0;
                        this.startStarsPhaseOne();
                        phaseTimer = 1;
                        Achievements.progress[Achievements.leftTopUses] += STA.scale * 1;
                        this.rollBonusStar();
                     }
                  }

                  if (this.buttonEnabled[1] && hitTest(0, 210, 100, 100)) {
                     if (leftBottomCooldown >= 0) {
                        Sound2.playSound(35);
                     } else {
                        leftBottomCooldown = 0;
                        this.startStarsPhaseThree();
                        phaseTimer = 1;
                        Achievements.progress[Achievements.leftBottomUses] += STA.scale * 1;
                        this.rollBonusStar();
                     }
                  }

                  if (this.buttonEnabled[0] && hitTest(700, 110, 100, 100)) {
                     if (rightTopCooldown >= 0) {
                        if (level == 0) {
                           bladeHintTimer = 0;
                        }

                        Sound2.playSound(35);
                     } else if (currentEffect == -1 && this.countdown2.remaining() > 0 && (level != 0 || this.hasBonus || GameFlags.done[4] || bonusReady)) {
                        rightTopCooldown = 0;
                        this.setBladeType((byte)5);
                        this.refreshTargets(false);
                        phaseTimer = 1;
                        TaskManager.progress[28]++;
                        Achievements.progress[Achievements.rightTopUses] += STA.scale * 1;
                     }
                  }

                  if (this.buttonEnabled[2] && hitTest(700, 210, 100, 100)) {
                     if (rightBottomCooldown >= 0) {
                        Sound2.playSound(35);
                     } else {
                        rightBottomCooldown = 0;
                        this.startPhaseTwo();
                        phaseTimer = 1;
                        Achievements.progress[Achievements.rightBottomUses] += STA.scale * 1;
                        this.rollBonusStar();
                     }
                  }
               }
               break;
            case 4:
               if (TouchRegions.releasedId == 322) {
                  if ((level == 1 || level == 2 || level == 3) && !this.hasBonus) {
                     nextMode = 0;
                  } else {
                     nextMode = 2;
                  }

                  busy3 = false;
               } else if (TouchRegions.releasedId == 323) {
                  nextMode = 3;
               } else if (TouchRegions.releasedId == 324 && (level != 0 || this.hasBonus)) {
                  nextMode = this.hasBonus ? 6 : 7;
                  busy3 = false;
               }
               break;
            case 5:
               if (paused) {
                  if (this.animPhase < 1000) {
                     if (TouchRegions.releasedId == 276) {
                        this.useSkill();
                     } else if (TouchRegions.releasedId == 277) {
                        if (!this.exitDialogShown) {
                           this.triggerBonus();
                           Sound2.playSound(22);
                        }
                     } else {
                        for(int i = 0; i < selectedItems.length; ++i) {
                           if (hitTest(this.panelX + (i - 2) * 70 - 35, this.panelY + 145 - 130, 70, 90)) {
                              this.toggleSelection(i);
                              break;
                           }
                        }
                     }
                  }
               } else if (this.elapsedTime >= this.defaultCoins + 10 + 40) {
                  if (hitTest(270, 340, 100, 100)) {
                     if (this.clearedCount < 3) {
                        if (coins2 / STA.scale <= 0) {
                           PopupScreen.open((byte)24);
                        } else {
                           startLevel();
                           GameApp.stage.refresh();
                        }
                     }
                  } else {
                     int buttonX;
                     if (this.clearedCount < 3) {
                        buttonX = 80;
                     } else {
                        buttonX = 0;
                     }

                     buttonX += 400;
                     if (hitTest(buttonX - 50, 340, 100, 100) && this.elapsedTime < 1000) {
                        this.elapsedTime = 1000;
                     }
                  }
               }
               break;
            case 6:
               if (paused) {
                  if (this.animPhase < 1000) {
                     if (TouchRegions.releasedId == 276) {
                        this.useSkill();
                        ++challengePlays;
                        this.saveState();
                        Map map = new HashMap<>();
                        map.put("ChallengePlayNum", challengePlays);
                        map.put("ChallengeLevel", levelFromCoins());
                        com.tendcloud.tenddata.d.a(STA.context, "F2EVENT_TGNUM", map);
                     } else if (TouchRegions.releasedId == 277) {
                        if (!this.exitDialogShown) {
                           this.triggerBonus();
                           Sound2.playSound(22);
                        }
                     } else {
                        for(int i = 0; i < selectedItems.length; ++i) {
                           if (hitTest(this.panelX + (i - 2) * 70 - 35, this.panelY + 145 - 130, 70, 90)) {
                              this.toggleSelection(i);
                              break;
                           }
                        }
                     }
                  }
               } else if (!GamePlay.overlayShown) {
                  if (guideIndex == 9 && !GameFlags.done[20] && TouchRegions.releasedId == 547) {
                     if (!this.countingUp) {
                        this.countingUp = true;
                        this.countdown = 0;
                     } else {
                        GameFlags.done[20] = true;
                        this.saveState2();
                        TouchRegions.removeAllRegions();
                     }
                  } else {
                     switch(TouchRegions.releasedId) {
                        case 304:
                           nextMode = 7;
                           break;
                        case 305:
                        case 306:
                        case 307:
                           if (challengeIndex != TouchRegions.releasedId - 305) {
                              if (TouchRegions.releasedId == 306) {
                                 if (phase2 < 30) {
                                    resetScroll(6);
                                    break;
                                 }
                              } else if (TouchRegions.releasedId == 307 && phase2 < 90) {
                                 resetScroll(7);
                                 break;
                              }

                              if (NetworkManager.slots[challengeIndex][2] != null) {
                                 for(int i = 0; i < NetworkManager.slots.length; ++i) {
                                    NetworkManager.slots[challengeIndex][i].hide();
                                 }
                              }

                              challengeIndex = (byte)(TouchRegions.releasedId - 305);
                              if (NetworkManager.slots[challengeIndex][0] == null || NetworkManager.slotDone[challengeIndex] && GamePlay.purchased) {
                                 NetworkManager.loadSlotGroup(challengeIndex);
                              } else {
                                 for(int i = 0; i < 3; ++i) {
                                    NetworkManager.slots[challengeIndex][i].show();
                                 }
                              }

                              this.drawBanner();
                              TouchRegions.removeAllRegions();
                           }
                           break;
                        case 308:
                        case 309:
                        case 310:
                           challengeSlot = TouchRegions.releasedId - 308;
                           if (!NetworkManager.slots[challengeIndex][challengeSlot].passed) {
                              level = NetworkManager.slots[challengeIndex][challengeSlot].levelId;
                              NetworkManager.lastRole = NetworkManager.slots[challengeIndex][challengeSlot];
                              challengeId = challengeIndex * 3 + challengeSlot + 1;
                              this.startLevel();
                              this.hasItem = false;
                           }
                           break;
                        case 311:
                           if (GamePlay.purchased) {
                              if (challengeIndex == 0) {
                                 refreshCost = 20;
                              } else if (challengeIndex == 1) {
                                 refreshCost = 50;
                              }

                              if (LevelConfig.counts[8] >= STA.scale * refreshCost) {
                                 for(int i = 0; i < NetworkManager.slots.length; ++i) {
                                    if (NetworkManager.slots[challengeIndex][i] != null) {
                                       NetworkManager.slots[challengeIndex][i].hide();
                                    }
                                 }

                                 NetworkManager.loadSlotGroup(challengeIndex);
                                 addStars(-refreshCost);
                                 System.out.println("挑战刷新消耗===" + refreshCost);
                                 com.tendcloud.tenddata.a_2.a("challengeBreak", refreshCost);
                              } else {
                                 PopupScreen.open((byte)1);
                              }
                           }
                           break;
                        case 312:
                           if (this.isChallengeComplete(challengeIndex) && !NetworkManager.slotDone[challengeIndex]) {
                              if (this.boxSound == null) {
                                 this.boxSound = ParticleCache.create("openbox");
                              }

                              this.boxSound.rewind();
                              this.boxSound.play();
                           } else if (!NetworkManager.slotDone[challengeIndex]) {
                              PopupScreen.open((byte)32);
                           }
                           break;
                        case 546:
                           PopupScreen.open((byte)10);
                           break;
                        default:
                           break;
                     }
                  }
               }
               break;
            case 7:
               if (GamePlay.overlayShown || this.inputLocked || this.firstGuidePending && !GameFlags.done[13] || this.secondGuidePending && !GameFlags.done[15] || this.thirdGuidePending && !GameFlags.done[17]) {
                  return false;
               }

               if (ownedCounts[0] / STA.scale == 0 && score == 1 && !GameFlags.done[6] && !active) {
                  if (TouchRegions.releasedId == 256 && slideTimer < 0) {
                     this.start();
                     System.out.println("成功进入修炼界面");
                     com.tendcloud.tenddata.b.a("F2EVENT_XS10");
                     com.tendcloud.tenddata.b.b("F2EVENT_XS10");
                  }
                  break;
               }

               if (ownedCounts[0] / STA.scale == 0 && score == 1 && active && !GameFlags.done[6]) {
                  return false;
               }

               if (this.hintShown && !GameFlags.done[8] && paused) {
                  if (hitTest(570, 390, 180, 70)) {
                     this.hintShown = false;
                  }
                  break;
               }

               if ((this.itemGuideOnePending && !GameFlags.done[7] || this.itemGuideTwoPending && !GameFlags.done[9] || this.itemGuideThreePending && !GameFlags.done[11]) && paused) {
                  return false;
               }

               if (!this.taskGuideShown && !this.finalGuideShown || GameFlags.done[22]) {
                  if (this.adHidden) {
                     if (TouchRegions.releasedId == 288) {
                        this.openBox((byte)0);
                     } else if (TouchRegions.releasedId == 289) {
                        this.openBox((byte)1);
                     } else if (TouchRegions.releasedId == 290) {
                        this.openBox((byte)2);
                     } else if (TouchRegions.releasedId == 513) {
                        this.beginNewRound();
                        Sound2.playSound(22);
                     } else if (x <= 292 || y <= 100 || y >= 470) {
                        // a tap outside the box panel closes it
                        this.beginNewRound();
                        Sound2.playSound(22);
                     }
                  } else if (TouchRegions.releasedId == 261) {
                     Sound2.toggleSound();
                  } else if (TouchRegions.releasedId == 262) {
                     this.updateGame();
                  } else if (TouchRegions.releasedId == 273) {
                     if (coins2 / STA.scale < 5) {
                        if (!GamePlay.purchased) {
                           PopupScreen.open((byte)10);
                        } else {
                           PopupScreen.open((byte)24);
                        }
                     } else {
                        resetScroll(8);
                     }
                  } else if (TouchRegions.releasedId != 265 && TouchRegions.releasedId != 272) {
                     if (TouchRegions.releasedId != 274 && TouchRegions.releasedId != 281) {
                        if (this.bookOpen) {
                           if (TouchRegions.releasedId == 291) {
                              if (this.levelCount == bookLevel / STA.scale + 1 && bookLevel / STA.scale < 4) {
                                 if (!GamePlay.purchased) {
                                    PopupScreen.open((byte)10);
                                 } else {
                                    PopupScreen.open((byte)1);
                                 }
                              }
                           } else if (TouchRegions.releasedId >= 292 && TouchRegions.releasedId <= 296) {
                              Sound2.playSound(18);
                              this.levelCount = TouchRegions.releasedId - 292;
                              this.animCounter = 100;
                           }
                        } else if (paused) {
                           if (this.animPhase < 1000) {
                              if (TouchRegions.releasedId == 276) {
                                 if (level == 2) {
                                    System.out.println("成功点击第三关道具界面开始按钮");
                                    com.tendcloud.tenddata.b.a("F2EVENT_XS15");
                                    com.tendcloud.tenddata.b.b("F2EVENT_XS15");
                                 }

                                 if (!finished2 || GamePlay.purchased) {
                                    if (level != 2 || GamePlay.purchased || finished2) {
                                       if ((level != 2 || GameFlags.done[8] || selectedItems[0] && selectedItems[1]) && (level != 3 || GameFlags.done[10] || selectedItems[2]) && (level != 4 || GameFlags.done[12] || selectedItems[3])) {
                                          this.useSkill();
                                       } else {
                                          this.pendingChallenge = true;
                                          this.warningTimer = 0;
                                       }
                                    } else {
                                       finished2 = true;
                                       PopupScreen.open((byte)10);
                                       this.saveState2();
                                    }
                                 } else {
                                    PopupScreen.open((byte)10);
                                 }
                              } else if (TouchRegions.releasedId == 277) {
                                 if (!this.exitDialogShown) {
                                    this.triggerBonus();
                                    Sound2.playSound(22);
                                 }
                              } else {
                                 for(int i = 0; i < selectedItems.length; ++i) {
                                    if (hitTest(this.panelX + (i - 2) * 70 - 35, this.panelY + 145 - 130, 70, 90)) {
                                       this.toggleSelection(i);
                                       break;
                                    }
                                 }
                              }
                           }
                        } else if (this.active) {
                           if (TouchRegions.releasedId == 278 && !trainingUnlocked[trainingIndex]) {
                              if (!GamePlay.purchased) {
                                 PopupScreen.open((byte)10);
                              } else {
                                 PopupScreen.open((byte)7);
                              }
                           }
                        } else if (this.confirmDialogShown) {
                           if (TouchRegions.releasedId == 279) {
                              this.startFade();
                           } else if (TouchRegions.releasedId == 280) {
                              resetScroll(3);
                           }
                        } else if (!specialMode) {
                           if (hitTest(0, 380, 210, 100)) {
                              this.start();
                           } else if (TouchRegions.releasedId == 275) {
                              this.selectNext();
                              Sound2.playSound(22);
                           } else if (TouchRegions.releasedId == -3) {
                              this.moveLeft();
                           } else if (TouchRegions.releasedId == -4) {
                              this.moveRight();
                           } else if (TouchRegions.releasedId == 256) {
                              if (slideTimer < 0) {
                                 this.start();
                              }
                           } else if (TouchRegions.releasedId == 260) {
                              if (phase2 < 10) {
                                 PopupScreen.open((byte)19);
                              } else if (slideTimer < 0) {
                                 nextMode = 40;
                              }
                           } else if (TouchRegions.releasedId == 259) {
                              if (phase2 < 20) {
                                 PopupScreen.open((byte)21);
                              } else if (slideTimer < 0) {
                                 specialMode = true;
                                 this.specialTimer = 0;
                                 this.initResources();
                                 this.ensureStage();
                                 this.setupScrollPanel();
                                 TouchRegions.removeAllRegions();
                                 if (!GameFlags.done[18]) {
                                    GameFlags.done[18] = true;
                                    this.saveState2();
                                 }
                              }
                           } else if (TouchRegions.releasedId == 279) {
                              this.idleTicks = 0;
                              this.confirmDialogShown = true;
                           } else if (TouchRegions.releasedId == 258) {
                              if (phase2 < 15) {
                                 PopupScreen.open((byte)20);
                              } else if (NetworkManager.registrationName.equals("")) {
                                 Gdx.input.getPlaceholderTextInput(this, "来个响亮的名号吧", "水果达人");
                              } else {
                                 nextMode = 6;
                              }
                           } else if (TouchRegions.releasedId == 257) {
                              resetScroll(3);
                           } else if (TouchRegions.releasedId == 817) {
                              resetScroll(9);
                           } else if (TouchRegions.releasedId == 832) {
                              GamePlay.showPage(9);
                           } else if (TouchRegions.releasedId == 833) {
                              PopupScreen.open((byte)23);
                           } else if (TouchRegions.releasedId == 834) {
                              PopupScreen.open((byte)1);
                           } else {
                              for(int i = 0; i < Constants.levelPositions[pageIndex].length; ++i) {
                                 if (hitTest(Constants.levelPositions[pageIndex][i][0] - 50, Constants.levelPositions[pageIndex][i][1] - 50, 100, 100)) {
                                    this.bonusFrame = pageIndex * 10 + i;
                                    if (DebugFlags.allLevels) {
                                       level = this.bonusFrame;
                                       this.startLevel();
                                    } else if (this.bonusFrame <= score) {
                                       if (coins2 / STA.scale <= 0) {
                                          PopupScreen.open((byte)24);
                                       } else {
                                          // every fifth level needs enough stars to enter
                                          if (this.bonusFrame % 5 == 4) {
                                             if (phase2 < Constants.bossUnlockStars[this.bonusFrame / 5]) {
                                                resetScroll(0);
                                             } else {
                                                resetScroll(1);
                                                level = this.bonusFrame;
                                                this.startLevel();
                                             }
                                          } else {
                                             level = this.bonusFrame;
                                             this.startLevel();
                                          }

                                          Sound2.playSound(18);
                                       }
                                    } else {
                                       resetScroll(4);
                                    }
                                 }
                              }
                           }
                        }
                     } else if (phase2 < 20) {
                        PopupScreen.open((byte)22);
                     } else if (slideTimer < 0 && !this.bookOpen) {
                        this.initLevelScreen();
                     }
                  } else if (!GamePlay.purchased) {
                     PopupScreen.open((byte)10);
                  } else {
                     PopupScreen.open((byte)2);
                  }
               } else if (this.taskGuideShown) {
                  if (TouchRegions.releasedId == 275) {
                     System.out.println("任务引导走着了");
                     this.taskGuideShown = false;
                     this.selectNext();
                     Sound2.playSound(22);
                  }
               } else if (this.finalGuideShown && hitTest(0, 0, 800, 480)) {
                  this.finalGuideShown = false;
                  GameFlags.done[22] = true;
                  this.saveState2();
                  this.beginNewRound();
               }
               break;
            case 9:
               System.out.println("this.level ===== " + level);
               if (TouchRegions.releasedId == 311) {
                  nextMode = this.challengeId == 10 ? 7 : 6;
               } else if (TouchRegions.releasedId == 800) {
                  nextMode = 7;
                  if (slideTimer < 0) {
                     this.start();
                  }
               }
               break;
            case 10:
               if (paused) {
                  if (this.animPhase < 1000) {
                     if (TouchRegions.releasedId == 276) {
                        this.useSkill();
                     } else if (TouchRegions.releasedId == 277) {
                        if (!this.exitDialogShown) {
                           this.triggerBonus();
                           Sound2.playSound(22);
                        }
                     } else {
                        for(int i = 0; i < selectedItems.length; ++i) {
                           if (hitTest(this.panelX + (i - 2) * 70 - 35, this.panelY + 145 - 130, 70, 90)) {
                              this.toggleSelection(i);
                              break;
                           }
                        }
                     }
                  }
               } else if (TouchRegions.releasedId == 336) {
                  nextMode = 7;
               } else if (TouchRegions.releasedId == 337) {
                  NetworkManager.lastRole = NetworkManager.currentRole;
                  this.challengeId = 10;
                  level = NetworkManager.currentRole.levelId;
                  this.startLevel();
                  this.hasItem = true;
               }
               break;
            case 40:
               if (hitTest(0, 0, 800, 480) && (this.popupTicks == 10 || this.popupTicks == 80)) {
                  this.leaveConfirmed = false;
               } else if (TouchRegions.releasedId == 320) {
                  if (ScorePopup.active.size() > 0) {
                     // leave only once a popup is no longer animating
                     for(ScorePopup popup : (Vector<ScorePopup>) ScorePopup.active) {
                        if (popup.phase > 0 && popup.phase < 34 || popup.phase == -1) {
                           continue;
                        }

                        nextMode = 7;
                     }
                  } else {
                     nextMode = 7;
                  }

                  if (!keepRankData) {
                     this.leaveConfirmed = false;
                     if (ScorePopup.active.size() > 0) {
                        ScorePopup.active.removeAll(ScorePopup.active);
                     }

                     if (this.rankImage != null) {
                        this.rankImage.dispose();
                        this.rankImage = null;
                     }
                  }
               } else if (TouchRegions.releasedId == 785) {
                  this.checkFindBreak();
               } else if (TouchRegions.releasedId == 816) {
                  if (phase2 < 20) {
                     PopupScreen.open((byte)22);
                  } else {
                     nextMode = 7;
                     this.initLevelScreen();
                  }
               }
               break;
            default:
               break;
         }

         return false;
      }
   }
}
