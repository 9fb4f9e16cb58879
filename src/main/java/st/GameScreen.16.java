package st;

import com.badlogic.gdx.Input;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TrigTable;
import com.dralatec.scroll.ScrollListener;
import java.util.Vector;

public final class GameScreen implements Input.TextInputListener, com.dralatec.pub.ScreenHandler,
		Tickable, ScrollListener {
	public static final int COL_BOUNCING = 27;
	public static final int COL_SLOW_BOX = 24;
	public static final int COL_STOP_BOX = 25;
	public static final int COL_SCORE = 30;
	public static final int COL_SCORE_x2 = 31;
	public static int score;
	private static boolean multiTarget;
	public static TileLayerCache renderer;
	public static int phase;
	public static int mode = 2;
	private static int comboTimer = 0;
	private static byte mode2 = 0;
	public static boolean busy3 = false;
	public static ItemGrid grid = new ItemGrid(11, 10);
	private static int frameCount;
	public static int peakTracking;
	public static byte bladeType;
	public static int angle;
	public static byte characterIndex;
	public static int[] upgradeLevels;
	private static boolean[] buttonPressed;
	public static int finishTimer;
	private static int blastRadius;
	public static int killCount;
	int[] gridPos;

	public int lastTouchX;
	public int lastTouchY;
	int barX0;
	int barY0;
	int barX1;
	int barY1;
	private int age;
	private int count;
	private int bestScore;
	private int maxChain;
	private int peakChain;
	private int pendingCount;
	private int angle2;
	public GroupSource inputHandler;
	private ItemGrid fallingItems = new ItemGrid(11, 10);
	private ItemGrid collected = new ItemGrid(11, 10);
	private int[] pieceSequence = null;
	private boolean bombActive;
	private boolean exploded;
	private int stateA;
	private int stateB;
	int delay;
	int offset;
	int radius;
	private int comboStep;
	private int chainIndex;
	private int comboFlag;
	int activeTask;
	private boolean hasBonus;
	private boolean hasBomb;

	/**
	 * Does nothing unless finishTimer is negative. When initial is true, it hit-tests items
	 * against the swipe from Blade.start to the pointer; otherwise it picks targets by bladeType.
	 * The result is left in pieceSequence, indices into fallingItems, or null when nothing is
	 * chosen.
	 */
	private void refreshTargets(boolean initial) {
		if (finishTimer < 0) {
			if (initial) {
				multiTarget = true;
				int count = fallingItems.size();
				for (int _count = 0; _count < count; _count++) {
					fallingItems.get(_count);
				}
				int[] hits = new int[fallingItems.size()];
				int hitIndex = 0;
				lastTouchX = Blade.startX;
				lastTouchY = Blade.startY;

				for (int bomb = 0; bomb < fallingItems.size(); bomb++) {
					FallingItem item = fallingItems.get(bomb);

					int x1 = lastTouchX;
					int y1 = lastTouchY;
					int x2 = Config2.pointerX;
					int y2 = Config2.pointerY;
					int d = distanceSquared(x1, y1, x2, y2);
					if (d == 0) {
						d = distanceSquared(item.x, item.y, x2, y2);
					} else {
						// squared distance from the item to the swipe line
						int t = (x2 - x1) * (y1 - item.y) - (x1 - item.x)
								* (y2 - y1);
						// Squared distance from the item to the swipe line: the cross product
						// squared over the squared swipe length, truncated by integer division.
						// For example, a swipe from (0,0) to (10,0) and an item at (5,3) give d =
						// 100, t = -30, and 900 / 100 = 9, which is a distance of 3.
						d = Math.abs((t * t) / d);
					}
					boolean hit;
					if (item.type == COL_BOUNCING) {
						// Bombs are hit within blastRadius, other items within their radius plus
						// 5. Any hit farther than 5 from the line clears multiTarget.
						if (d <= blastRadius * blastRadius) {
							hit = true;
							if (d > 5 * 5) {
								multiTarget = false;
								hit = true;
							}
						} else {
							hit = false;
						}
					} else {
						if (d <= (item.radius + 5) * (item.radius + 5)) {
							hit = true;
							if (d > 5 * 5) {
								multiTarget = false;
								hit = true;
							}
						} else {
							hit = false;
						}
					}
					if (!hit) {
						continue;
					}

					// The line test covers the whole infinite line, so this box, widened by the
					// item radius, keeps only items near the swipe segment itself.
					if (item.x >= Math.min(lastTouchX, Config2.pointerX) - item.radius
							&& item.y >= Math.min(lastTouchY, Config2.pointerY)
									- item.radius
							&& item.x <= Math.max(lastTouchX, Config2.pointerX)
									+ item.radius
							&& item.y <= Math.max(lastTouchY, Config2.pointerY)
									+ item.radius) {
						hits[hitIndex] = bomb;
						hitIndex++;
					}
				}

				if (hitIndex > 0) {
					pieceSequence = new int[hitIndex];
					for (int bomb = 0; bomb < hitIndex; bomb++) {
						pieceSequence[bomb] = hits[bomb];
					}
					int d;
					int t;
					// Selection sort by ascending x. After it, equal x at the two ends means every
					// piece shares one column, so the y sort below orders a vertical cut.
					for (d = 0; d < pieceSequence.length - 1; d++) {
						for (t = d + 1; t < pieceSequence.length; t++) {
							if (fallingItems.get(pieceSequence[t]).x < fallingItems
									.get(pieceSequence[d]).x) {
								int tmp = pieceSequence[d];
								pieceSequence[d] = pieceSequence[t];
								pieceSequence[t] = tmp;
							}
						}
					}

					if (fallingItems.get(pieceSequence[0]).x == fallingItems.get(
							pieceSequence[pieceSequence.length - 1]).x) {
						for (d = 0; d < pieceSequence.length - 1; d++) {
							for (t = d + 1; t < pieceSequence.length; t++) {
								if (fallingItems.get(pieceSequence[t]).y < fallingItems
										.get(pieceSequence[d]).y) {
									int tmp = pieceSequence[d];
									pieceSequence[d] = pieceSequence[t];
									pieceSequence[t] = tmp;
								}
							}
						}
					}
				} else {
					pieceSequence = null;
				}
			} else {
				// Blade types 2, 4 and 5 copy stateB into stateA. Type 2 also starts phase two
				// unless busy3 is set.
				switch (bladeType) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					stateA = stateB;
					if (!busy3) {
						startPhaseTwo();
					}
					break;
				case 3:
					break;
				case 4:
					stateA = stateB;
					break;
				case 5:
					stateA = stateB;
					break;
				default:
					break;
				}

				// Type 5 takes every non-bomb item, whether or not it is on screen.
				if (bladeType == 5) {
					int count = fallingItems.size();
					int noBombCount = 0;
					for (int bomb = 0; bomb < count; bomb++) {
						if (fallingItems.get(bomb).type != COL_BOUNCING) {
							noBombCount++;
						}
					}
					pieceSequence = new int[noBombCount];
					count = fallingItems.size();
					noBombCount = 0;
					for (int bomb = 0; bomb < count; bomb++) {
						if (fallingItems.get(bomb).type != COL_BOUNCING) {
							pieceSequence[noBombCount] = bomb;
							noBombCount++;
						}
					}
				} else {
					multiTarget = false;

					int count = fallingItems.size();
					int y2 = 0;
					for (int x2 = 0; x2 < count; x2++) {
						if (fallingItems.get(x2).onScreen) {
							y2++;
						}
					}
					// gridPos holds the fallingItems indices of the on-screen items. Only these
					// are candidates below.
					gridPos = new int[y2];
					count = fallingItems.size();
					y2 = 0;
					for (int x2 = 0; x2 < count; x2++) {
						if (fallingItems.get(x2).onScreen) {
							gridPos[y2] = x2;
							y2++;
						}
					}

					if (y2 > 0) {
						int maxIdx = fallingItems.size();
						int[] bestHits = new int[maxIdx];
						bestScore = -10;
						// Type 4 takes every visible bomb.
						if (bladeType == 4) {
							int x1 = 0;
							for (int y1 = 0; y1 < y2; y1++) {
								if (fallingItems.get(gridPos[y1]).type == COL_BOUNCING) {
									x1++;
								}
							}
							pieceSequence = new int[x1];
							int y1 = 0;
							for (int t1 = 0; t1 < y2; t1++) {
								if (fallingItems.get(gridPos[t1]).type == COL_BOUNCING) {
									pieceSequence[y1] = gridPos[t1];
									y1++;
								}
							}
						} else {
							if (y2 == 1) {
								pieceSequence = bestHits;
								pieceSequence[0] = gridPos[0];
							} else if (y2 == 2) {
								if (bladeType == 4) {
									pieceSequence = new int[] { gridPos[0],
											gridPos[1] };
								} else {
									if (fallingItems.get(0).type != COL_BOUNCING
											&& fallingItems.get(1).type == COL_BOUNCING) {
										pieceSequence = new int[] { gridPos[0] };
									} else if ((fallingItems.get(0).type == COL_BOUNCING)
											&& fallingItems.get(1).type != COL_BOUNCING) {
										pieceSequence = new int[] { gridPos[1] };
									} else {
										pieceSequence = new int[] { gridPos[0],
												gridPos[1] };
									}
								}
							} else {
								multiTarget = true;
								int bombHits;
								// try every pair of visible items as a cut line and keep the best-scoring set
								for (int x2 = 0; x2 < y2; x2++) {
									bestHits[0] = gridPos[x2];
									if (fallingItems.get(gridPos[x2]).type != COL_BOUNCING) {
										bombHits = 2;
									} else {
										bombHits = -1;
									}
									// bestScore starts at -10, below both single-item scores (2
									// and -1). The first candidate always wins, so pieceSequence
									// is never null when the sort below runs.
									if (bestScore < bombHits) {
										bestScore = bombHits;
										pieceSequence = new int[1];
										for (int a = 0; a <= 0; a++) {
											pieceSequence[a] = bestHits[a];
										}
									}
									for (int a = x2 + 1; a < y2; a++) {
										if (x2 == a) {
											continue;
										}
										bestHits[1] = gridPos[a];
										int hitCount = 2;
										if ((fallingItems.get(gridPos[x2]).type != COL_BOUNCING)
												&& (fallingItems.get(gridPos[a]).type != COL_BOUNCING)) {
											// Pair scores: two non-bombs give 4, two bombs give
											// -2, and a mixed pair gives 1. Each further item the
											// line passes through adds 3 for a slow or stop box, 2
											// for other non-bombs and -1 for a bomb. Two fruits
											// whose line also crosses a slow box and a bomb score
											// 4 + 3 - 1 = 6.
											bombHits = 4;
										} else if ((fallingItems.get(gridPos[x2]).type == COL_BOUNCING)
												&& (fallingItems.get(gridPos[a]).type == COL_BOUNCING)) {
											if (bladeType == 4) {
												bombHits = 6;
											} else {
												bombHits = -2;
											}
										} else {
											if (bladeType == 4) {
												bombHits = 5;
											} else {
												bombHits = 1;
											}
										}
										for (int t2 = 0; t2 < y2; t2++) {
											if ((t2 != x2) && (t2 != a)) {
												FallingItem b = fallingItems.get(gridPos[t2]);
												FallingItem i1 = fallingItems
														.get(gridPos[x2]);
												FallingItem i2 = fallingItems
														.get(gridPos[a]);
												int lineLength = pairDistanceSquared(i1, i2);
												int t1;
												if (lineLength == 0) {
													t1 = pairDistanceSquared(b, i2);
												} else {
													t1 = (i1.y - b.y)
															* (i2.x - i1.x)
															- (i2.y - i1.y)
															* (i1.x - b.x);
													// The line through the pair is unbounded, and the
													// tolerance is the bare radius, or blastRadius for
													// bombs, with no +5 margin.
													t1 = Math.abs((t1 * t1) / lineLength);
												}
												int d;
												if (b.type == COL_BOUNCING) {
													d = blastRadius * blastRadius;
												} else {
													d = b.radius * b.radius;
												}

												boolean hit;
												if (t1 <= d) {
													hit = true;
													if (t1 > 5 * 5) {
														multiTarget = false;
													}
												} else {
													hit = false;
												}
												if (hit) {
													bestHits[hitCount] = gridPos[t2];
													hitCount += 1;
													if (fallingItems
															.get(gridPos[t2]).type != COL_BOUNCING) {
														if ((fallingItems
																.get(gridPos[t2]).type == COL_SLOW_BOX)
																|| (fallingItems
																		.get(gridPos[t2]).type == COL_STOP_BOX)) {
															bombHits += 3;
														} else {
															bombHits += 2;
														}
													} else if (bladeType == 4) {
														bombHits += 3;
													} else {
														bombHits -= 1;
													}
												}
											}
										}
										// A strict comparison keeps the earliest set when scores
										// tie.
										if (bestScore < bombHits) {
											bestScore = bombHits;
											pieceSequence = new int[hitCount];
											for (int n = 0; n < hitCount; n++) {
												pieceSequence[n] = bestHits[n];
											}
										}
									}
								}
								// sort the chosen pieces by x, then by y when they share a column
								for (int i = 0; i < pieceSequence.length - 1; i++) {
									for (int j = i + 1; j < pieceSequence.length; j++) {
										if (fallingItems.get(pieceSequence[j]).x < fallingItems
												.get(pieceSequence[i]).x) {
											int tmp = pieceSequence[i];
											pieceSequence[i] = pieceSequence[j];
											pieceSequence[j] = tmp;
										}
									}
								}

								if (fallingItems.get(pieceSequence[0]).x == fallingItems.get(
										pieceSequence[pieceSequence.length - 1]).x) {
									for (int i = 0; i < pieceSequence.length - 1; i++) {
										for (int j = i + 1; j < pieceSequence.length; j++) {
											if (fallingItems
													.get(pieceSequence[j]).y < fallingItems
													.get(pieceSequence[i]).y) {
												int tmp = pieceSequence[i];
												pieceSequence[i] = pieceSequence[j];
												pieceSequence[j] = tmp;
											}
										}
									}
								}

							}

							// Two or fewer pieces never count as a multi-target cut.
							if (pieceSequence.length <= 2) {
								multiTarget = false;
							}

						}
					} else {
						pieceSequence = null;
					}
				}
				delay = 5;

				// Type 5 uses no bar; the other types place bar end points around the chosen
				// pieces.
				if (bladeType == 5) {
					activeTask = 0;
					angle = 0;
					radius = 16;
				} else {
					radius = 8;
					angle = RandomUtil.randomInRange(1, 360);
					barX0 = barX1 = fallingItems.get(pieceSequence[0]).x;
					barY1 = barY0 = fallingItems.get(pieceSequence[0]).y;

					if (pieceSequence.length == 1) {
						int[] ret = MathUtils
								.offsetPoint((int) barX0,
										(int) barY0,
										offset + 20,
										TrigTable.normalizeAngle(angle));
						barX0 = ret[0];
						barY0 = ret[1];

						// Reflect the offset point through the piece so the piece sits midway
						// along the bar. For example, a piece at (100,100) with the offset point
						// at (120,100) puts the far end at (80,100).
						int dx = barX1 - barX0;
						int dy = barY1 - barY0;

						barX1 = barX1 + dx;
						barY1 = barY1 + dy;
					} else if (pieceSequence.length >= 2) {
						int x0 = fallingItems.get(pieceSequence[0]).x;
						int y0 = fallingItems.get(pieceSequence[0]).y;
						int x1 = fallingItems.get(pieceSequence[pieceSequence.length - 1]).x;
						int y1 = fallingItems.get(pieceSequence[pieceSequence.length - 1]).y;

						int dx = x1 - x0;
						// Screen y grows downward, so dy is inverted before the angle is taken.
						// Both bar ends then extend by offset past the first and last piece.
						int dy = y0 - y1;
						angle = TrigTable.atan2Degrees(dx, dy);

						barX0 = x0 - TrigTable.scaledSin(angle, offset);
						barY0 = y0 + TrigTable.scaledCos(angle, offset);

						barX1 = x1 + TrigTable.scaledSin(angle, offset);
						barY1 = y1 - TrigTable.scaledCos(angle, offset);
					}
				}
			}

			if (pieceSequence != null) {
				for (int i = 0; i < pieceSequence.length; i++) {
					SliceList.register(fallingItems.get(pieceSequence[i]));
				}

				exploded = false;
				if (pieceSequence != null) {
					if (peakTracking > 0) {
						peakChain = Math.max(peakChain, pieceSequence.length);
					}

					int i = 0;
					for (int n = pieceSequence.length; i < n; i++) {
						FallingItem b = fallingItems.get(pieceSequence[i]);
						// A bomb explodes only once, since done blocks repeats. It is knocked
						// along the bar angle only while score is above 1.
						if (b.type == COL_BOUNCING && !b.done) {
							exploded = true;
							System.out
									.println("\u70b8\u5f39\u88ab\u5207\u98de\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
							b.done = true;
							b.age = 0;
							if (score > 1) {
								b.setVelocity(TrigTable.sin(angle) * 40 / 1000, TrigTable.cos(angle) * -40 / 1000);
							}
						}
						// Bombs are collected and counted only once score has reached 0 or below.
						if (b.type != COL_BOUNCING || score <= 0) {

							collected.add(b);

							b.spawnEffect();
							if (b.type == 4) {
								Bonus.counts[2]++;
							} else if (b.type == 0) {
								Bonus.counts[3]++;
							} else if (b.type == 6) {
								Bonus.counts[4]++;
							} else if (b.type == 3) {
								Bonus.counts[5]++;
							} else if (b.type == 10) {
								Bonus.counts[6]++;
							} else if (b.type == 2) {
								Bonus.counts[7]++;
							} else if (b.type == 7) {
								Bonus.counts[8]++;
							} else if (b.type == COL_SLOW_BOX) {
								Bonus.counts[9]++;
							} else if (b.type == 26) {
								Bonus.counts[10]++;
							} else if (b.type == COL_STOP_BOX) {
								Bonus.counts[11]++;
							} else if (b.type == 23) {
								Bonus.counts[12]++;
							}
						}
						// Coins drop only for items whose y lies between 0 and 480 inclusive.
						if (b.y >= 0 && b.y <= 480) {
							int gold = COL_SCORE_x2;
							if (b.type <= 10) {
								if (characterIndex == 1
										|| upgradeLevels[1] / STA.scale == 4) {
									int randInt = RandomUtil.randomInRange(0, 99);
									// With L = upgradeLevels[1] / STA.scale, the chance is (L+1)*5
									// percent below level 4 and 30 percent at it. L = 2 gives 15
									// percent.
									if (randInt < (upgradeLevels[1] / STA.scale < 4 ? (upgradeLevels[1] / STA.scale + 1) * 5 : 30)) {
										gold = 30;
									}
								}
								FallingItem drop = new FallingItem(gold, b.x - 15 + RandomUtil.randomInRange(0, 30), b.y - RandomUtil.randomInRange(5, 15), RandomUtil.randomInRange(0, 10) - 5, -RandomUtil.randomInRange(4, 8), chainIndex);
								grid.add(drop);
							} else if (b.type <= 22) {
								FallingItem drop = new FallingItem(30, b.x - 15 + RandomUtil.randomInRange(0, 30), b.y - RandomUtil.randomInRange(5, 15), RandomUtil.randomInRange(0, 10) - 5, -RandomUtil.randomInRange(4, 8), chainIndex);
								grid.add(drop);
								gold = 30;
							} else if (b.type == 23) {
								// burst of five coins fanning out
								for (int a = 0; a < 5; a++) {
									int y = b.y;
									int x = b.x;
									int vx = ((a == 0)
											? -6
											: ((a == 1)
											? -8
											: ((a == 2)
											? 0
											: ((a == 3)
											? 8
											: 6))));
									int vy = 4 * ((a == 0)
											? -1
											: ((a == 1)
											? -3
											: ((a == 2)
											? -4
											: ((a == 3)
											? -3
											: -1))));
									FallingItem drop = new FallingItem(30, x, y, vx, vy, chainIndex);
									grid.add(drop);
								}
								gold = 30;
							}
							if ((characterIndex == 2
									|| upgradeLevels[2] / STA.scale == 4)
									&& b.type <= 23
									&& RandomUtil.randomInRange(0, 99) < (upgradeLevels[2] / STA.scale < 4 ? (upgradeLevels[2] / STA.scale + 1) * 5 : 30)) {
								new FallingItem(gold, b.x - 15 + RandomUtil.randomInRange(0, 30), b.y - RandomUtil.randomInRange(5, 15), RandomUtil.randomInRange(0, 10) - 5, -RandomUtil.randomInRange(4, 8), chainIndex);
							}
						}
					}
					if (exploded) {
						--score;

						// Going below zero clears the board and sets finishTimer to 0, which also
						// stops this method from acting until finishTimer is negative again.
						if (score < 0) {
							if (!hasBonus) {
								comboTimer = 0;
							}
							frameCount = 0;
							grid.clear();
							resetAnimation(true);
							SliceList.items.clear();

							finishTimer = 0;
						} else {
							Bonus.counts[29]++;
						}

						SoundPlayer.playSound(6);

					} else {
						SoundPlayer.playSound(1);
					}

					// Remove from the end so that removals do not shift indices still to be
					// visited.
					for (int i1 = fallingItems.size() - 1; i1 >= 0; i1--) {
						if (fallingItems.get(i1).removed) {
							fallingItems.remove(i1);
						}
					}
				}
				// Only the automatic path scores here, and the returned value is discarded.
				if (!initial) this.computeScore();
				// Plays sound 3 or 4 at random.
				int i = RandomUtil.randomInRange(1, 2) + 3;
				SoundPlayer.playSound(i - 1);
			}
		}
	}

	public static void render3(Actor2 a0) {
		System.out.println("");
		// Blade type 0 draws no blade.
		if (bladeType != 0) {
			Blade.draw(a0);
		}

	}

	/**
	 * Scores the items collected in SliceList by type and updates chain state. The list is always
	 * empty on return.
	 */
	private int computeScore() {
		exploded = false;
		int base = 0;
		count = 0;
		hasBomb = false;
		int itemCount = 1;
		for (FallingItem item : (Vector<FallingItem>) SliceList.items) {
			if (item.type == COL_BOUNCING) {
				base -= 50;
				exploded = true;
				bombActive = true;
				hasBomb = true;
				itemCount = 0;
			} else if (item.type == 23) {
				base += 50;
				item.startScore();
			} else if (item.type <= 3) {
				base += 1;
			} else if (item.type <= 7) {
				base += 2;
			} else if (item.type <= 9) {
				base += 3;
			} else if (item.type <= 11) {
				base += 4;
			} else if (item.type == 12) {
				base += 5;
			}
		}
		if (exploded) {
			SliceList.items.clear();
			// Any bomb in the slice forces the result to -50, whatever the other items added.
			base = -50;
		} else {

			int combo = 0;
			if (characterIndex >= 3) {
				combo = RandomUtil.randomInRange(0, 99);
				int threshold = upgradeLevels[3] / STA.scale + 10 - 60;
				combo = (combo < threshold) ? 1 : 0;
			}

			// The chain grows when more than two items were sliced or the combo roll succeeds.
			// Otherwise it resets, targets are dropped and pendingCount becomes -1. A combo-only
			// step leaves pendingCount as it was.
			if (itemCount != 0 && SliceList.items.size() > 2) {
				chainIndex++;
				pendingCount = SliceList.items.size();
			} else if (combo != 0) {
				chainIndex++;
			} else {
				chainIndex = 0;
				Targets.dropTargets((buttonPressed[0]) ? 1 : 2);
				pendingCount = -1;
			}

			if (chainIndex > 1) {
				int nChain = chainIndex;
				Bonus.counts[26] = Math.max(Bonus.counts[26], nChain);
				Achievements.progress[Achievements.current] = Math
						.max(Achievements.progress[Achievements.current],
								nChain * STA.scale);
				FallingItem.windLevel = 1;
				comboStep = 0;
				angle2 = nChain;
				resetAnimation(false);
				maxChain = Math.max(maxChain, nChain);
				int step = nChain - 2;
				// Sound 7 for a chain of 2, then 8 and 9, capped at 10 from a chain of 5 upward.
				SoundPlayer.playSound(3 > step ? step + 7 : 10);
				if ((characterIndex == 4 || upgradeLevels[4] / STA.scale == 4) && RandomUtil.randomInRange(0, 99)
						< (upgradeLevels[4] / STA.scale < 4 ? (upgradeLevels[4] / STA.scale + 1) * 5 : 30)) {
					comboFlag = 1;
				}

			}
			int a1 = this.pendingCount;
			// Flashes the first sliced item before the list is cleared below.
			if (!exploded && a1 >= 3) {
				((FallingItem) SliceList.items.get(0)).startFlash(a1, this.count);
			}

			killCount = 0;
			SliceList.items.clear();

		}

		return base;

	}

	/**
	 * Squared Euclidean distance in int arithmetic. It avoids a square root, so callers compare it
	 * against squared radii.
	 */
	private static int distanceSquared(int x1, int y1, int x2, int y2) {
		int ret = (x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2);
		return ret;
	}

	private static int pairDistanceSquared(FallingItem i1, FallingItem i2) {
		int ret = (i1.x - i2.x) * (i1.x - i2.x)
				+ (i1.y - i2.y) * (i1.y - i2.y);
		return ret;
	}

}
