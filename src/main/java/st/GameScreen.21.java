package st;

import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.RandomUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen whose intro is a timeline driven by idleTicks. Save-backed counters are kept in static
 * fields.
 */
public final class GameScreen implements Input.TextInputListener, com.dralatec.pub.ScreenHandler,
        com.dralatec.pub.Tickable, com.dralatec.scroll.ScrollListener {
    public static int phase;
    public static String orderId;
    public static boolean prizeNull;
    public static boolean gameOver2;
    private static SpriteEffect backdrop;
    private static Image currentImage;
    public static com.dralatec.tiles.TileLayerCache renderer;
    private static int savedCoins;
    private static int challengePlays;
    private static int challengeWins;
    private static int challengeFailures;
    private static int roleLevel;
    private static int roleLevel2;
    private static int findRefreshNum;
    private static int findCutNum;
    public static int animTick;
    public static boolean needsRefresh;
    public static int mode = 2;
    public static boolean busy3 = false;
    public static byte charIndex;
    public static boolean[] itemPurchased;
    private static int[] frameOffsets;
    public static boolean allDone;
    private static boolean cutActive;
    public static int[][] columnData;
    private static int[] iconFrames;
    private static int[] slotStates;
    private static int[] bonusOpened;
    private static int[] challengeBonusCounts;
    private static int[] savedUnlocks;
    private int idleTicks;
    private SpriteEffect badgeMid;
    private SpriteEffect infoSprite;
    private SpriteEffect backgroundSprite;
    private float alpha;
    private int flashX;
    private int flashY;
    private int flashWidth;
    private int flashHeight;
    public com.dralatec.tiles.GroupSource inputHandler;
    int layoutX = 20;
    int layoutY = 463;
    int layoutStep = 50;
    private boolean stagePending;
    private boolean showingPrompt;
    public String[] labels;
    int markerX;
    int markerY;
    private int offsetX;
    private int offsetY1;
    private int boardY;
    private int boardX;
    int cutX;
    int cutY;
    private int cutTimer;
    private int bounceTick;
    private int animStep3;
    private final String[] roleNames;

	/**
	 * Each block draws only inside its own idleTicks window, so changing one window's bounds
	 * shifts where that element appears or disappears.
	 */
	private void drawFrame(ImageDrawer drawer) {
		Image _img;
		drawBackground(drawer);

		if (idleTicks > 0) {
			// Compute animation position based on tick count
			int posX = 0;
			int posY = 0;
			if (idleTicks <= 60) {
				// Slide in during ticks 1-5, then hold
				posX = 800 - (idleTicks <= 5 ? idleTicks * 30 : 150);
				posY = 410;
				if (idleTicks <= 5) {
					int _progress = idleTicks;
				}
			} else if (idleTicks <= 70) {
				// Slide up: 61-70
				posX = 650;
				// At tick 61 this gives y = 397 and at tick 70 y = 280, which matches the held y
				// of ticks 71-81.
				posY = 410 - (idleTicks - 60) * 13;
				int _progress = idleTicks;
			} else if (idleTicks <= 81) {
				// Hold: 71-81
				posX = 650;
				posY = 280;
			} else if (idleTicks <= 90) {
				// Slide right: 82-90
				posX = 800 - (90 - idleTicks) * 15;
				posY = 280;
				int _progress2 = idleTicks;
			}

			if (idleTicks > 70 && idleTicks <= 81) {
				DralaTecGame.stage.act(Gdx.graphics.getDeltaTime());
				DralaTecGame.stage.draw();
			}

			if (idleTicks <= 70 || (idleTicks > 81 && idleTicks <= 90)) {
				ResourceManager.getImage(7).load(26);
				drawer.drawImageSized(ResourceManager.getImage(7).current, posX, posY, 6, 2);
			}

			if (idleTicks < 70 && backgroundSprite != null) {
				drawer.drawSprite(backgroundSprite, posX + 75, posY + 95);
				if (backgroundSprite.isFinished()) {
					backgroundSprite.reset();
				}
			}

			if (idleTicks > 25) {
				// Animate board sliding in
				if (idleTicks <= 30) {
					// At tick 26 this gives -180 and at tick 30 it gives 0, so the board ends at
					// its resting y.
					offsetY1 = (idleTicks - 26) * 45 - 180;
				}

				// Draw 9 columns
				int gridStartX = -68;
				// Column x runs 5, 78, 151 and so on up to 589 in 73-pixel steps.
				for (int col = 0; col < 9; col++) {
					gridStartX += 73;

					// Draw column background
					if (!GamePlay.coinPurchased) {
						// Until coinPurchased is set, only the first five columns get a
						// background.
						if (col < 5) {
							ResourceManager.getImage(17).load(16);
							drawer.drawImageCropped(ResourceManager.getImage(17).current,
								gridStartX, offsetY1 + 0, ResourceManager.getImage(17).current.getWidth(),
								116, 20, 0);
						}
					} else {
						ResourceManager.getImage(17).load(16);
						drawer.drawImageCropped(ResourceManager.getImage(17).current,
							gridStartX, offsetY1 + 0, ResourceManager.getImage(17).current.getWidth(),
							116, 20, 0);
					}

					// A value of 10 in columnData[0] leaves the column blank.
					if (columnData[0][col] != 10) {
						ResourceManager.getImage(9).load(83);
						int signX = (col == 9 && columnData[0][9] == 8) || col == 8 ? gridStartX + 20 : (col == 9 ? gridStartX + 24 : gridStartX + 25);
						// The source y steps by 21 per value, picking one of the rows in the strip
						// whose row height is image height / 10.
						drawer.drawImageRotatedRegion(ResourceManager.getImage(9).current, 0, columnData[0][col] * 21 + offsetY1,
							ResourceManager.getImage(9).current.getWidth(),
							ResourceManager.getImage(9).current.getHeight() / 10,
							signX, offsetY1 + 100,
							ResourceManager.getImage(9).current.getWidth(),
							ResourceManager.getImage(9).current.getHeight() / 10, 3);

						ResourceManager.getImage(9).load(86);
						int valX = (col == 9 && columnData[0][9] == 8) || col == 8 ? gridStartX + 27 + 16 : gridStartX + 27 + 24;
						// The source x is width / 11 * 10, which selects the last of eleven equal
						// cells.
						drawer.drawImageRegion(ResourceManager.getImage(9).current, valX, offsetY1 + 101,
							ResourceManager.getImage(9).current.getWidth() / 11 * 10, 0,
							ResourceManager.getImage(9).current.getWidth() / 11,
							ResourceManager.getImage(9).current.getHeight(), 3);

						// The shown number is columnData[2] divided by STA.scale.
						drawNumber(ResourceManager.getImage(9).current, columnData[2][col] / STA.scale, 11,
							(col == 9 && columnData[0][9] == 8) || col == 8 ? gridStartX + 27 + 20 + 12 : (col == 9 ? gridStartX + 25 + 20 + 21 : gridStartX + 25 + 20 + 16),
							offsetY1 + 100, 3);
					}
				}

				drawPrizeRow(drawer);

				// Draw slot indicators
				int bottomStartX = -68;
				for (int col = 0; col < 9; col++) {
					bottomStartX += 73;
					// With no ScorePopup active, the marker follows columnData[1]; otherwise it
					// follows slotStates.
					if (ScorePopup.active.size() == 0) {
						if (columnData[1][col] == -1) {
							ResourceManager.getImage(17).load(25);
							drawer.drawImageAligned(ResourceManager.getImage(17).current,
								ResourceManager.getImage(17).current.getWidth() / 2 + bottomStartX, offsetY1 + 20, 3);
						}
					} else if (slotStates[col] == -1) {
						ResourceManager.getImage(17).load(25);
						drawer.drawImageAligned(ResourceManager.getImage(17).current,
							ResourceManager.getImage(17).current.getWidth() / 2 + bottomStartX, offsetY1 + 20, 3);
					}
				}
			}

			if (idleTicks > 10) {
				// At tick 11 the offset is 220; it reaches 0 at tick 15.
				int slideOffset = idleTicks <= 15 ? (15 - idleTicks) * 55 : 0;
				_img = ResourceManager.getImage(7).load(3);
				currentImage = _img;
				drawer.drawImageCropped(_img, -20, 140 + slideOffset, (int) (_img.getWidth() * 0.88), (int) (_img.getHeight() * 0.95), 20, 0);
				ResourceManager.getImage(17).load(4);
				drawer.drawImageAligned(ResourceManager.getImage(17).current, 30, 205 + (idleTicks <= 15 ? (15 - idleTicks) * 55 : 0), 20);
			}

			// Blinking indicator while the timer is below 15
			if (cutActive) {
				if (prizeNull) {
					if (cutTimer < 15) {
						ResourceManager.getImage(17).load(19);
						drawer.drawImageAligned(ResourceManager.getImage(17).current, cutX, cutY, 3);
					}
				} else if (cutTimer < 15) {
					ResourceManager.getImage(17).load(17);
					drawer.drawImageAligned(ResourceManager.getImage(17).current, cutX, cutY + 60, 3);
				}
			}

			ScorePopup.render(drawer);

			if (backdrop != null) {
				drawer.drawSprite(backdrop, 715, 307);
			}

			if (infoSprite != null) {
				drawer.drawSprite(infoSprite, bounceTick * 71 + 10, 55);
			}

			if (badgeMid != null) {
				drawer.drawSprite(badgeMid, 730, 400);
			}

			if (idleTicks > 15) {
				markerX = 437;
				markerY = 252;
				if (allDone) {
					// Shrink then grow back over 20 ticks
					if (bounceTick >= 0 && bounceTick <= 9) {
						// With bounceTick 0..9, alpha falls from 1 to 0, then rises back to 1 by
						// tick 19. Tick 9 matches the first branch and gives 0.
						alpha = (9 - bounceTick) / 9.0f;
					} else if (bounceTick >= 9 && bounceTick <= 19) {
						alpha = (bounceTick - 9) / 9.0f;
					} else if (bounceTick > 19 && bounceTick <= 20) {
						alpha = 1.0f;
					}
				} else {
					// Fades in from 0 at tick 16 to 1 at tick 20.
					alpha = idleTicks <= 20 ? (idleTicks - 16) / 4.0f : 1.0f;
				}

				// Draw icon at marker position
				if (iconFrames[3] == -1) {
					_img = ResourceManager.getImage(17).load(23);
					currentImage = _img;
				} else {
					_img = ResourceManager.getImage(5).load(iconFrames[3]);
					currentImage = _img;
				}
				drawRotated(_img, markerX, markerY + boardY, alpha, alpha, frameOffsets[3]);
			}

			// At tick 6 this gives x = 742; at tick 10 it gives 510.
			if (idleTicks > 5 && idleTicks <= 10) {
				ResourceManager.getImage(17).load(20);
				drawer.drawImageAligned(ResourceManager.getImage(17).current,
					idleTicks <= 10 ? 800 - (idleTicks - 5) * 58 : 800 - 290, 320, 3);
			}

			if (idleTicks > 20 && idleTicks <= 60) {
				if (idleTicks == 30) {
					drawItemTrail(drawer);
					if (animStep3 % 20 >= 0 && animStep3 % 20 <= 10) {
						drawDottedLine(drawer, flashX, flashY, flashWidth, flashHeight);
					}
				}

				ResourceManager.getImage(17).load(21);
				if (idleTicks <= 55) {
					// Slides from x = 718 at tick 21 to 390 at tick 25, then holds. From tick 56
					// it moves left to 0 at tick 60.
					drawer.drawImageAligned(ResourceManager.getImage(17).current,
						idleTicks <= 25 ? 800 - (idleTicks - 20) * 82 : 800 - 410, 340, 3);
				} else {
					drawer.drawImageAligned(ResourceManager.getImage(17).current,
						idleTicks <= 60 ? (60 - idleTicks) * 78 : 0, 340, 3);
				}
			}

			if (idleTicks > 70 && idleTicks <= 90) {
				ResourceManager.getImage(17).load(22);
				if (idleTicks <= 80) {
					// Moves from 756 at tick 71 to 360 at tick 80, then from 360 at tick 81 to 0
					// at tick 90.
					drawer.drawImageAligned(ResourceManager.getImage(17).current,
						800 - (idleTicks <= 80 ? (idleTicks - 70) * 44 : 440), 140, 3);
				} else {
					drawer.drawImageAligned(ResourceManager.getImage(17).current,
						800 - (idleTicks <= 90 ? (idleTicks - 70) * 40 : 800), 140, 3);
				}
			}

			if ((idleTicks > 70 && idleTicks <= 81) || idleTicks == 10) {
				DralaTecGame.stage.act(Gdx.graphics.getDeltaTime());
				DralaTecGame.stage.draw();
			}
		}

		// Intro offsets for the first ticks
		if (idleTicks < 23) {
			if (idleTicks > 1 && idleTicks < 7) {
				offsetY1 = (idleTicks - 2) * 45 - 180;
				boardY = 300 - (idleTicks - 2) * 75;
			}

			if (idleTicks >= 7 && idleTicks < 12) {
				offsetX = (idleTicks - 7) * 75 - 300;
			}

			if (idleTicks >= 12 && idleTicks < 17) {
				boardX = 180 - (idleTicks - 12) * 45;
			}
		}
	}

    /**
     * Only modes 7 and 6 react; any other mode ignores the action.
     */
    public final void handleAction() {
        if (mode == 7) {
            if (showingPrompt) {
                showButtonEffect(ResourceManager.getImage(9).load(119), (byte) 0, 710, 420, 3);
            } else if (!gameOver2) {
                if (stagePending) {
                    playStageEffect((byte) 7);
                } else {
                    closeScreen();
                }
            }
        } else if (mode == 6) {
            returnToMenu();
        }
    }

    /**
     * Builds a tag from the elapsed-realtime clock plus a random offset and also stores it in
     * orderId. For example, 123456 ms plus 42 gives "123498fruits".
     */
    private static String generateSessionTag() {
        int randomVal = RandomUtil.randomInRange(0, 10000);
        long elapsedTime = SystemClock.elapsedRealtime() + randomVal;
        orderId = elapsedTime + "fruits";
        return orderId;
    }

    /**
     * SaveData.load() must run before any readBits call. The bonusOpened, challengeBonusCounts and
     * savedUnlocks arrays must already be allocated, and their lengths set how many entries are
     * read.
     */
    private static void loadSavedState() {
        SaveData.load();
        savedCoins = SaveData.readBits(17028, 0);
        for (int i = 0; i < bonusOpened.length; i++) {
            bonusOpened[i] = SaveData.readBits(17092, i);
        }
        challengePlays = SaveData.readBits(17284, 0);
        challengeWins = SaveData.readBits(17348, 0);
        challengeFailures = SaveData.readBits(17412, 0);
        for (int i = 0; i < challengeBonusCounts.length; i++) {
            challengeBonusCounts[i] = SaveData.readBits(17476, i);
        }
        roleLevel = SaveData.readBits(17665, 0);
        roleLevel2 = SaveData.readBits(17681, 0);
        findRefreshNum = SaveData.readBits(17700, 0);
        findCutNum = SaveData.readBits(17764, 0);
        for (int i = 0; i < savedUnlocks.length; i++) {
            savedUnlocks[i] = SaveData.readBits(17828, i);
        }
    }

    /**
     * Writes the same fields to the same offsets, with the same per-index layout, that
     * loadSavedState reads; both methods must change together. SaveData.save() comes last so every
     * field is written before the data is persisted.
     */
    private static void saveState() {
        SaveData.writeBits(savedCoins, 17028, 0);
        for (int i = 0; i < bonusOpened.length; i++) {
            SaveData.writeBits(bonusOpened[i], 17092, i);
        }
        SaveData.writeBits(challengePlays, 17284, 0);
        SaveData.writeBits(challengeWins, 17348, 0);
        SaveData.writeBits(challengeFailures, 17412, 0);
        for (int i = 0; i < challengeBonusCounts.length; i++) {
            SaveData.writeBits(challengeBonusCounts[i], 17476, i);
        }
        SaveData.writeBits(roleLevel, 17665, 0);
        SaveData.writeBits(roleLevel2, 17681, 0);
        SaveData.writeBits(findRefreshNum, 17700, 0);
        SaveData.writeBits(findCutNum, 17764, 0);
        for (int i = 0; i < savedUnlocks.length; i++) {
            SaveData.writeBits(savedUnlocks[i], 17828, i);
        }
        SaveData.save();
    }

    public final void sendRoleEvent() {
        Map<String, Object> map = new HashMap<String, Object>();
        // charIndex must be a valid index into roleNames. Because it is a byte, values above 127
        // become negative.
        map.put("RoleSelName", this.roleNames[GameScreen.charIndex]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_JSNAME", map);
    }

    public static void initStatics() {
        GameScreen.levelUpVip();
        GameScreen.rebuildShop();
    }
}
