package st;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.scroll.ScrollPanel;

/**
 * Much of the state is static, so it is shared by every instance and outlives any one of them.
 */
public final class GameScreen implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener {
    public static int mode = 2;
    public static int currentLevel;
    public static int[] V_scores;
    public static final int cellSize;
    public static com.dralatec.tiles.TileLayerCache renderer;
    public static int al_offset;
    public static int maxLevel;
    private static boolean[] inTeam;
    private static boolean finished2;
    public Stage stage;
    public com.dralatec.tiles.GroupSource inputHandler;
    private ScrollPanel scrollPanel;
    private SpriteEffect unlockEffectA;
    private SpriteEffect unlockAnimA;
    private SpriteEffect unlockEffectB;
    private SpriteEffect unlockAnimB;
    private SpriteEffect levelUpEffect;
    private SpriteEffect levelUpAura;
    private int eo_gain;
    public static int animTick2;
    private int animPhase = -1;
    private int em_timer;
    private int selectedIndex;
    public static byte am_charIndex;
    private int listHeight;
    int delay;
    int offsetY;
    private boolean active;
    private boolean ei_flag;
    private int eg_timer;
    public static int phase;
    public static byte mode3;
    private int centerX;
    private int centerY;
    private boolean hasBonus;
    private boolean pendingChallenge;
    private boolean bossIntroPending;
    private int pulseTimer;
    private final int[] charPrices;

    /**
     * Draws the results and role panel, relative to centerX and centerY. Nothing is drawn before
     * animPhase 5.
     */
    private void drawResults(ImageDrawer drawer) {
        if (this.animPhase >= 5) {
            int x;
            // Phases 201 to 204 shift the panel to x offsets of -35, -205, -185 and -195 from
            // centerX. Phases 205 to 300 hold it at -185 and add the selected role frame plus, if
            // locked, its overlay. Above 300 only the frame selection runs.
            if (this.animPhase > 200) {
                ResourceManager.getImage(9).select(28);
                if (this.animPhase == 201) {
                    drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX - 35, this.centerY - 50, 10);
                } else if (this.animPhase == 202) {
                    drawer.drawImage(ResourceManager.getImage(9).frame, (this.centerX - 170) - 35, this.centerY - 50, 10);
                } else if (this.animPhase == 203) {
                    drawer.drawImage(ResourceManager.getImage(9).frame, (this.centerX - 150) - 35, this.centerY - 50, 10);
                } else if (this.animPhase == 204) {
                    drawer.drawImage(ResourceManager.getImage(9).frame, (this.centerX - 160) - 35, this.centerY - 50, 10);
                } else if (this.animPhase <= 300) {
                    drawer.drawImage(ResourceManager.getImage(9).frame, (this.centerX - 150) - 35, this.centerY - 50, 10);
                    ResourceManager.getImage(9).select(selectedIndex + 151);
                    drawer.drawImage(ResourceManager.getImage(9).frame, (this.centerX - 150) - 25 - 35, this.centerY - 50, 10);
                    if (!isFeatureUnlocked(this.selectedIndex)) {
                        // The locked overlay uses the same mapping: indices 0 and 1 share frame
                        // 133, 2 uses 134 and 3 uses 135.
                        ResourceManager.getImage(9).select(this.selectedIndex < 2 ? 133 : this.selectedIndex + 133 - 1);
                        drawer.drawImage(ResourceManager.getImage(9).frame, (this.centerX - 150) - 170, this.centerY + 18, 17);
                    }

                }
            }

            if (Settings.animationsEnabled && this.animPhase > 7) {
                ResourceManager.getImage(10).select(22);
                // With animations enabled, the marker slides right 50 px per phase: +50 at phase
                // 8, +100 at phase 9, then fixed at +170.
                x = this.animPhase < 10 ? this.centerX + (this.animPhase - 7) * 50 : this.centerX + 170;
                drawer.drawImage(ResourceManager.getImage(10).frame, x, this.centerY - 20, 6);
            }

            ResourceManager.getImage(12).select(3);
            // Phase 5 draws at half size and phase 7 at 4/5. Every other phase draws 6/5 wide at
            // full height.
            if (this.animPhase == 5) {
                drawer.drawScaled(ResourceManager.getImage(12).frame, this.centerX, this.centerY, ResourceManager.getImage(12).frame.getWidth() / 2, ResourceManager.getImage(12).frame.getHeight() / 2, 3, 0);
            } else if (this.animPhase == 7) {
                drawer.drawScaled(ResourceManager.getImage(12).frame, this.centerX, this.centerY, ResourceManager.getImage(12).frame.getWidth() * 4 / 5, ResourceManager.getImage(12).frame.getHeight() * 4 / 5, 3, 0);
            } else {
                drawer.drawScaled(ResourceManager.getImage(12).frame, this.centerX, this.centerY, ResourceManager.getImage(12).frame.getWidth() * 6 / 5, ResourceManager.getImage(12).frame.getHeight() * 5 / 5, 3, 0);
            }

            if (this.animPhase > 8) {
                ResourceManager.getImage(9).select(150);
                drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX, this.centerY - 20, 17);

                // Slot x is centerX - 6 + (slot - 2) * 70, so slots 0 to 3 sit at -146, -76, -6
                // and +64 from centerX. Team members are raised 17 px. The hints and unlock
                // effects below use the same offsets.
                for (int slot = 0; slot < inTeam.length; ++slot) {
                    if (this.isFeatureUnlocked(slot)) {
                        ResourceManager.getImage(12).select(9);
                        // The price is shown as charPrices / STA.scale, and only for unlocked
                        // slots.
                        drawNumber(ResourceManager.getImage(12).frame, this.charPrices[slot] / STA.scale, 10, this.centerX - 6 + (slot - 2) * 70, this.centerY + 30, 10);
                        ResourceManager.getImage(9).select(177);
                        drawer.drawScaled(ResourceManager.getImage(9).frame, this.centerX - 6 + (slot - 2) * 70 + 12, this.centerY + 30, 22, 22, 3, 0);
                    }

                    if (!this.isFeatureUnlocked(slot)) {
                        ResourceManager.getImage(15).selectDimmed(60 + slot).resetAlpha();
                        drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 - (inTeam[slot] ? 17 : 0), 17);
                        // Slots 0 and 1 share label frame 65, slot 2 maps to 66 and slot 3 to 67.
                        // Frame 69 replaces slot 3's label when hasBonus is set.
                        ResourceManager.getImage(15).select(slot < 2 ? 65 : slot + 65 - 1);
                        if (slot == 3 && this.hasBonus) {
                            ResourceManager.getImage(15).select(69);
                        }

                        drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 + 15, 17);
                    } else {
                        ResourceManager.getImage(15).select(60 + slot).resetAlpha();
                        drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 - (inTeam[slot] ? 17 : 0), 17);
                    }

                    if (inTeam[slot]) {
                        ResourceManager.getImage(9).select(132);
                        drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX - 6 + (slot - 2) * 70, this.centerY + 70, 17);
                    } else {
                        if (this.isFeatureUnlocked(slot)) {
                            ResourceManager.getImage(9).select(189);
                        } else {
                            ResourceManager.getImage(9).selectDimmed(189);
                        }

                        drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX - 6 + (slot - 2) * 70, this.centerY + 70 + 30, 17);
                    }

                    if (slot == this.selectedIndex) {
                        // The selection glow pulses with alpha wave[ticks % length] * 125.
                        ResourceManager.getImage(9).select(156).setAlpha(FrameCounter.wave[FrameCounter.ticks % FrameCounter.wave.length] * 125);
                        drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 - 17, 17);
                    }
                }

                ResourceManager.getImage(9).select(157);
                // Button 276 is drawn at 1.5x while focused. Its touch area is re-registered every
                // frame as 180x60 centred on (centerX, centerY + 155).
                drawer.drawScaled(ResourceManager.getImage(9).frame, this.centerX, this.centerY + 145 + 10, TouchRegions.focusId == 276 ? ResourceManager.getImage(9).frame.getWidth() * 3 / 2 : ResourceManager.getImage(9).frame.getWidth(), TouchRegions.focusId == 276 ? ResourceManager.getImage(9).frame.getHeight() * 3 / 2 : ResourceManager.getImage(9).frame.getHeight(), 3, 0);
                TouchRegions.registerRegion(276, this.centerX - 90, this.centerY + 145 - 30 + 10, 180, 60);
                ResourceManager.getImage(12).select(5);
                drawer.drawImage(ResourceManager.getImage(12).frame, this.centerX - 30, this.centerY - 140, 40);
                drawer.drawTransformed(ResourceManager.getImage(12).frame, this.centerX + 30, this.centerY - 140, 36, 2);
                if (this.hasBonus) {
                    ResourceManager.getImage(10).select(40);
                    drawer.drawImage(ResourceManager.getImage(10).frame, this.centerX - 60, this.centerY - 120, 24);
                    ResourceManager.getImage(9).select(40);
                    drawNumber(ResourceManager.getImage(9).frame, NetworkManager.lastRole.level, 10, this.centerX, this.centerY - 80, 17);
                } else {
                    ResourceManager.getImage(9).select(41);
                    drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX - 80, this.centerY - 55 - (this.hasBonus ? 50 : 0), 3);
                    ResourceManager.getImage(9).select(42);
                    drawer.drawImage(ResourceManager.getImage(9).frame, this.centerX + 80, this.centerY - 55 - (this.hasBonus ? 50 : 0), 3);
                    ResourceManager.getImage(9).select(40);
                    drawNumber(ResourceManager.getImage(9).frame, currentLevel + 1, 10, this.centerX, this.centerY - 55 - (this.hasBonus ? 50 : 0), 3);
                    ResourceManager.getImage(12).select(16);
                    drawer.drawImage(ResourceManager.getImage(12).frame, this.centerX, this.centerY - 80, 33);
                    // One star per earned score step
                    if (V_scores[currentLevel] / STA.scale > 0) {
                        ResourceManager.getImage(12).select(18);
                        DralaTecGame.graphics.drawImage(ResourceManager.getImage(12).frame, this.centerX - 120, this.centerY - 120, 3);
                    }

                    if (V_scores[currentLevel] / STA.scale > 1) {
                        ResourceManager.getImage(12).select(17);
                        DralaTecGame.graphics.drawImage(ResourceManager.getImage(12).frame, this.centerX, this.centerY - 130, 3);
                    }

                    if (V_scores[currentLevel] / STA.scale > 2) {
                        ResourceManager.getImage(12).select(18);
                        DralaTecGame.graphics.drawTransformed(ResourceManager.getImage(12).frame, this.centerX + 120, this.centerY - 120, 3, 2);
                    }
                }

                if (currentLevel == 1) {
                    ResourceManager.getImage(1).select(5);
                    // On level 1, the hint offset wave[ticks / 3 % 4] * 2 changes every 3 ticks,
                    // so wave must hold at least 4 entries.
                    drawer.drawImage(ResourceManager.getImage(1).frame, this.centerX + 90 + 10 + FrameCounter.wave[FrameCounter.ticks / 3 % 4] * 2, this.centerY + 145 + 30 + 20, 3);
                }

                // Close button 277 is hidden on levels 1 and 2 until finished2 is set. Its 80x80
                // touch area is centred on the icon.
                if (finished2 || currentLevel != 1 && currentLevel != 2) {
                    ResourceManager.getImage(1).select(3);
                    drawer.drawScaled(ResourceManager.getImage(1).frame, this.centerX + 200, this.centerY - 150, TouchRegions.focusId == 277 ? ResourceManager.getImage(1).frame.getWidth() * 3 / 2 : ResourceManager.getImage(1).frame.getWidth(), TouchRegions.focusId == 277 ? ResourceManager.getImage(1).frame.getHeight() * 3 / 2 : ResourceManager.getImage(1).frame.getHeight(), 3, 0);
                    TouchRegions.registerRegion(277, this.centerX + 200 - 40, this.centerY - 150 - 40, 80, 80);
                }
            }

            if (this.pendingChallenge && (currentLevel == 2 || currentLevel == 3 || currentLevel == 4)) {
                ResourceManager.getImage(15).select(87);
                // Slides in for 5 ticks, holds, then slides out after tick 25
                int pulse = this.pulseTimer <= 5 ? this.pulseTimer : (this.pulseTimer > 25 ? 30 - this.pulseTimer : 5);
                // y = 500 - pulse * 8, so the banner rises from 500 to 460 at pulse 5. For
                // example, timer 27 gives pulse 3 and y 476.
                drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX, 500 - pulse * 8, 3);
            }

            // While flag 8 is unset and maxLevel > 1, one of two things is drawn. The boss intro
            // dims the full 800x480 screen at alpha 200 and redraws slots 0 and 1 above the shade.
            // Otherwise a hand points at slot 1 if it is not in the team, or at slot 0 if only
            // slot 0 is missing. With both in the team, no hint is drawn.
            if (!GameFlags.levelUnlocked[8] && maxLevel > 1) {
                if (this.bossIntroPending) {
                    drawer.fillRect(0, 0, 800, 480, 0, 200);
                    ResourceManager.getImage(15).select(60).resetAlpha();
                    drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 - 140, this.centerY + 35 - (inTeam[0] ? 17 : 0), 17);
                    ResourceManager.getImage(15).select(61).resetAlpha();
                    drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 - 70, this.centerY + 35 - (inTeam[1] ? 17 : 0), 17);
                    ResourceManager.getImage(1).select(6);
                    drawer.drawImage(ResourceManager.getImage(1).frame, 750, 460, 40);
                    ResourceManager.getImage(9).select(163);
                    drawer.drawImage(ResourceManager.getImage(9).frame, 400, 430, 3);
                } else {
                    ResourceManager.getImage(1).select(5);
                    if (!inTeam[0] && !inTeam[1]) {
                        drawer.drawImage(ResourceManager.getImage(1).frame, this.centerX - 6 - 70, this.centerY + 35 + 45, 20);
                        ResourceManager.getImage(15).select(86);
                        drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 - 70 - 33, this.centerY + 35 + 45 + 25, 3);
                    } else if (inTeam[0] && !inTeam[1]) {
                        drawer.drawImage(ResourceManager.getImage(1).frame, this.centerX - 6 - 70, this.centerY + 35 + 45, 20);
                        ResourceManager.getImage(15).select(86);
                        drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 - 70 - 33, this.centerY + 35 + 45 + 25, 3);
                    } else if (!inTeam[0] && inTeam[1]) {
                        drawer.drawImage(ResourceManager.getImage(1).frame, this.centerX - 6 - 140, this.centerY + 35 + 45, 20);
                        ResourceManager.getImage(15).select(86);
                        drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 - 140 - 33, this.centerY + 35 + 45 + 25, 3);
                    } else if (inTeam[0]) {
                        boolean[] teamFlags = inTeam;
                    }
                }
            } else if (!GameFlags.levelUnlocked[10] && maxLevel > 2 && currentLevel == 3) {
                if (!inTeam[2]) {
                    ResourceManager.getImage(1).select(5);
                    drawer.drawImage(ResourceManager.getImage(1).frame, this.centerX - 6 + 0, this.centerY + 35 + 55, 20);
                    ResourceManager.getImage(15).select(86);
                    drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 + 0 - 33, this.centerY + 35 + 45 + 25, 3);
                }
            } else if (!GameFlags.levelUnlocked[12] && maxLevel > 3 && currentLevel == 4 && !inTeam[3]) {
                ResourceManager.getImage(1).select(5);
                drawer.drawImage(ResourceManager.getImage(1).frame, this.centerX - 6 + 70, this.centerY + 35 + 55, 20);
                ResourceManager.getImage(15).select(86);
                drawer.drawImage(ResourceManager.getImage(15).frame, this.centerX - 6 + 70 - 33, this.centerY + 35 + 45 + 25, 3);
            }

            // The effect position follows maxLevel: 2 marks slot 0, 3 marks slot 2 and 4 marks
            // slot 3. For any other maxLevel nothing is drawn, but the finish check below still
            // runs.
            if (this.unlockEffectA != null) {
                if (maxLevel == 2) {
                    drawer.drawEffect(this.unlockEffectA, this.centerX - 6 - 140, this.centerY + 35 + 20);
                } else if (maxLevel == 3) {
                    drawer.drawEffect(this.unlockEffectA, this.centerX - 6 + 0, this.centerY + 35 + 20);
                } else if (maxLevel == 4) {
                    drawer.drawEffect(this.unlockEffectA, this.centerX - 6 + 70, this.centerY + 35 + 20);
                }

                // The unlock plays in two stages. Once the first effect finishes, it is disposed
                // and "level_unlock2" takes over at the same spot. Calling reset before start
                // makes a reused instance replay from its beginning.
                if (this.unlockEffectA.isFinished()) {
                    this.unlockEffectA.dispose();
                    this.unlockEffectA = null;
                    if (this.unlockAnimA == null) {
                        this.unlockAnimA = ParticleCache.instance.create("level_unlock2");
                    }

                    this.unlockAnimA.reset();
                    this.unlockAnimA.start();
                }
            }

            if (this.unlockAnimA != null) {
                if (maxLevel == 2) {
                    drawer.drawEffect(this.unlockAnimA, this.centerX - 6 - 140, this.centerY + 35 + 20);
                } else if (maxLevel == 3) {
                    drawer.drawEffect(this.unlockAnimA, this.centerX - 6 + 0, this.centerY + 35 + 20);
                } else if (maxLevel == 4) {
                    drawer.drawEffect(this.unlockAnimA, this.centerX - 6 + 70, this.centerY + 35 + 20);
                }

                // When the second unlock stage ends, the unlock flag for the new level is set (7,
                // 9 or 11 for maxLevel 2, 3 or 4), popup 25 opens and the state is saved.
                // saveState2 runs whenever this animation ends, even if maxLevel is outside 2 to
                // 4.
                if (this.unlockAnimA.isFinished()) {
                    this.unlockAnimA.dispose();
                    this.unlockAnimA = null;
                    if (maxLevel == 2) {
                        GameFlags.levelUnlocked[7] = true;
                        PopupScreen.open((byte) 25);
                    } else if (maxLevel == 3) {
                        GameFlags.levelUnlocked[9] = true;
                        PopupScreen.open((byte) 25);
                    } else if (maxLevel == 4) {
                        GameFlags.levelUnlocked[11] = true;
                        PopupScreen.open((byte) 25);
                    }

                    saveState2();
                }
            }

            // This second unlock chain is always drawn over slot 1. It ends without setting flags
            // or saving.
            if (this.unlockEffectB != null) {
                drawer.drawEffect(this.unlockEffectB, this.centerX - 6 - 70, this.centerY + 35 + 20);
                if (this.unlockEffectB.isFinished()) {
                    this.unlockEffectB.dispose();
                    this.unlockEffectB = null;
                    if (this.unlockAnimB == null) {
                        this.unlockAnimB = ParticleCache.instance.create("level_unlock2");
                    }

                    this.unlockAnimB.reset();
                    this.unlockAnimB.start();
                }
            }

            if (this.unlockAnimB != null) {
                drawer.drawEffect(this.unlockAnimB, this.centerX - 6 - 70, this.centerY + 35 + 20);
                if (this.unlockAnimB.isFinished()) {
                    this.unlockAnimB.dispose();
                    this.unlockAnimB = null;
                }
            }
        }

    }

    private void enterLevel() {
        this.eg_timer = 0;
        this.active = true;
        this.ei_flag = false;
        animTick2 = am_charIndex;
        this.selectRole(am_charIndex);
        this.ensureStage();
        this.setupScrollPanel();
        this.stage.a();
        // This must follow setupScrollPanel, because exitLevel clears scrollPanel. The offset
        // brings am_charIndex's row into view, so index 2 scrolls to 2 * listHeight.
        this.scrollPanel.scrollTo(am_charIndex * this.listHeight + 0);
        // Dropping the pending touch state keeps input from before the switch from carrying over.
        DralaTecGame.touchState.clear();
        // The level cap grows with the role's progress
        int i = 60;
        // al_offset / STA.scale of 2, 3 or 4 gives caps of 70, 80 or 90. Any other quotient,
        // including 0 or 1, leaves 60.
        if (al_offset / STA.scale == 2) {
            i = 60 + 10;
        } else if (al_offset / STA.scale == 3) {
            i = 60 + 20;
        } else if (al_offset / STA.scale == 4) {
            i = 60 + 30;
        }

        LevelConfig.timeLimit = i;
        System.out.println("角色当前等级上限=============================" + LevelConfig.timeLimit);
    }

    /**
     * This is the counterpart of enterLevel: it sets eg_timer to 6 and ei_flag to true where
     * enterLevel sets 0 and false. It also drops the scroll panel, so enterLevel must rebuild it
     * before use.
     */
    private void exitLevel() {
        this.eg_timer = 6;
        this.ei_flag = true;
        this.stage.d();
        this.scrollPanel = null;
        DralaTecGame.touchState.clear();
    }

    private void levelUp(int gain) {
        // Calls are ignored while em_timer >= 0. Setting it to 0 marks the animation as running,
        // so a second call cannot restart it until em_timer goes negative again.
        if (this.em_timer < 0) {
            this.eo_gain = gain;
            System.out.println("升级了" + gain);
            if (this.levelUpEffect == null) {
                this.levelUpEffect = ParticleCache.instance.create("levelup");
            }

            // If creation yields null, the effect is skipped, but the gain is still stored and the
            // sound still plays.
            if (this.levelUpEffect != null) {
                this.levelUpEffect.reset();
                this.levelUpEffect.start();
            }

            if (this.levelUpAura == null) {
                this.levelUpAura = ParticleCache.instance.create("levelup1");
            }

            // The aura is started without a reset, unlike levelUpEffect.
            if (this.levelUpAura != null) {
                this.levelUpAura.start();
            }

            this.em_timer = 0;
            AudioManager2.playSound(26);
        }

    }

    /**
     * Returns whether every requirement in the row for index is met. index / 5 picks the row, so
     * indices 0-4 share row 0 and 5-9 share row 1. For example, a row {3, 10} needs counts[3] >=
     * 10. An empty row makes the index unlockable, and an odd trailing value is ignored.
     */
    public static boolean isUnlockable(int index) {
        // Each requirement row holds (counter index, required amount) pairs; all must be met
        for(int i = 0; i < LevelConfig.levelConfigs[index / 5].length / 2; ++i) {
            if (LevelConfig.counts[LevelConfig.levelConfigs[index / 5][i * 2]] < LevelConfig.levelConfigs[index / 5][i * 2 + 1]) {
                return false;
            }
        }

        return true;
    }
}
