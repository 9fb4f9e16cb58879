package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.bin.BinResource;
import com.dralatec.pub.GameCore;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;

public final class GameScreen
implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener
{

	public static int maxLevel;
	public static byte challengeIndex;
	public static com.dralatec.tiles.TileLayer tileLayer;
	public static int state;
	public static boolean refreshPending;
	public static int mode = 2;
	public static int panelMode = -1;
	public static byte stagePhase;
	public static final int[][] phaseColors;
	public static int vipPoints;
	public static Image[] images;
	int actionCode;
	private SpriteEffect cursorSprite;
	private SpriteEffect levelSprite;
	private int animTimer;
	private int levelSelect;
	private SpriteEffect badgeMid;
	private boolean exiting;
	private int levelCount;
	private SpriteEffect boxSound;
	private SpriteEffect cursorHintSprite;
	public com.dralatec.tiles.GroupSource inputHandler;
	boolean dirty = false;
	private boolean countingUp = false;
	private int countdown = -1;
	private int animPhase = -1;
	private boolean hasBonus;
	private int exitStep;
	private int animStep;
	private boolean bookOpen;
	private boolean busy;
	public Stage stage;

	/**
	 * Draws the challenge-select screen. The other challenge tabs and their touch regions go first
	 * and the selected one last, so the selected tab is painted over its neighbours.
	 */
	private void drawHud2(final ImageDrawer canvas) {
		ImageBanks.getImage(10).getImage(0);
		canvas.drawImage(ImageBanks.getImage(10).image, 0, 0, 20);
		ImageBanks.getImage(0).getImage(0);
		canvas.drawImage(ImageBanks.getImage(0).image, 0, 440, 20);
		// Same as coinPurchased || challengeIndex == 0.
		if ((!GamePlay.coinPurchased && challengeIndex == 0) || GamePlay.coinPurchased) {
			// From animTimer 5 to 9 the angle runs 320 to 360. From 10 on, the plain draw shows
			// the same image at rest.
			if (this.animTimer > 4 && this.animTimer <= 9) {
				ImageBanks.getImage(10).getImage(23);
				canvas.drawRotated(ImageBanks.getImage(10).image, 160, 480 - ImageBanks.getImage(10).image.getHeight(), ImageBanks.getImage(10).image.getWidth(), ImageBanks.getImage(10).image.getHeight(), 0, 0, 270 + (this.animTimer * 10));
			}
			else if (this.animTimer > 9) {
				ImageBanks.getImage(10).getImage(23);
				canvas.drawImage(ImageBanks.getImage(10).image, 160, 480 - ImageBanks.getImage(10).image.getHeight(), 20);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (challengeIndex != i) {
				ImageBanks.getImage(10).getImage(38);
				// Tabs slide in from the left: at animTimer 0, x = min(0, -250) - 20 = -270. The
				// slide stops at animTimer 5, and the selected tab sits 20 px further right.
				canvas.drawImage(ImageBanks.getImage(10).image, Math.min(0, this.animTimer * 50 - 250) - 20 + ((challengeIndex == i) ? 20 : 0), 140 + (i * 120), 6);
				ImageBanks.getImage(10).getImage(35 + i);
				// The label reaches its resting x of 60 at the same animTimer 5 as the tab.
				canvas.drawImage(ImageBanks.getImage(10).image, Math.min(60, this.animTimer * 50 - 190) - 20 + ((challengeIndex == i) ? 20 : 0), 130 + (i * 120), 3);
				// Region ids 305 to 307 map to challenge index 0 to 2. Each starts 50 px above the
				// tab's y.
				TouchRegions.registerRegion(i + 305, 0, 140 + (i * 120) - 50, 150, 100);

			}
		}
		ImageBanks.getImage(10).getImage(38);
		canvas.drawImage(ImageBanks.getImage(10).image, Math.min(0, this.animTimer * 50 - 250) - 20 + ((challengeIndex == challengeIndex) ? 20 : 0), 140 + (challengeIndex * 120), 6);
		ImageBanks.getImage(10).getImage(35 + challengeIndex);
		canvas.drawImage(ImageBanks.getImage(10).image, Math.min(60, this.animTimer * 50 - 190) - 20 + ((challengeIndex == challengeIndex) ? 20 : 0), 130 + (challengeIndex * 120), 3);
		TouchRegions.registerRegion(305 + challengeIndex, 0, 140 + (challengeIndex * 120) - 50, 150, 100);

		canvas.drawEffect(this.cursorSprite, 65, 130 + (challengeIndex * 120) + 50);

		ImageBanks.getImage(9).getImage(182);
		canvas.drawImage(ImageBanks.getImage(9).image, 70, 28, 6);
		drawBar(canvas, 65, 53);

		ImageBanks.getImage(10).getImage(30);
		canvas.drawImage(ImageBanks.getImage(10).image, 40, 35, 3);
		ImageBanks.getImage(10).getImage(32);
		canvas.drawImage(ImageBanks.getImage(10).image, 40, 28, 3);

		ImageBanks.getImage(10).getImage(39);
		drawNumber(ImageBanks.getImage(10).image, levelFromCoins(), 10, 50, 45, 24);
		ImageBanks.getImage(10).getImage(31);
		canvas.drawImage(ImageBanks.getImage(10).image, 50, 50, 20);

		GameCore.resources.setColor(16777215);
		GameCore.resources.drawImage(GameScreen.images[0], 85, 18, 20);

		ImageBanks.getImage(9).getImage(85);
		canvas.drawImage(ImageBanks.getImage(9).image, 645, 388, 36);

		ImageBanks.getImage(15).getImage(34);

		// Challenge 0, 1 and 2 show 20, 50 and 100.
		drawNumber(ImageBanks.getImage(15).image, (challengeIndex == 0) ? 20 : (challengeIndex == 1) ? 50 : 100, 12, 681, 386, 36);

		ImageBanks.getImage(9).getImage(177);
		// For challenge 2 the icon moves 12 px further right than for the others, after the
		// three-digit 100.
		canvas.drawScaled(ImageBanks.getImage(9).image, 681 + ((challengeIndex == 2) ? 36 : 24), 388, 30, 30, 36, 0);

		GameCore.stage.act(Gdx.graphics.getDeltaTime());
		GameCore.stage.a();

		TouchRegions.registerRegion(312, 420, 30, 160, 160);

		if (this.boxSound != null)
			canvas.drawEffect(this.boxSound, 500, 110);

		ImageBanks.getImage(9).getImage(182);
		canvas.drawImage(ImageBanks.getImage(9).image, 280, 28, 6);

		ImageBanks.getImage(9).getImage(185);
		canvas.drawImage(ImageBanks.getImage(9).image, 280, 28, 6);
		ImageBanks.getImage(9).getImage(177);
		canvas.drawImage(ImageBanks.getImage(9).image, 280, 27, 6);

		ImageBanks.getImage(9).getImage(181);
		drawNumber(ImageBanks.getImage(9).image, LevelConfig.counts[8] / STA.scale, 13, 370, 27, 3);

		// The effect is drawn on its finishing frame and then disposed and cleared, so it is drawn
		// at most once after finishing.
		if (this.badgeMid != null) {
			canvas.drawEffect(this.badgeMid, 370, 50);
			if (this.badgeMid.isFinished()) {
				this.badgeMid.dispose();
				this.badgeMid = null;
			}
		}
		// Player slots appear only when coins are purchased or on challenge 0, and only if slot 0
		// is filled. Empty slots get no region.
		if (!GamePlay.coinPurchased) {
			if (challengeIndex == 0 && NetworkManager.slots[challengeIndex][0] != null) {
				for (int i = 0; i < 3; i++) {
					if (NetworkManager.slots[challengeIndex][i] == null) continue;
					NetworkManager.slots[challengeIndex][i].draw();
	                // Regions 308 to 310 cover 160x250 above each panel anchor.
	                TouchRegions.registerRegion(i+308, PlayerPanel.positions[i][0]-80, PlayerPanel.positions[i][1]-250, 160, 250);

				}
			}
		} else if (NetworkManager.slots[challengeIndex][0] != null) {
			for (int i = 0; i < 3; i++) {
				if (NetworkManager.slots[challengeIndex][i] == null) continue;
				NetworkManager.slots[challengeIndex][i].draw();
                TouchRegions.registerRegion(i+308, PlayerPanel.positions[i][0]-80, PlayerPanel.positions[i][1]-250, 160, 250);
			}
		}
		ImageBanks.getImage(1).getImage(3);
		canvas.drawImage(ImageBanks.getImage(1).image, 800, 0, 24);

		TouchRegions.registerRegion(304, 740, 0, 60, 80);

		// When coins are purchased, nothing is drawn here. drawBanner plays image 6 as an effect
		// at the same 690,420, and only the region is registered.
		if (!GamePlay.coinPurchased) {
			if (challengeIndex == 0) {
				ImageBanks.getImage(10).getGrayImage(6);
				canvas.drawImage(ImageBanks.getImage(10).image, 690, 420, 3);
				ImageBanks.getImage(10).getImage(58);
				canvas.drawImage(ImageBanks.getImage(10).image, 690, 468, 3);
				TouchRegions.registerRegion(311, 620, 380, 180, 80);
			}
		} else {
			TouchRegions.registerRegion(311, 620, 380, 180, 80);
		}

		if (this.animPhase >= 5) {
			canvas.fillRect(0, 0, 800, 480, 0, 100);
		}
		// Results, hint and bonus are drawn after the dim so they stay above it.
		this.drawResults(canvas);
		if (this.dirty && this.cursorHintSprite != null) {
			canvas.drawEffect(this.cursorHintSprite, PlayerPanel.positions[this.levelSelect][0], PlayerPanel.positions[this.levelSelect][1] - 100);
		}
		this.drawBonusAnimation(canvas);
		// overlay for panel 9, shown until flag 20 is set
		if (panelMode == 9 && !GameFlags.flags[20]) {
			// This first stage dims everything and accepts a tap anywhere through region 547.
			if (!this.countingUp) {
				canvas.fillRect(0, 0, 800, 480, 0, 200);
				drawBar(canvas, 65, 53);
				ImageBanks.getImage(10).getImage(30);
				canvas.drawImage(ImageBanks.getImage(10).image, 40, 35, 3);
				ImageBanks.getImage(10).getImage(32);
				canvas.drawImage(ImageBanks.getImage(10).image, 40, 28, 3);

				ImageBanks.getImage(10).getImage(39);
				drawNumber(ImageBanks.getImage(10).image, levelFromCoins(), 10, 50, 45, 24);
				ImageBanks.getImage(10).getImage(31);
				canvas.drawImage(ImageBanks.getImage(10).image, 50, 50, 20);

				ImageBanks.getImage(1).getImage(5);
				// The table index steps every 3 ticks and cycles every 12. Its value is doubled as
				// an x offset.
				canvas.drawImage(ImageBanks.getImage(1).image, GamePlay.streakTable[this.animTimer / 3 % 4] * 2 + 220, 53, 20);

				ImageBanks.getImage(10).getImage(60);
				canvas.drawImage(ImageBanks.getImage(10).image, 220, 160, 3);
				// Blinks: shown for 11 of every 20 ticks.
				if (this.animTimer % 20 <= 10) {
					ImageBanks.getImage(10).getImage(14);
					canvas.drawImage(ImageBanks.getImage(10).image, 400, 460, 3);
				}
				TouchRegions.registerRegion(547, 0, 0, 800, 480);
			}
			else {
				// These three rects leave an undimmed hole at x 400 to 600, y 0 to 200.
				canvas.fillRect(0, 0, 400, 480, 0, 200);
				canvas.fillRect(400, 200, 200, 280, 0, 200);
				canvas.fillRect(600, 0, 200, 480, 0, 200);
				ImageBanks.getImage(1).getImage(5);
				// At countdown 10 the pointer stops at the end of its path, (550,133), and only
				// bobs.
				if (this.countdown == 10) {
					canvas.drawImage(ImageBanks.getImage(1).image, GamePlay.streakTable[this.animTimer / 3 % 4] * 2 + 550, 133, 20);
				}
				else {
					// The pointer moves 33 px right and 8 px down per step from (220,53). At step
					// 9 it is at (517,125).
					canvas.drawImage(ImageBanks.getImage(1).image, this.countdown * 33 + 220, this.countdown * 8 + 53, 20);
				}
				ImageBanks.getImage(10).getImage(59);
				canvas.drawImage(ImageBanks.getImage(10).image, 500, 250, 3);
				if (this.animTimer % 20 <= 10) {
					ImageBanks.getImage(10).getImage(14);
					canvas.drawImage(ImageBanks.getImage(10).image, 400, 460, 3);
				}
				// The tap region to continue exists only once the countdown reaches 10.
				if (this.countdown == 10) {
					TouchRegions.registerRegion(547, 0, 0, 800, 480);
				}
			}
		}
	}

	/**
	 * Plays the purchased-button effect, and plays the banner effects only while this challenge's
	 * slot is not done.
	 */
	public static void drawBanner()
	{
		GameCore.stage.d();
		if (GamePlay.coinPurchased)
			GameScreen.playEffect(ImageBanks.getImage(10).getImage(6), (byte) 0, 690, 420, 3);
		if (!NetworkManager.slotDone[challengeIndex])
		{
			GameScreen.playEffect(ImageBanks.getImage(1).getImage(7), (byte) 3, 500, 110, 3);
			GameScreen.playEffect(ImageBanks.getImage(10).getImage(challengeIndex + 2), (byte) 3, 500, 110, 3);
		}
	}

	private void initLevelUp3()
	{
		this.exitStep = 6;
		this.exiting = true;
	}

	private void finishLevel2() {
		// Opens on the tier after the current VIP level, capped at 4, the last of tiers 0 to 4. A
		// level of 1 gives 2, and a level of 5 or more gives 4.
		levelCount = Math.min(4, vipPoints / STA.scale + 1);
		// Old regions are dropped so that only the tiers and buttons of this panel respond.
		TouchRegions.clearRegions();
		this.animStep = 0;
		bookOpen = true;
		busy = false;
		// load the VIP image bank on first use
		if (ImageBanks.getImage(16) == null) {
			final BinResource bin = BinResource.load("vip");
			ImageBanks.imageBank.put(16, bin);
		}
		playStageEffect((byte) 7);
		// Created once and reused. reset() restarts it on every open.
		if (this.levelSprite == null)
			this.levelSprite = ParticleCache.create("level_new");
		this.levelSprite.reset();
		this.levelSprite.start();
	}

	/**
	 * Nothing is drawn before animStep 5. Step 5 draws the side panels at -150 and 1020, and step
	 * 6 draws them at 0 and 800. From step 7 on, the panels sit at -10 and 810 with the full
	 * content.
	 */
	private void drawUnlockAnimation(final ImageDrawer canvas) {
		if (animStep >= 5) {
			if (animStep != 5) {
				if (animStep != 6) {
					ImageBanks.getImage(9).getImage(101);
					canvas.drawTransformed(ImageBanks.getImage(9).image, -10, 240, 6, 2);
					ImageBanks.getImage(9).getImage(100);
					canvas.drawTransformed(ImageBanks.getImage(9).image, 810, 240, 10, 2);

					ImageBanks.getImage(0).getImage(0);
					canvas.drawImage(ImageBanks.getImage(0).image, 400, 430, 17);

					int x = 150;

					ImageBanks.getImage(16).getImage(10);
					canvas.drawImage(ImageBanks.getImage(16).image, 150, 190, 36);

					// Tiers use regions 292 to 296. The chosen tier is drawn at full size and the
					// others at 3/4. A focused tier drops 5 px.
					for (int i = 0; i < 5; i++) {
						ImageBanks.getImage(16).getImage(5 + i);

						if (levelCount == i)
						{
							canvas.drawImage(ImageBanks.getImage(16).image, x, 180 + ((TouchRegions.focusId == 292 + i) ? 5 : 0), 33);
						}
						else
						{
						canvas.drawScaled(ImageBanks.getImage(16).image, x, 180 + ((TouchRegions.focusId == 292 + i) ? 5 : 0), ImageBanks.getImage(16).image.getWidth() * 3 / 4, ImageBanks.getImage(16).image.getHeight() * 3 / 4, 33, 0);
						}

						final int width = ImageBanks.getImage(16).image.getWidth();
						TouchRegions.registerRegion(292 + i, x - width / 2, 50, width, 150);

						// A lock is shown over tiers above the VIP level, so tier 0 never gets
						// one.
						if (i > vipPoints / STA.scale) {
							ImageBanks.getImage(16).getImage((i < 2) ? 3 : 4);

							if (levelCount == i)
							{
								canvas.drawImage(ImageBanks.getImage(16).image, x, 190 - ((i < 2) ? 35 : 30) + ((TouchRegions.focusId == 292 + i) ? 5 : 0), 33);
							}
							else
							{
							canvas.drawScaled(ImageBanks.getImage(16).image, x, 190 - ((i < 2) ? 35 : 30) + ((TouchRegions.focusId == 292 + i) ? 5 : 0), ImageBanks.getImage(16).image.getWidth() * 3 / 4, ImageBanks.getImage(16).image.getHeight() * 3 / 4, 33, 0);
							}

						}
						if (this.levelCount == i)
							canvas.drawEffect(this.levelSprite, x, 90);
						// Tiers are spaced by width plus 20, with 30 px less after tier 3.
						x += 20 + width;
						if (i == 3) {
						x -= 30 ;}
					}

					ImageBanks.getImage(16).getImage(0);
					canvas.drawImage(ImageBanks.getImage(16).image, 30, 200, 20);
					ImageBanks.getImage(16).getImage(14);
					// Shows frame levelCount of a strip with five frames side by side.
					canvas.drawRegion(ImageBanks.getImage(16).image, 110, 200, ImageBanks.getImage(16).image.getWidth() * this.levelCount / 5, 0, ImageBanks.getImage(16).image.getWidth() / 5, ImageBanks.getImage(16).image.getHeight(), 20);
					canvas.fillRect(22, 200, 440, 258, 12123018, 34);
					for (int i = 0; i < TaskManager.rewardTexts[this.levelCount].length; i++) {
						ImageBanks.getImage(9).getImage(66);
						GameCore.resources.drawScaled(ImageBanks.getImage(9).image, 60, i * 30 + 245, 21, 20, 20, 0);
						GameCore.resources.setColor(16777215);
						// Below animStep 100 all lines are shown plainly. From 100 on, line i
						// appears after step 2i+100 and takes two steps to slide in, at x 130 then
						// 110 with alpha 80 then 160, before resting at 90.
						if (this.animStep < 100 || this.animStep > i * 2 + 100) {
							if (this.animStep > i * 2 + 100 && this.animStep < i * 2 + 100 + 3) {
								canvas.setAlpha((this.animStep - (i * 2 + 100)) * 80);
								GameCore.resources.drawString(TaskManager.rewardTexts[this.levelCount][i], 150 - (this.animStep - (i * 2 + 100)) * 20, i * 30 + 245, 20);
							}
							else {
								GameCore.resources.drawString(TaskManager.rewardTexts[this.levelCount][i], 90, i * 30 + 245, 20);
							}
						}
					}

					canvas.resetAlpha();
					ImageBanks.getImage(16).getImage(2);
					canvas.drawImage(ImageBanks.getImage(16).image, 30, 345, 20);
					for (int i = 0; i < LevelConfig.counts.length - 1; i++) {
						ImageBanks.getImage(9).getImage(73 + i).resetAlpha();
						canvas.drawScaled(ImageBanks.getImage(9).image, i * 60 + 30, 395, 50, 50, 20, 0);
						ImageBanks.getImage(9).getImage(86).resetAlpha();
						drawNumber(ImageBanks.getImage(9).image, LevelConfig.counts[i] / STA.scale, 11, i * 60 + 30 + 50, 445, 40);
						ImageBanks.getImage(9).getImage(83).resetAlpha();
						// Selects row i of a 10-row sheet.
						canvas.drawRegion(ImageBanks.getImage(9).image, i * 60 + 30 + 25, 445, 0, ImageBanks.getImage(9).image.getHeight() * i / 10, ImageBanks.getImage(9).image.getWidth(), ImageBanks.getImage(9).image.getHeight() / 10, 17);
					}
					if (this.levelCount > vipPoints / STA.scale) {
						ImageBanks.getImage(16).getImage(1);
						canvas.drawImage(ImageBanks.getImage(16).image, 500, 200, 20);
						// Layout entries are pairs of icon index and amount, laid out two per row.
						// Alpha 0 keeps an entry hidden until its turn. It then slides in with k
						// of 40 then 20, and alpha 80 then 160.
						for (int i = 0; i < TaskManager.stageLayouts[this.levelCount].length / 2; i++) {
							int k = 0;
							int l = 0;
							if (this.animStep < 100 || this.animStep > i * 2 + 100) {
								if (this.animStep > i * 2 + 100 && this.animStep < i * 2 + 100 + 3) {
									l = (this.animStep - (i * 2 + 100)) * 80;
									k = 60 - (this.animStep - (i * 2 + 100)) * 20;
								}
								else {
									k = 0;
									l = 255;
								}
							}
							ImageBanks.getImage(9).getImage(TaskManager.stageLayouts[this.levelCount][i * 2] + 73).setAlpha(l);
							canvas.drawScaled(ImageBanks.getImage(9).image, i % 2 * 150 + 500 + k, i / 2 * 60 + 260, 50, 50, 6, 0);
							ImageBanks.getImage(9).getImage(83).setAlpha(l);
							canvas.drawRegion(ImageBanks.getImage(9).image, i % 2 * 150 + 550 + k, i / 2 * 60 + 260, 0, ImageBanks.getImage(9).image.getHeight() * TaskManager.stageLayouts[this.levelCount][i * 2] / 10, ImageBanks.getImage(9).image.getWidth(), ImageBanks.getImage(9).image.getHeight() / 10, 6);
							ImageBanks.getImage(9).getImage(86).setAlpha(l);
							canvas.drawRegion(ImageBanks.getImage(9).image, i % 2 * 150 + 590 + k, i / 2 * 60 + 260, ImageBanks.getImage(9).image.getWidth() * 10 / 11, 0, ImageBanks.getImage(9).image.getWidth() / 11, ImageBanks.getImage(9).image.getHeight(), 6);
							drawNumber(ImageBanks.getImage(9).image, TaskManager.stageLayouts[this.levelCount][i * 2 + 1], 11, i % 2 * 150 + 600 + k, i / 2 * 60 + 260, 6);
						}
					}
					// Tiers below the next VIP level show image 12, and the next level shows an
					// active button with region 291. Higher tiers show gray images and register no
					// region.
					if (this.levelCount < vipPoints / STA.scale + 1) {
						ImageBanks.getImage(16).getImage(12);
						GameCore.resources.drawImage(ImageBanks.getImage(16).image, 600, 300, 3);
					}
					else if (this.levelCount == vipPoints / STA.scale + 1) {
						// The stage is drawn only while no popup is up. Otherwise the popup draws
						// the button.
						if (!PopupScreen.isActive()) {
							this.stage.act(Gdx.graphics.getDeltaTime());
							this.stage.a();
							ImageBanks.getImage(16).getImage(11);
							GameCore.resources.drawImage(ImageBanks.getImage(16).image, 650, 410, 3);
						}
						else {
							PopupScreen.drawButton((byte) 2, 650, 410, false);
						}
						TouchRegions.registerRegion(291, 540, 350, 220, 100);
					}
					else {
						ImageBanks.getImage(16).getImage(13);
						GameCore.resources.drawImage(ImageBanks.getImage(16).image, 630, 380, 33);
						ImageBanks.getImage(1).getGrayImage(2);
						GameCore.resources.drawImage(ImageBanks.getImage(1).image, 650, 400, 3);
						ImageBanks.getImage(16).getGrayImage(11);
						GameCore.resources.drawImage(ImageBanks.getImage(16).image, 650, 410, 3);
					}
				}
				else {
					ImageBanks.getImage(9).getImage(101);
					canvas.drawTransformed(ImageBanks.getImage(9).image, 0, 240, 6, 2);
					ImageBanks.getImage(9).getImage(100);
					canvas.drawTransformed(ImageBanks.getImage(9).image, 800, 240, 10, 2);
				}
			}
			else {
				ImageBanks.getImage(9).getImage(101);
				canvas.drawTransformed(ImageBanks.getImage(9).image, -150, 240, 6, 2);
				ImageBanks.getImage(9).getImage(100);
				canvas.drawTransformed(ImageBanks.getImage(9).image, 1020, 240, 10, 2);
			}
		}
	}


	/**
	 * Feature 4 depends only on the coin purchase. Feature 3 also goes off once hasBonus is set.
	 * Unknown ids are never unlocked.
	 */
	private boolean isFeatureUnlocked(final int feature) {
		switch (feature) {
			case 0: {
				return maxLevel >= 2;
			}
			case 1: {
				return maxLevel >= 2;
			}
			case 2: {
				return maxLevel >= 3;
			}
			case 3: {
				return (maxLevel >= 4) && !this.hasBonus;
			}
			case 4: {
				return GamePlay.coinPurchased;
			}

			default:
				return false;
		}
	}

}
