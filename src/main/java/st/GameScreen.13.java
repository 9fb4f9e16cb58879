package st;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.RandomUtil;
import st.tables.EnemyTable;

public final class GameScreen implements
        Input.TextInputListener,
        com.dralatec.pub.Screen,
        com.dralatec.pub.Tickable,
        com.dralatec.scroll.ScrollListener {
    /**
     * One mark is used up for each item that leaves the screen while this is positive.
     */
    public static int marksLeft;

    public static int tutorialRuns;

    public static int flashAlpha;

    public static byte challengeIndex;

    public static SpriteEffect cooldownSoundB;

    public static SpriteEffect bottomLeftIcon;

    public static SpriteEffect bottomRightIcon;

    public static SpriteEffect cooldownSoundA;

    public static int countdown3;

    public static boolean purchased;

    public static com.dralatec.tiles.TileLayerCache renderer;

    public static int phase;
    public static byte mode3;

    SpriteEffect bannerSprite;
    public static int mode = 2;
    public static int nextState = -1;
    private static int comboTimer = 0;
    private static int bonusCounter = 0;
    static boolean bossDefeated = false;
    public static boolean busy3 = false;

    public static Countdown grid = new Countdown(11, 10);
    private static boolean finished2;
    private static int baseTimer;
    private static int frameCount;
    private static int groupIndex;
    private static int spawnIndex;
    public static int cellRow;
    public static int reverseTimer;
    public static int animFrame;
    public static int level;
    private static int barStep;
    public static byte bladeType;
    public static int[] upgradeLevels;
    private static boolean[] buttonPressed;
    /**
     * A negative value means no finish is pending.
     */
    public static int finishTimer;
    public static int killCount;
    /**
     * These cooldowns count ticks while 0 or more, and -1 means ready.
     */
    private static int attackCooldown;
    private static int cooldown0;
    private static int cooldown1;
    private static int bombCooldown;
    private static int comboCount;
    private int age;
    private int[] groups;
    private int[] groupDelays;
    private byte[][] pileColors;
    private int nextSpawnType;
    private int waveCounter;
    private int waveIndex;
    private byte[] madWaterIndexes;
    private byte[] madWaterTypes;
    private int queueTimer;
    private int spawnType;
    private int bladeUpgradeA;
    private int bladeUpgradeB;
    private int cooldown;

    public com.dralatec.tiles.GroupSource inputHandler;
    boolean dirty = false;
    int comboCount2 = 0;
    int comboTick = 0;
    private Countdown countdown2 = new Countdown(11, 10);
    private Countdown effects = new Countdown(11, 10);

    private int[] levelCoords;
    private int scoreValue;
    private int shotTimer;
    private int groupCursor;
    private int spawnCount;
    private int comboStep;
    private boolean hasBonus;
    private int phaseTimer;
    private int slotBase;
    private int[] slotStates;
    private int[][] slotPos;
    private int dragCount;
    int lastKey;
    int flyDir;
    int flyOffset;

    private boolean[] buttonEnabled;

    private void resetCounters() {
        // -1 means no fly direction is set.
        this.flyDir = -1;
        this.lastKey = 0;
        this.flyOffset = 0;
    }

    /**
     * Draws two 800-pixel-wide pages side by side, shifted by flyOffset. Levels 2 and 3 use their
     * own frame pairs, and every other level uses frames 5 and 6.
     */
    private void drawHud3(ImageDrawer drawer) {
        drawBackground(drawer);

        int page;
        if (level == 2) {
            for (page = 0; page < 2; ++page) {
                ResourceManager.getImage(6).selectFrame(page + 7);
                drawer.drawImage(ResourceManager.getImage(6).image, page * 800 + 400 + flyOffset, 240, 3);
                if (page <= 0) {
                    ResourceManager.getImage(1).selectFrame(4);
                } else {
                    ResourceManager.getImage(1).selectFrame(6);
                }

                drawer.drawImage(ResourceManager.getImage(1).image, page * 800 + 400 + 120 + flyOffset, 380, 3);
                // Both pages register touch region 321, spanning 70 pixels either side of the
                // button x and 30 pixels above and below y 380.
                com.dralatec.pub.TouchRegions.registerRegion(321, page * 800 + 400 + 120 + flyOffset - 70, 350, 140, 60);
            }
        } else if (level == 3) {
            for (page = 0; page < 2; ++page) {
                ResourceManager.getImage(6).selectFrame(page + 9);
                drawer.drawImage(ResourceManager.getImage(6).image, page * 800 + 400 + flyOffset, 240, 3);
                if (page <= 0) {
                    ResourceManager.getImage(1).selectFrame(4);
                } else {
                    ResourceManager.getImage(1).selectFrame(6);
                }

                drawer.drawImage(ResourceManager.getImage(1).image, page * 800 + 400 + 120 + flyOffset, 380, 3);
                com.dralatec.pub.TouchRegions.registerRegion(321, page * 800 + 400 + 120 + flyOffset - 70, 350, 140, 60);
            }
        } else {
            for (page = 0; page < 2; ++page) {
                ResourceManager.getImage(6).selectFrame(page + 5);
                drawer.drawImage(ResourceManager.getImage(6).image, page * 800 + 400 + flyOffset, 240, 3);
                if (page <= 0) {
                    ResourceManager.getImage(1).selectFrame(4);
                } else {
                    ResourceManager.getImage(1).selectFrame(6);
                }

                drawer.drawImage(ResourceManager.getImage(1).image, page * 800 + 400 + 120 + flyOffset, 380, 3);
                com.dralatec.pub.TouchRegions.registerRegion(321, page * 800 + 400 + 120 + flyOffset - 70, 350, 140, 60);
            }
        }

    }

    private void update3() {
        if (purchased) {
            if (ItemRegistry.items.size() > 0) {
                if (GamePlay.touchReleased) {
                    if (killCount >= 50) {
                        this.computeScore();
                    }
                } else if (GamePlay.touchPressed) {
                    this.computeScore();
                    GamePlay.touchPressed = false;
                }
            }

            if (attackCooldown >= 0) {
                ++attackCooldown;
                // Each cooldown runs while its counter is 0 or more and is ready at -1. The limit
                // is (base minus upgrade level divided by STA.scale) times 25 ticks; with base 90
                // and upgradeLevels[3] / STA.scale = 10 that is 80 * 25 = 2000 ticks. When it runs
                // out, the counter goes to -1 and the shared "cooldowncomplet" effect replays.
                // That effect is created only on first use.
                if (attackCooldown >= (90 - upgradeLevels[3] / STA.scale) * 25) {
                    attackCooldown = -1;
                    if (cooldownSoundA == null) {
                        cooldownSoundA = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (cooldownSoundA != null) {
                        cooldownSoundA.reset();
                        cooldownSoundA.start();
                    }
                }
            }

            if (cooldown0 >= 0) {
                ++cooldown0;
                if (cooldown0 >= (30 - upgradeLevels[0] / STA.scale) * 25) {
                    cooldown0 = -1;
                    if (cooldownSoundB == null) {
                        cooldownSoundB = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (cooldownSoundB != null) {
                        cooldownSoundB.reset();
                        cooldownSoundB.start();
                    }
                }
            }

            if (cooldown1 >= 0) {
                ++cooldown1;
                if (cooldown1 >= (50 - upgradeLevels[1] / STA.scale) * 25) {
                    cooldown1 = -1;
                    if (bottomLeftIcon == null) {
                        bottomLeftIcon = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (bottomLeftIcon != null) {
                        bottomLeftIcon.reset();
                        bottomLeftIcon.start();
                    }
                }
            }

            if (bombCooldown >= 0) {
                ++bombCooldown;
                if (bombCooldown >= (70 - upgradeLevels[2] / STA.scale) * 25) {
                    bombCooldown = -1;
                    if (bottomRightIcon == null) {
                        bottomRightIcon = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (bottomRightIcon != null) {
                        bottomRightIcon.reset();
                        bottomRightIcon.start();
                    }
                }
            }

            // comboCount runs from 0 to 14 and then goes idle at -1.
            if (comboCount >= 0) {
                ++comboCount;
                if (comboCount >= 15) {
                    comboCount = -1;
                }
            }

            // phaseTimer must start above 0 to run. It raises flashAlpha on ticks 2 and 4 and
            // resets to 0 at 10.
            if (phaseTimer > 0) {
                ++phaseTimer;
                if (phaseTimer == 2 || phaseTimer == 4) {
                    flashAlpha = 10;
                } else {
                    flashAlpha = 0;
                }

                if (phaseTimer >= 10) {
                    phaseTimer = 0;
                }
            }

            if (countdown3 > 0) {
                --countdown3;
            }

            switch (mode) {
                case 3:
                    // The run ends once nothing is left to spawn and nothing is on screen or
                    // animating. It then goes to state 9 when a bonus follows and to state 5
                    // otherwise.
                    if (scoreValue == 0 && countdown2.size() == 0 && grid.size() == 0 && frameCount == 0 && EffectManager.effects.size() <= 0) {
                        if (this.hasBonus) {
                            nextState = 9;
                        } else {
                            nextState = 5;
                        }
                    }

                    // Game logic pauses while a popup is open, except under busy3. Target and
                    // effect updates below still run.
                    if (!PopupScreen.isActive() || busy3) {
                        if (purchased && (GameFlags2.keyStates[5] || level > 0)) {
                            if (reverseTimer == 0) {
                                // age decays by one per tick, never below 0, and only while
                                // reverseTimer is 0.
                                --age;
                                age = age < 0 ? 0 : age;
                            }

                            // Once comboTick reaches 100, comboCount2 drains by one per tick.
                            // comboTick is cleared only after comboCount2 hits 0.
                            if (comboTick >= 100) {
                                if (comboCount2 > 0) {
                                    --comboCount2;
                                } else {
                                    comboTick = 0;
                                }
                            }
                        }

                        // busy3 is set before the popup opens, and the !busy3 check makes this
                        // level 5 prompt fire only once.
                        if (level == 5 && !GamePlay.purchased && groupCursor == 9 && !busy3) {
                            System.out.println("正常弹计费");
                            busy3 = true;
                            PopupScreen.open((byte) 10);
                            startStarsPhaseOne();
                            finished2 = true;
                            saveState2();
                        }

                        if (cooldown > 0) {
                            --cooldown;
                        }

                        // cellRow only counts down in the first and last 10 ticks of the
                        // frameCount range.
                        if ((frameCount > baseTimer - 10 || frameCount < 10) && cellRow > 0) {
                            --cellRow;
                            if (cellRow <= 10 && level == 0 && !GameFlags.levelUnlocked[4] && tutorialRuns <= 1 && buttonEnabled[0]) {
                                changeScene(4, (byte) 0);
                            }
                        }

                        queuedSpawn:
                        {
                            if (frameCount > 0) {
                                if (frameCount > 0) {
                                    // queueTimer advances even in modes where the spawning below
                                    // is skipped.
                                    ++queueTimer;
                                }

                                // Spawning goes ahead in mode 3, or in mode 2 only with busy3 set.
                                // Any other mode skips the block.
                                switch (mode) {
                                    case 2:
                                        if (busy3) {
                                            break;
                                        }
                                        break queuedSpawn;
                                    case 3:
                                        break;
                                    default:
                                        break queuedSpawn;
                                }

                                if (frameCount > 0 && groupIndex < madWaterIndexes.length) {
                                    if (spawnIndex < EnemyTable.groupSizes[madWaterIndexes[groupIndex]]) {
                                        // pileColors gives, per group and per item, how many ticks
                                        // to wait after the previous spawn.
                                        if (queueTimer >= pileColors[madWaterIndexes[groupIndex]][spawnIndex]) {
                                            int span;
                                            if (EnemyTable.edges[madWaterIndexes[groupIndex]] != 0 && EnemyTable.edges[madWaterIndexes[groupIndex]] != 1) {
                                                span = 480;
                                            } else {
                                                span = 800;
                                            }

                                            // Start position along the edge. Edges 0 and 1 span
                                            // 800 pixels and the others span 480. With
                                            // startPercent 10, stepPercent 20, span 800 and
                                            // spawnCount 2, the result is 80 + 320 = 400.
                                            int startX = EnemyTable.startPercents[madWaterIndexes[groupIndex]] * span / 100 + span * EnemyTable.stepPercents[madWaterIndexes[groupIndex]] * spawnCount / 100;
                                            if (spawnIndex == 0) {
                                                // The type is picked once, on a group's first spawn,
                                                // so every item in that group shares it. A table
                                                // value of 0 means random; any other value is stored
                                                // one higher than the type.
                                                spawnType = EnemyTable.itemTypes[madWaterIndexes[groupIndex]];
                                                if (spawnType == 0) {
                                                    spawnType = RandomUtil.randomInRange(0, 23);
                                                } else {
                                                    --spawnType;
                                                }
                                            }

                                            FallingItem item = new FallingItem(spawnType, EnemyTable.edges[madWaterIndexes[groupIndex]], startX, 0, EnemyTable.speedsX[madWaterIndexes[groupIndex]], EnemyTable.speedsY[madWaterIndexes[groupIndex]], EnemyTable.gravities[madWaterIndexes[groupIndex]]);
                                            countdown2.add(item);
                                            --frameCount;
                                            ++spawnIndex;
                                            queueTimer = 0;
                                            if (busy3 && frameCount <= 0) {
                                                startStarsPhaseOne();
                                            }
                                        }
                                    } else if (queueTimer >= madWaterTypes[groupIndex]) {
                                        spawnIndex = 0;
                                        ++groupIndex;
                                    }
                                }
                            }
                        }

                        if (reverseTimer > 0) {
                            --reverseTimer;
                        }

                        if (animFrame > 0) {
                            --animFrame;
                            // While age is 1, a running animFrame is held at 1 rather than
                            // reaching 0.
                            if (animFrame == 1 || age == 1 && reverseTimer <= 0) {
                                if (age == 1) {
                                    animFrame = 1;
                                }
                            }
                        }

                        // These branches give -1 exactly while reverseTimer is positive and 1
                        // otherwise.
                        if (cellRow <= 0 && reverseTimer <= 0) {
                            FallingItem.speedLevel = 1;
                        } else if (reverseTimer > 0) {
                            FallingItem.speedLevel = -1;
                        } else if (cellRow > 0) {
                            FallingItem.speedLevel = 1;
                        }

                        waveSpawn:
                        {
                            // A finishTimer of 0 or more means the level is finishing. From tick
                            // 33 on, nextState is set on every tick, and without a bonus
                            // comboTimer is cleared.
                            if (finishTimer >= 0) {
                                ++finishTimer;
                                if (finishTimer >= 33) {
                                    if (!hasBonus) {
                                        comboTimer = 0;
                                    }
                                    nextState = hasBonus ? 9 : 5;
                                }
                            } else {
                                if (scoreValue > 0 && frameCount == 0) {
                                    // shotTimer only advances once the queued madWater spawns
                                    // (frameCount) are used up. Until then the main waves stay
                                    // held back.
                                    ++shotTimer;
                                }

                                switch (mode) {
                                    case 2:
                                        if (busy3) {
                                            break;
                                        }
                                        break waveSpawn;
                                    case 3:
                                        break;
                                    default:
                                        break waveSpawn;
                                }

                                if (scoreValue > 0 && groupCursor < groups.length) {
                                    if (spawnCount < EnemyTable.groupSizes[groups[groupCursor]]) {
                                        if (shotTimer >= pileColors[groups[groupCursor]][spawnCount]) {
                                            int span;
                                            if (EnemyTable.edges[groups[groupCursor]] != 0 && EnemyTable.edges[groups[groupCursor]] != 1) {
                                                span = 480;
                                            } else {
                                                span = 800;
                                            }

                                            int startX;
                                            int startY;
                                            // Edges below 4 place items along the top edge span.
                                            // Edges 4 and up use a fixed point: startPercent of
                                            // 800 across and heightPercent of 480 down, so
                                            // heightPercent 50 gives y 240.
                                            if (EnemyTable.edges[groups[groupCursor]] < 4) {
                                                startX = EnemyTable.startPercents[groups[groupCursor]] * span / 100 + span * EnemyTable.stepPercents[groups[groupCursor]] * spawnCount / 100;
                                                startY = 0;
                                            } else {
                                                startX = EnemyTable.startPercents[groups[groupCursor]] * 800 / 100;
                                                startY = EnemyTable.heightPercents[groups[groupCursor]] * 480 / 100;
                                            }

                                            if (spawnCount == 0) {
                                                nextSpawnType = EnemyTable.itemTypes[groups[groupCursor]];
                                                if (nextSpawnType == 0) {
                                                    // Levels 100 and above match no band, so
                                                    // nextSpawnType keeps the table value 0 unless a
                                                    // later override applies.
                                                    if (level < 5) {
                                                        nextSpawnType = RandomUtil.randomInRange(0, 4);
                                                    } else if (level < 10) {
                                                        nextSpawnType = RandomUtil.randomInRange(5, 9);
                                                    } else if (level < 20) {
                                                        nextSpawnType = RandomUtil.randomInRange(10, 14);
                                                    } else if (level < 30) {
                                                        nextSpawnType = RandomUtil.randomInRange(15, 19);
                                                    } else if (level < 40) {
                                                        nextSpawnType = RandomUtil.randomInRange(18, 22);
                                                    } else if (level < 50) {
                                                        nextSpawnType = RandomUtil.randomInRange(0, 9);
                                                    } else if (level < 60) {
                                                        nextSpawnType = RandomUtil.randomInRange(10, 20);
                                                    } else if (level < 100) {
                                                        nextSpawnType = RandomUtil.randomInRange(0, 22);
                                                    }

                                                    // Every level that leaves 4 or 9 modulo 50 gets a
                                                    // fixed type, replacing the random pick above.
                                                    if (level % 50 == 4) {
                                                        nextSpawnType = 2;
                                                    } else if (level % 50 == 9) {
                                                        nextSpawnType = 1;
                                                    } else if (level % 50 == 14) {
                                                        nextSpawnType = 5;
                                                    } else if (level % 50 == 19) {
                                                        nextSpawnType = 9;
                                                    } else if (level % 50 == 24) {
                                                        nextSpawnType = 6;
                                                    } else if (level % 50 == 29) {
                                                        nextSpawnType = 7;
                                                    } else if (level % 50 == 34) {
                                                        nextSpawnType = 12;
                                                    } else if (level % 50 == 39) {
                                                        nextSpawnType = 16;
                                                    } else if (level % 50 == 44) {
                                                        nextSpawnType = 13;
                                                    } else if (level % 50 == 49) {
                                                        nextSpawnType = 10;
                                                    }

                                                    // With buttonPressed[4] set, a roll below 20 out of
                                                    // 1 to 100 swaps in type 23.
                                                    if (buttonPressed[4] && RandomUtil.randomInRange(1, 100) < 20) {
                                                        nextSpawnType = 23;
                                                    }
                                                } else {
                                                    --nextSpawnType;
                                                }
                                            }

                                            if (level == 0 && groupCursor == 2 && spawnCount == 0) {
                                                nextSpawnType = 27;
                                            }

                                            if (level == 5 && groupCursor == 8 && spawnCount == 0) {
                                                nextSpawnType = 24;
                                            }

                                            if (level == 0 && scoreValue == 10 && tutorialRuns == 0 && !GameFlags.levelUnlocked[4]) {
                                                nextSpawnType = 24;
                                            }

                                            FallingItem item = new FallingItem(nextSpawnType, EnemyTable.edges[groups[groupCursor]], startX, startY, EnemyTable.speedsX[groups[groupCursor]], EnemyTable.speedsY[groups[groupCursor]], EnemyTable.gravities[groups[groupCursor]]);
                                            countdown2.add(item);
                                            // the tutorial item is repeated until that tutorial step is done
                                            if (level != 0 || scoreValue != 10 || GameFlags.levelUnlocked[4] || tutorialRuns != 0) {
                                                // scoreValue is the number of items left in this
                                                // wave. Reaching 0 with hasBonus loads a random
                                                // level from this challenge's pair in levelCoords,
                                                // which keeps the run going. Under busy3 the same
                                                // level is reloaded.
                                                --scoreValue;
                                                ++spawnCount;
                                                if (hasBonus && scoreValue == 0) {
                                                    this.loadLevelDataAt(RandomUtil.randomInRange(levelCoords[challengeIndex * 2], levelCoords[challengeIndex * 2 + 1]));
                                                }

                                                if (busy3 && scoreValue == 0) {
                                                    this.loadLevelDataAt(level);
                                                }
                                            }

                                            shotTimer = 0;
                                        }
                                    } else {
                                        if (hasBonus && !GameFlags.levelUnlocked[19] && countdown2.size() > 0) {
                                            changeScene(19, (byte) 0);
                                        }

                                        if (level == 0 && !hasBonus) {
                                            // Tutorial scenes start once the first item of the
                                            // group passes a height. Each one is shown only while
                                            // its levelUnlocked flag is unset.
                                            if (groupCursor == 0 && !GameFlags.levelUnlocked[0] && countdown2.size() > 0 && countdown2.get(0).y < 240) {
                                                changeScene(0, (byte) 0);
                                                this.initLine(countdown2.get(0).x - 50, countdown2.get(0).y + 50, countdown2.get(0).x + 70, countdown2.get(0).y - 70);
                                            }

                                            if (groupCursor == 1 && !GameFlags.levelUnlocked[1] && countdown2.size() > 0 && countdown2.get(0).y < 180) {
                                                changeScene(1, (byte) 0);
                                                this.initLine(countdown2.get(0).x - 60, countdown2.get(0).y + 10, countdown2.get(2).x + 60, countdown2.get(2).y - 10);
                                            }

                                            if (groupCursor == 2 && countdown2.size() > 0 && countdown2.get(0).y <= 143 && !bossDefeated) {
                                                changeScene(3, (byte) 0);
                                            }

                                            System.out.println("currentGroup ==== " + groupCursor);
                                            if (groupCursor == 8 && !GameFlags.levelUnlocked[23]) {
                                                // Clearing purchased stops the whole game-logic
                                                // block of update3 until it is set again.
                                                // levelUnlocked[23] makes this grant happen only
                                                // once, and saveState2 stores that.
                                                purchased = false;
                                                PopupScreen.open((byte) 34);
                                                GameFlags.levelUnlocked[23] = true;
                                                this.setBladeType((byte) 0);
                                                saveState2();
                                                System.out.println("成功收到机枪");
                                                com.tendcloud.tenddata.b.a("F2EVENT_XS07");
                                                com.tendcloud.tenddata.b.b("F2EVENT_XS07");
                                            }
                                        }

                                        // A group is finished after groupDelays[groupCursor] ticks
                                        // with no more spawns. Every third group entered (cursor
                                        // 2, 5, 8 and so on) may add one bonus item.
                                        if (shotTimer >= groupDelays[groupCursor]) {
                                            spawnCount = 0;
                                            ++groupCursor;
                                            if (groupCursor % 3 == 2) {
                                                int type23Chance = waveIndex * 1 + 1;
                                                int type26Chance = waveIndex * 1 + 1;
                                                int type24Chance = waveIndex * 1 + 1;
                                                int type25Chance = waveIndex * 1 + 1;
                                                // Bonus roll chances in percent. Types 23, 26, 24
                                                // and 25 each get waveIndex + 1. Type 27 gets 1 +
                                                // waveIndex below level 10 and 11 + 2 * waveIndex
                                                // from level 10 on. The bands are cumulative. With
                                                // waveIndex 0 at level 12, a roll of 1 gives 23, 2
                                                // gives 26, 3 gives 24, 4 gives 25, 5 to 15 gives
                                                // 27, and anything above gives no bonus.
                                                int type27Chance = (level < 10 ? 1 : 11) + (level < 10 ? 1 : 2) * waveIndex;
                                                int bonusType = -1;
                                                int roll = RandomUtil.randomInRange(1, 100);
                                                if (roll <= type23Chance) {
                                                    bonusType = 23;
                                                } else if (roll <= type23Chance + type26Chance) {
                                                    bonusType = 26;
                                                } else if (roll <= type23Chance + type26Chance + type24Chance) {
                                                    bonusType = 24;
                                                } else if (roll <= type23Chance + type26Chance + type24Chance + type25Chance) {
                                                    bonusType = 25;
                                                } else if (roll <= type23Chance + type26Chance + type24Chance + type25Chance + type27Chance) {
                                                    bonusType = 27;
                                                    if (level == 0 || level == 1) {
                                                        bonusType = 25;
                                                    }
                                                }

                                                // waveIndex grows with every roll, so each miss
                                                // raises the next chance. Any spawned bonus resets
                                                // it to 0, because waveCounter goes to 1 and is
                                                // cleared at once.
                                                ++waveIndex;
                                                if (bonusType >= 0) {
                                                    // The bonus uses one of the path rows 43 to 48 for
                                                    // its edge, speeds and gravity.
                                                    int bonusGroup = RandomUtil.randomInRange(43, 48);
                                                    int bonusSpan;
                                                    if (EnemyTable.edges[bonusGroup] != 0 && EnemyTable.edges[bonusGroup] != 1) {
                                                        bonusSpan = 480;
                                                    } else {
                                                        bonusSpan = 800;
                                                    }

                                                    // spawnCount was just reset to 0, so the step term
                                                    // is zero and the bonus always starts at
                                                    // startPercent of its edge span.
                                                    int bonusX = EnemyTable.startPercents[bonusGroup] * bonusSpan / 100 + bonusSpan * EnemyTable.stepPercents[bonusGroup] * spawnCount / 100;
                                                    FallingItem bonusItem = new FallingItem(bonusType, EnemyTable.edges[bonusGroup], bonusX, 0, EnemyTable.speedsX[bonusGroup], EnemyTable.speedsY[bonusGroup], EnemyTable.gravities[bonusGroup]);
                                                    countdown2.add(bonusItem);
                                                    ++waveCounter;
                                                    if (waveCounter > 0) {
                                                        waveCounter = 0;
                                                        waveIndex = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The bar value eases toward comboTimer / STA.scale by barStep per tick
                        // without overshooting. With a target of 50, a value of 42 and barStep 5,
                        // it goes 42, 47, 50.
                        if (age != 0 || comboTimer != 0) {
                            if (bonusCounter < comboTimer / STA.scale) {
                                bonusCounter += barStep;
                                if (bonusCounter > comboTimer / STA.scale) {
                                    bonusCounter = comboTimer / STA.scale;
                                }
                            } else if (bonusCounter > comboTimer / STA.scale) {
                                bonusCounter -= barStep;
                                if (bonusCounter < comboTimer / STA.scale) {
                                    bonusCounter = comboTimer / STA.scale;
                                }
                            }
                        }
                    }

                    Target.updateAll();
                    EffectManager.updateEffects();
                    // comboStep runs from 0 up to 24. Between 2 and 9 it only advances while
                    // purchased or busy3 is set.
                    if (comboStep >= 0 && comboStep < 24) {
                        if (comboStep >= 2 && comboStep < 10) {
                            if (purchased || busy3) {
                                ++comboStep;
                            }
                        } else {
                            ++comboStep;
                        }
                    }

                    // The loop runs backwards so that remove(i) does not shift entries that are
                    // still to be visited.
                    for (int i = countdown2.size() - 1; i >= 0; --i) {
                        FallingItem item = countdown2.get(i);
                        if (item.leftScreen || item.falling) {
                            // an item that left the screen takes one of the remaining mark slots
                            if (item.leftScreen && item.type != 27 && marksLeft > 0) {
                                int markX = item.x;
                                int markY = item.y;
                                if (marksLeft > 0) {
                                    // The mark position is clamped into 30 to 770 across and 30 to
                                    // 410 down, so it stays on screen.
                                    if (markX <= 30) {
                                        markX = 30;
                                    } else if (markX >= 770) {
                                        markX = 770;
                                    }

                                    if (markY <= 30) {
                                        markY = 30;
                                    } else if (markY >= 410) {
                                        markY = 410;
                                    }

                                    // Marks fill slots in order from slotBase - marksLeft. With
                                    // slotBase 3 and marksLeft starting at 3, the slots used are
                                    // 0, 1 and then 2.
                                    slotStates[slotBase - marksLeft] = 1;
                                    slotPos[slotBase - marksLeft][0] = markX;
                                    slotPos[slotBase - marksLeft][1] = markY;
                                    // Using up the last mark arms dragCount, but only if it was
                                    // negative.
                                    if (marksLeft == 1 && dragCount < 0) {
                                        dragCount = 0;
                                    }
                                }

                                --marksLeft;
                            }

                            countdown2.remove(i);
                        }
                    }

                    // Items are disposed before removal so their resources are released.
                    for (int i = grid.size() - 1; i >= 0; --i) {
                        if (grid.get(i).leftScreen) {
                            grid.get(i).dispose();
                            grid.remove(i);
                        }
                    }

                    for (int i = effects.size() - 1; i >= 0; --i) {
                        if (!effects.get(i).visible && !effects.get(i).flashing && !effects.get(i).scoring) {
                            effects.get(i).dispose();
                            effects.remove(i);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public final void setBladeType(byte type) {
        bladeType = type;
        // Type 0 is only allowed after levelUnlocked[23] is set. Without it, type 1 is used
        // instead.
        if (!GameFlags.levelUnlocked[23] && bladeType == 0) {
            bladeType = 1;
        }

        System.out.println("bladeType === " + bladeType);
        // Types 1 to 4 each load their own gradient texture.
        if (bladeType > 0 && bladeType < 5) {
            com.dralatec.pub.DralaTecGame.texture = new Texture("data1/gradient" + bladeType + ".png");
            com.dralatec.pub.DralaTecGame.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Types 0, 2, 3 and 4 get a particle banner. Any other type disposes of the current banner
        // and clears it.
        if (bladeType >= 0 && bladeType < 5 && bladeType != 1) {
            String effectName = "";
            switch (bladeType) {
                case 0 -> effectName = "blade_gun";
                case 2 -> effectName = "blade_ice";
                case 3 -> effectName = "blade_wind";
                case 4 -> effectName = "blade_fire";
            }

            bannerSprite = com.dralatec.pub.cache.ParticleCache.create(effectName);
        } else if (bannerSprite != null) {
            bannerSprite.dispose();
            bannerSprite = null;
        }

        // Choosing type 2 or 4 outside busy3 counts toward bladeUpgradeA or bladeUpgradeB.
        if (!busy3 && bladeType != 5) {
            if (bladeType == 2) {
                ++bladeUpgradeA;
            } else if (bladeType == 4) {
                ++bladeUpgradeB;
            }
        }

    }
}
