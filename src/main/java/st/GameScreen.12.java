package st;
import com.badlogic.gdx.Input;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.TextLoader;
import com.dralatec.pub.Tickable;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;

public final class GameScreen
		implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener {
	public static Scene[] rects;
	public static int score;
	public static int listSize;
	public static Effect starLeftSprite;
	public static Effect starRightSprite;
	public static boolean shakeRight;
	public static int flashAlpha;
	public static boolean shakeLeft;
	public static Effect cooldownSoundB;
	public static Effect bottomRightIcon;
	public static Effect cooldownSoundA;
	public static Effect bottomLeftIcon;
	private static int marker;
	public static int countdown3;
	public static boolean purchased;
	public static TileLayerCache renderer;
	public static int phase;
	public static int mode = 2;
	public static int nextState = -1;
	private static int comboTimer = 0;
	private static int bonusCounter = 0;
	static int textOffset = 305;
	public static ItemGrid grid = new ItemGrid(11, 10);
	public static final int[][] layout;
	private static int frameCount;
	public static int bannerTimer;
	public static int dangerTimer;
	public static int animFrame;
	public static int reviveCount;
	private static int barStep;
	private static int barBase;
	public static byte bladeType;
	public static final int[][] bladeColors;
	public static int slotUpgradeLevel;
	public static byte upgradeStage;
	public static int[] upgradeLevels;
	public static boolean hintFlag;
	private static boolean[] hudFlags;
	private static boolean bonusReady;
	private static int attackCooldown;
	private static int cooldown0;
	private static int cooldown1;
	private static int bombCooldown;
	private static int comboCount;
	int textHeight;
	int messageCount;
	int barX0;
	int barY0;
	int barX1;
	int barY1;
	private int angle2;
	private int maxBar;
	private String[] messageLines;
	private int messageTimer;
	private String[] messages;
	public GroupSource inputHandler;
	boolean gameOver = false;
	boolean finished = false;
	private ItemGrid countdown2 = new ItemGrid(11, 10);
	private ItemGrid effects = new ItemGrid(11, 10);
	private int scoreValue;
	int pathProgress;
	private int[][] pathPoints;
	private int comboStep;
	int activeTask;
	private boolean hasBonus;
	// 5 and 7 cover the screen with a white flash
	private int flashState;
	private int lifeSlotBase;
	private int[] lifeSlotStates;
	private int[][] lifeSlotPos;
	private int dragCount;
	private int[] barPercents;
	private int barY2;
	private boolean[] buttonEnabled;

	private void drawHealthBar(ImageDrawer t) {
		// Selecting frame 97 fills the shared image field that the next line reads, so the select
		// must come before each read; this pattern repeats throughout.
		ResourceManager.getImage(15).getImage(97);
		// Mode 5 shows the scaled comboTimer; other modes show bonusCounter.
		drawNumberImageAt(ResourceManager.getImage(15).image, mode == 5 ? comboTimer / STA.scale : bonusCounter,
				0, hasBonus ? 20 : 15);

		if (hasBonus) {
			ResourceManager.getImage(10).getImage(41);
			t.drawImage(ResourceManager.getImage(10).image, 0, -3, 20);
			ResourceManager.getImage(10).getImage(42);
			drawNumber(ResourceManager.getImage(10).image, NetworkManager.lastRole.value, 10, 80, 0, 20);
		}

		else {
			ResourceManager.getImage(15).getImage(3);
			t.drawImage(ResourceManager.getImage(15).image, 0, 2, 20);

			// The bar is drawn taller when the counter sits exactly on a step boundary
			float f = (bonusCounter == barBase) || (bonusCounter == barBase + barStep * 2) ? 1.5F : 1.0F;
			boolean flag = bonusCounter == barBase || bonusCounter == barBase + barStep * 2;

			if (flag) {
				ResourceManager.getImage(15).getPureImage();
			} else {
				ResourceManager.getImage(15).getImage(4);
			}

			if (comboTimer / STA.scale >= maxBar) {
				t.drawImageScaled(ResourceManager.getImage(15).image, 0, 2,
						(int) (ResourceManager.getImage(15).image.getWidth() * 1.0F),
						(int) (ResourceManager.getImage(15).image.getHeight() * f), 20, 0);
			} else if (comboTimer / STA.scale > 0) {
				// Fill width is proportional to comboTimer over maxBar, multiplied before dividing
				// so the integer division does not round small values to zero; image width 200,
				// value 30 and maxBar 60 give k = 100.
				int k = ResourceManager.getImage(15).image.width * (comboTimer / STA.scale) / maxBar;
				// Left cap, stretched middle and right cap of the bar
				t.drawRegionScaled(ResourceManager.getImage(15).image, 0, 0, 10,
						ResourceManager.getImage(15).image.getHeight(), 0, 2, 10,
						(int) (ResourceManager.getImage(15).image.getHeight() * f), 20);
				int ll = 10;
				// The middle piece is drawn only when the fill is wider than both caps together
				// (10 + 20); below that the two caps alone form the bar.
				if (k > 30) {
					t.drawRegionScaled(ResourceManager.getImage(15).image, 10, 0, k - 20,
							ResourceManager.getImage(15).image.getHeight(), 10, 2, (int) ((k - 20) * 1.0F),
							(int) (ResourceManager.getImage(15).image.getHeight() * f), 20);
					// The right cap starts at k - 20, so the bar always ends at k; with k = 100
					// the middle runs 10 to 90 and the cap runs 80 to 100, overlapping the middle
					// by 10 pixels.
					ll = (int) (10.0F + (k - 30) * 1.0F);
				}

				t.drawRegionScaled(ResourceManager.getImage(15).image, ResourceManager.getImage(15).image.getWidth() - 20,
						0, 20, ResourceManager.getImage(15).image.getHeight(), ll, 2, 20,
						(int) (ResourceManager.getImage(15).image.getHeight() * f), 20);
			}

			for (int i1 = 0; i1 < 3; i1++) {
				// Marker positions map percentages onto a 256-wide scale (50 percent gives 128);
				// the last marker is fixed at 251.
				int j1 = i1 == 0 ? barPercents[0] * 256 / 100
						: i1 == 1 ? barPercents[1] * 256 / 100 : 251;
				boolean flag1 = false;

				if (i1 == 0) {
					// A marker lights once the bar reaches that fraction of maxBar; maxBar 60 at
					// 50 percent lights it at 30.
					flag1 = comboTimer / STA.scale >= maxBar * barPercents[0] / 100;
				} else if (i1 == 1) {
					flag1 = comboTimer / STA.scale >= maxBar * barPercents[1] / 100;
				} else if (i1 == 2) {
					flag1 = comboTimer / STA.scale >= maxBar;
				}

				// Frame 5 is the unlit marker and frame 6 the lit one.
				ResourceManager.getImage(15).getImage((flag1 ? 1 : 0) + 5);
				t.drawImage(ResourceManager.getImage(15).image, j1, 0, 17);
			}
		}
	}

	private static void drawBackground(ImageDrawer t) {
		ResourceManager.getImage(1).getImage(18);
		// The background is raised by flashAlpha pixels.
		t.drawImage(ResourceManager.getImage(1).image, 0, 0 - flashAlpha, 20);

		// The corner overlay shows only in modes 3 and 4.
		if (dangerTimer > 0 && (mode == 3 || mode == 4)) {
			// Same corner image mirrored into all four corners
			ResourceManager.getImage(15).getFilteredImage(96, false);
			t.drawImage(ResourceManager.getImage(15).image, 0, 0, 20);
			// Anchors 24, 36 and 40 place the corner image against the right, bottom and
			// bottom-right edges of the 800x480 screen.
			t.drawImageTransformed(ResourceManager.getImage(15).image, 800, 0, 24, 2);
			t.drawImageTransformed(ResourceManager.getImage(15).image, 0, 480, 36, 1);
			t.drawImageTransformed(ResourceManager.getImage(15).image, 800, 480, 40, 3);
		}

		if (animFrame > 0) {
			t.fillRectStyled(0, 0, 800, 480, 0, 150);
		}
	}

	private void drawEffect(ImageDrawer t) {
		// Layer 1 of every effect is drawn first, then the combo box, then layer 2, so the box
		// sits between the two layers.
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).labelVisible || effects.get(i).iconVisible) {
				effects.get(i).drawLayer(t, (byte) 1, effects.get(i).x, effects.get(i).y);
			}
		}

		if (comboStep >= 0 && comboStep < 24) {
			ResourceManager.getImage(15).getImage(29);
			// Step 4 nudges the box 5 pixels down.
			t.drawImage(ResourceManager.getImage(15).image, 630, (comboStep == 4 ? 5 : 0) + 80, 20);
			ResourceManager.getImage(15).getImage(28);
			if (comboStep == 0) {
				drawNumberScaled(ResourceManager.getImage(15).image, angle2, 610, 90, 0.4F, 0.5F, 24);
			} else if (comboStep == 1) {
				drawNumberScaled(ResourceManager.getImage(15).image, angle2, 610, 90, 0.4F, 0.5F, 24);
			} else {
				drawNumber(ResourceManager.getImage(15).image, angle2, 10, 627, 65, 24);
			}

			if (comboStep > 0 && comboStep <= 6) {
				// Combo steps 1 to 6 show frames 22 to 27.
				ResourceManager.getImage(15).getImage(comboStep + 22 - 1);
				t.drawImage(ResourceManager.getImage(15).image, 605, 90, 3);
			}
		}

		for (int i1 = effects.size() - 1; i1 >= 0; i1--) {
			if (effects.get(i1).labelVisible || effects.get(i1).iconVisible) {
				effects.get(i1).drawLayer(t, (byte) 2, effects.get(i1).x, effects.get(i1).y);
			}
		}
	}

	private void drawMessages(ImageDrawer t) {
		int y = 480 - 100;

		if (messageTimer > 0) {
			if (messageTimer <= 4) {
				// Panel slides up during the first frames
				y = 480 - messageTimer * 20;
				// Panel width comes from the first line only, so a longer later line can overflow
				// the panel.
				int width = (int) DralaTecGame.resources.font.stringWidth(messageLines[0]) + 10;
				TextFont font = t.font;
				drawPanel(t, y, width, messageLines.length * 22 + 10);
				t.setColor(16776960);

				for (int i = 0; i < messageLines.length; i++) {
					t.drawString(messageLines[i], 400, y + 5 + i * 22, 17);
					TextFont lineFont = t.font;
				}
			} else {
				int width = (int) DralaTecGame.resources.font.stringWidth(messageLines[0]) + 10;
				TextFont font = t.font;
				drawPanel(t, y, width, messageLines.length * 22 + 10);

				t.setColor(16776960);

				for (int i = 0; i < messageLines.length; i++) {
					t.drawString(messageLines[i], 400, y + 5 + i * 22, 17);
					TextFont lineFont = t.font;
				}

				// After a while move on to the next queued message, if any
				if (messageTimer == 15) {
					messageTimer = -1;
					messageCount--;
					if (messageCount > 0) {
						messageTimer = 1;
						messageLines = TextLoader.splitWrapped(messages[messages.length - messageCount], "|");
						TextFont nextFont = t.font;
						textHeight = messageLines.length * 22;
					}
				}
			}

			messageTimer++;
		}
	}

	private static void drawPanel(ImageDrawer t, int y, int width, int height) {
		t.setColor(0);
		t.fillRect(400 - width / 2, y, width, height);
	}

	private void initSlots() {
		// Three slots, or five once slotUpgradeLevel / STA.scale reaches 4.
		lifeSlotBase = 3 + (slotUpgradeLevel / STA.scale >= 4 ? 2 : 0);
		lifeSlotStates = new int[lifeSlotBase];
		lifeSlotPos = new int[lifeSlotBase][2];
		listSize = lifeSlotBase;

		for (int i = 0; i < lifeSlotBase; i++) {
			// -1 marks an idle slot; tickSlots only advances states above 0.
			lifeSlotStates[i] = -1;
		}

	}

	private void tickSlots() {
		for (int i = 0; i < lifeSlotStates.length; i++) {
			if (lifeSlotStates[i] > 0) {
				lifeSlotStates[i]++;
			}
		}

		// dragCount -1 means off. Once on, it counts every tick, and after 50 ticks it switches to
		// state 9 as soon as the grid and the effect list are both empty.
		if (dragCount >= 0) {
			dragCount++;
			if (dragCount >= 50 && grid.size() == 0 && EffectManager.effects.size() <= 0) {
				dragCount = -1;
				nextState = 9;
			}
		}

	}

	private void renderScene(ImageDrawer t) {
		drawBackground(t);

		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).visible) {
				effects.get(i).drawAt(t, effects.get(i).x, effects.get(i).y);
			}
		}

		Target.drawAll(t);

		// Each group of sprites is wrapped in a blending batch, and the begin and end calls must
		// stay paired.
		t.setBlending(true);
		t.batch.begin();
		int i = grid.size();

		for (int j = 0; j < i; j++) {
			grid.get(j).draw(t);
		}

		t.batch.end();
		t.setBlending(false);
		t.setBlending(true);
		t.batch.begin();
		int k = countdown2.size();

		for (int j1 = 0; j1 < k; j1++) {
			countdown2.get(j1).drawTop(t);
		}

		t.batch.end();
		t.setBlending(false);
		ResourceManager.getImage(15).getImage(1);
		t.drawImage(ResourceManager.getImage(15).image, 400, 480, 33);

		if (hudFlags[1]) {
			ResourceManager.getImage(15).getImage(12);
			t.drawImageTransformed(ResourceManager.getImage(15).image,
					0 - (shakeLeft ? 5 : 0),
					(shakeLeft ? 5 : 0) + 480, 36, 2);
			t.drawImage(ResourceManager.getImage(15).image,
					(shakeRight ? 5 : 0) + 800,
					(shakeRight ? 5 : 0) + 480, 40);
		}

		// The shake flags are cleared after every draw, so code that shakes must set them again
		// each frame.
		shakeLeft = false;
		shakeRight = false;

		if (grid.size() > 0) {
			t.setBlending(true);
			t.batch.begin();

			// Items are drawn in reverse, so lower indices end up on top.
			for (int k1 = grid.size() - 1; k1 >= 0; k1--) {
				grid.get(k1).drawTop(t);
			}

			t.batch.end();
			t.setBlending(false);
		}

		if (DebugFlags.showHitboxes) {
			t.setColor(-65536);

			for (int i2 = 0; i2 < rects.length; i2++) {
				t.drawRect(rects[i2].x, rects[i2].y, rects[i2].width, rects[i2].height);
			}
		}

		if (DebugFlags.showSideSprites) {
			if (frameCount > 0) {
				if (starLeftSprite != null) {
					if (frameCount > 10) {
						DralaTecGame.resources.drawSprite(starLeftSprite, 0, 200);
						DralaTecGame.resources.drawSprite(starRightSprite, 800, 200);
					} else {
						// Over the last 10 frames the side sprites slide out 20 pixels per frame;
						// frameCount 5 gives 100.
						DralaTecGame.resources.drawSprite(starLeftSprite, 0 - (10 - frameCount) * 20, 200);
						DralaTecGame.resources.drawSprite(starRightSprite, (10 - frameCount) * 20 + 800, 200);
					}
				}
			} else if (animFrame > 0) {
				if (starLeftSprite != null) {
					if (animFrame > 10) {
						DralaTecGame.resources.drawSprite(starLeftSprite, 0, 200);
						DralaTecGame.resources.drawSprite(starRightSprite, 800, 200);
					} else {
						DralaTecGame.resources.drawSprite(starLeftSprite, 0 - (10 - animFrame) * 20, 200);
						DralaTecGame.resources.drawSprite(starRightSprite, (10 - animFrame) * 20 + 800, 200);
					}
				}
			}

			if (hudFlags[1] && countdown3 > 0 && starLeftSprite != null) {
				if (countdown3 > 10) {
					DralaTecGame.resources.drawSprite(starLeftSprite, 0, 480);
					DralaTecGame.resources.drawSprite(starRightSprite, 800, 480);
				} else {
					DralaTecGame.resources.drawSprite(starLeftSprite, 0 - (10 - countdown3) * 20, 480);
					DralaTecGame.resources.drawSprite(starRightSprite, (10 - countdown3) * 20 + 800, 480);
				}
			}
		}

		if (hasBonus) {
			for (int j2 = 0; j2 < lifeSlotBase; j2++) {
				// Slots below listSize use frame 30 and the rest use frame 31, laid out right to
				// left from x 770, 52 pixels apart.
				ResourceManager.getImage(15).getImage(j2 < listSize ? 30 : 31);
				// Recently hit slots bob up and down
				t.drawImageScaled(ResourceManager.getImage(15).image, 770 - j2 * 52,
						(lifeSlotStates[lifeSlotBase - j2 - 1] % 2 == 1
								&& lifeSlotStates[lifeSlotBase - j2 - 1] > 0
								&& lifeSlotStates[lifeSlotBase - j2 - 1] < 10 ? 10 : 0)
								+ 25,
						50, 50, 3, 0);
				// Slot hit states count up each tick: 1 draws at 20, 2 to 3 at 60, 4 to 43 at 50,
				// 44 to 45 at 20, and 46 returns the slot to idle (-1).
				if (lifeSlotStates[j2] > 0) {
					ResourceManager.getImage(15).getImage(31);
					if (lifeSlotStates[j2] < 2) {
						t.drawImageScaled(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								20,
								20, 3, 0);
					} else if (lifeSlotStates[j2] < 4) {
						t.drawImageScaled(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								60,
								60, 3, 0);
					} else if (lifeSlotStates[j2] < 44) {
						t.drawImageScaled(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								50,
								50, 3, 0);
					} else if (lifeSlotStates[j2] < 46) {
						t.drawImageScaled(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								20,
								20, 3, 0);
					} else {
						lifeSlotStates[j2] = -1;
					}
				}
			}

			if (listSize <= 0 && dragCount > 0) {
				ResourceManager.getImage(10).getImage(17);
				// dragCount 1, 2 and 3 draw at y 60, 270 and 230, then the image rests at 240.
				if (dragCount == 1) {
					t.drawImage(ResourceManager.getImage(10).image, 400, 60, 33);
				} else if (dragCount == 2) {
					t.drawImage(ResourceManager.getImage(10).image, 400, 270, 33);
				} else if (dragCount == 3) {
					t.drawImage(ResourceManager.getImage(10).image, 400, 230, 33);
				} else if (dragCount > 3) {
					t.drawImage(ResourceManager.getImage(10).image, 400, 240, 33);
				}
			}
		} else {
			ResourceManager.getImage(15).getImage(97);
			// The digit strip holds 10 glyphs, so each digit is one tenth of its width; score 1234
			// on a 200-wide strip gives 80 pixels, right-aligned at 795.
			int l = ("" + scoreValue).length() * ResourceManager.getImage(15).image.getWidth() / 10;
			drawNumberImageAt(ResourceManager.getImage(15).image, scoreValue, 795 - l, 1);
			ResourceManager.getImage(15).getImage(98);
			// The label's right edge sits 2 pixels left of the digits.
			t.drawImage(ResourceManager.getImage(15).image, 795 - l - 2, 1, 24);
		}

		if (!GameFlags2.paused && mode == 3) {
			if (!GameFlags.active) {
				// When purchased, the whole of frame 1 is drawn; otherwise only the left half of
				// frame 0.
				int l = purchased ? 0 : 2;

				switch (l) {
				case 0:
					ResourceManager.getImage(1).getImage(1);
					t.drawRegion(ResourceManager.getImage(1).image, 0, 480, 0, 0,
							ResourceManager.getImage(1).image.getWidth(),
							ResourceManager.getImage(1).image.getHeight(), 36);
					break;
				case 2:
					ResourceManager.getImage(1).getImage(0);
					t.drawRegion(ResourceManager.getImage(1).image, 0, 480, 0, 0,
							ResourceManager.getImage(1).image.getWidth() / 2,
							ResourceManager.getImage(1).image.getHeight(), 36);
					break;
				default:
					break;
				}
			}
		}

		render();
		if (hudFlags[2]) {
			ResourceManager.getImage(15).getImage(97);
			drawNumber(ResourceManager.getImage(15).image, score, 10, textOffset + 100, 25, 17);
		}

		ResourceManager.getImage(15).getImage(41);
		if (buttonEnabled[1]) {
			t.drawImage(ResourceManager.getImage(15).image, 0, 260, 6);
		}

		if (buttonEnabled[3]) {
			t.drawImage(ResourceManager.getImage(15).image, 0, 160, 6);
		}

		if (buttonEnabled[2]) {
			t.drawImageTransformed(ResourceManager.getImage(15).image, 800, 260, 10, 2);
		}

		// The revive button appears only with revives left, an active bonus, level 4 unlocked or
		// bonusReady; the same rule gates its icon and its countdown.
		if (buttonEnabled[0] && (reviveCount != 0 || hasBonus || GameFlags.levelUnlocked[4] || bonusReady)) {
			t.drawImageTransformed(ResourceManager.getImage(15).image, 800, 160, 10, 2);
		}

		if (buttonEnabled[3]) {
			if (attackCooldown > 0) {
				ResourceManager.getImage(15).getGrayImage(43).getData();
			} else {
				ResourceManager.getImage(15).getImage(43).getData();
			}

			t.drawImageScaled(ResourceManager.getImage(15).image,
					45,
					160,
					isTouchInSquare(0, 110) ? 100
							: ResourceManager.getImage(15).image.getWidth(),
					isTouchInSquare(0, 110) ? 100
							: ResourceManager.getImage(15).image.getHeight(),
					3, 0);
			if (bottomLeftIcon != null) {
				t.drawSprite(bottomLeftIcon, 45, 160);
			}
		}

		if (buttonEnabled[0]) {
			if (cooldown0 > 0) {
				ResourceManager.getImage(15).getGrayImage(44).getData();
			} else {
				ResourceManager.getImage(15).getImage(44).getData();
			}

			if (reviveCount == 0 && !hasBonus && !GameFlags.levelUnlocked[4]) {
				if (bonusReady) {
					t.drawImageScaled(ResourceManager.getImage(15).image,
							755,
							160,
							isTouchInSquare(700, 110) ? 100
									: ResourceManager.getImage(15).image.getWidth(),
							isTouchInSquare(700, 110) ? 100
									: ResourceManager.getImage(15).image.getHeight(),
							3, 0);
				}
			} else {
				t.drawImageScaled(ResourceManager.getImage(15).image,
						755,
						160,
						isTouchInSquare(700, 110) ? 100
								: ResourceManager.getImage(15).image.getWidth(),
						isTouchInSquare(700, 110) ? 100
								: ResourceManager.getImage(15).image.getHeight(),
						3, 0);
			}

			if (cooldownSoundB != null) {
				t.drawSprite(cooldownSoundB, 755, 160);
			}
		}

		if (buttonEnabled[1]) {
			if (cooldown1 > 0) {
				ResourceManager.getImage(15).getGrayImage(45).getData();
			} else {
				ResourceManager.getImage(15).getImage(45).getData();
			}

			t.drawImageScaled(ResourceManager.getImage(15).image,
					45,
					260,
					isTouchInSquare(0, 210) ? 100
							: ResourceManager.getImage(15).image.getWidth(),
					isTouchInSquare(0, 210) ? 100
							: ResourceManager.getImage(15).image.getHeight(),
					3, 0);
			if (bottomRightIcon != null) {
				t.drawSprite(bottomRightIcon, 45, 260);
			}
		}

		if (buttonEnabled[2]) {
			if (bombCooldown > 0) {
				ResourceManager.getImage(15).getGrayImage(46).getData();
			} else {
				ResourceManager.getImage(15).getImage(46).getData();
			}

			t.drawImageScaled(ResourceManager.getImage(15).image,
					755,
					260,
					isTouchInSquare(700, 210) ? 100
							: ResourceManager.getImage(15).image.getWidth(),
					isTouchInSquare(700, 210) ? 100
							: ResourceManager.getImage(15).image.getHeight(),
					3, 0);
			if (cooldownSoundA != null) {
				t.drawSprite(cooldownSoundA, 755, 260);
			}
		}

		// Remaining cooldown seconds next to each button
		ResourceManager.getImage(15).getImage(42);

		if (buttonEnabled[3] && attackCooldown > 0) {
			drawNumber(ResourceManager.getImage(15).image,
					((90 - upgradeLevels[3] / STA.scale) * 25 - attackCooldown) / 25, 10,
					0, 187, 20);
		}

		if (buttonEnabled[0] && cooldown0 > 0) {
			if (reviveCount == 0 && !hasBonus && !GameFlags.levelUnlocked[4]) {
				if (bonusReady) {
					drawNumber(ResourceManager.getImage(15).image,
							((30 - upgradeLevels[0] / STA.scale) * 25 - cooldown0) / 25, 10,
							800, 187, 24);
				}
			} else {
				ResourceManager.getImage(9).getImage(181);
				drawNumber(ResourceManager.getImage(9).image,
						((30 - upgradeLevels[0] / STA.scale) * 25 - cooldown0) / 25, 13,
						800, 187, 24);
			}
		}

		if (buttonEnabled[1] && cooldown1 > 0) {
			drawNumber(ResourceManager.getImage(15).image,
					((50 - upgradeLevels[1] / STA.scale) * 25 - cooldown1) / 25, 10, 0,
					287, 20);
		}

		if (buttonEnabled[2] && bombCooldown > 0) {
			drawNumber(ResourceManager.getImage(15).image,
					((70 - upgradeLevels[2] / STA.scale) * 25 - bombCooldown) / 25, 10,
					800, 287, 24);
		}

		ResourceManager.getImage(15).getImage(58);
		if (attackCooldown > 0) {
			t.drawImage(ResourceManager.getImage(15).image, 0, 160, 20);
		}

		if (cooldown0 > 0) {
			t.drawImage(ResourceManager.getImage(15).image, 800, 160, 24);
		}

		if (cooldown1 > 0) {
			t.drawImage(ResourceManager.getImage(15).image, 0, 260, 20);
		}

		if (bombCooldown > 0) {
			t.drawImage(ResourceManager.getImage(15).image, 800, 260, 24);
		}

		if (cooldown0 > 0 && reviveCount == 0 && comboCount > 0 && !hasBonus) {
			ResourceManager.getImage(15).getImage(59);
			Image image = ResourceManager.getImage(15).image;
			int l1;
			// Below 5 combos the badge is pushed right by (5 - count) fifths of its width, above
			// 10 by (count - 10) fifths, and from 5 to 10 it sits flush at x 800; count 2 with
			// width 100 pushes it 60 pixels past the edge.
			if (comboCount < 5) {
				l1 = 5 - comboCount;
			} else if (comboCount > 10) {
				l1 = comboCount - 10;
			} else {
				l1 = 0;
			}

			int j3 = ResourceManager.getImage(15).image.getWidth() / 5;

			t.drawImage(image, l1 * j3 + 800, 110, 24);
		}

		int i1;

		if (upgradeStage >= 4) {
			// i1 is a percentage: 100 normally, or level + 30 from stage 4; level 20 gives 50, so
			// the labels read 500, 250 and 50.
			i1 = upgradeLevels[4] / STA.scale + 110 - 80;
		} else {
			i1 = 100;
		}

		ResourceManager.getImage(15).getImage(37);
		drawNumber(ResourceManager.getImage(15).image, i1 * 1000 / 100, 10, 395, 445, 17);
		ResourceManager.getImage(15).getImage(36);
		drawNumber(ResourceManager.getImage(15).image, i1 * 500 / 100, 10, 275, 445, 17);
		drawNumber(ResourceManager.getImage(15).image, i1 * 500 / 100, 10, 520, 445, 17);
		ResourceManager.getImage(15).getImage(38);
		drawNumber(ResourceManager.getImage(15).image, i1 * 100 / 100, 10, 130, 445, 17);
		drawNumber(ResourceManager.getImage(15).image, i1 * 100 / 100, 10, 660, 445, 17);
		EffectManager.drawEffects(t);

		drawOverlay(t);
		if (bladeType == 5) {
			if (bladeType == 5) {
				if (pathProgress > 0) {
					// Reads pathPoints[activeTask + 1], so activeTask must stay below
					// pathPoints.length - 1.
					drawPowerHearts(t, pathPoints[activeTask][0], pathPoints[activeTask][1],
							pathPoints[activeTask + 1][0], pathPoints[activeTask + 1][1], bladeColors[bladeType][0],
							bladeColors[bladeType][1], bladeColors[bladeType][2]);
				}
			} else {
				if (pathProgress > 0) {
					drawPowerHearts(t, barX0, barY0, barX1, barY1, bladeColors[bladeType][0], bladeColors[bladeType][1],
							bladeColors[bladeType][2]);
				}
			}
		}

		// Effects are skipped while GameFlags is active with count 4.
		if (!GameFlags.active || GameFlags.count != 4) {
			drawEffect(t);
		}

		// Banner slides in from the right, holds, then slides out
		if (bannerTimer > 0) {
			ResourceManager.getImage(15).getImage(92);
			// bannerTimer 60 to 56 slides in from x 850 to 810, 55 to 6 holds at 800, and 5 to 1
			// slides back out to 840.
			if (bannerTimer > 55) {
				t.drawImage(ResourceManager.getImage(15).image,
						850 - (60 - bannerTimer) * 10, barY2, 24);
			} else if (bannerTimer > 5) {
				t.drawImage(ResourceManager.getImage(15).image, 800, barY2, 24);
			} else {
				t.drawImage(ResourceManager.getImage(15).image, 850 - bannerTimer * 10,
						barY2, 24);
			}
		}

		if (animFrame > 0) {
			ResourceManager.getImage(15).getImage(93);
			// animFrame 199 to 196 slides in from x -40 to -10, 195 to 6 holds at 0, and 5 to 1
			// slides back out to -40.
			if (animFrame > 195) {
				t.drawImage(ResourceManager.getImage(15).image,
						(200 - animFrame) * 10 - 50, barY2 + 0, 20);
			} else if (animFrame > 5) {
				t.drawImage(ResourceManager.getImage(15).image, 0, barY2 + 0, 20);
			} else {
				t.drawImage(ResourceManager.getImage(15).image, animFrame * 10 - 50,
						barY2 + 0, 20);
			}

			if (animFrame == 13) {
				marker = 13;
			}
		}

		drawHealthBar(t);

		drawMessages(t);

		if (bladeType == 0 && GamePlay.touchReleased) {
			// The hint alternates frames 8 and 9, and the arrow bobs 5 pixels on even frames.
			ResourceManager.getImage(15).getImage(GamePlay.frameCount % 2 + 8);
			t.drawImage(ResourceManager.getImage(15).image, 150, 360, 3);
			ResourceManager.getImage(15).getImage(hintFlag ? 11 : 10);
			t.drawImageTransformed(ResourceManager.getImage(15).image, 0,
					(GamePlay.frameCount % 2 == 0 ? 5 : 0) + 480, 36, 2);
		}
		// White flash over the whole screen
		if (flashState == 5 || flashState == 7) {
			t.fillRectStyled(0, 0, 800, 480, 16777215, 100);
		}

	}

}
