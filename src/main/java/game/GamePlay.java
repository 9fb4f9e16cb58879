/*
 * Runs the game as one top-level screen that keeps a static table of up to eight sub-screens and
 * forwards lifecycle, update, render, touch and key calls to each registered one. A state number
 * selects the extra work done here: state 7 draws the title HUD and handles its buttons, and state
 * 9 shows a sliding help panel with seven swipeable pages and a scrollable text box. State changes
 * are requested through pendingState and applied at the start of the next update, which records
 * the old state in previousState. onHide loads resources and registers the sub-screens. render
 * also measures frame rate and heap use, and draws popups, an intro animation and a pause overlay
 * on top. onPurchaseResult applies purchase outcomes to shared game data and saves progress.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ElementCache;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.pub.dialog.ConfirmCallback;
import com.dralatec.bin.BinResource;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.scroll.ScrollPanel;
import com.dralatec.text.PagedText;
import com.dralatec.text.TextRenderer;
import com.dralatec.tiles.TileLayer;
import com.dralatec.tiles.TileLayerCache;

public final class GamePlay implements ConfirmCallback, com.dralatec.pub.GameScreen, ScrollListener {
	/**
	 * State requested by changeState. The value -1 means no change is pending.
	 */
	public static int pendingState = -1;

	/**
	 * State left by the last applied change, or -1 before any change and after dispose.
	 */
	public static int previousState = -1;

	/**
	 * When false, the next applied change switches state without running onShow, the per-state
	 * setup or the sub-screen updates.
	 */
	public static boolean transitionReady = true;

	public static boolean coinPurchased = false;

	/**
	 * Eight slots that registerScreen fills in order. Every forwarding loop skips null slots.
	 */
	public static com.dralatec.pub.GameScreen[] screens;

	public static boolean dailyLoginFlag;

	public Stage stage;

	private ScrollPanel scrollPanel;

	private ScrollListener scrollListener;

	/**
	 * Frames per second measured by render over windows of just over one second.
	 */
	public static float fps;

	/**
	 * Counter advanced once per fixed tick. drawHud reads it modulo 20.
	 */
	public static int frameCount;

	public static boolean fpsMeasured;

	/**
	 * Fixed ticks left after a release. touchUp sets it to 20 and fixedUpdate counts it down to 0.
	 */
	public static int touchCooldown;

	public static int dragX;

	public static int dragY;

	public static int releaseX;

	public static int releaseY;

	/**
	 * Press position in design coordinates. touchUp compares it with the release to detect a
	 * swipe.
	 */
	public static int lastTouchX;

	public static int lastTouchY;

	public static int selectedIndex;

	public static int payIndex;

	public static boolean purchasePending;

	public static boolean soundRestorePending;

	/**
	 * When set, onPurchaseResult treats every result as a success.
	 */
	public static boolean forceFree;

	public static boolean doubleReward;

	/**
	 * Rectangle of the help text scroll panel: 270 by 320 px at (500, 70).
	 */
	int panelX = 500;

	int panelY = 70;

	int panelWidth = 270;

	int panelHeight = 320;

	/**
	 * Current state; the switches in this class handle states 7 and 9.
	 */
	public static int state;

	public static int[] streakTable;

	/**
	 * Triangle wave rising 0 to 10 and back to 1 over 20 entries, used as a pulsing alpha.
	 */
	public static int[] waveTable;

	/**
	 * Fixed ticks since construction. It is used for the start-up frame-rate sample.
	 */
	private int tickCount = 0;

	/**
	 * Milliseconds accumulated in the current frame-rate window.
	 */
	public long elapsedMs = 0;

	public int framesThisSecond = 0;

	public long lastFrameTime = System.currentTimeMillis();

	public static int fpsSum;

	public static boolean touchHeld;

	public static boolean touchDragging;

	public static boolean touchUpPending;

	public static boolean[] pausedFlags;

	private final int[][] panelSizes;

	private final int[] buttonCodes;

	private final int maxPages;

	private final int[] buttonSizes;

	public static boolean introActive;

	/**
	 * Rendered frames since the intro started.
	 */
	private static int introTimer;

	/**
	 * Number of rendered frames the intro lasts.
	 */
	private static int introDuration;

	public static GameScreen gameScreen;

	public static int loginStreak;

	private boolean promptActive;

	/**
	 * State to enter when the prompt countdown expires.
	 */
	private int promptTarget;

	/**
	 * Counts down while a prompt is active and counts idle ticks otherwise.
	 */
	private int promptTimer;

	private boolean panelClosing;

	/**
	 * 0 means idle, 1 means scroll to the previous help page, and 2 means scroll to the next one.
	 */
	private byte scrollDirection;

	/**
	 * Slide position of the help panel: it rises to 10 while opening and falls from 3 while
	 * closing.
	 */
	private int panelOffset;

	/**
	 * Index of the help page shown, from 0 to 6.
	 */
	private int currentPage;

	/**
	 * X of help page 0. When the panel is settled on page p, the value is 15 - 500 * p.
	 */
	private int scrollX;

	public static int streakReward;

	/**
	 * Pause overlay shown after onPause; releasing on touch region 323 hides it.
	 */
	public static boolean overlayVisible;

	/**
	 * Heap sizes in megabytes, truncated to two decimals.
	 */
	public static float javaHeapMb;

	public static float nativeHeapMb;

	public static int baseY;

	static {
		GamePlay.screens = new com.dralatec.pub.GameScreen[8];
		GamePlay.dailyLoginFlag = false;
		GamePlay.fps = 0.0f;
		GamePlay.fpsMeasured = false;
		GamePlay.touchCooldown = 0;
		GamePlay.baseY = 766;
		// Static state set once when the class loads; screens has room for eight sub-screens.
		GamePlay.streakTable = new int[] { 0, 1, 2, 1 };
		GamePlay.waveTable = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
		GamePlay.touchHeld = false;
		GamePlay.touchDragging = false;
		GamePlay.touchUpPending = false;
		GamePlay.pausedFlags = new boolean[1];
		GamePlay.introActive = false;
		GamePlay.introDuration = 900;
		GamePlay.forceFree = false;
	}

	public GamePlay() {
		this.stage = null;
		this.scrollPanel = null;
		this.scrollListener = null;
		// The frame clock starts at construction, so the first frame-rate window also counts
		// set-up time.
		this.panelSizes = new int[][] { { 455, 300 }, { 640, 210 }, { 700, 375 } };
		this.buttonCodes = new int[] { -4, -3, -2 };
		this.maxPages = 7;
		this.buttonSizes = new int[] { 14, 23, 37 };
		this.scrollX = 15;
	}

	/**
	 * Puts the screen in the first free slot, so registration order decides forwarding order.
	 */
	private static void registerScreen(final com.dralatec.pub.GameScreen screen) {
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] == null) {
				GamePlay.screens[i] = screen;
				return;
			}
		}
		// When all eight slots are taken, the screen is not registered and only this error is
		// logged.
		Gdx.app.error("GSPlay", "\u6ce8\u518cPlayer\u5931\u8d25\uff1a\u5df2\u8d85\u8fc7\u6700\u5927\u9650\u5236");
	}

	/**
	 * Only step 0 does any work. It loads eleven image banks into fixed slots that later code
	 * reads by number.
	 */
	public static void loadResources(final int step) {
		switch (step) {
			case 0: {
				final BinResource mapBin = BinResource.load("map");
				ResourceManager.imageBank.add(9, mapBin);
				final BinResource uiBin = BinResource.load("ui");
				ResourceManager.imageBank.add(15, uiBin);
				final BinResource helpBin = BinResource.load("help");
				ResourceManager.imageBank.add(6, helpBin);
				final BinResource resultBin = BinResource.load("result");
				ResourceManager.imageBank.add(12, resultBin);
				final BinResource onlineBin = BinResource.load("online");
				ResourceManager.imageBank.add(10, onlineBin);
				final BinResource taskBin = BinResource.load("task");
				ResourceManager.imageBank.add(14, taskBin);
				final BinResource infoBin = BinResource.load("info");
				ResourceManager.imageBank.add(7, infoBin);
				final BinResource vipBin = BinResource.load("vip");
				ResourceManager.imageBank.add(16, vipBin);
				final BinResource treasureBin = BinResource.load("xunbaoyuan");
				ResourceManager.imageBank.add(17, treasureBin);
				final BinResource smsBin = BinResource.load("sms");
				ResourceManager.imageBank.add(13, smsBin);
				final BinResource animationBin = BinResource.load("ani0");
				ResourceManager.imageBank.add(0, animationBin);
				// The AnimationLoader is created once and given to TileLayer as its source; later
				// calls reuse it.
				if (GamePlay.gameScreen.inputHandler == null) {
					GamePlay.gameScreen.inputHandler = new AnimationLoader();
					TileLayer.setSource(GamePlay.gameScreen.inputHandler);
				}
				if (GameScreen.renderer == null) {
					GameScreen.renderer = new TileLayerCache("data");
					break;
				}
				break;
			}
		}
		// For any step other than 0, this log line is the only effect.
		System.out.println("GSPlay._loading()... step = " + step);
	}

	@Override
	public final void update() {
		// A pending change is applied once. Resetting pendingState to -1 stops the next update
		// from repeating the entry work.
		if (GamePlay.pendingState >= 0) {
			TouchRegions.clearRegions();
			GameApp.resetAccumulator();
			GamePlay.previousState = GamePlay.state;
			GamePlay.state = GamePlay.pendingState;
			GamePlay.pendingState = -1;
			// changeState always sets transitionReady back to true, so only code elsewhere that
			// clears the flag makes a change skip its entry work.
			if (!GamePlay.transitionReady) {
				GamePlay.transitionReady = true;
				return;
			}
			// onShow runs after previousState is updated, so it sees the state being left.
			this.onShow();
			switch (GamePlay.state) {
				case 7: {
					if (GamePlay.previousState == 4) {
						// Login is attempted only when a registration name is set.
						if (!NetworkManager.registrationName.equals("")) {
							NetworkManager.login();
						}
						if (GamePlay.dailyLoginFlag && GamePlay.loginStreak < 21) {
							// The reward index is the achievement progress divided by STA.scale
							// and reduced modulo 7. For example, a progress of 10 * scale gives 3.
							GamePlay.streakReward = Achievements.progress[Achievements.ACHIEVEMENT_TYPE_24] / STA.scale % 7;
							PopupScreen.open((byte) 23);
							System.out.println("\u9886\u53d6\u8fde\u7eed\u767b\u5f55\u7684\u5956\u52b1\uff0c\u5f53\u524d\u8fde\u7eed\u767b\u5f55\u5929\u6570\u4e3a\uff1a" + GamePlay.streakReward);
							if (GamePlay.gameScreen.firstLaunch) {
								System.out.println("\u7b2c\u4e00\u6b21\u8fdb\u5165\u6bcf\u65e5\u5956\u52b1\u754c\u9762");
								com.tendcloud.tenddata.b.a("F2EVENT_XS02");
								com.tendcloud.tenddata.b.b("F2EVENT_XS02");
							}
						}
					}
					this.promptTimer = 0;
					// Banks 9, 2 and 5 are loaded only when missing, so banks still held are not
					// loaded again.
					if (ResourceManager.getImage(9) == null) {
						final BinResource resource = BinResource.load("map");
						ResourceManager.imageBank.add(9, resource);
					}
					if (ResourceManager.getImage(2) == null) {
						final BinResource resource = BinResource.load("cover");
						ResourceManager.imageBank.add(2, resource);
					}
					if (ResourceManager.getImage(5) == null) {
						final BinResource resource = BinResource.load("fruits");
						ResourceManager.imageBank.add(5, resource);
					}
					GameAudio.playMusic();
					break;
				}
				case 9: {
					// The slide restarts from 0 so that fixedUpdate opens the panel from its first
					// frame.
					this.panelOffset = 0;
					if (ResourceManager.getImage(6) == null) {
						final BinResource resource = BinResource.load("help");
						ResourceManager.imageBank.add(6, resource);
					}
					// The text box and renderer are created once and kept on gameScreen.
					if (GamePlay.gameScreen.textBox == null) {
						GamePlay.gameScreen.textBox = new PagedText();
						GamePlay.gameScreen.textRender = new TextRenderer();
					}
					GamePlay.gameScreen.textBox.setText("示例游戏工作室为忍者切\\n水果2 高清HD游戏的软件\\n著作权人。示例游戏工作\\n室在中国大陆从事本游戏\\n的商业运营。示例游戏工\\n作室同时负责处理本游戏\\n运营的相关客户服务及技\\n术支持。\\n\\n \u5ba2\u670d\u7535\u8bdd\uff1a\\n000-00000000\\n客服Email：\\nhelp@studio.example\\n");
					GamePlay.gameScreen.textBox.layout(240, 1000, "\\n", "|", true, true);
					GameApp.stage.clear();
					GameScreen.playEffect(ResourceManager.getImage(6).getImage(1), (byte) 1, 5, 215, 6);
					GameScreen.playEffect(ResourceManager.getImage(6).getImage(1), (byte) 2, 475, 215, 10, 180, true);
					// The stage is built once with an 800 by 480 stretch viewport. Clearing it on
					// each entry means the new scroll panel replaces the old one instead of
					// stacking on it.
					if (this.stage == null) {
						this.stage = new Stage(new StretchViewport(800, 480), GameApp.resources.batch);
					}
					this.stage.clear();
					GameApp.addInputProcessor(this.stage);
					if (this.scrollListener == null) {
						this.scrollListener = this;
					}
					this.scrollPanel = ScrollPanel.create(this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.stage, this.scrollListener);
					// The content height allows 26 px per laid-out text line.
					this.scrollPanel.setContentSize(200, GamePlay.gameScreen.textBox.getLineCount() * 26);
					System.out.println(" gmain.tContainer.getLines() *  20 =============================== " + GamePlay.gameScreen.textBox.getLineCount() * 20 + "  scrollwin.getHeight() === ");
					this.scrollPanel.layout();
					this.scrollPanel.updateVisualScroll();
					// Overscroll is enabled only when the text is taller than the 320 px panel.
					// For example, 12 lines give 312 px and stay fixed, while 13 lines give 338 px
					// and can scroll.
					if (GamePlay.gameScreen.textBox.getLineCount() * 26 > this.panelHeight) {
						this.scrollPanel.setupOverscroll(200.0f, 30.0f, 200.0f);
						break;
					}
					this.scrollPanel.setupOverscroll(0.0f, 0.0f, 0.0f);
					break;
				}
				default: {}
			}
			// Sub-screens get update only on the call that applies a state change.
			for (int i = 0; i < GamePlay.screens.length; ++i) {
				if (GamePlay.screens[i] != null) {
					GamePlay.screens[i].update();
				}
			}
		}
	}

	@Override
	public final void onShow() {
		// Sub-screens are notified in reverse order, last registered first.
		for (int i = GamePlay.screens.length - 1; i >= 0; --i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].onShow();
			}
		}
		switch (GamePlay.previousState) {
			// Leaving the help state releases help bank 6; state 9 reloads it on its next entry.
			case 9: {
				ResourceManager.getImage(6).clear();
				break;
			}
		}
	}

	public static void changeState(final int pendingState) {
		// A second call before the next update overwrites the first request.
		GamePlay.transitionReady = true;
		GamePlay.pendingState = pendingState;
	}

	@Override
	public final void render(final ImageDrawer canvas) {
		switch (GamePlay.state) {
			case 7: {
				drawHud(canvas);
				break;
			}
			case 9: {
				// During the first two slide ticks, the side frames sit further out (-150 and
				// 1020, then 0 and 800). From offset 2 on, they rest at -10 and 810 and the full
				// panel is drawn.
				if (this.panelOffset == 0) {
					drawHud(canvas);
					ResourceManager.getImage(9).getImage(101);
					canvas.drawImageSized(ResourceManager.getImage(9).image, -150, 240, 6, 2);
					ResourceManager.getImage(9).getImage(100);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 1020, 240, 10, 2);
				}
				else if (this.panelOffset == 1) {
					drawHud(canvas);
					ResourceManager.getImage(9).getImage(101);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 0, 240, 6, 2);
					ResourceManager.getImage(9).getImage(100);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 800, 240, 10, 2);
				}
				else if (this.panelOffset > 1) {
					ResourceManager.getImage(9).getImage(101);
					canvas.drawImageSized(ResourceManager.getImage(9).image, -10, 240, 6, 2);
					ResourceManager.getImage(9).getImage(100);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 810, 240, 10, 2);
					ResourceManager.getImage(0).getImage(0);
					canvas.drawImage(ResourceManager.getImage(0).image, 400, 437 - 7, 17);
					ResourceManager.getImage(9).getImage(101);
					canvas.drawImageSized(ResourceManager.getImage(9).image, -10, 240, 6, 2);
					ResourceManager.getImage(9).getImage(100);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 810, 240, 10, 2);
					ResourceManager.getImage(0).getImage(0);
					canvas.drawImage(ResourceManager.getImage(0).image, 400, 437 - 7, 17);
					ResourceManager.getImage(6).getImage(2);
					canvas.drawImage(ResourceManager.getImage(6).image, 5, 40, 20);
					// The clip limits the seven page images to the panel area. Page i is drawn at
					// scrollX + 500 * i, so only pages near scrollX show.
					canvas.setClip(15, 40, 450, 315 + 40);
					for (int i = 0; i < 7; ++i) {
						ResourceManager.getImage(6).getImage(i + 4);
						canvas.drawImage(ResourceManager.getImage(6).image, this.scrollX + i * 500, 40, 20);
					}
					canvas.setClip(0, 0, 800, 480);
					GameApp.stage.act(Gdx.graphics.getDeltaTime());
					GameApp.stage.draw();
					// Regions -3 and -4 are the left and right arrows; touchUp turns them into
					// scroll directions.
					TouchRegions.registerRegion(-3, 0, 175, 50, 80);
					TouchRegions.registerRegion(-4, 425, 175, 50, 80);
					// One dot per page is drawn 40 px apart from x = 115, and the highlighted dot
					// is overlaid on currentPage.
					for (int i = 0; i < 7; ++i) {
						ResourceManager.getImage(6).getImage(13);
						canvas.drawImage(ResourceManager.getImage(6).image, i * 40 + 115, 375, 3);
						if (i == this.currentPage) {
							ResourceManager.getImage(6).getImage(12);
							canvas.drawImage(ResourceManager.getImage(6).image, i * 40 + 115, 375, 3);
						}
					}
					ResourceManager.getImage(6).getImage(11);
					canvas.drawImage(ResourceManager.getImage(6).image, 815, 460, 40);
					ResourceManager.getImage(6).getImage(3);
					canvas.drawImage(ResourceManager.getImage(6).image, 510, 60, 20);
					ResourceManager.getImage(6).getImage(0);
					canvas.drawImage(ResourceManager.getImage(6).image, 645, 60, 33);
					ResourceManager.getImage(1).getImage(3);
					canvas.drawImage(ResourceManager.getImage(1).image, 800, 0, 24);
					// Region 784 is the close button handled in touchUp.
					TouchRegions.registerRegion(784, 720, 0, 80, 80);
					this.stage.act();
					this.stage.draw();
					break;
				}
				break;
			}
		}
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].render(canvas);
			}
		}
		// Time builds up each frame. Past 1000 ms, fps = frames * 1000 / elapsed; for example, 61
		// frames in 1016 ms gives about 60.04. Both counters then restart.
		this.elapsedMs += System.currentTimeMillis() - this.lastFrameTime;
		this.lastFrameTime = System.currentTimeMillis();
		++this.framesThisSecond;
		if (this.elapsedMs > 1000L) {
			GamePlay.fps = 1000.0f * this.framesThisSecond / this.elapsedMs;
			this.framesThisSecond = 0;
			this.elapsedMs = 0L;
			// Bytes are scaled by 100 before integer division into mebibytes, which keeps two
			// decimals. For example, 52,500,000 bytes becomes 5006, then 50.06.
			GamePlay.javaHeapMb = Gdx.app.getJavaHeap() * 100L / 1024L / 1024L / 100.0f;
			GamePlay.nativeHeapMb = Gdx.app.getNativeHeap() * 100L / 1024L / 1024L / 100.0f;
		}
		if (Settings.showDebug) {
			GameApp.resources.setColor(16711680);
			GameApp.resources.drawText("JVM\uff1a" + GamePlay.javaHeapMb + "M", 800, 418, 40);
			GameApp.resources.drawText("NVM\uff1a" + GamePlay.nativeHeapMb + "M", 800, 448, 40);
			GameApp.resources.drawText("FPS\uff1a" + Gdx.graphics.getFramesPerSecond(), 800, 478, 40);
		}
		// The blade effect and trail are hidden while a popup is open, and the popup is drawn over
		// the scene.
		if (GamePlay.gameScreen != null && !PopupScreen.isActive()) {
			GamePlay.gameScreen.drawEffect(canvas);
			GameScreen.drawBladeTrail(canvas);
		}
		if (PopupScreen.isActive()) {
			PopupScreen.draw(canvas);
		}
		// The intro dims the screen and draws over everything before it. Its timer advances once
		// per rendered frame, not per fixed tick.
		if (GamePlay.introActive) {
			canvas.fillRectStyled(0, 0, 800, 480, 0, 230);
			ResourceManager.getImage(10).getImage(13);
			canvas.drawCentered(ResourceManager.getImage(10).image, 400, 240, 360 - GamePlay.introTimer);
			// introTimer % 15 < 8 shows frame 1 for 8 frames and then frame 2 for 7, giving a
			// 15-frame blink.
			if (GamePlay.introTimer % 15 < 8) {
				ResourceManager.getImage(8).getImage(1);
				canvas.drawImage(ResourceManager.getImage(8).image, 405, 437 - 147, 33);
			}
			else {
				ResourceManager.getImage(8).getImage(2);
				canvas.drawImage(ResourceManager.getImage(8).image, 418, 437 - 147, 33);
			}
			ResourceManager.getImage(8).getImage(0);
			canvas.drawImage(ResourceManager.getImage(8).image, 400, 437 - 155, 33);
			ResourceManager.getImage(10).getImage(16);
			canvas.drawImage(ResourceManager.getImage(10).image, 400, 437 - 102, 17);
			// After introDuration frames (900 by default), the intro ends and popup 18 opens.
			if (++GamePlay.introTimer >= GamePlay.introDuration) {
				endIntro();
				PopupScreen.open((byte) 18);
			}
		}
		// The pause overlay is drawn last, above popups, together with the region that dismisses
		// it.
		if (GamePlay.overlayVisible) {
			canvas.fillRectStyled(0, 0, 800, 480, 0, 150);
			ResourceManager.getImage(12).getImage(6);
			canvas.drawImage(ResourceManager.getImage(12).image, 400, 240, 3);
			TouchRegions.registerRegionEx(323, 300, 140, 200, 200, true);
		}
	}

	@Override
	public final void fixedUpdate() {
		++this.tickCount;
		// the average frame rate over the first 120 ticks decides whether particles are enabled
		if (!GamePlay.fpsMeasured) {
			if (this.tickCount < 120) {
				GamePlay.fpsSum += Gdx.graphics.getFramesPerSecond();
			}
			else if (this.tickCount == 120) {
				System.out.println(this.tickCount + "FPS =====================================" + GamePlay.fpsSum / this.tickCount);
				// Samples are added on ticks 1 to 119 and divided by 120 at tick 120. A steady 40
				// gives 4760 / 120 = 39, which enables particles. A steady 35 gives 4165 / 120 =
				// 34, which disables them.
				if (GamePlay.fpsSum / this.tickCount < 35) {
					Settings.supportParticle = false;
				}
				else {
					Settings.supportParticle = true;
				}
				System.out.println("  Config.SUPPORT_PARTICLE ==================== " + Settings.supportParticle);
				GamePlay.fpsMeasured = true;
			}
		}
		// frameCount wraps to 0 just below the int limit, so incrementing it never overflows.
		if (++GamePlay.frameCount >= 2147483646) {
			GamePlay.frameCount = 0;
		}
		switch (GamePlay.state) {
			case 7: {
				// openPrompt sets promptTimer to 0, so the next tick drops it to -1 and changes
				// state, a one-tick delay.
				if (this.promptActive) {
					--this.promptTimer;
					if (this.promptTimer < 0) {
						changeState(this.promptTarget);
						this.promptActive = false;
					}
					break;
				}
				// While no prompt is active, promptTimer counts idle ticks and folds back to 10
				// near the int limit.
				++this.promptTimer;
				if (this.promptTimer >= 2147483646) {
					this.promptTimer = 10;
					break;
				}
				break;
			}
			case 9: {
				// panelOffset is -1 once closing has finished, which stops the slide until state 9
				// is entered again.
				if (this.panelOffset >= 0) {
					if (this.panelClosing) {
						--this.panelOffset;
						if (this.panelOffset < 0) {
							// Returning to state 6 first clears the shared stage and rebuilds the
							// HUD buttons.
							if (GamePlay.previousState == 6) {
								System.out.println("回到大地图");
								GameApp.stage.clear();
								GamePlay.gameScreen.drawHudButtons();
							}
							changeState(GamePlay.previousState);
							this.panelClosing = false;
						}
					}
					else if (this.panelOffset < 10) {
						++this.panelOffset;
						// The opening sound plays once, when the slide reaches 3.
						if (this.panelOffset == 3) {
							GameAudio.playSound(23);
						}
					}
				}
				// help pages sit 500 px apart from x = 15; scrolling past the first or last page wraps around
				if (this.scrollDirection == 1) {
					// Wrapping back from page 0 goes 15, 115, 215, then jumps to -3285, then
					// -3185, -3085 and -2985, where it snaps to page 6.
					if (this.currentPage == 0) {
						this.scrollX += 100;
						if (this.scrollX >= 15) {
							if (this.scrollX >= 215) {
								this.scrollX = -3285;
							}
							break;
						}
						if (this.scrollX >= -2985) {
							this.scrollX = -2985;
							this.scrollDirection = 0;
							this.currentPage = 6;
						}
						break;
					}
					// For example, from page 2 at -985 it moves 100 per tick and snaps to -485
					// (page 1) after 5 ticks.
					this.scrollX += 100;
					if (this.scrollX >= 15 - 500 * (this.currentPage - 1)) {
						this.scrollX = 15 - 500 * (this.currentPage - 1);
						--this.currentPage;
						this.scrollDirection = 0;
					}
				}
				else if (this.scrollDirection == 2) {
					// Wrapping forward from page 6 goes -2985, -3085, -3185, then jumps to 315,
					// then 215, 115 and 15, where it snaps to page 0.
					if (this.currentPage == 6) {
						this.scrollX -= 100;
						if (this.scrollX <= -2985) {
							if (this.scrollX <= -3185) {
								this.scrollX = 315;
							}
							break;
						}
						if (this.scrollX <= 15) {
							this.scrollX = 15;
							this.scrollDirection = 0;
							this.currentPage = 0;
						}
						break;
					}
					// For example, from page 1 at -485 it reaches -985 (page 2) after 5 ticks.
					this.scrollX -= 100;
					if (this.scrollX <= 15 - 500 * (this.currentPage + 1)) {
						this.scrollX = 15 - 500 * (this.currentPage + 1);
						++this.currentPage;
						this.scrollDirection = 0;
					}
				}
				break;
			}
			default:
		}
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].fixedUpdate();
			}
		}
		// Sub-screens tick before the cooldown decreases.
		if (GamePlay.touchCooldown > 0) {
			--GamePlay.touchCooldown;
		}
		// Stamina recovers every tick. The network connection is polled only when not in offline
		// mode.
		GameScreen.recoverStamina();
		if (!Settings.offlineMode) {
			NetworkManager.connection.update();
		}
	}

	@Override
	public final void onHide() {
		// Start-up work runs here. Log level 1 is libGDX's error-only level.
		Gdx.app.setLogLevel(1);
		ResourceManager.initBanks();
		final String glyphChars = LookupTables.glyphChars;
		// Two fonts at sizes 18 and 25 share one glyph set and go into font slots 0 and 1.
		final FontEntry smallFont = ElementCache.create("font_", 18, glyphChars);
		final FontEntry largeFont = ElementCache.create("font_", 25, glyphChars);
		ResourceManager.fontBank.add(0, smallFont);
		ResourceManager.fontBank.add(1, largeFont);
		GameApp.resources.setFont(ResourceManager.getFont());
		GameAudio.loadSounds();
		GameAudio.loadMusic();
		final BinResource commonBin = BinResource.load("comman");
		ResourceManager.imageBank.add(1, commonBin);
		// Clearing every slot first makes GameScreen slot 0, LogoScreen slot 1 and MenuScreen slot
		// 2.
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			GamePlay.screens[i] = null;
		}
		registerScreen(GamePlay.gameScreen = new GameScreen());
		GameScreen.setPendingAction(7);
		if (!Settings.offlineMode) {
			NetworkManager.initNetwork();
		}
		GamePlay.gameScreen.loadState();
		System.out.println("设定道光");
		GamePlay.gameScreen.setBladeType((byte) (GameScreen.characterIndex + 0));
		GamePlay.gameScreen.sendRoleEvent();
		registerScreen(new LogoScreen());
		// Applied at the next update, after the remaining registration below.
		changeState(2);
		registerScreen(new MenuScreen(this));
		// onHide is forwarded only after all three sub-screens are registered.
		for (int j = 0; j < GamePlay.screens.length; ++j) {
			if (GamePlay.screens[j] != null) {
				GamePlay.screens[j].onHide();
			}
		}
		PopupScreen.setup(GamePlay.gameScreen);
		System.out.println("成功启动游戏");
		com.tendcloud.tenddata.b.a("F2EVENT_XS01");
		com.tendcloud.tenddata.b.b("F2EVENT_XS01");
	}

	@Override
	public final void resize(final int width, final int height) {
		Gdx.app.log(this.getClass().getSimpleName(), "SizeChanged:" + width + "," + height);
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].resize(width, height);
			}
		}
	}

	@Override
	public final void dispose() {
		// Sub-screens are disposed before shared images and bins are released. The state is then
		// reset to 2 with no pending or previous state.
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].dispose();
			}
		}
		Image.disposeAll();
		BinResource.disposeAll();
		GamePlay.pendingState = -1;
		GamePlay.previousState = -1;
		ResourceManager.releaseBanks();
		GamePlay.fps = 0.0f;
		GamePlay.state = 2;
	}

	@Override
	public final void onPause() {
		Gdx.app.log(this.getClass().getSimpleName(), "onPause");
		// Cached resources are flushed and unloaded, and GameScreen images are set to null so they
		// are rebuilt after resume.
		BinResource.flushAll();
		Image.unloadAll();
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].onPause();
			}
		}
		GameApp.resources.imageCache.clear();
		for (int i = 0; i < GamePlay.pausedFlags.length; ++i) {
			GamePlay.pausedFlags[i] = true;
		}
		for (int j = 0; j < GameScreen.images.length; ++j) {
			if (GameScreen.images[j] != null) {
				GameScreen.images[j].unload();
				GameScreen.images[j] = null;
			}
		}
		// The pause overlay is shown unless the game is in state 6 with mode 3 or 4.
		if (GamePlay.state != 6 || (GameScreen.mode != 3 && GameScreen.mode != 4)) {
			GamePlay.overlayVisible = true;
		}
		com.tendcloud.tenddata.d.b(STA.activity);
		System.out.println(" 中断 =================================================================暂停");
	}

	@Override
	public final void onResume() {
		Gdx.app.log(this.getClass().getSimpleName(), "onResume");
		// Sub-screens resume first. Stale touch regions are then dropped and bins and images
		// reloaded.
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].onResume();
			}
		}
		TouchRegions.clearRegions();
		BinResource.reloadAll();
		Image.reloadAll();
		GameScreen.renderNameLabels();
		com.tendcloud.tenddata.d.a(STA.activity);
		System.out.println(" resume ================================================================= 恢复");
	}

	@Override
	public final boolean touchDown(final int screenX, final int screenY) {
		GamePlay.touchHeld = true;
		// TouchRegions gets raw screen coordinates. Sub-screens get coordinates divided by
		// GameApp's scale factors.
		TouchRegions.onPress(screenX, screenY);
		final int scaledX = (int) (screenX / GameApp.scaleX);
		final int scaledY = (int) (screenY / GameApp.scaleY);
		GamePlay.lastTouchX = scaledX;
		GamePlay.lastTouchY = scaledY;
		Trail.prevX = scaledX;
		Trail.prevY = scaledY;
		// A new press resets the trail and starts it at the press point.
		Trail.clearAll();
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].touchDown(scaledX, scaledY);
			}
		}
		return false;
	}

	@Override
	public final boolean touchDragged(final int screenX, final int screenY) {
		GamePlay.touchHeld = false;
		GamePlay.touchDragging = true;
		TouchRegions.onMove(screenX, screenY);
		final int scaledX = (int) (screenX / GameApp.scaleX);
		final int scaledY = (int) (screenY / GameApp.scaleY);
		GamePlay.dragX = scaledX;
		GamePlay.dragY = scaledY;
		// While the overlay is up, drags go nowhere else; a release id of 323 hides the overlay.
		if (GamePlay.overlayVisible) {
			if (TouchRegions.releasedId == 323) {
				GamePlay.overlayVisible = false;
			}
		}
		else {
			for (int i = 0; i < GamePlay.screens.length; ++i) {
				if (GamePlay.screens[i] != null) {
					GamePlay.screens[i].touchDragged(scaledX, scaledY);
				}
			}
		}
		return false;
	}

	@Override
	public final boolean touchUp(final int screenX, final int screenY) {
		GamePlay.touchDragging = false;
		GamePlay.touchHeld = false;
		GamePlay.touchCooldown = 20;
		GamePlay.touchUpPending = true;
		TouchRegions.onRelease(screenX, screenY);
		final int scaledX = (int) (screenX / GameApp.scaleX);
		final int scaledY = (int) (screenY / GameApp.scaleY);
		GamePlay.releaseX = scaledX;
		GamePlay.releaseY = scaledY;
		// While the overlay is up, the release only checks region 323 and is not forwarded.
		if (GamePlay.overlayVisible) {
			if (TouchRegions.releasedId == 323) {
				GamePlay.overlayVisible = false;
			}
		}
		else {
			switch (GamePlay.state) {
				case 7: {
					// Taps in state 7 are ignored while a prompt is counting down or a popup is
					// open.
					if (!this.promptActive && !PopupScreen.isActive()) {
						if (TouchRegions.releasedId == 261) {
							GameAudio.toggleSound();
						}
						else if (TouchRegions.releasedId == 769) {
							this.openPrompt(9);
						}
						else if (TouchRegions.releasedId == 770) {
							// Confirming this dialog calls onConfirm, which exits the game.
							GameApp.dialogShower.show("提示", "明日登陆有神秘礼物赠送！记得要来哦！确定要退出吗", "确认", "取消", this);
						}
						else {
							this.openPrompt(6);
							// The pending action is 2 when maxLevel is 0, and 7 otherwise.
							if (GameScreen.maxLevel == 0) {
								GameScreen.setPendingAction(2);
							}
							else {
								GameScreen.setPendingAction(7);
							}
							System.out.println("成功按任意键进入游戏");
							com.tendcloud.tenddata.b.a("F2EVENT_XS03");
							com.tendcloud.tenddata.b.b("F2EVENT_XS03");
						}
						// The tap sound plays for every handled tap in state 7.
						GameAudio.playSound(22);
						break;
					}
					break;
				}
				case 9: {
					// Closing starts from slide 3, so fixedUpdate returns to previousState after 4
					// ticks.
					if (TouchRegions.releasedId == 784) {
						this.panelClosing = true;
						this.panelOffset = 3;
						GameAudio.playSound(22);
						break;
					}
					// A release left of x = 500 and more than 20 px right of the press counts as a
					// back swipe. For example, a press at 100 and a release at 130.
					if (TouchRegions.releasedId == -3 || (GamePlay.releaseX < 500 && GamePlay.releaseX > GamePlay.lastTouchX + 20)) {
						this.scrollDirection = 1;
						break;
					}
					if (TouchRegions.releasedId == -4 || (GamePlay.releaseX < 500 && GamePlay.releaseX < GamePlay.lastTouchX - 20)) {
						this.scrollDirection = 2;
						break;
					}
					break;
				}
			}
			// Sub-screens get the release after the state handling above, with releasedId already
			// set.
			for (int i = 0; i < GamePlay.screens.length; ++i) {
				if (GamePlay.screens[i] != null) {
					GamePlay.screens[i].touchUp(scaledX, scaledY);
				}
			}
		}
		return false;
	}

	@Override
	public final boolean keyDown(final int keyCode) {
		switch (keyCode) {
			// back key
			case 4: {
				// Back with a popup open returns false without forwarding. In state 9, back goes
				// to state 7 rather than to previousState.
				if (!PopupScreen.isActive()) {
					if (GamePlay.state == 6) {
						GamePlay.gameScreen.updateGame();
						break;
					}
					if (GamePlay.state == 9) {
						changeState(7);
						break;
					}
					break;
				}
				return false;
			}
		}
		// Any key that gets here is mapped to a region selection and forwarded, and the method
		// returns true.
		TouchRegions.selectId(keyCode);
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].keyDown(keyCode);
			}
		}
		return true;
	}

	@Override
	public final boolean keyUp(final int keyCode) {
		// keyUp sets the released id to the key code, as a touch release would.
		TouchRegions.setReleasedId(keyCode);
		for (int i = 0; i < GamePlay.screens.length; ++i) {
			if (GamePlay.screens[i] != null) {
				GamePlay.screens[i].keyUp(keyCode);
			}
		}
		return true;
	}

	/**
	 * Starts the countdown to promptTarget, which fixedUpdate applies on the next tick.
	 */
	private void openPrompt(final int promptTarget) {
		this.promptTarget = promptTarget;
		this.promptActive = true;
		this.promptTimer = 0;
	}

	private static void drawHud(final ImageDrawer canvas) {
		final int focusedScale = 6;
		ResourceManager.getImage(2).getImage(2);
		canvas.drawImage(ResourceManager.getImage(2).image, 0, 0, 20);
		ResourceManager.getImage(2).getImage(0);
		final Image image = ResourceManager.getImage(2).image;
		final int width = ResourceManager.getImage(2).image.getWidth();
		// a focused button is drawn at 6/5 of its size
		final int scaledWidth = (TouchRegions.focusId == 769 ? 6 : 5) * width / 5;
		final int height = ResourceManager.getImage(2).image.getHeight();
		canvas.drawImageTransformed(image, 685, 30, scaledWidth, (TouchRegions.focusId == 769 ? 6 : 5) * height / 5, 3, 0);
		TouchRegions.registerRegion(769, 655, 0, 55, 55);
		// The sound icon frame, 183 or 176, follows whether sound is on.
		ResourceManager.getImage(9).getImage(GameAudio.soundOn ? 183 : 176);
		final Image soundIcon = ResourceManager.getImage(9).image;
		final int soundIconWidth = ResourceManager.getImage(9).image.getWidth();
		canvas.drawImageTransformed(soundIcon, 755, 30, (TouchRegions.focusId == 261 ? 6 : 5) * soundIconWidth / 5,
				ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId != 261 ? 5 : focusedScale) / 5, 3, 0);
		TouchRegions.registerRegion(261, 733, 8, 44, 44);
		// Alpha follows waveTable at frameCount % 20, rising from 0 to 250 in steps of 25 and
		// falling back over 20 ticks.
		ResourceManager.getImage(2).getImage(1).setAlpha(GamePlay.waveTable[GamePlay.frameCount % 20] * 25);
		canvas.drawImage(ResourceManager.getImage(2).image, 400, 470, 33);
		// The wind effect is created lazily on the first HUD draw and drawn from the next one. It
		// restarts whenever it completes.
		if (GamePlay.gameScreen.windEffect != null) {
			GameApp.resources.drawParticles(GamePlay.gameScreen.windEffect, 200, 50);
			if (GamePlay.gameScreen.windEffect.isComplete()) {
				GamePlay.gameScreen.windEffect.start();
			}
		}
		else {
			GamePlay.gameScreen.windEffect = ParticleCache.create("role_wind");
		}
	}

	public static void startIntro() {
		// Calls made while the intro is running do not reset its timer.
		if (!GamePlay.introActive) {
			GamePlay.introActive = true;
			GamePlay.introTimer = 0;
		}
	}

	public static void endIntro() {
		GamePlay.introActive = false;
		GamePlay.introTimer = 0;
	}

	@Override
	public final void onConfirm() {
		STA.exitGame();
	}

	@Override
	public final void onScrolled(final int scrollY) {
		// Each scroll redraws the help text in white at the new offset plus 20 px.
		GameApp.resources.setColor(16777215);
		TextRenderer.drawLines(GamePlay.gameScreen.textBox, 150, scrollY + 20, 17, 5, true, 0);
	}

	@Override
	public final void onKnobPositioned(final int x, final int y) {
	}

	public static void onPurchaseResult(boolean success, final int point) {
		// With forceFree set, a failed result is handled as a success.
		if (GamePlay.forceFree) {
			success = true;
		}
		// A sound toggle marked as pending is undone before the result is applied.
		if (GamePlay.soundRestorePending) {
			GamePlay.soundRestorePending = false;
			GameAudio.toggleSound();
		}
		GamePlay.purchasePending = false;
		if (success) {
			System.out.println("计费成功---计费点==" + point);
			switch (point) {
				case 0: {
					GameScreen.busy3 = false;
					GamePlay.coinPurchased = true;
					// Point 0 sets vipLevel to 0, adds 100 * STA.scale to item slot 8, and opens
					// popup 15 with a restarted item effect.
					GameScreen.vipLevel = STA.scale * 0;
					LevelConfig.itemCounts[8] += STA.scale * 100;
					PopupScreen.open((byte) 15);
					if (GameScreen.itemEffect == null) {
						GameScreen.itemEffect = ParticleCache.create("Getitem");
					}
					if (GameScreen.itemEffect != null) {
						GameScreen.itemEffect.reset();
						GameScreen.itemEffect.start();
					}
					break;
				}
				case 1:
				case 2:
				case 3: {
					// Points 1 to 3 add stars from scoreTiersC[payIndex] / STA.scale, with the
					// amount depending on doubleReward. A VIP level below 4 reinitialises the
					// GameScreen statics, and exactly 3 also marks vipPending.
					GamePlay.gameScreen.addStars(GamePlay.doubleReward ? (TaskManager.scoreTiersC[GamePlay.payIndex] / STA.scale) : (TaskManager.scoreTiersC[GamePlay.payIndex] / STA.scale * 2));
					if (GameScreen.vipLevel / STA.scale < 4) {
						if (GameScreen.vipLevel / STA.scale == 3) {
							GameScreen.vipPending = true;
						}
						GameScreen.initStatics();
					}
					GameScreen.refillPending = true;
					GameScreen.resetStamina();
					PopupScreen.open((byte) 4);
					break;
				}
				default:
					break;
			}
			// The order id is reported for every successful result, including points not handled
			// above.
			com.tendcloud.tenddata.c.a(GameScreen.orderId);
		}
		else {
			System.out.println("计费失败---计费点==" + point);
			switch (point) {
				case 0: {
					if (point == 0) {
						GameScreen.busy3 = false;
						break;
					}
					break;
				}
			}
		}
		// Progress is saved after both successful and failed results.
		GameScreen.saveProgress();
	}
}
