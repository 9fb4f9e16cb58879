package st;
import com.badlogic.gdx.Input;
import com.dralatec.core.Manager;
import com.dralatec.core.Session;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GameScreen implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener {
	public static byte stateFlag;
	public static int stateIndex;
	public static boolean prizeNull;
	public static int cutCount;
	private static int refreshCount;
	private static int cutCost;
	private static Effect sprite;
	private static Image currentImage;
	public static Manager manager;
	private static int findRefreshNum;
	private static int findCutNum;
	public static int stateValue;
	public static byte viewFlag;
	public static int mode = 2;
	public static boolean visible = false;
	public static int unlockAmount;
	public static Image[] images;
	private static int[] spinDirections;
	public static boolean refreshing;
	private static boolean cutActive;
	public static int cutIndex;
	public static int cutPrizeIndex;
	public static int[][] prizeTable;
	private static int[] frameOffsets;
	private static int[] prizeMarks;
	public static boolean chargeMode;
	public int lastTouchX;
	public int lastTouchY;
	private int screenTicks;
	float cutAngle;
	private Effect infoSprite;
	private Effect sprite2;
	private int[] countdownParts;
	private float fruitScale;
	public Session session;
	private final int refreshCost;
	int markerX;
	int markerY;
	int cutOrigX;
	int cutOrigY;
	private float alpha;
	private int offsetX;
	private int alpha1;
	private int boardY;
	private int boardX;
	int cutPrizeX;
	int cutPrizeY;
	int cutX;
	int cutY;
	private int cutTimer;
	private int refreshTimer;
	private int animTick;
	private int rotateSpeed;

	/**
	 * True only when row 3 is -1 in every column, meaning every prize has been cut. Also true for
	 * a table with no columns.
	 */
	private static boolean allPrizesCut() {
		boolean cut = true;
		for (int i = 0; i < prizeTable[0].length; i++) {
			if (GameScreen.prizeTable[3][i] != -1) {
				cut = false;
			}
		}
		return cut;
	}

	/**
	 * Returns count distinct values from randomInRange(min, max). It never returns if count
	 * exceeds the number of values in that range.
	 */
	private static int[] pickDistinct(int count, int min, int max) {
		int[] values = new int[count];
		for (int j = 0; j < values.length; j++) {
			values[j] = -1;
		}
		int filled = 0;
		do {
			int candidate = RandomUtil.randomInRange(min, max);
			int k = 0;
			// -1 marks an unfilled entry, so a candidate is placed only when it matches none of
			// the values drawn so far.
			while (k < values.length && values[k] != candidate) {
				k++;
			}
			if (k >= values.length) {
				values[filled] = candidate;
				filled++;
			}
		} while (filled < count);
		return values;
	}

	/**
	 * Works in charge mode only and restarts the fruit board. Refreshes are free while
	 * refreshCount is at most 4. Later ones take refreshCost from counts[8], or open popup 1 and
	 * stop when the balance is short.
	 */
	private void checkFindBreak() {
		if (chargeMode) {
			if (ScorePopup.active.size() > 0) {
				Iterator iterator = ScorePopup.active.iterator();
				while (iterator.hasNext()) {
					ScorePopup popup = (ScorePopup) iterator.next();
					// no refresh while a prize is still flying
					if (popup.dy > 0 && popup.dy < 34) {
						return;
					}
				}
			}
			// While a refresh is running, further taps neither charge again nor restart the
			// effects.
			if (refreshing == false) {
				if (GameScreen.refreshCount > 4) {
					if (LevelConfig.counts[8] < this.refreshCost) {
						PopupScreen.open((byte) 1);
						return;
					} else {
						LevelConfig.counts[8] -= this.refreshCost;
						GameScreen.saveState2();
						System.out.println("寻宝园刷新消耗===" + this.refreshCost/STA.scale);
						com.tendcloud.tenddata.a_2.a("findBreak", this.refreshCost/STA.scale);
						findRefreshNum++;
						GameScreen.saveState();
						Map<String, Integer> params = new HashMap<String, Integer>();
						params.put("FindRefreshNum", findRefreshNum);
						com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_FINDBREAK", params);
					}
				}
				if (GameScreen.sprite == null) {
					GameScreen.sprite = ParticleCache.create("Getitem");
				}
				if (GameScreen.sprite != null) {
					GameScreen.sprite.reset();
					GameScreen.sprite.start();
				}
				if (this.sprite2 == null) {
					this.sprite2 = ParticleCache.create("levelup1");
				}
				if (this.sprite2 != null) {
					this.sprite2.reset();
					this.sprite2.start();
				}
				refreshing = true;
				AudioManager2.playSound(RandomUtil.randomInRange(27, 28));
			}
			// Touch regions are dropped whether or not a refresh started. render2 registers them
			// again on the next frame.
			TouchRegions.clearRegions();
			return;
		}
	}

	private void cutFruit() {
		if (refreshing) {
			return;
		}
		// The loop does not stop after a cut, so one swipe across several slots cuts each of them
		// and charges for each.
		for (int i = 0; i < GameScreen.frameOffsets.length; i++) {
			if (GameScreen.frameOffsets[i] == -1) {
				continue;
			}
			// Slots 0..4 form the upper row at y 252 and slots from 5 the lower row at y 377,
			// spaced 115 apart. Slot 7 sits at (322, 377).
			if (i < 5) {
				this.cutOrigX = i * 115 + 92;
				this.cutOrigY = 252;
			} else {
				this.cutOrigX = (i - 5) * 115 + 92;
				this.cutOrigY = 377;
			}
			this.lastTouchX = Trail.prevX;
			this.lastTouchY = Trail.prevY;
			// squared distance from the slot centre to the swipe line
			int lengthSq = distanceSquared(this.lastTouchX, this.lastTouchY,
					GamePlay.pressX, GamePlay.pressY);
			int distSq;
			// A zero-length swipe is a tap, so the distance is measured to the press point
			// instead.
			if (lengthSq == 0) {
				distSq = distanceSquared(this.cutOrigX, this.cutOrigY,
						GamePlay.pressX, GamePlay.pressY);
			} else {
				int cross = (GamePlay.pressX - this.lastTouchX) * (this.lastTouchY - this.cutOrigY)
						- (this.lastTouchX - this.cutOrigX) * (GamePlay.pressY - this.lastTouchY);
				// Cross product squared over segment length squared gives the squared
				// perpendicular distance to the infinite line through both touch points. Integer
				// division truncates toward zero.
				distSq = Math.abs(cross * cross / lengthSq);
			}
			if (distSq > this.hitRadius * this.hitRadius) {
				continue;
			}
			// The line test alone would hit slots far past the swipe ends. This box, grown by
			// hitRadius on each side, keeps hits near the segment itself.
			boolean cutValid = false;
			if (this.cutOrigX < Math.min(this.lastTouchX,
					GamePlay.pressX)
					- this.hitRadius) {
				cutValid = false;
			} else if (this.cutOrigY < Math.min(this.lastTouchY,
					GamePlay.pressY)
					- this.hitRadius) {
				cutValid = false;
			} else if (this.cutOrigX > Math.max(this.lastTouchX,
					GamePlay.pressX)
					+ this.hitRadius) {
				cutValid = false;
			} else if (this.cutOrigY > Math.max(this.lastTouchY,
					GamePlay.pressY)
					+ this.hitRadius) {
				cutValid = false;
			} else {
				cutValid = true;
			}
			if (cutValid == false) {
				continue;
			}
			if (GameScreen.frameOffsets[i] != -1) {
				// Redraws until an uncut prize comes up, so each prize column is awarded at most
				// once. When every prize is already cut, the loop exits after the first pass.
				do {
					// cutCount decides the draw. Outside charge mode the first cut is always prize
					// 3. Cuts 3 and 4 always aim at prize 0, and the rest are random in 1..8. The
					// first three cuts are free and later ones cost 5.
					switch (cutCount) {
					case 0:
						if (chargeMode == false) {
							GameScreen.cutPrizeIndex = 3;
						} else {
							GameScreen.cutPrizeIndex = RandomUtil.randomInRange(1, 8);
						}
						GameScreen.cutCost = 0;
						break;
					case 1:
						GameScreen.cutPrizeIndex = RandomUtil.randomInRange(1, 8);
						GameScreen.cutCost = 0;
						break;
					case 2:
						GameScreen.cutPrizeIndex = RandomUtil.randomInRange(1, 8);
						GameScreen.cutCost = 0;
						break;
					case 3:
						GameScreen.cutPrizeIndex = 0;
						GameScreen.cutCost = 5;
						break;
					case 4:
						GameScreen.cutPrizeIndex = 0;
						GameScreen.cutCost = 5;
						break;
					case 5:
						GameScreen.cutPrizeIndex = RandomUtil.randomInRange(1, 8);
						GameScreen.cutCost = 5;
						break;
					default:
						GameScreen.cutPrizeIndex = RandomUtil.randomInRange(1, 8);
						GameScreen.cutCost = 5;
						break;
					}
					// At the fifth cut, if prize 0 is already taken, retrying could never pick
					// anything else, so the loop stops with an empty result.
					if (cutCount == 4 && GameScreen.prizeTable[3][0] == -1) {
						GameScreen.prizeNull = true;
						break;
					}
				} while (GameScreen.prizeTable[3][GameScreen.cutPrizeIndex] == -1
						&& !allPrizesCut());
			}
			// Type 10 carries no reward, and the fifth cut is always empty even when prize 0 was
			// still available.
			if (GameScreen.prizeTable[0][GameScreen.cutPrizeIndex] == 10
					|| allPrizesCut() || cutCount == 4) {
				GameScreen.prizeNull = true;
			} else {
				GameScreen.prizeNull = false;
			}
			// The balance in counts[8] is held multiplied by STA.scale, so the cost is scaled
			// before comparing. This check runs in both modes, though only charge mode deducts.
			if (LevelConfig.counts[8] < GameScreen.cutCost*STA.scale) {
				PopupScreen.open((byte) 1);
				return;
			}
			// Outside charge mode, swipes in the first 30 ticks of the screen are ignored.
			// Returning here also skips the remaining slots.
			if (chargeMode == false && this.screenTicks < 30) {
				return;
			}
			this.cutTimer = 0;
			GameScreen.frameOffsets[i] = -1;
			GameScreen.cutIndex = i;
			GameScreen.cutCount++;
			TaskManager.progress[19]++;
			if (GameScreen.cutIndex < 5) {
				this.cutX = GameScreen.cutIndex * 115 + 92;
				this.cutY = 252;
			} else {
				this.cutX = (GameScreen.cutIndex - 5) * 115 + 92;
				this.cutY = 377;
			}
			// Uses the same 71-pixel spacing as the prize row, so prize 3 starts its flight at x
			// 257.
			this.cutPrizeX = GameScreen.cutPrizeIndex * 71 + 10 + 34;
			this.cutPrizeY = 55;
			this.cutAngle = RandomUtil.randomInRange(0, 360);
			GameScreen.cutActive = true;
			System.out.println("cutPrizeNull === " + GameScreen.prizeNull);
			if (GameScreen.chargeMode) {
				LevelConfig.counts[8] -= GameScreen.cutCost*STA.scale;
				System.out.println("切水果消耗===" + GameScreen.cutCost);
				com.tendcloud.tenddata.a_2.a("findCutFruit", GameScreen.cutCost);
				findCutNum++;
				GameScreen.saveState();
				Map<String, Integer> params = new HashMap<String, Integer>();
				params.put("FindCutNum", findCutNum);
				com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_FINDNUM", params);
				// Type 10 gives nothing. Other types add the row 2 amount to the count of that
				// type, and type 8 is also reported as a reward in unscaled units.
				if (GameScreen.prizeTable[0][GameScreen.cutPrizeIndex] == 10) {
				} else {
					LevelConfig.counts[GameScreen.prizeTable[0][GameScreen.cutPrizeIndex]] += GameScreen.prizeTable[2][GameScreen.cutPrizeIndex];
					if (GameScreen.prizeTable[0][GameScreen.cutPrizeIndex] == 8) {
						System.out.println("prizeArray[2][cutIndex1] ==== "
								+ GameScreen.prizeTable[2][GameScreen.cutPrizeIndex]/STA.scale);
						com.tendcloud.tenddata.c.a(GameScreen.prizeTable[2][GameScreen.cutPrizeIndex]/STA.scale, "寻宝园奖励");
					}
				}
			}
			ScorePopup.spawn(GameScreen.cutPrizeIndex,
					Boolean.valueOf(GameScreen.prizeNull),
					this.cutPrizeX, this.cutPrizeY,
					this.cutX, this.cutY, GameScreen.cutCost,
					this.cutAngle);
			// Marking row 3 here is what allPrizesCut and the redraw loop rely on to skip this
			// prize.
			GameScreen.prizeTable[3][GameScreen.cutPrizeIndex] = -1;
		}
	}
	int hitRadius;

	private void render2(ImageDrawer t1) {
		this.drawBackground(t1);
		if (GameScreen.cutActive) {
			// While the first queued popup has dy 0..5 the side panel fades out (dy 0 gives 1, dy
			// 5 gives 0). It then fades back in over cutTimer 36..40.
			if (ScorePopup.queue.size() > 0
					&& ((ScorePopup) ScorePopup.queue.get(0)).dy >= 0
					&& ((ScorePopup) ScorePopup.queue.get(0)).dy <= 5) {
				this.alpha = (5 - ((ScorePopup) ScorePopup.queue.get(0)).dy)/5f;
			}
			if (this.cutTimer > 35 && this.cutTimer <= 40) {
				this.alpha =  (this.cutTimer - 35)/5f;
			}
		}

		CaveFactory.getImage(17).setFrame(1);
		// The button grows to 6/5 of its size while region 785 is pressed, and it scales with
		// alpha.
		t1.drawSizedImage(
				CaveFactory.getImage(17).image,
				this.boardX + 715,
				307,
				(int)((TouchRegions.pressedRegion == 785 ? 6 : 5) * (this.alpha * CaveFactory.getImage(17).image.getWidth()) / 5f),
				(int)((TouchRegions.pressedRegion == 785 ? 6 : 5) * (this.alpha * CaveFactory.getImage(17).image.getHeight()) / 5f), 3, 0);

		TouchRegions.registerRegion(785, 630, 270, 170, 70);

		// time left until midnight, when the fruit refills
		int[] tempClock = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Each smaller unit borrows one from the next larger one when it is nonzero. At 23:59:30
		// this gives 00:00:30.
		tempClock[2] = ((60 - calendar.get(Calendar.SECOND)) % 60);
		tempClock[1] = ((60 - calendar.get(Calendar.MINUTE) - (calendar
				.get(Calendar.SECOND) == 0 ? 0 : 1)) % 60);
		tempClock[0] = (24 - calendar.get(Calendar.HOUR_OF_DAY) - (calendar
				.get(Calendar.MINUTE) == 0 ? 0 : 1));

		// Reads 24:00:00 only during the second at midnight. It only starts a refresh if a frame
		// is drawn within that second.
		if (tempClock[0] == 24 && tempClock[1] == 0 && tempClock[2] == 0) {
			refreshing = true;
		}
		this.countdownParts = tempClock;
		t1.setColor(0xffffff);
		t1.drawText((this.countdownParts[0] < 10 ? ("0" + this.countdownParts[0])
				: this.countdownParts[0])
				+ ":"
				+ (this.countdownParts[1] < 10 ? ("0" + this.countdownParts[1])
						: this.countdownParts[1])
				+ ":"
				+ (this.countdownParts[2] < 10 ? ("0" + this.countdownParts[2])
						: this.countdownParts[2]), this.boardX + 720, 345, 3);
		t1.drawText("之后水果刷满", this.boardX + 720, 370, 3);

		if (GameScreen.refreshCount < 4) {
			CaveFactory.getImage(17).setFrame(10);
			t1.drawSizedImage(CaveFactory.getImage(17).image, this.boardX + 729,
					255,
					(int) (CaveFactory.getImage(17).image.getWidth() * this.alpha),
					(int) (CaveFactory.getImage(17).image.getHeight() * this.alpha), 3, 0);
		} else {
			CaveFactory.getImage(17).setFrame(24);
			t1.drawSizedImage(CaveFactory.getImage(17).image, this.boardX + 729,
					255,
					(int) (CaveFactory.getImage(17).image.getWidth() * this.alpha),
					(int) (CaveFactory.getImage(17).image.getHeight() * this.alpha), 3, 0);
		}

		if (ScorePopup.active.size() > 0) {
			Iterator iterator2 = ScorePopup.active.iterator();
			while (iterator2.hasNext()) {
				ScorePopup next2 = (ScorePopup) iterator2.next();
				// Greys the refresh button while a prize is in flight, matching the check in
				// checkFindBreak. With several popups, the last one in the list decides the frame.
				if (next2.dy > 0 && next2.dy < 34) {
					CaveFactory.getImage(1).setGrayFrame(3);
				} else {
					CaveFactory.getImage(1).setFrame(3);
				}
			}
		} else {
			CaveFactory.getImage(1).setFrame(3);
		}
		t1.drawSizedImage(CaveFactory.getImage(1).image, 810, 0 + this.alpha1,
				(CaveFactory.getImage(1).image.getWidth() * (TouchRegions.pressedRegion == 320 ? 6 : 5) / 5),
				(CaveFactory.getImage(1).image.getHeight() * (TouchRegions.pressedRegion == 320 ? 6 : 5) / 5), 24, 0);

		TouchRegions.registerRegion(320, 700, 0, 100, 100);
		CaveFactory.getImage(9).setFrame(177).setAlpha(0xff);
		t1.drawCentered(CaveFactory.getImage(9).image, this.boardX + 655, 385, 20);
		CaveFactory.getImage(9).setFrame(181).setAlpha(0xff);
		t1.drawRegion(CaveFactory.getImage(9).image, this.boardX + 710,
				400,
				(CaveFactory.getImage(9).image.getWidth() * 11 / 13), 0,
				(CaveFactory.getImage(9).image.getWidth() / 13),
				CaveFactory.getImage(9).image.getHeight(), 20);
		drawNumber(CaveFactory.getImage(9).image, LevelConfig.counts[8]/STA.scale, 13,
				this.boardX + 725, 400, 20);

		CaveFactory.getImage(17).setFrame(18);
		t1.drawCentered(CaveFactory.getImage(17).image, this.offsetX + 20, 105, 20);

		CaveFactory.getImage(17).setFrame(15);
		t1.drawCentered(CaveFactory.getImage(17).image, this.offsetX + 320, 145, 6);

		CaveFactory.getImage(17).setFrame(cutCount < 3 ? 11 : 13);
		t1.drawCentered(CaveFactory.getImage(17).image, this.offsetX + 400, 145, 6);

		int x = -68;
		for (byte a = 0; a < 9; a++) {
			x += 73;
			// Only the first five prize backgrounds are drawn until the coin purchase is made.
			if (GamePlay.coinPurchased == false) {
				if (a < 5) {
					CaveFactory.getImage(17).setFrame(16);
					t1.drawSizedImage(CaveFactory.getImage(17).image, x,
							0 + this.alpha1,
							CaveFactory.getImage(17).image.getWidth(),
							116, 20, 0);
				}
			} else {
				CaveFactory.getImage(17).setFrame(16);
				t1.drawSizedImage(CaveFactory.getImage(17).image, x,
						0 + this.alpha1,
						CaveFactory.getImage(17).image.getWidth(),
						116, 20, 0);
			}
			if (GameScreen.prizeTable[0][a] != 10) {
				CaveFactory.getImage(9).setFrame(83);
				t1.drawGridCell(
						CaveFactory.getImage(9).image,
						0,
						GameScreen.prizeTable[0][a] * 21 + this.alpha1,
						CaveFactory.getImage(9).image.getWidth(),
						CaveFactory.getImage(9).image.getHeight() / 10,
						a == 9 && GameScreen.prizeTable[0][9] == 8 || a == 8 ? x+20
								: a == 9 ? x + 24 : x + 25,
						0 + this.alpha1 + 100,
						CaveFactory.getImage(9).image.getWidth(),
						CaveFactory.getImage(9).image.getHeight() / 10, 3);

				CaveFactory.getImage(9).setFrame(86);
				t1.drawRegion(
						CaveFactory.getImage(9).image,
						a == 9 && GameScreen.prizeTable[0][9] == 8 || a == 8 ? x+27+16
								: x + 27 + 24,
						0 + this.alpha1 + 101,
						((CaveFactory.getImage(9).image.getWidth() / 11 * 10)),
						0,
						(CaveFactory.getImage(9).image.getWidth() / 11),
						CaveFactory.getImage(9).image.getHeight(), 3);

				this.drawNumber(CaveFactory.getImage(9).image,
						GameScreen.prizeTable[2][a]/STA.scale,
						11,
						a == 9 && GameScreen.prizeTable[0][9] == 8 || a == 8 ? x+27+20+12
								: a == 9 ? x + 25 + 20 + 21 : x + 25 + 20
										+ 16, 0 + this.alpha1 + 100, 3);
			}
		}
		this.drawPrizeRow(t1);

		x = -68;
		int num2 = this.alpha1;
		// With no popups, marks come from row 1 of prizeTable. While popups are active they come
		// from prizeMarks.
		for (byte a = 0; a < 9; a++) {
			x += 73;
			if (ScorePopup.active.size() == 0) {
				if (prizeTable[1][a] == -1) {
					CaveFactory.getImage(17).setFrame(25);
					t1.drawCentered(CaveFactory.getImage(17).image, CaveFactory.getImage(17).image.getWidth()/2 + x, 20 + num2, 3);
				}
			} else {
				if (prizeMarks[a] == -1) {
					CaveFactory.getImage(17).setFrame(25);
					t1.drawCentered(CaveFactory.getImage(17).image, CaveFactory.getImage(17).image.getWidth()/2 + x, 20 + num2,3);
				}
			}
		}
		GameScreen.currentImage = CaveFactory.getImage(7).setFrame(3);
		t1.drawSizedImage(GameScreen.currentImage,
				-20,
				this.boardY + 140,
				(int) (GameScreen.currentImage.getWidth() * 0.88),
				(int) (GameScreen.currentImage.getHeight() * 0.95), 20, 0);
		CaveFactory.getImage(17).setFrame(4);
		t1.drawCentered(CaveFactory.getImage(17).image, 30,
				this.boardY + 205, 20);

		if (GameScreen.cutActive) {
			if (GameScreen.prizeNull) {
				if (this.cutTimer < 15) {
					CaveFactory.getImage(17).setFrame(19);
					t1.drawCentered(CaveFactory.getImage(17).image,
							this.cutX, this.cutY, 3);
				}
			} else {
				if (this.cutTimer < 15) {
					CaveFactory.getImage(17).setFrame(17);
					t1.drawCentered(CaveFactory.getImage(17).image,
							this.cutX, this.cutY + 60, 3);
				}
			}
		}

		for (int i = 0; i < GameScreen.frameOffsets.length; i++) {
			if (i < 5) {
				this.markerX = i * 115 + 92;
				this.markerY = 252;
			} else {
				this.markerX = (i - 5) * 115 + 92;
				this.markerY = 377;
			}
			if (refreshing) {
				// Fruit shrinks from full size to nothing over ticks 0..9, then grows back over
				// 9..19. It reaches 10/9 at tick 19 before snapping to 1 at tick 20.
				if (this.refreshTimer >= 0 && this.refreshTimer <= 9) {
					this.fruitScale = (9 - this.refreshTimer)/9f;
				} else if (this.refreshTimer >= 9 && this.refreshTimer <= 19) {
					this.fruitScale = (this.refreshTimer - 9)/9f;
				} else if (this.refreshTimer > 19 && this.refreshTimer <= 20) {
					this.fruitScale = 1;
				}
			} else {
				this.fruitScale = 1;
			}

			if (GameScreen.frameOffsets[i] == -1) {
				GameScreen.currentImage = CaveFactory.getImage(17).setFrame(23);
			} else {
				GameScreen.currentImage = CaveFactory.getImage(5).setFrame(GameScreen.frameOffsets[i]);
			}
			this.drawRotated(GameScreen.currentImage, this.markerX, this.markerY + this.boardY, this.fruitScale, this.fruitScale,
					GameScreen.spinDirections[i]);
		}

		ScorePopup.render(t1);

		if (GameScreen.sprite != null) {
			t1.drawAt(GameScreen.sprite, 715, 307);
		}

		if (this.sprite2 != null) {
			// Follows refreshTimer along the prize row, 71 pixels per tick starting from x 10.
			t1.drawAt(this.sprite2, this.refreshTimer * 71 + 10, 55);
		}

		if (infoSprite != null) {
			t1.drawAt(infoSprite, 730, 400);
		}

		// slide-in animation of the panels
		if (this.animTick < 23) {
			if (this.animTick > 1 && this.animTick < 7) {
				this.alpha1 = (this.animTick - 2)*45 - 180;
				this.boardY = 300 - (this.animTick - 2)*75;
			}
			if (this.animTick >= 7 && this.animTick < 12) {
				this.offsetX = (this.animTick - 7)*75 - 300;
			}
			if (this.animTick >= 12 && this.animTick < 17) {
				this.boardX = 180 - (this.animTick - 12)*45;
			}
		}

	}

	/**
	 * With n = unlockAmount/STA.scale in 0..3, this shows the first 5+n prizes, draws the next
	 * slot as the tappable unlock button (region 816) and greys the rest. Level 4 shows all nine.
	 * Any other level shows only the first five, with no button.
	 */
	private void drawPrizeRow(ImageDrawer t1) {
		switch (GameScreen.unlockAmount/STA.scale) {
		case 0:
			int x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 5) {
					GameScreen.currentImage = CaveFactory.getImage(9).setFrame(
							GameScreen.prizeTable[0][a] + 73);
					t1.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.alpha1 + 20, 20);
				} else if (a < 6) {
					GameScreen.currentImage = CaveFactory.getImage(17).setFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27,20);
					TouchRegions.registerRegion(816, x, 0 + this.alpha1 + 5,
							75, 110);
				} else {
					GameScreen.currentImage = CaveFactory.getImage(17).setGrayFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27,
							20);
				}
			}
			break;
		case 1:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 6) {
					GameScreen.currentImage = CaveFactory.getImage(9).setFrame(
							GameScreen.prizeTable[0][a] + 73);
					t1.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.alpha1 + 20, 20);
				} else if (a < 7) {
					GameScreen.currentImage = CaveFactory.getImage(17).setFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27, 20);
					TouchRegions.registerRegion(816, x, 0 + this.alpha1 + 5,
							75, 110);
				} else {
					GameScreen.currentImage = CaveFactory.getImage(17).setGrayFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27, 20);
				}
			}
			break;
		case 2:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 7) {
					GameScreen.currentImage = CaveFactory.getImage(9).setFrame(
							GameScreen.prizeTable[0][a] + 73);
					t1.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.alpha1 + 20, 20);
				} else if (a < 8) {
					GameScreen.currentImage = CaveFactory.getImage(17).setFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27,20);
					TouchRegions.registerRegion(816, x, 0 + this.alpha1 + 5,
							75, 110);
				} else {
					GameScreen.currentImage = CaveFactory.getImage(17).setGrayFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27,20);
				}
			}
			break;
		case 3:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 8) {
					GameScreen.currentImage = CaveFactory.getImage(9).setFrame(
							GameScreen.prizeTable[0][a] + 73);
					t1.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.alpha1 + 20,20);
				} else if (a < 9) {
					GameScreen.currentImage = CaveFactory.getImage(17).setFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27, 20);
					TouchRegions.registerRegion(816, x, 0 + this.alpha1 + 5,
							75, 110);
				} else {
					GameScreen.currentImage = CaveFactory.getImage(17).setGrayFrame(0);
					t1.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.alpha1 + 27,  20);
				}
			}
			break;
		case 4:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				GameScreen.currentImage = CaveFactory.getImage(9).setFrame(
						GameScreen.prizeTable[0][a] + 73);
				t1.drawCentered(GameScreen.currentImage,
						x + 3, 0 + this.alpha1 + 20,  20);
			}
			break;
		default:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 5) {
					GameScreen.currentImage = CaveFactory.getImage(9).setFrame(
							GameScreen.prizeTable[0][a] + 73);
					t1.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.alpha1 + 20,20);
				}
			}
			break;
		}
	}

	/**
	 * Draws the image scaled by mx and my and centred on (x, y). Directions 0 and 3 spin one way,
	 * 1 and 2 the other, and any other value draws nothing.
	 */
	private void drawRotated(Image image, int x, int y, float mx, float my,
			int offset) {
		int p1 = image.getWidth();
		int p2 = image.getHeight();
		switch (offset) {
		case 0:
		case 3:

			DralaTecGame.resources.drawRotatedImage(
					image,
					(int) (x - ((float) p1 * mx / 2)),
					(int) (y - ((float) p2 * my / 2)),
					(int) ((float) p1 * mx),
					(int) ((float) p2 * my),
					this.animTick * this.rotateSpeed % 360);
			break;
		case 1:
		case 2:
			// Once animTick*rotateSpeed passes 360 this angle goes negative, because Java's %
			// keeps the sign of the left operand.
			DralaTecGame.resources.drawRotatedImage(
					image,
					(int) (x - ((float) p1 * mx / 2)),
					(int) (y - ((float) p2 * my / 2)),
					(int) ((float) p1 * mx),
					(int) ((float) p2 * my),
					(360 - this.animTick * this.rotateSpeed) % 360);
			break;
		}
	}

	private static void initResources() {
		Achievements.refresh();
		DralaTecGame.stage.reset();
		GameScreen.playEffect(
				CaveFactory.getImage(9).setFrame(4), (byte) 6, 425,
				50, 20, 180, false);
		GameScreen.playEffect(
				CaveFactory.getImage(9).setFrame(4), (byte) 6, 400,
				470, 33, 0, true);
	}
}
