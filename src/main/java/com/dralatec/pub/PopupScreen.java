/*
 * Draws and drives one modal popup on a fixed 800 by 480 area, using only static state. open sets
 * up an image-based popup of a given screen type, and close starts its shrink. draw runs every
 * frame: it animates the panel growing and shrinking, paints the content for the current state,
 * registers touch regions with TouchRegions and reads the selected region back to confirm, cancel
 * or change a value. When no popup is open, draw instead shows the next queued text line through
 * advanceMulti. Once a confirmed popup has finished shrinking, the owner given to setup is ticked.
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.dralatec.bin.BinResource;
import com.dralatec.text.PagedText;
import com.dralatec.text.TextLayoutUtil;
import com.dralatec.text.TextMarker;
import com.dralatec.text.TextRenderer;
import game.GameAudio;
import game.GameFlags;
import game.GamePlay;
import game.GameScreen;
import game.ImageDrawer;
import game.LevelConfig;
import game.MathUtils;
import game.NetworkManager;
import game.ResourceManager;
import game.TaskManager;

/**
 * The class is never instantiated and every field is static, so only one popup exists at a time
 * and all callers share its flags, counters and text buffer.
 */
public final class PopupScreen {
	/**
	 * Content height in pixels. open sets it to the height of bank 7 frame 3; advanceMulti sets it
	 * to the wrapped line count times the line height, plus the spinner height for an untimed
	 * line. draw uses it to fit the panel and to centre the text.
	 */
	private static int contentHeight;
	private static String leftLabel;
	private static String rightLabel;
	/**
	 * The number edited in state 3. It only rises while below maxValue and only falls while above
	 * minValue, one step per frame in which a step button is selected.
	 */
	private static int value;
	private static int minValue;
	private static int maxValue;
	/**
	 * Labels listed in state 2. selectedIndex indexes into this array and wraps at both ends.
	 */
	private static String[] options;
	private static Image backgroundImage;
	private static Image spinnerImage;
	/**
	 * Counts 0 to 3 in drawSpinner; halved, it picks which of the two spinner frames is shown.
	 */
	private static int spinnerFrame;
	/**
	 * Current animated panel size. draw grows it toward the target while opening and shrinks it to
	 * 0 while closing. open does not reset it, so reopening during a shrink grows from the current
	 * size.
	 */
	private static int panelWidth;
	private static int panelHeight;
	/**
	 * A confirming touch sets this just before calling close. When the shrink ends, draw reads it
	 * to decide whether to tick owner and then clears it.
	 */
	private static boolean confirmed;
	/**
	 * Set when region -7 closes a popup in state 1, 2 or 4. Only clearFlags resets it.
	 */
	private static boolean cancelled;
	private static int selectedIndex;
	private static int textColor;
	private static int normalColor;
	private static int selectedColor;
	private static int holdCounter;
	/**
	 * These four values are read only by advanceMulti, which passes them unchanged to
	 * textBuffer.layout. setup gives their defaults.
	 */
	private static String colorTagMarker;
	private static String lineSeparator;
	private static boolean decimalColorTags;
	private static boolean rejoinWithSeparator;
	private static boolean active;
	private static int lineGap;
	/**
	 * Callback ticked once a confirmed popup finishes shrinking. setup must have stored it before
	 * that point, because draw calls it without a null test.
	 */
	private static Tickable owner;
	private static int blinkFrame;
	public static int topMargin;
	public static int margin;
	/**
	 * Chooses the text placement in state 0. With 17 the text is drawn at x 400 with anchor 17;
	 * any other value draws at the panel's left edge plus paddingX with anchor 20. advanceMulti
	 * resets it to 17 for each line.
	 */
	public static int alignment;
	/**
	 * Selects the content drawn in state 4 and the touch regions registered for it. open may
	 * replace types 1 to 3 with 27.
	 */
	public static byte screenType;
	/**
	 * Loaded by open for types 1 to 3 only when null, then unloaded and nulled by close for the
	 * same types, so it is held only while such a popup is up.
	 */
	public static Image buyImage;
	/**
	 * True from open or advanceMulti until the shrink reaches zero height, so it stays true during
	 * the closing frames.
	 */
	private static boolean isOpen;
	/**
	 * Drawing mode. open sets 4 and advanceMulti sets 0; draw also handles 1, 2 and 3, and returns
	 * at once for any other value.
	 */
	private static byte state;
	/**
	 * Raised by open and by each queued line, lowered by close.
	 */
	private static int openCount;
	/**
	 * In states 2 and 3, draws textBuffer above the options or number and pushes them down by its
	 * line count times the line height, plus 5.
	 */
	private static boolean showHeader;
	private static TextMarker textStyle;
	/**
	 * In state 0, timer counts fully grown frames, and the message closes once timer reaches
	 * duration; close resets timer. A duration of -1 waits for a tap and shows the spinner
	 * instead.
	 */
	private static int timer;
	/**
	 * Shared 0 to 79 counter behind the pulsing heights. drawButton with a border and type 33 in
	 * draw both advance it, so two such calls in one frame move it two steps.
	 */
	private static int pulseTick;
	private static int duration;
	/**
	 * opening and closing run the grow and shrink animation. finished turns true only when the
	 * grow reaches full height, and content is drawn and input read only while it is true.
	 */
	private static boolean opening;
	private static boolean closing;
	private static boolean finished;
	/**
	 * Inner padding around the content. The initializer gives 7, but setup overwrites both values
	 * with 10.
	 */
	private static int paddingX = 7;
	private static int paddingY = 7;
	/**
	 * When the shrink ends, owner can be ticked only if this is not -1 or state is 4. advanceMulti
	 * sets it to -1.
	 */
	private static int resultCode = -1;
	/**
	 * advanceMulti prints a line to standard output at the end of a sequence only when this is not
	 * -1.
	 */
	private static int multiParam = -1;
	/**
	 * Wrapped text drawn in states 0 to 3. advanceMulti fills it and lays it out; textPainter
	 * draws it.
	 */
	private static PagedText textBuffer = new PagedText();
	private static TextRenderer textPainter = new TextRenderer();
	/**
	 * When true, the panel keeps the full screenWidth by screenHeight size instead of fitting
	 * contentHeight.
	 */
	private static boolean fixedSize = false;
	/**
	 * Queue of text lines shown one after another as timed messages. While multiActive is set,
	 * each draw with no popup open shows multiLines[multiIndex] for multiParamValue frames, then
	 * moves on to the next line.
	 */
	private static String[] multiLines = null;
	private static boolean multiActive = false;
	private static int multiIndex = 0;
	private static int multiParamValue = 0;
	/**
	 * Largest panel size. The panel position is computed from a fixed 800 by 480 area, not from
	 * these values.
	 */
	private static int screenWidth = 800;
	private static int screenHeight = 480;
	/**
	 * Bob pattern for the guide arrows. Indexed by a frame counter modulo 4 and doubled, it gives
	 * offsets of 0, 2, 4 and 2 px.
	 */
	public static final int[] steps = { 0, 1, 2, 1 };
	/**
	 * Horizontal offset of the three offers in types 1 to 3, kept between -250 and 0. scrollState
	 * 1 slides left, 2 slides right and 0 is at rest; a tap picks an offer only at rest.
	 */
	static int scrollOffset = 0;
	static int scrollState = 0;
	
	/**
	 * Resets styling and layout defaults and stores the owner callback. It does not touch isOpen,
	 * state or the multi queue, so a popup that is already open keeps running with the new colours
	 * and padding.
	 */
	public static void setup(Tickable obj) {
		owner = obj;
		active = false;
		lineGap = 0;
		colorTagMarker = "|";
		lineSeparator = "\\";
		decimalColorTags = true;
		rejoinWithSeparator = false;
		textBuffer.resetColors();
		textColor = 0;
		normalColor = 0xff;
		selectedColor = 0xff0000;
		screenWidth = Math.min(800, 800);
		screenHeight = Math.min(480, 480);
		fixedSize = false;
		backgroundImage = null;
		topMargin = 0;
		margin = 70;
		paddingX = 10;
		paddingY = 10;
		textStyle = null;
		alignment = 17;
	}
	
	/**
	 * True while a popup is visible, including its shrinking frames, or while the multi queue is
	 * still active.
	 */
	public static boolean isActive() {
		return isOpen || multiActive;
	}
	
	public static int getSelectedIndex() {
		return selectedIndex;
	}
	
	private static void clearFlags() {
		confirmed = false;
		cancelled = false;
	}
	
	/**
	 * Runs once per frame. With nothing open it only advances the queue. Otherwise it works out
	 * the target size, steps the grow or shrink animation and draws the panel; once fully grown it
	 * draws content and handles touches for the current state. A state that ends by breaking out
	 * of the state switch (a timeout in state 0, or a selection in state 2 or 3) reaches the close
	 * call at the end.
	 */
	public static void draw(ImageDrawer rt) {
		if (!isOpen) {
			advanceMulti();
		} else {
			int panelW = screenWidth;
			int panelH = screenHeight;
			// Fits the height to the content: contentHeight 300 with paddingY 10 gives a 320 px
			// panel, but never less than two lines plus padding.
			if (!fixedSize) {
				if (panelH > contentHeight + paddingY * 2) {
					panelH = contentHeight + paddingY * 2;
				}
				if (panelH < getLineHeight() * 2 + paddingY * 2) {
					panelH = getLineHeight() * 2 + paddingY * 2;
				}
			}
			// Each frame adds a fifth of the target size. Width is clamped on its own, but only
			// reaching full height ends the grow. A 320 px panel steps by 64 and is full after 5
			// frames; a 322 px panel also steps by 64 and needs a clamped sixth frame.
			if (opening) {
				finished = false;
				if ((panelWidth += panelW / 5) > panelW) {
					panelWidth = panelW;
				}
				if ((panelHeight += panelH / 5) > panelH) {
					panelHeight = panelH;
					finished = true;
					opening = false;
				}
			} else if (closing) {
				finished = false;
				if ((panelWidth -= panelW / 5) < 0) {
					panelWidth = 0;
				}
				if ((panelHeight -= panelH / 5) < 0) {
					panelHeight = 0;
					closing = false;
					isOpen = false;
					if (resultCode != -1 || state == 4) {
						if (screenType == 18) {
							GameScreen.setPendingAction(7);
						} else if (screenType == 34) {
							GameAudio.playSound(41);
							GameAudio.playSound(42);
						}
						// confirmed is cleared before owner.tick, so the callback fires once per
						// confirmed close.
						if (confirmed) {
							clearFlags();
							owner.tick();
						}
					}
					// Regions from the popup's last frame are dropped, so its hit areas do not
					// stay active after it is gone.
					TouchRegions.clearRegions();
				}
			}
			// Centres the panel on the fixed 800 by 480 area: an 800 px wide panel gives x0 = 0,
			// and a 320 px high one gives y0 = 80.
			int x0 = (800 - panelWidth) / 2;
			int y0 = (480 - panelHeight) / 2;
			// Type 10 draws no panel background.
			if (screenType != 10) {
				drawPanel(rt, backgroundImage, x0, y0, panelWidth, panelHeight);
			}
			// Content and touches are handled only when fully grown; during the grow and the
			// shrink only the panel is drawn.
			if (finished) {
				int textY = y0 + paddingY;
				// Content shorter than the panel is centred on the screen instead of starting at
				// the top padding: contentHeight 200 gives textY 140.
				if (contentHeight + paddingY * 2 < panelH) {
					textY = (480 - contentHeight) / 2;
				}
				switch (state) {
				case 0:
					if (alignment == 17) {
						textPainter.drawLines(textBuffer, 400, textY, 17, lineGap, false, 2);
					} else {
						textPainter.drawLines(textBuffer, x0 + paddingX, textY, 20, lineGap, false, 2);
					}
					if (duration == -1) {
						drawSpinner(rt, panelWidth / 2 + x0, panelHeight + y0 - paddingY);
						// Region 55 covers the whole screen, so a tap anywhere dismisses an
						// untimed message; selected id -5 also dismisses it.
						TouchRegions.registerRegionEx(55, 0, 0, 800, 480, !GamePlay.overlayVisible);
						if (TouchRegions.selectedId == 55 || TouchRegions.selectedId == -5) {
							confirmed = true;
							close();
						}
						return;
					}
					// timed message closes once its duration has elapsed
					if (++timer >= duration) {
						break;
					}
					return;
				// Two-choice prompt. The left half of the panel confirms and the right half
				// cancels, with leftLabel and rightLabel drawn in the bottom corners. Both choices
				// close the popup and set selectedIndex to -1.
				case 1: {
					// A single line is drawn at x 400 with anchor 17; several lines are drawn at
					// the left padding with anchor 20.
					textPainter.drawLines(textBuffer, textBuffer.getLineCount() == 1 ? 400 : (x0 + paddingX), textY, textBuffer.getLineCount() == 1 ? 17 : 20, lineGap, true, 2);
					rt.setColor(textColor);
					int leftX = paddingX + x0;
					int rightX = x0 + panelW - paddingX;
					TextLayoutUtil.drawText(leftLabel, leftX, y0 + panelH - paddingY - 1 + 0, 36);
					TextLayoutUtil.drawText(rightLabel, rightX, y0 + panelH - paddingY - 1 + 0, 40);
					TouchRegions.registerRegionEx(-6, x0, y0, panelWidth / 2 - 1, panelHeight, !GamePlay.overlayVisible);
					TouchRegions.registerRegionEx(-7, panelWidth / 2 + x0 + 1, y0, panelWidth / 2 - 1, panelHeight, !GamePlay.overlayVisible);
					switch (TouchRegions.selectedId) {
					case -7:
						cancelled = true;
						close();
						selectedIndex = -1;
						return;
					case -5:
					case 55:
					case -6:
						confirmed = true;
						close();
						selectedIndex = -1;
						return;
					default:
						return;
					}
				}
				// Option list. Each option gets region 1000 plus its index, sized to its measured
				// width plus 20. The first tap on an option selects it and a second tap on the
				// selected option confirms; ids -2/58 and -1/52 move the selection with
				// wraparound.
				case 2:
					if (showHeader) {
						textPainter.drawLines(textBuffer, textBuffer.getLineCount() == 1 ? 400 : (x0 + paddingX), textY, textBuffer.getLineCount() == 1 ? 17 : 20, lineGap, true, 2);
						textY += textBuffer.getLineCount() * getLineHeight() + 5;
					}
					for (int i = 0; i < options.length; i++) {
						rt.setColor(i == selectedIndex ? selectedColor : normalColor);
						TextLayoutUtil.drawText(options[i], 400, textY + 0, 17);
						// The region is centred on x 400: a label 100 px wide gets a region from
						// 340 to 460.
						TouchRegions.registerRegionEx(i + 1000, 400 - (int) GameApp.resources.font.measureWidth(options[i]) / 2 - 10, (getLineHeight() - 13) / 2 + textY, (int) GameApp.resources.font.measureWidth(options[i]) + 20, getLineHeight(), !GamePlay.overlayVisible);
						textY += getLineHeight();
					}
					// With three options, ids 1000 to 1002 are accepted. A tap on option 1 while
					// option 0 is selected only moves the selection.
					if (TouchRegions.selectedId >= 1000 && TouchRegions.selectedId < options.length + 1000) {
						if (selectedIndex != TouchRegions.selectedId - 1000) {
							selectedIndex = TouchRegions.selectedId - 1000;
						} else {
							confirmed = true;
							close();
						}
					}
					switch (TouchRegions.selectedId) {
					case -7:
						cancelled = true;
						close();
						return;
					case -5:
					case 55:
						confirmed = true;
						break;
					case -2:
					case 58:
						// Wraps past the end: with three options, index 2 moves to 0.
						if (++selectedIndex > options.length - 1) {
							selectedIndex = 0;
						}
						return;
					case -1:
					case 52:
						// Wraps before the start: index 0 moves to the last index.
						if (--selectedIndex < 0) {
							selectedIndex = options.length - 1;
						}
						return;
					default:
						return;
					}
					// Only -5 and 55 get here; they leave the state switch and reach close with
					// confirmed set.
					break;
				// Number picker. value is drawn at x 400 with decrease and increase regions on the
				// left and right halves of that row, each registered only while a step is
				// possible, plus confirm and back regions at the bottom corners.
				case 3: {
					if (showHeader) {
						textPainter.drawLines(textBuffer, textBuffer.getLineCount() == 1 ? 400 : (x0 + paddingX), textY, textBuffer.getLineCount() == 1 ? 17 : 20, lineGap, true, 2);
						textY += textBuffer.getLineCount() * getLineHeight() + 5;
					}
					rt.setColor(0xff00ff);
					TextLayoutUtil.drawText("" + value, 400, textY + 0, 17);
					int buttonH = getLineHeight();
					if (value > minValue) {
						TouchRegions.registerRegionEx(54, 400 - panelWidth / 2, textY, panelWidth / 2 - 1, buttonH, !GamePlay.overlayVisible);
					}
					if (value < maxValue) {
						TouchRegions.registerRegionEx(56, 401, textY, panelWidth / 2 - 1, buttonH, !GamePlay.overlayVisible);
					}
					blinkFrame = (blinkFrame + 1) % 4;
					rt.setColor(textColor);
					int leftX = x0 + paddingX;
					int rightX = x0 + panelW - paddingX;
					TextLayoutUtil.drawText("确认", leftX, y0 + panelH - paddingY - 1 + 0, 36);
					TextLayoutUtil.drawText("返回", rightX, y0 + panelH - paddingY - 1 + 0, 40);
					TouchRegions.registerRegionEx(-5, leftX, y0 + panelH - paddingY - 1 + 0 - getLineHeight(), getLineHeight() * 2, getLineHeight(), !GamePlay.overlayVisible);
					TouchRegions.registerRegionEx(-7, rightX - getLineHeight() * 2, y0 + panelH - paddingY - 1 + 0 - getLineHeight(), getLineHeight() * 2, getLineHeight(), !GamePlay.overlayVisible);
					if (TouchRegions.releasedId != 268435455) {
						holdCounter = 0;
					}
					// a long press repeats the focused button
					switch (TouchRegions.pressCount > 5 ? TouchRegions.focusId : TouchRegions.selectedId) {
					// Back (-7) only breaks, so the picker closes with both flags false and owner
					// is not ticked.
					case -7:
						break;
					case -6:
					case -5:
					case 55:
						confirmed = true;
						break;
					case -4:
					case 56:
						// While pressCount is above 5 the focused id is reused each frame, so
						// holding a step button moves value once per frame until the bound: from 8
						// with a maximum of 10 it reaches 10 in two frames and then stays there.
						if (value < maxValue) {
							value++;
						}
						return;
					case -3:
					case 54:
						if (value > minValue) {
							value--;
						}
						return;
					default:
						return;
					}
					break;
				}
				// Image-based popup. It draws the common corner images, then the content for
				// screenType, then registers that type's touch regions, then handles offer taps
				// and the selected region. Every path through this case ends in a return.
				case 4:
					// Skipped for type 10. Type 11 draws one scaled image near the bottom instead
					// of the two corner images.
					if (screenType != 10) {
						if (screenType == 11) {
							ResourceManager.getImage(9).getImage(103);
							rt.drawImageTransformed(ResourceManager.getImage(9).image, x0 + 170, panelHeight + y0 - 40, (int) (ResourceManager.getImage(9).image.getWidth() * 0.8), (int) (ResourceManager.getImage(9).image.getHeight() * 0.8), 33, 0);
						} else {
							if (screenType != 23 && screenType != 33 && screenType != 1 && screenType != 2 && screenType != 3 && screenType != 34) {
								ResourceManager.getImage(7).getImage(26);
								rt.drawCentered(ResourceManager.getImage(7).image, x0 + 70, panelHeight + y0 - 66, 36);
							}
							// For type 29 the top-right image is hidden while the first-upgrade
							// guide is shown; the same condition keeps region -7 unregistered
							// further down.
							if (screenType != 12 && screenType != 13 && screenType != 14 && screenType != 15 && screenType != 16 && screenType != 17 && screenType != 19 && screenType != 21 && screenType != 22 && screenType != 20 && screenType != 25 && screenType != 26 && screenType != 9 && screenType != 4 && screenType != 6 && screenType != 34
									&& (screenType != 29 || GameScreen.maxLevel != 1 || MathUtils.scaleDown(GameScreen.upgradeLevels[0]) != 0 || GameFlags.guideSeen[6])) {
								ResourceManager.getImage(1).getImage(3);
								rt.drawCentered(ResourceManager.getImage(1).image, panelWidth + x0 - 50, y0 + 50, 3);
							}
						}
					}
					switch (screenType) {
					// Shows the viewed role's images from bank 9 at viewedRole plus 30 and plus
					// 112, and its price from TaskManager.rolePrices after scaleDown.
					case 7: {
						ResourceManager.getImage(7).getImage(64);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						int imgBaseX = x0 + 200 + 25;
						int imgBaseY = y0 + 190;
						ResourceManager.getImage(7).getImage(65);
						rt.drawCentered(ResourceManager.getImage(7).image, imgBaseX, imgBaseY, 6);
						ResourceManager.getImage(9).getImage(GameScreen.viewedRole + 30);
						rt.drawImageTransformed(ResourceManager.getImage(9).image, imgBaseX + 55, imgBaseY, ResourceManager.getImage(9).image.getWidth() * 4 / 5, ResourceManager.getImage(9).image.getHeight() * 4 / 5, 6, 0);
						ResourceManager.getImage(9).getImage(GameScreen.viewedRole + 112);
						rt.drawCentered(ResourceManager.getImage(9).image, imgBaseX + 235, imgBaseY + 50, 40);
						ResourceManager.getImage(7).getImage(63);
						rt.drawCentered(ResourceManager.getImage(7).image, imgBaseX + 250, imgBaseY, 6);
						ResourceManager.getImage(9).getImage(177);
						rt.drawCentered(ResourceManager.getImage(9).image, imgBaseX + 300, imgBaseY, 6);
						ResourceManager.getImage(7).getImage(28);
						// Draws the last cell of an 11-cell strip just before the price digits.
						rt.drawImageRegion(ResourceManager.getImage(7).image, imgBaseX + 300 + 55, imgBaseY, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						GameScreen.drawNumber(ResourceManager.getImage(7).image, MathUtils.scaleDown(TaskManager.rolePrices[GameScreen.viewedRole]), 11, imgBaseX + 300 + 55 + 20, imgBaseY, 6);
						// The button is drawn 10 px lower while region -6 has focus.
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					}
					case 6: {
						ResourceManager.getImage(7).getImage(68);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						ResourceManager.getImage(7).getImage(29);
						// This draws cell scaleDown(vipLevel) of a 5-cell strip. For example,
						// index 2 starts at two fifths of the width.
						rt.drawImageRegion(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 130, y0 + 65, ResourceManager.getImage(7).image.getWidth() * MathUtils.scaleDown(GameScreen.vipLevel) / 5, 0, ResourceManager.getImage(7).image.getWidth() / 5, ResourceManager.getImage(7).image.getHeight(), 20);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						int cellX = panelWidth / 2 + x0 - 180;
						int cellY = y0 + 180;
						// Four reward cells 130 px apart, starting 180 px left of centre: with x0
						// = 0 and an 800 px panel they sit at x 220, 350, 480 and 610.
						for (int j = 0; j < 4; j++) {
							// vipRewards rows hold pairs of item id and count. An item id maps
							// to bank 9 frame id + 73.
							ResourceManager.getImage(9).getImage(TaskManager.vipRewards[MathUtils.scaleDown(GameScreen.vipLevel)][j * 2] + 73);
							rt.drawCentered(ResourceManager.getImage(9).image, j * 130 + cellX, cellY, 6);
							TextLayoutUtil.drawOutlinedText(LevelConfig.itemNames[TaskManager.vipRewards[MathUtils.scaleDown(GameScreen.vipLevel)][j * 2]], j * 130 + cellX + 35, cellY + 35, 17, 0x5C2506, 0xffffff);
							ResourceManager.getImage(9).getImage(181);
							// Cell 11 of a 13-cell strip is drawn before each count.
							rt.drawImageRegion(ResourceManager.getImage(9).image, j * 130 + cellX + 70, cellY, ResourceManager.getImage(9).image.getWidth() * 11 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.height, 6);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, TaskManager.vipRewards[MathUtils.scaleDown(GameScreen.vipLevel)][j * 2 + 1], 13, j * 130 + cellX + 85, cellY, 6);
						}
						break;
					}
					case 9: {
						ResourceManager.getImage(7).getImage(52);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						int cellX = panelWidth / 2 + x0 - 150;
						int cellY = y0 + 180;
						// Three rolled rewards 140 px apart, starting 150 px left of centre, read
						// as item and count pairs from TaskManager.rolledRewards.
						for (int j = 0; j < 3; j++) {
							ResourceManager.getImage(9).getImage(TaskManager.rolledRewards[j * 2] + 73);
							rt.drawCentered(ResourceManager.getImage(9).image, j * 140 + cellX, cellY, 6);
							TextLayoutUtil.drawOutlinedText(LevelConfig.itemNames[TaskManager.rolledRewards[j * 2]], j * 140 + cellX + 35, cellY + 35, 17, 0x5C2506, 0xffffff);
							ResourceManager.getImage(9).getImage(181);
							rt.drawImageRegion(ResourceManager.getImage(9).image, j * 140 + cellX + 80, cellY, ResourceManager.getImage(9).image.getWidth() * 11 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.height, 6);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, TaskManager.rolledRewards[j * 2 + 1], 13, j * 140 + cellX + 105, cellY, 6);
						}
						break;
					}
					// Tutorial overlay driven by GameScreen.tutorialStep. The main image scales in
					// over steps 1 to 5, and extra images appear above steps 15, 20, 25 and 30;
					// all of the extra images disappear after step 40.
					case 10: {
						float anim = 0;
						if (GameScreen.tutorialStep > 0) {
							if (GameScreen.tutorialStep <= 5) {
								// Step 3 gives a scale of 0.5 and step 5 full size.
								anim = (GameScreen.tutorialStep - 1) / 4f;
							} else if (GameScreen.tutorialStep > 5) {
								anim = 1;
							}
							ResourceManager.getImage(13).getImage(2);
							rt.drawImageTransformed(ResourceManager.getImage(13).image, 400, 240, (int) (ResourceManager.getImage(13).image.getWidth() * anim), (int) (anim * ResourceManager.getImage(13).image.getHeight()), 3, 0);
							if (GameScreen.tutorialStep > 15 && GameScreen.tutorialStep <= 40) {
								ResourceManager.getImage(13).getImage(6);
								rt.drawImageTransformed(ResourceManager.getImage(13).image, 447, 139, ResourceManager.getImage(13).image.getWidth(), ResourceManager.getImage(13).image.getHeight(), 3, 0);
							}
							if (GameScreen.tutorialStep > 20 && GameScreen.tutorialStep <= 40) {
								ResourceManager.getImage(13).getImage(4);
								rt.drawImageTransformed(ResourceManager.getImage(13).image, 668, 154, ResourceManager.getImage(13).image.getWidth(), ResourceManager.getImage(13).image.getHeight(), 3, 0);
							}
							if (GameScreen.tutorialStep > 25 && GameScreen.tutorialStep <= 40) {
								ResourceManager.getImage(13).getImage(8);
								rt.drawImageTransformed(ResourceManager.getImage(13).image, 437, 270, ResourceManager.getImage(13).image.getWidth(), ResourceManager.getImage(13).image.getHeight(), 3, 0);
							}
							if (GameScreen.tutorialStep > 30 && GameScreen.tutorialStep <= 40) {
								ResourceManager.getImage(13).getImage(1);
								rt.drawImageTransformed(ResourceManager.getImage(13).image, 668, 282, ResourceManager.getImage(13).image.getWidth(), ResourceManager.getImage(13).image.getHeight(), 3, 0);
							}
							// popupStage advances by the frame delta time only from step 11 onward.
							if (GameScreen.tutorialStep >= 11) {
								GamePlay.gameScreen.popupStage.act(Gdx.graphics.getDeltaTime());
								GamePlay.gameScreen.popupStage.draw();
							}
						}
						ResourceManager.getImage(13).getImage(0);
						rt.drawCentered(ResourceManager.getImage(13).image, 552, 422, 3);
						ResourceManager.getImage(1).getImage(3);
						rt.drawCentered(ResourceManager.getImage(1).image, 785, 10, 24);
						break;
					}
					case 20:
						// Below phase 15 it shows the target 15 next to the current phase; from 15
						// on it shows completion images. Types 19 and 21 do the same with 10 and
						// 20, while type 22 always shows progress against 20.
						if (GameScreen.phase < 15) {
							ResourceManager.getImage(7).getImage(40);
							rt.drawCentered(ResourceManager.getImage(7).image, 420, 150, 3);
							ResourceManager.getImage(7).getImage(42);
							rt.drawCentered(ResourceManager.getImage(7).image, 420, 230, 3);
							ResourceManager.getImage(9).getImage(181);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, 15, 13, 297, 230, 3);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, GameScreen.phase, 13, 560, 230, 3);
						} else if (GameScreen.phase >= 15) {
							ResourceManager.getImage(9).getImage(19);
							rt.drawCentered(ResourceManager.getImage(9).image, 325, 210, 3);
							ResourceManager.getImage(7).getImage(43);
							rt.drawCentered(ResourceManager.getImage(7).image, 500, 210, 3);
						}
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 21:
						if (GameScreen.phase < 20) {
							ResourceManager.getImage(7).getImage(41);
							rt.drawCentered(ResourceManager.getImage(7).image, 420, 150, 3);
							ResourceManager.getImage(7).getImage(42);
							rt.drawCentered(ResourceManager.getImage(7).image, 420, 230, 3);
							ResourceManager.getImage(9).getImage(181);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, 20, 13, 297, 230, 3);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, GameScreen.phase, 13, 560, 230, 3);
						} else if (GameScreen.phase >= 20) {
							ResourceManager.getImage(9).getImage(18);
							rt.drawCentered(ResourceManager.getImage(9).image, 325, 210, 3);
							ResourceManager.getImage(7).getImage(43);
							rt.drawCentered(ResourceManager.getImage(7).image, 500, 210, 3);
						}
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 22:
						ResourceManager.getImage(7).getImage(44);
						rt.drawCentered(ResourceManager.getImage(7).image, 420, 150, 3);
						ResourceManager.getImage(7).getImage(42);
						rt.drawCentered(ResourceManager.getImage(7).image, 420, 230, 3);
						ResourceManager.getImage(9).getImage(181);
						GameScreen.drawNumber(ResourceManager.getImage(9).image, 20, 13, 297, 230, 3);
						GameScreen.drawNumber(ResourceManager.getImage(9).image, GameScreen.phase, 13, 560, 230, 3);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 15:
						ResourceManager.getImage(13).getImage(7);
						rt.drawCentered(ResourceManager.getImage(13).image, 430, 190, 3);
						drawButton((byte) 1, panelWidth / 2 + x0 + 10, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						// Particles are drawn only while GameScreen.itemEffect is set.
						if (GameScreen.itemEffect != null) {
							rt.drawParticles(GameScreen.itemEffect, 400, 235);
						}
						break;
					case 25:
						ResourceManager.getImage(9).getImage(164);
						rt.drawCentered(ResourceManager.getImage(9).image, 415, 190, 3);
						// Only maxLevel values 2, 3 and 4 draw the extra pair of images.
						if (GameScreen.maxLevel == 2) {
							ResourceManager.getImage(15).getImage(60);
							rt.drawCentered(ResourceManager.getImage(15).image, 418, 185, 3);
							ResourceManager.getImage(9).getImage(165);
							rt.drawCentered(ResourceManager.getImage(9).image, 418, 228, 3);
						} else if (GameScreen.maxLevel == 3) {
							ResourceManager.getImage(15).getImage(62);
							rt.drawCentered(ResourceManager.getImage(15).image, 418, 185, 3);
							ResourceManager.getImage(9).getImage(167);
							rt.drawCentered(ResourceManager.getImage(9).image, 418, 228, 3);
						} else if (GameScreen.maxLevel == 4) {
							ResourceManager.getImage(15).getImage(63);
							rt.drawCentered(ResourceManager.getImage(15).image, 418, 185, 3);
							ResourceManager.getImage(9).getImage(168);
							rt.drawCentered(ResourceManager.getImage(9).image, 418, 228, 3);
						}
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 26:
						if (GameScreen.maxLevel == 2) {
							ResourceManager.getImage(9).getImage(164);
							rt.drawCentered(ResourceManager.getImage(9).image, 415, 190, 3);
							ResourceManager.getImage(15).getImage(61);
							rt.drawCentered(ResourceManager.getImage(15).image, 418, 185, 3);
							ResourceManager.getImage(9).getImage(166);
							rt.drawCentered(ResourceManager.getImage(9).image, 418, 228, 3);
						}
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 27:
						ResourceManager.getImage(7).getImage(55);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 80, 17);
						drawButton((byte) 1, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 28:
						ResourceManager.getImage(7).getImage(47);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 80, 17);
						ResourceManager.getImage(7).getImage(48);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 190, 10);
						// streakReward 3 to 5, or above 6, shows item frame streakReward plus 70
						// (4 shows 74); lower values and 6 show frame 177.
						ResourceManager.getImage(9).getImage((GamePlay.streakReward >= 3 && GamePlay.streakReward != 6 ? GamePlay.streakReward + 73 - 3 : 177));
						rt.drawCentered(ResourceManager.getImage(9).image, panelWidth / 2 + x0 + 10, y0 + 190, 6);
						ResourceManager.getImage(7).getImage(28);
						rt.drawImageRegion(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 10 + 55, y0 + 190, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						GameScreen.drawNumber(ResourceManager.getImage(7).image, MathUtils.scaleDown(TaskManager.loginRewards[GamePlay.streakReward][1]), 11, panelWidth / 2 + x0 + 10 + 55 + 30, y0 + 190, 6);
						drawButton((byte) 1, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 34:
						ResourceManager.getImage(7).getImage(45);
						rt.drawCentered(ResourceManager.getImage(7).image, 400, 120, 3);
						ResourceManager.getImage(7).getImage(46);
						rt.drawCentered(ResourceManager.getImage(7).image, 420, 210, 3);
						GamePlay.gameScreen.drawScaledRole(0, x0, y0 + panelHeight, 36, 0.8f, 0.8f, true, 255);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 12:
						ResourceManager.getImage(7).getImage(36);
						rt.drawCentered(ResourceManager.getImage(7).image, 400, 140, 3);
						ResourceManager.getImage(9).getImage(73);
						rt.drawCentered(ResourceManager.getImage(9).image, 340, 220, 3);
						ResourceManager.getImage(9).getImage(76);
						rt.drawCentered(ResourceManager.getImage(9).image, 460, 220, 3);
						// Two cells 120 px apart. Each takes rows from a strip cut into tenths
						// (source y 0 or 63), then the last of 11 cells, then the number 5.
						for (int i = 0; i < 2; i++) {
							ResourceManager.getImage(9).getImage(83);
							rt.drawImageRegion(ResourceManager.getImage(9).image, (i == 0 ? 0 : 120) + 330, 270, 0, i == 0 ? 0 : 63, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 10, 3);
							ResourceManager.getImage(9).getImage(86);
							rt.drawImageRegion(ResourceManager.getImage(9).image, (i == 0 ? 0 : 120) + 355, 270, ResourceManager.getImage(9).image.getWidth() / 11 * 10, 0, ResourceManager.getImage(9).image.getWidth() / 11, ResourceManager.getImage(9).image.getHeight(), 3);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, 5, 11, (i == 0 ? 0 : 120) + 365, 270, 3);
						}
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 13:
						ResourceManager.getImage(7).getImage(37);
						rt.drawCentered(ResourceManager.getImage(7).image, 400, 180, 3);
						ResourceManager.getImage(9).getImage(24);
						rt.drawCentered(ResourceManager.getImage(9).image, 395, 210, 3);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 14:
						ResourceManager.getImage(7).getImage(38);
						rt.drawCentered(ResourceManager.getImage(7).image, 415, 210, 3);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 32: {
						ResourceManager.getImage(7).getImage(2);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 40, y0 + 60, 17);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						ResourceManager.getImage(7).getImage(1);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 100, 17);
						int cellX = panelWidth / 2 + x0 - 150;
						int cellY = y0 + 180;
						for (int j = 0; j < 4; j++) {
							ResourceManager.getImage(9).getImage(TaskManager.challengeRewardItems[GameScreen.challengeIndex][j] + 73);
							rt.drawCentered(ResourceManager.getImage(9).image, j * 110 + cellX, cellY, 6);
							TextLayoutUtil.drawOutlinedText(LevelConfig.itemNames[TaskManager.challengeRewardItems[GameScreen.challengeIndex][j]], j * 110 + cellX + 35, cellY + 35, 17, 0x5C2506, 0xffffff);
						}
						break;
					}
					case 23: {
						ResourceManager.getImage(7).getImage(17);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						int signX = x0 + 105;
						// Seven-day sign-in row. Days 0 to 5 sit 86 px apart; day 6 is placed 20
						// px further right and uses a different image. Days up to streakReward are
						// drawn in colour and later days in grey.
						for (int j = 0; j < 7; j++) {
							if (j < 6) {
								ResourceManager.getImage(17).getImage(16);
								rt.drawCentered(ResourceManager.getImage(17).image, signX + 36 + j * 86, y0 + 165, 17);
								if (j <= GamePlay.streakReward) {
									ResourceManager.getImage(9).getImage(81);
								} else {
									ResourceManager.getImage(9).getGrayImage(81);
								}
								rt.drawCentered(ResourceManager.getImage(9).image, signX + 36 + j * 86, y0 + 165 + 20, 17);
								ResourceManager.getImage(7).getImage(j + 19);
								rt.drawCentered(ResourceManager.getImage(7).image, signX + 36 + j * 86, y0 + 165 + 20 + 90, 33);
								rt.setColor(0x6C942A);
								rt.drawText("第" + (j + 1) + "天", signX + 36 + j * 86, y0 + 120, 17);
							} else {
								rt.setColor(0x6C942A);
								rt.drawText("第7天", signX + 36 + 516 + 20, y0 + 120 + 20, 17);
								if (j <= GamePlay.streakReward) {
									ResourceManager.getImage(13).getImage(5);
								} else {
									ResourceManager.getImage(13).getGrayImage(5);
								}
								rt.drawCentered(ResourceManager.getImage(13).image, signX + 36 + 516 + 20, y0 + 165 - 20, 17);
								ResourceManager.getImage(7).getImage(j + 19);
								rt.drawCentered(ResourceManager.getImage(7).image, signX + 36 + j * 86 + 20, y0 + 165 + 20 + 110, 33);
							}
							// Earlier days are labelled as claimed. The current day shows a
							// button, which is coloured and registered as -6 only when
							// dailyLoginFlag is set. With streakReward 2, days 0 and 1 are
							// labelled and day 2 gets the button.
							if (j < GamePlay.streakReward) {
								rt.setColor(0x6C942A);
								rt.drawText("已领取", signX + 36 + j * 86, y0 + 165 + 120, 17);
							} else if (j == GamePlay.streakReward) {
								if (GamePlay.dailyLoginFlag) {
									ResourceManager.getImage(7).getImage(16);
									rt.drawCentered(ResourceManager.getImage(7).image, (j < 6 ? 0 : 20) + (j * 86 + (signX + 36)), y0 + 165 + 120, 17);
									TouchRegions.registerRegionEx(-6, (j < 6 ? 0 : 20) + (j * 86 + (signX + 36)) - 40, y0 + 165 + 120, 80, 60, !GamePlay.overlayVisible);
								} else {
									ResourceManager.getImage(7).getGrayImage(16);
									rt.drawCentered(ResourceManager.getImage(7).image, (j < 6 ? 0 : 20) + (j * 86 + (signX + 36)), y0 + 165 + 120, 17);
								}
							}
						}
						ResourceManager.getImage(16).getImage(10);
						rt.drawCentered(ResourceManager.getImage(16).image, signX, y0 + 135, 20);
						break;
					}
					case 1:
					case 2:
					case 3:
						// Type 1 uses frame 49 for the title; types 2 and 3 use frame 50.
						ResourceManager.getImage(7).getImage(screenType == 1 ? 49 : 50);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60 - 15, 17);
						// The clip keeps the sliding offers inside a 600 px window.
						rt.setClip(100, y0 + 135 - 15, 600, 130);
						// a horizontal swipe scrolls the three offers
						if (GamePlay.touchDragging) {
							// If lastTouchX is more than 100 px left of dragX, the state becomes
							// 2 and the offset moves back toward 0. If it is more than 100 px
							// right, the state becomes 1 and the offset moves toward -250.
							if (GamePlay.dragX - 100 > GamePlay.lastTouchX) {
								scrollState = 2;
							} else if (GamePlay.dragX + 100 < GamePlay.lastTouchX) {
								scrollState = 1;
							}
						}
						// Slides 10 px per frame and stops at the limit, returning scrollState to
						// 0: from 0 it takes 25 frames to reach -250.
						if (scrollState == 1) {
							if ((scrollOffset -= 10) < -250) {
								scrollOffset = -250;
								scrollState = 0;
							}
						} else if (scrollState == 2) {
							if ((scrollOffset += 10) > 0) {
								scrollOffset = 0;
								scrollState = 0;
							}
						}
						// Offer i is centred at x0 + panelWidth/2 - 368 + (i+1)*250 +
						// scrollOffset. For an 800 px panel at rest that is 282, 532 and 782, and
						// 32, 282 and 532 once scrolled to -250. Each offer gets a 250 px wide
						// region with id 768 plus i.
						for (int i = 0; i < 3; i++) {
							ResourceManager.getImage(7).getImage(i + 58);
							rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0 - 333 + 30 - 65 + (i + 1) * 250 + scrollOffset, y0 + 135 - 15, 17);
							// Offer 1 gets an extra image only when doubleReward is false.
							if (i == 1 && !GamePlay.doubleReward) {
								ResourceManager.getImage(7).getImage(6);
								rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0 - 333 + 30 - 65 + 35 + (i + 1) * 250 + scrollOffset, y0 + 135 - 15 + 94, 17);
							}
							TouchRegions.registerRegionEx(i + 768, scrollOffset + (panelWidth / 2 + x0 - 333 + 30 - 65 + (i + 1) * 250 - 125), y0 + 135 - 15 - 5, 250, 140, !GamePlay.overlayVisible);
						}
						// The clip goes back to the full canvas before the bottom strip is drawn.
						rt.setClip(0, 0, 800, 480);
						rt.setColor(0xAE1201);
						rt.fillRect(50, 298, 700, 89);
						// With doubleReward, two slices of buyImage are drawn, and the second
						// slice depends on whether scaleDown(vipLevel) is below 4. Without it,
						// the whole image is stretched to 700 px.
						if (GamePlay.doubleReward) {
							rt.drawImageRegion(buyImage, 50, 298, 0, 0, 180, buyImage.getHeight(), 20);
							if (MathUtils.scaleDown(GameScreen.vipLevel) < 4) {
								rt.drawImageRegion(buyImage, 300, 298, 575, 0, 222, buyImage.getHeight(), 20);
								break;
							}
							rt.drawImageRegion(buyImage, 300 + 50, 298, 575 + 135, 0, 87, buyImage.getHeight(), 20);
							break;
						}
						rt.drawImageTransformed(buyImage, 50, 298, 700, buyImage.getHeight(), 20, 0);
						break;
					// The price is the viewed role's level after scaleDown, times 11, plus 100, in
					// integer steps: level 3 gives 3*1100/100 + 100 = 133.
					case 0: {
						ResourceManager.getImage(7).getImage(56);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						ResourceManager.getImage(7).getImage(57);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 20, y0 + 150, 17);
						ResourceManager.getImage(7).getImage(28);
						rt.drawImageRegion(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 10 - 35, y0 + 175, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						int price = MathUtils.scaleDown(GameScreen.upgradeLevels[GameScreen.viewedRole]) * 1100 / 100 + 100;
						GameScreen.drawNumber(ResourceManager.getImage(7).image, price, 11, panelWidth / 2 + x0 + 20 + 30 - 5, y0 + 175, 3);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					}
					case 4:
						ResourceManager.getImage(7).getImage(47);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 80, 17);
						ResourceManager.getImage(7).getImage(48);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 180, 10);
						ResourceManager.getImage(9).getImage(177);
						rt.drawCentered(ResourceManager.getImage(9).image, panelWidth / 2 + x0 + 10, y0 + 180, 6);
						ResourceManager.getImage(7).getImage(28);
						rt.drawImageRegion(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 10 + 55, y0 + 180, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						GameScreen.drawNumber(ResourceManager.getImage(7).image, GamePlay.doubleReward ? MathUtils.scaleDown(TaskManager.scoreTiersC[GamePlay.payIndex]) : MathUtils.scaleDown(TaskManager.scoreTiersC[GamePlay.payIndex]) * 2, 11, panelWidth / 2 + x0 + 10 + 55 + 30, y0 + 180, 6);
						ResourceManager.getImage(7).getImage(54);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 220, 10);
						ResourceManager.getImage(9).getImage(89);
						rt.drawCentered(ResourceManager.getImage(9).image, panelWidth / 2 + x0 + 20, y0 + 220, 6);
						drawButton((byte) 1, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 5: {
						ResourceManager.getImage(7).getImage(67);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						int rowX = panelWidth / 2 + x0 + 60;
						ResourceManager.getImage(7).getImage(66);
						rt.drawCentered(ResourceManager.getImage(7).image, rowX - 10, y0 + 170, 10);
						ResourceManager.getImage(7).getImage(63);
						rt.drawCentered(ResourceManager.getImage(7).image, rowX, y0 + 190, 6);
						ResourceManager.getImage(9).getImage(177);
						rt.drawCentered(ResourceManager.getImage(9).image, rowX + 50, y0 + 190, 6);
						ResourceManager.getImage(7).getImage(28);
						rt.drawImageRegion(ResourceManager.getImage(7).image, rowX + 50 + 55, y0 + 190, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						GameScreen.drawNumber(ResourceManager.getImage(7).image, MathUtils.scaleDown(TaskManager.vipPrices[MathUtils.scaleDown(GameScreen.vipLevel)]), 11, rowX + 50 + 55 + 30, y0 + 190, 6);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					}
					case 8:
						ResourceManager.getImage(7).getImage(64);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 60, 17);
						ResourceManager.getImage(7).getImage(69);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0 - 10, y0 + 210, 40);
						// Uses the frames just after the ones type 7 shows for the role
						// (viewedRole plus 113 and plus 31); role 1 is placed 30 px further right.
						ResourceManager.getImage(9).getImage(GameScreen.viewedRole + 112 + 1);
						rt.drawCentered(ResourceManager.getImage(9).image, panelWidth / 2 + x0, y0 + 210, 36);
						ResourceManager.getImage(9).getImage(GameScreen.viewedRole + 30 + 1);
						rt.drawImageTransformed(ResourceManager.getImage(9).image, x0 + panelWidth / 2 + (GameScreen.viewedRole == 1 ? 130 : 100), y0 + 210 - 20, ResourceManager.getImage(9).image.getWidth() * 3 / 5, ResourceManager.getImage(9).image.getHeight() * 3 / 5, 6, 0);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 18:
						ResourceManager.getImage(10).getImage(15);
						rt.drawCentered(ResourceManager.getImage(10).image, 450, 210, 3);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 19:
						if (GameScreen.phase < 10) {
							ResourceManager.getImage(7).getImage(39);
							rt.drawCentered(ResourceManager.getImage(7).image, 420, 150, 3);
							ResourceManager.getImage(7).getImage(42);
							rt.drawCentered(ResourceManager.getImage(7).image, 420, 230, 3);
							ResourceManager.getImage(9).getImage(181);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, 10, 13, 297, 230, 3);
							GameScreen.drawNumber(ResourceManager.getImage(9).image, GameScreen.phase, 13, 560, 230, 3);
						} else if (GameScreen.phase >= 10) {
							ResourceManager.getImage(9).getImage(21);
							rt.drawCentered(ResourceManager.getImage(9).image, 325, 210, 3);
							ResourceManager.getImage(7).getImage(43);
							rt.drawCentered(ResourceManager.getImage(7).image, 500, 210, 3);
						}
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 24:
						ResourceManager.getImage(7).getImage(7);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 80, 17);
						ResourceManager.getImage(7).getImage(8);
						rt.drawCentered(ResourceManager.getImage(7).image, x0 + 250, y0 + 190 - 5, 6);
						ResourceManager.getImage(9).getImage(177);
						rt.drawCentered(ResourceManager.getImage(9).image, x0 + 250 + 60, y0 + 190, 6);
						ResourceManager.getImage(7).getImage(28);
						rt.drawImageRegion(ResourceManager.getImage(7).image, x0 + 250 + 60 + 50, y0 + 190, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						GameScreen.drawNumber(ResourceManager.getImage(7).image, MathUtils.scaleDown(GameScreen.refillCost), 11, x0 + 250 + 60 + 50 + 20, y0 + 190, 6);
						drawButton((byte) 0, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					// Upgrade panel for the viewed role. It shows level+1 and level+2 and an
					// upgrade button, coloured or grey according to GameScreen.isUnlockable. When
					// not unlockable, it adds shortcut buttons once the phase reaches 10 and 15.
					// It then lists the costs for the level's tier.
					case 29: {
						int level = MathUtils.scaleDown(GameScreen.upgradeLevels[GameScreen.viewedRole]);
						ResourceManager.getImage(16).getImage(10);
						rt.drawImageRegion(ResourceManager.getImage(16).image, panelWidth / 2 + x0 - 80, y0 + 60 - 10, ResourceManager.getImage(16).image.getWidth() - 60, 0, 60, ResourceManager.getImage(16).image.getHeight(), 20);
						ResourceManager.getImage(9).getImage(72);
						GameScreen.drawNumber(ResourceManager.getImage(9).image, level + 1, 10, panelWidth / 2 + x0 - 110 + 35, y0 + 60, 24);
						GameScreen.drawNumber(ResourceManager.getImage(9).image, level + 2, 10, panelWidth / 2 + x0 - 20, y0 + 60, 20);
						// Width of the level+2 digits, so the following image sits after them:
						// level 9 draws 11, two digits, so two tenths of the digit strip width.
						int digitsW = ("" + (level + 2)).length() * ResourceManager.getImage(9).image.getWidth() / 10;
						ResourceManager.getImage(9).getImage(71);
						rt.drawCentered(ResourceManager.getImage(9).image, digitsW + (panelWidth / 2 + x0), y0 + 60, 20);
						if (GameScreen.isUnlockable(level)) {
							ResourceManager.getImage(7).getImage(15);
						} else {
							ResourceManager.getImage(7).getGrayImage(15);
						}
						GameApp.resources.drawCentered(ResourceManager.getImage(7).image, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), 3);
						if (!GameScreen.isUnlockable(level)) {
							// These shortcut buttons pair with regions 0x104 (260) and 0x102 (258)
							// registered below; focus on those ids moves each button down 10 px.
							if (GameScreen.phase >= 10) {
								ResourceManager.getImage(9).getImage(21);
								rt.drawCentered(ResourceManager.getImage(9).image, panelWidth + x0 - 120, y0 + 40 + panelHeight - 100 + (TouchRegions.focusId == 260 ? 10 : 0), 33);
								ResourceManager.getImage(7).getImage(13);
								rt.drawCentered(ResourceManager.getImage(7).image, panelWidth + x0 - 120, y0 + 40 + panelHeight - 190 + (TouchRegions.focusId == 260 ? 10 : 0), 33);
								ResourceManager.getImage(1).getImage(5);
								rt.drawImageSized(ResourceManager.getImage(1).image, panelWidth + x0 - 130 - steps[GamePlay.frameCount % 4] * 2, y0 + 40 + panelHeight - 140 + steps[GamePlay.frameCount % 4] * 2, 24, 2);
							}
							if (GameScreen.phase >= 15) {
								ResourceManager.getImage(9).getImage(19);
								rt.drawCentered(ResourceManager.getImage(9).image, panelWidth + x0 - 120, y0 + 40 + panelHeight - 100 - 120 + (TouchRegions.focusId == 258 ? 10 : 0), 33);
								ResourceManager.getImage(7).getImage(14);
								rt.drawCentered(ResourceManager.getImage(7).image, panelWidth + x0 - 120, y0 + 40 + panelHeight - 190 - 120 + (TouchRegions.focusId == 258 ? 10 : 0), 33);
							}
						}
						// list of items required for the next upgrade, with owned counts
						int listX = panelWidth / 2 + x0 - 120;
						// Costs are stored as item id and amount pairs, one array per tier of five
						// levels, so level 7 reads tier 1. The list is centred around four rows:
						// three pairs give listY = y0 + 140, with rows 40 px apart.
						int listY = y0 + 120 + (4 - LevelConfig.levelUpCosts[level / 5].length / 2) * 20;
						for (int row = 0; row < LevelConfig.levelUpCosts[level / 5].length / 2; row++) {
							ResourceManager.getImage(9).getImage(LevelConfig.levelUpCosts[level / 5][row * 2] + 73);
							rt.drawImageTransformed(ResourceManager.getImage(9).image, listX, listY - 3 + row * 40, 40, 40, 6, 0);
							ResourceManager.getImage(9).getImage(83);
							// Picks row itemId of a strip cut into tenths: item 3 starts at three
							// tenths of the height.
							rt.drawImageRegion(ResourceManager.getImage(9).image, listX + 40, listY + row * 40, 0, ResourceManager.getImage(9).image.getHeight() * LevelConfig.levelUpCosts[level / 5][row * 2] / 10, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 10, 6);
							ResourceManager.getImage(15).getImage(34);
							GameScreen.drawNumber(ResourceManager.getImage(15).image, MathUtils.scaleDown(LevelConfig.levelUpCosts[level / 5][row * 2 + 1]), 12, listX + 40 + 80, listY + row * 40, 6);
							// Width of the required amount's digits, so the slash cell and the
							// owned count follow it.
							int countW = ("" + MathUtils.scaleDown(LevelConfig.levelUpCosts[level / 5][row * 2 + 1])).length() * ResourceManager.getImage(15).image.getWidth() / 12;
							GameApp.resources.drawImageRegion(ResourceManager.getImage(15).image, listX + 40 + 80 + countW, listY + row * 40, ResourceManager.getImage(15).image.getWidth() * 11 / 12, 0, ResourceManager.getImage(15).image.getWidth() / 12, ResourceManager.getImage(15).image.getHeight(), 6);
							// An owned count at or above the requirement uses digit frame 32 and
							// mark 132; a smaller count uses frame 33 and mark 130.
							ResourceManager.getImage(15).getImage(LevelConfig.itemCounts[LevelConfig.levelUpCosts[level / 5][row * 2]] >= LevelConfig.levelUpCosts[level / 5][row * 2 + 1] ? 32 : 33);
							GameScreen.drawNumber(ResourceManager.getImage(15).image, MathUtils.scaleDown(LevelConfig.itemCounts[LevelConfig.levelUpCosts[level / 5][row * 2]]), 12, listX + 40 + 80 + countW + 12, listY + row * 40, 6);
							if (LevelConfig.itemCounts[LevelConfig.levelUpCosts[level / 5][row * 2]] >= LevelConfig.levelUpCosts[level / 5][row * 2 + 1]) {
								ResourceManager.getImage(9).getImage(132);
								rt.drawCentered(ResourceManager.getImage(9).image, countW + (listX + 40 + 80) + 12 + 35, row * 40 + listY, 6);
							} else {
								ResourceManager.getImage(9).getImage(130);
								rt.drawCentered(ResourceManager.getImage(9).image, countW + (listX + 40 + 80) + 12 + 35, row * 40 + listY, 6);
							}
						}
						// Guide arrow for the first upgrade; it bobs through steps, changing every
						// third frame.
						if (GameScreen.maxLevel == 1 && MathUtils.scaleDown(GameScreen.upgradeLevels[0]) == 0 && !GameFlags.guideSeen[6]) {
							ResourceManager.getImage(1).getImage(5);
							rt.drawImageSized(ResourceManager.getImage(1).image, panelWidth / 2 + x0 + 90 + steps[GamePlay.frameCount / 3 % 4] * 2, panelHeight + y0 - 100 + 45, 3, 0);
						}
						break;
					}
					case 30:
						ResourceManager.getImage(7).getImage(47);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 80, 17);
						ResourceManager.getImage(7).getImage(48);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0, y0 + 200, 10);
						ResourceManager.getImage(9).getImage(177);
						rt.drawCentered(ResourceManager.getImage(9).image, panelWidth / 2 + x0 + 10, y0 + 200, 6);
						ResourceManager.getImage(7).getImage(28);
						rt.drawImageRegion(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 10 + 55, y0 + 200, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
						GameScreen.drawNumber(ResourceManager.getImage(7).image, NetworkManager.opponentRole.playerLevel, 11, panelWidth / 2 + x0 + 10 + 55 + 30, y0 + 200, 6);
						drawButton((byte) 1, x0 + panelWidth / 2, panelHeight + y0 - 100 + (TouchRegions.focusId == -6 ? 10 : 0), true);
						break;
					case 33: {
						ResourceManager.getImage(7).getImage(33);
						rt.drawCentered(ResourceManager.getImage(7).image, 430, 180, 3);
						ResourceManager.getImage(7).getImage(31);
						rt.drawCentered(ResourceManager.getImage(7).image, 540, 280, 3);
						ResourceManager.getImage(7).getImage(GamePlay.streakReward + 19 + 1);
						rt.drawCentered(ResourceManager.getImage(7).image, panelWidth / 2 + x0 + 10 + 55 + 15 + 140, y0 + 190 + 50, 6);
						ResourceManager.getImage(7).getImage(28);
						ResourceManager.getImage(7).getImage(30);
						rt.drawCentered(ResourceManager.getImage(7).image, 400, 335, 3);
						ResourceManager.getImage(7).getImage(32);
						rt.drawCentered(ResourceManager.getImage(7).image, 400, 370, 3);
						// Advances the shared pulse counter; this type calls no drawButton, so the
						// counter moves once per frame.
						if (++pulseTick >= 80) {
							pulseTick = 0;
						}
						ResourceManager.getImage(7).getImage(34);
						int pulseHeight = ResourceManager.getImage(7).image.getHeight();
						// Same height curve as drawButton, applied to bank 7 frame 34.
						pulseHeight = (pulseTick <= 4 ? pulseTick * 5 + 100 : (pulseTick <= 10 ? 120 - (pulseTick - 4) * 5 : (pulseTick <= 14 ? (pulseTick - 10) * 5 + 90 : (pulseTick <= 18 ? 110 - (pulseTick - 14) * 5 : (pulseTick <= 20 ? (pulseTick - 18) * 5 + 90 : 100))))) * pulseHeight;
						pulseHeight /= 100;
						GameApp.resources.drawImageTransformed(ResourceManager.getImage(7).image, x0 + 90 + 60, 180, ResourceManager.getImage(7).image.getWidth(), pulseHeight, 3, 0);
						break;
					}
					default:
						break;
					}
					// Registers the close and confirm regions for the type. Types 1 to 3 and 23
					// get only a corner close; the listed reward types get only the centre button;
					// 10 gets a fixed region 512 plus a corner close; 11 uses the whole screen as
					// confirm; 29 gets conditional regions; all others get both the centre button
					// and the corner close.
					switch (screenType) {
					case 1:
					case 2:
					case 3:
					case 23:
						TouchRegions.registerRegionEx(-7, panelWidth + x0 - 100, y0, 100, 100, !GamePlay.overlayVisible);
						break;
					case 17:
					case 19:
					case 20:
					case 21:
					case 22:
					case 15:
					case 4:
					case 25:
					case 26:
					case 13:
					case 14:
					case 16:
					case 6:
					case 12:
					case 9:
					case 34:
						TouchRegions.registerRegionEx(-6, panelWidth / 2 + x0 - 110, panelHeight + y0 - 150, 220, 100, !GamePlay.overlayVisible);
						break;
					case 10:
						// Region 512 passes true where the other calls pass the negated
						// GamePlay.overlayVisible.
						TouchRegions.registerRegionEx(512, 440, 320, 210, 100, true);
						TouchRegions.registerRegionEx(-7, 700, 0, 100, 100, !GamePlay.overlayVisible);
						break;
					case 11:
						TouchRegions.registerRegionEx(-6, 0, 0, 800, 480, !GamePlay.overlayVisible);
						break;
					case 29:
						if (GameScreen.isUnlockable(MathUtils.scaleDown(GameScreen.upgradeLevels[GameScreen.viewedRole]))) {
							TouchRegions.registerRegionEx(-6, panelWidth / 2 + x0 - 110, panelHeight + y0 - 150, 220, 100, !GamePlay.overlayVisible);
						}
						if (GameScreen.maxLevel != 1 || MathUtils.scaleDown(GameScreen.upgradeLevels[0]) != 0 || GameFlags.guideSeen[6]) {
							TouchRegions.registerRegionEx(-7, panelWidth + x0 - 100, y0, 100, 100, !GamePlay.overlayVisible);
						}
						if (GameScreen.phase >= 10) {
							TouchRegions.registerRegionEx(0x104, panelWidth + x0 - 120 - 40, panelHeight + y0 - 150, 80, 100, !GamePlay.overlayVisible);
						}
						if (GameScreen.phase >= 15) {
							TouchRegions.registerRegionEx(0x102, panelWidth + x0 - 120 - 40, panelHeight + y0 - 150 - 120, 80, 100, !GamePlay.overlayVisible);
						}
						break;
					default:
						TouchRegions.registerRegionEx(-6, panelWidth / 2 + x0 - 110, panelHeight + y0 - 150, 220, 100, !GamePlay.overlayVisible);
						TouchRegions.registerRegionEx(-7, panelWidth + x0 - 100, y0, 100, 100, !GamePlay.overlayVisible);
					}
					// a tap (not a swipe) on one of the offer regions picks that offer
					if (scrollState == 0 && Math.abs(GamePlay.releaseX - GamePlay.lastTouchX) <= 10 && Math.abs(GamePlay.releaseY - GamePlay.lastTouchY) <= 10 && (TouchRegions.releasedId == 768 || TouchRegions.releasedId == 769 || TouchRegions.releasedId == 770 || TouchRegions.releasedId == 771)) {
						confirmed = true;
						close();
						// Regions 768, 769 and 770 map to selectedIndex 1, 2 and 0. A move of more
						// than 10 px between the last touch and the release counts as a swipe and
						// picks nothing.
						if (TouchRegions.releasedId == 768) {
							selectedIndex = 1;
						} else if (TouchRegions.releasedId == 769) {
							selectedIndex = 2;
						} else if (TouchRegions.releasedId == 770) {
							selectedIndex = 0;
						}
					}
					switch (TouchRegions.selectedId) {
					// Back. In mode 3 with busy3 set it also queues action 7 and clears busy3, and
					// type 10 sets tutorialStep to -1.
					case -7:
						if (GameScreen.busy3 && GameScreen.mode == 3) {
							GameScreen.setPendingAction(7);
							GameScreen.busy3 = false;
						}
						if (screenType == 10) {
							GameScreen.tutorialStep = -1;
						}
						cancelled = true;
						close();
						selectedIndex = -1;
						return;
					case -6:
					case -5:
					case 55:
						confirmed = true;
						close();
						selectedIndex = -1;
						return;
					// The shortcut buttons close without setting confirmed, so owner is not
					// ticked; each queues pending action 6 or 40 instead.
					case 258:
						close();
						selectedIndex = -1;
						GameScreen.setPendingAction(6);
						return;
					case 260:
						close();
						selectedIndex = -1;
						GameScreen.setPendingAction(40);
						return;
					case 512:
						confirmed = true;
						close();
						selectedIndex = -1;
						return;
					default:
						return;
					}
				default:
					return;
				}
				// Reached when a state 0 message times out, or when state 2 or 3 breaks out after
				// a selection.
				close();
			}
		}
	}
	
	/**
	 * Draws a button background, pulsing in height when hasBorder is set, then the label image for
	 * types 0 to 3. Type 4 uses bank 9 frame 117 as its background and has no label. Each call
	 * with hasBorder advances pulseTick, so two such calls in one frame double the pulse speed.
	 */
	public static void drawButton(byte type, int x, int y, boolean hasBorder) {
		ResourceManager.getImage(1).getImage(2);
		if (hasBorder) {
			if (++pulseTick >= 80) {
				pulseTick = 0;
			}
			int pulseHeight;
			// the button background pulses in height over an 80-tick cycle
			if (type == 4) {
				ResourceManager.getImage(9).getImage(117);
				pulseHeight = ResourceManager.getImage(9).image.getHeight();
				// The height percentage follows t = pulseTick: 100+5t up to 120 at t 4, down to 90
				// at t 10, up to 110 at t 14, down to 90 at t 18, back to 100 at t 20, then 100
				// until t 79. A 60 px image at t 4 is drawn 72 px tall.
				pulseHeight = (pulseTick <= 4 ? pulseTick * 5 + 100 : (pulseTick <= 10 ? 120 - (pulseTick - 4) * 5 : (pulseTick <= 14 ? (pulseTick - 10) * 5 + 90 : (pulseTick <= 18 ? 110 - (pulseTick - 14) * 5 : (pulseTick <= 20 ? (pulseTick - 18) * 5 + 90 : 100))))) * pulseHeight;
				pulseHeight /= 100;
				GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, x, y - 10, ResourceManager.getImage(9).image.getWidth(), pulseHeight, 3, 0);
			} else {
				pulseHeight = ResourceManager.getImage(1).image.getHeight();
				pulseHeight = (pulseTick <= 4 ? pulseTick * 5 + 100 : (pulseTick <= 10 ? 120 - (pulseTick - 4) * 5 : (pulseTick <= 14 ? (pulseTick - 10) * 5 + 90 : (pulseTick <= 18 ? 110 - (pulseTick - 14) * 5 : (pulseTick <= 20 ? (pulseTick - 18) * 5 + 90 : 100))))) * pulseHeight;
				pulseHeight /= 100;
				GameApp.resources.drawImageTransformed(ResourceManager.getImage(1).image, x, y - 10, ResourceManager.getImage(1).image.getWidth(), pulseHeight, 3, 0);
			}
		} else {
			GameApp.resources.drawCentered(ResourceManager.getImage(1).image, x, y - 10, 3);
		}
		switch (type) {
		case 0:
			ResourceManager.getImage(7).getImage((type == 0 ? 4 : 29));
			GameApp.resources.drawCentered(ResourceManager.getImage(7).image, x, y, 3);
			break;
		case 1:
			ResourceManager.getImage(7).getImage(5);
			GameApp.resources.drawCentered(ResourceManager.getImage(7).image, x, y, 3);
			break;
		case 2:
			ResourceManager.getImage(16).getImage(11);
			GameApp.resources.drawCentered(ResourceManager.getImage(16).image, x, y, 3);
			break;
		case 3:
			ResourceManager.getImage(9).getImage(188);
			GameApp.resources.drawCentered(ResourceManager.getImage(9).image, x, y, 3);
			break;
		}
	}
	
	/**
	 * Starts an image-based popup of the given type in state 4. It restarts the grow animation,
	 * clears regions, makes sure bank 7 is loaded and sizes contentHeight from its panel frame.
	 * Types 1 to 3 reload bank 7 and load buyImage; types 10 and 15 to 17 make sure banks 13 and
	 * 16 are loaded.
	 */
	public static void open(byte type) {
		GameAudio.playSound(18);
		state = 4;
		screenType = type;
		
		// Without GamePlay.coinPurchased, the offer screens 1 to 3 become type 27 before any later
		// test reads screenType.
		if (!GamePlay.coinPurchased && (screenType == 1 || screenType == 2 || screenType == 3)) {
			screenType = 27;
		}
		openCount++;
		opening = true;
		closing = false;
		finished = false;
		isOpen = true;
		TouchRegions.clearRegions();
		if (ResourceManager.getImage(7) == null) {
			BinResource res = BinResource.load("info");
			ResourceManager.imageBank.add(7, res);
		}
		
		// Releases the current bank 7 data, empties the slot and loads it again, and resets the
		// offer scroll to rest.
		if (screenType == 1 || screenType == 2 || screenType == 3) {
			ResourceManager.getImage(7).releaseData(true);
			ResourceManager.imageBank.items[7] = null;
			BinResource res = BinResource.load("info");
			ResourceManager.imageBank.add(7, res);
			GameScreen.showStartEffect();
			if (buyImage == null)
				buyImage = Image.loadFile("img\\buyrenbi1.png");
			scrollState = 0;
		}
		// This test reads the type argument, not screenType, which is the same for these values.
		if (type == 10 || type == 15 || type == 16 || type == 17) {
			if (ResourceManager.getImage(13) == null) {
				BinResource res = BinResource.load("sms");
				ResourceManager.imageBank.add(13, res);
			}
			if (ResourceManager.getImage(16) == null) {
				BinResource res = BinResource.load("vip");
				ResourceManager.imageBank.add(16, res);
			}
		}

		// The panel height follows bank 7 frame 3, the image drawPanel stretches in state 4.
		contentHeight = ResourceManager.getImage(7).getImage(3).getHeight();
		// Clears flags left by a previous popup, so they cannot tick the owner when this one
		// closes.
		clearFlags();
	}
	
	/**
	 * Starts the shrink; isOpen stays true until draw finishes it. Callers in draw set confirmed
	 * or cancelled first, and the end of the shrink reads them.
	 */
	private static void close() {
		// For types 10 and 1 to 3, stopping the music, handleAction and the buyImage unload happen when
		// closing begins, not when the shrink ends.
		if (screenType == 10 || screenType == 1 || screenType == 2 || screenType == 3) {
			GameAudio.stopMusic();
			GamePlay.gameScreen.handleAction();
			if (buyImage != null) {
				buyImage.unload();
				buyImage = null;
			}
		}
		openCount--;
		timer = 0;
		closing = true;
		finished = false;
	}
	
	/**
	 * In state 4 it fills the whole canvas, passing 230 for type 18 and 100 otherwise, then
	 * stretches bank 7 frame 3 to the animated panel size. In other states with no panelImage it
	 * draws a filled rectangle with an outline.
	 */
	private static void drawPanel(ImageDrawer rt, Image panelImage, int x, int y, int width, int height) {
		if (state == 4) {
			rt.fillRectStyled(0, 0, 800, 480, 0, screenType == 18 ? 230 : 100);
			
			ResourceManager.getImage(7).getImage(3);
			rt.drawImageTransformed(ResourceManager.getImage(7).image, x, y, width, height, 20, 0);
			return;
		}
		if (panelImage == null) {
			rt.setColor(0xffffff);
			rt.fillRect(x, y, width - 1, height - 1);
			rt.setColor(0xff);
			rt.drawRectOutline(x, y, width - 1, height - 1);
		} else {
			int bgImgW = panelImage.getWidth() / 2;
		}
	}
	
	/**
	 * The spinner image holds two side-by-side frames. spinnerFrame runs 0, 1, 2, 3, so frame 0
	 * shows for two calls and then frame 1 for two. Nothing is drawn while spinnerImage is null.
	 */
	private static void drawSpinner(ImageDrawer rt, int x, int y) {
		if (spinnerImage != null) {
			int frameW = spinnerImage.getWidth() / 2;
			int frameH = spinnerImage.getHeight();
			rt.drawImageRegion(spinnerImage, x, y, spinnerFrame / 2 * frameW, 0, frameW, frameH, 17);
			spinnerFrame = ++spinnerFrame % 4;
		}
	}
	
	/**
	 * Called from draw only when no popup is open. Each call shows the next queued line as a state
	 * 0 message lasting multiParamValue frames, wrapped to the panel size; after the last line it
	 * clears the queue.
	 */
	private static void advanceMulti() {
		if (multiActive) {
			if (multiIndex < multiLines.length) {
				String content = multiLines[multiIndex];
				int durTicks = multiParamValue;
				state = 0;
				resultCode = -1;
				openCount++;
				timer = 0;
				duration = durTicks;
				opening = true;
				closing = false;
				finished = false;
				isOpen = true;
				// wrapHeight is rounded down to whole lines: 460 px with 30 px lines gives 450 px,
				// fifteen lines.
				int wrapWidth = screenWidth - paddingX * 2 + 0;
				int wrapHeight = (screenHeight - paddingY * 2) / (int) TextLayoutUtil.lineSpacing(lineGap) * (int) TextLayoutUtil.lineSpacing(lineGap);
				textBuffer.setText(content);
				textBuffer.layout(wrapWidth, wrapHeight, lineSeparator, colorTagMarker, decimalColorTags, rejoinWithSeparator);
				// contentHeight drives the panel height in draw. An untimed line reserves room for
				// the spinner below the text.
				contentHeight = textBuffer.getLineCount() * (int) TextLayoutUtil.lineSpacing(lineGap);
				if (durTicks == -1 && spinnerImage != null) {
					contentHeight += spinnerImage.getHeight();
				}
				TouchRegions.clearRegions();
				// Each line resets alignment to 17, replacing any value a caller set.
				alignment = 17;
				multiIndex++;
			} else {
				multiLines = null;
				multiIndex = 0;
				multiActive = false;
				if (multiParam != -1) {
					System.out.println("endMultiInfo");
				}
			}
		}
	}
	
	/**
	 * The line height is the font line height plus lineGap, and it sets both text spacing and
	 * region heights.
	 */
	private static int getLineHeight() {
		return (int) TextLayoutUtil.lineSpacing(lineGap);
	}
}
