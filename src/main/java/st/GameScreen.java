package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.anim.AnimationSet;
import com.dralatec.anim.Animator;
import com.dralatec.pub.Game;
import com.dralatec.pub.Image;
import com.dralatec.pub.MathUtil;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.scroll.ScrollPanel;
import com.dralatec.text.TextBox;
import com.dralatec.text.TextPainter;
import java.util.Timer;
import java.util.TimerTask;

public final class GameScreen implements Input.TextInputListener, Tickable, ScreenHandler, ScrollListener {
	public static Entity[] entities;
	public static int entityCount;
	public static int spawnTimer;
	public static boolean spawnEnabled;
	public static Effect leftEffect;
	public static Effect rightEffect;
	public static boolean bonusActive;
	public static Effect bonusEffect;
	public static int bonusScore;
	public static int itemTotal;
	public static int chosenItem;
	public static int targetLevel;
	public static byte gameMode;
	public static int elapsedTime;
	public static boolean comboActive;
	public static int frenzyTimer;
	public static Effect hintEffect;
	public static Effect sliceEffect;
	public static Effect splashEffect;
	public static Effect starEffect;
	public static Effect flashEffect;
	public static String playerName;
	public static boolean soundOn;
	public static boolean musicOn;
	public static int roundCount;
	public static boolean tutorialShown;
	public static boolean hudHidden;
	private static int lastScore;
	private static boolean loaded;
	private static int loadStep;
	private static boolean saving;
	public static int difficulty;
	private static int dropRate;
	private static int dropTimer;
	private static int dropCount;
	public static boolean exitRequested;
	private static int bladeIndex;
	private static int refreshCount;
	private static int refreshTimer;
	private static Effect refreshEffect;
	private static byte transitionType;
	public static GamePlay gamePlay;
	private static TimerTask pendingTask;
	private static Image snapshotImage;
	public static Animator animator;
	private static boolean paused;
	private static int pauseTimer;
	private static int pauseMenuIndex;
	private static int menuOffsetX;
	private static int menuOffsetY;
	private static int menuAlpha;
	private static int menuScale;
	private static int menuCount;
	private static int menuStep;
	public static int phase;
	public static boolean ready;
	public static int ticks;
	public static byte direction;
	public static int lives = 2;
	/**
	 * Here -1 means nothing is selected.
	 */
	public static int selectedItem = -1;
	public static int selectedSlot = -1;
	private static int dragStartX = 0;
	private static int dragStartY = 0;
	private static byte dragState = 0;
	static boolean timerFired = false;
	static int textOffset = 305;
	public static boolean locked = false;
	public static boolean muted = false;
	/**
	 * The grid is 11 by 10, the same size as backupGrid and previewGrid, so copies between them
	 * line up.
	 */
	public static Grid grid = new Grid(11, 10);
	public static final int[][] bottomButtons = { { 60, 445, 24, 16 }, { 190, 445, 42, 16 }, { 320, 445, 40, 16 },
			{ 435, 445, 40, 16 }, { 565, 445, 42, 16 }, { 715, 445, 24, 16 } };
	/**
	 * The first three rectangles lie just outside an 800 by 480 area, on its top, left and right
	 * edges.
	 */
	public static final int[][] edgeRects = { { 0, -16, 800, 16 }, { -16, 0, 16, 480 }, { 799, 0, 16, 480 },
			{ 0, 380, 20, 20 }, { 14, 405, 20, 20 }, { 30, 430, 20, 20 }, { 780, 380, 20, 20 },
			{ 766, 405, 20, 20 }, { 750, 430, 20, 20 } };
	private static int touchX = 0;
	private static int touchY = 0;
	private static int releaseX = 0;
	private static int releaseY = 0;
	public static int missCount = 0;
	public static int prizeCount = 0;
	public static int hitCount = 0;
	public static int roundScore = 0;
	private static int bonusX = 0;
	private static int bonusY = 0;
	/**
	 * Both per-level arrays hold 100 entries, which matches the loop bound in computeTotalScore.
	 */
	public static int[] levelStars = new int[100];
	/**
	 * This holds 24 entries, and only the first starts at 1.
	 */
	public static byte[] unlockedLevels = { 1, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };
	public static int[] levelScores = new int[100];
	public static byte chapter = 0;
	public static final int[][] levelColors = { { 7829367, 13224393, 16711676 }, { 12651777, 16746263, 16775083 },
			{ 1597104, 9294575, 15924479 }, { 196864, 1181471, 16777215 }, { 12651777, 16746263, 16775083 },
			{ 196864, 1181471, 16777215 } };
	/**
	 * This is drawn once at class initialization, in the range 1 to 360, and is shared by all
	 * instances.
	 */
	public static int startAngle = MathUtil.random(1, 360);
	private static int angleStep = 0;
	public static int maxLives = 5;
	/**
	 * Like propDurations and minDuration, this is measured in multiples of STA.scale.
	 */
	public static final int comboDuration = STA.scale * 20;
	public static int pendingLevel = -1;
	public static byte pageState = 0;
	public static int pageIndex = 0;
	public static int[] pageOrder = { 0, 1, 2, 3, 4 };
	public static Image[] images = new Image[11];
	/**
	 * The five entries line up with the five indices in pageOrder. Only the first starts unlocked.
	 */
	public static boolean[] modeUnlocked = { true, false, false, false, false };
	public static boolean loadingDone = false;
	private static boolean[] buttonPressed = new boolean[5];
	public static int pressedButton = -1;
	private static boolean buttonsDirty = false;
	private static boolean[] cornerPressed = new boolean[4];
	public static int[] cornerTimers = new int[4];
	public static int highlightIndex = -1;
	private static int fontSize = 24;
	public static int colorIndex = 0;
	public static int[] textColors = { 16772943, 10567886, 9753087, 1662456, 12514048, 15631152 };
	public static long lastTouchTime = 0L;
	private static int[] digitBuffer = new int[10];
	public static boolean vibrate = false;
	private static boolean shaking = false;
	public static int shopSelection = -1;
	public static int shopPage = -1;
	public static int[][] shopGrid = new int[4][9];
	private static int[] rankScores = new int[10];
	private static int[] rankLevels = new int[9];
	/**
	 * The Timer starts its thread when the class initializes and is shared by every instance. A
	 * java.util.Timer thread made this way is not a daemon.
	 */
	private static final Timer timer = new Timer();
	private static boolean timerRunning = false;
	public static boolean dialogOpen = false;
	public static boolean helpOpen = false;
	private static int tapIndex = -1;
	private static int holdIndex = -1;
	private static int swipeIndex = -1;
	private static int lastTapIndex = -1;
	private static int lastHoldIndex = -1;
	private static boolean[] taskDone = new boolean[3];
	private static int[] taskProgress = new int[3];
	private static int[] taskTargets = new int[3];
	private static int[] upgradeLevels = new int[5];
	int[] slotValues;
	int cursorX;
	int cursorY;
	int cursorFrame;
	public int offsetX;
	public int offsetY;
	Effect mainEffect;
	int effectX;
	int effectY;
	int effectFrame;
	int effectTimer;
	public Effect topLeftEffect;
	public Effect topRightEffect;
	public Effect bottomLeftEffect;
	public Effect bottomRightEffect;
	int barValue;
	int barMax;
	private int scrollOffset;
	private int scrollTarget;
	private Effect coinEffect;
	private Effect gemEffect;
	private Effect clockEffect;
	private Effect bombEffect;
	public int bonusCount;
	int bonusFrame;
	float bladeAlpha;
	private int[] pathX;
	private int[] pathY;
	private byte[][] levelMap;
	private int mapWidth;
	private int mapHeight;
	private int mapOffset;
	private byte[] targetTypes;
	private byte[] targetStates;
	private int targetCount;
	private int targetHit;
	private int waveIndex;
	private int waveTimer;
	private int waveSize;
	private Effect waveEffect;
	private int spawnX;
	private int spawnY;
	private int spawnSpeed;
	private int spawnAngle;
	private int spawnDelay;
	private int spawnLimit;
	private int dialogX;
	private int dialogY;
	private int dialogType;
	private int rewardType;
	private int rewardAmount;
	private int rewardTimer;
	private int menuX;
	private int menuY;
	private int menuWidth;
	private int menuHeight;
	private int menuIndex;
	private Effect menuEffect;
	private int menuTimer;
	private boolean menuOpen;
	private int tipIndex;
	private int tipTimer;
	private int tipCount;
	private String[] tipLines;
	private int tipLineCount;
	private String[] infoLines;
	private int infoLineCount;
	private Effect infoEffect;
	private Effect rankEffect;
	private Effect medalEffect;
	private Effect trophyEffect;
	private boolean rankShown;
	private boolean medalShown;
	private int medalIndex;
	private Effect readyEffect;
	private Effect goEffect;
	private Effect overEffect;
	private int overTimer;
	public int frame;
	private Effect frenzyEffect;
	private Effect blastEffect;
	private int blastTimer;
	private boolean blastActive;
	private int blastCount;
	private Effect lightningEffect;
	private int lightningX;
	private int lightningY;
	private Effect shieldEffect;
	private int[] shieldTimers;
	private Effect sparkEffect;
	private Effect glowEffect;
	private Effect trailEffect;
	private Effect burstEffect;
	private Effect ringEffect;
	private Effect swirlEffect;
	private float zoom;
	private int shakeX;
	private int shakeY;
	private boolean shakeOn;
	private int shakeTimer;
	private Effect comboEffect;
	private Effect criticalEffect;
	private Effect perfectEffect;
	private boolean perfectShown;
	private int comboX;
	private int comboY;
	private int comboValue;
	private int comboTimer;
	private boolean comboVisible;
	private boolean upPressed;
	private boolean downPressed;
	private boolean leftPressed;
	private boolean rightPressed;
	public AnimationSet animations;
	public TextBox textBox;
	public TextPainter textPainter;
	GestureHandler gestureHandler;
	GestureDetector gestureDetector;
	private boolean touchDown = false;
	private boolean skipAvailable = false;
	public boolean noticeVisible = false;
	boolean touchMoved = false;
	private int lastX = 0;
	private int lastY = 0;
	private boolean dragging = false;
	private int dragFromX = -1;
	private int dragFromY = -1;
	private boolean skipUnlocked = false;
	int labelValue = 0;
	int labelState = 0;
	int labelX = 20;
	int labelY = 463;
	int labelWidth = 50;
	int labelHeight = 14;
	boolean labelVisible = false;
	boolean labelBlink = false;
	boolean labelDirty = false;
	private Grid backupGrid = new Grid(11, 10);
	private Grid previewGrid = new Grid(11, 10);
	private int[] hintPath = null;
	private final int hintDelay = 20;
	private int hintTimer = 0;
	private int[] stepCosts = { 10, 20, 20, 30, 30, 40 };
	private int stepIndex = 0;
	private int stepTimer = 0;
	private int flipX = 0;
	private int flipY = 0;
	private int baseId = 100;
	private int nextId = 101;
	private boolean flipDone = false;
	private boolean swapDone = false;
	private int swapIndex = 0;
	private int swapLimit = 6;
	private int swapFromX = 0;
	private int swapFromY = 0;
	int pickX = -1;
	int pickY = -1;
	int pickSize = 60;
	int pickMargin = 8;
	private int[][] cornerPoints = { { 40, 80 }, { 760, 80 }, { 40, 360 }, { 760, 360 } };
	private int cornerFrom = -1;
	private int cornerTo = -1;
	private int cornerTick = 0;
	private int cornerStep = 0;
	int activeCorner = -1;
	private int scrollX = 0;
	private int scrollSpeed = -3;
	private int panelX = 510;
	private int panelY = -150;
	private int panelTimer = 0;
	private int gradeIndex = -1;
	private String[] gradeNames = { "\u521d\u7ea7", "\u4e8c\u7ea7", "\u4e09\u7ea7", "\u56db\u7ea7", "\u4e94\u7ea7" };
	private int[] gradeCosts = { 5, 10, 15, 20, 30 };
	private int gradeX = 460;
	private int gradeY = 270;
	private int gradeSelected = -1;
	private int gradePressed = -1;
	private final int pageMain = 0;
	private final int pageShop = 1;
	private final int pageUpgrade = 2;
	private final int pageTask = 3;
	private final int pageRank = 4;
	private final int pageHelp = 5;
	private final int pageSetting = 6;
	private final int pageAbout = 7;
	private final int pageExit = 50;
	private final int pageGift = 8;
	private final int pageSign = 9;
	/**
	 * The length depends on Settings.fullVersion (5 or 4 entries), so indexing into this array
	 * must respect tabIcons.length.
	 */
	private int[] tabIcons = Settings.fullVersion ? new int[] { 24, 20, 19, 18, 21 } : new int[] { 24, 21, 19, 18 };
	private boolean tabChanged = false;
	private boolean tabLocked = false;
	private int tabIndex = -1;
	private int tabPressed = -1;
	private boolean giftShown = false;
	private boolean giftTaken = false;
	private int giftIndex = -1;
	private boolean resultMode = false;
	private boolean resultShown = false;
	private int resultIndex = -1;
	private int resultPressed = -1;
	private int popupWidth = 266;
	/**
	 * This is computed once from popupWidth during construction: 800 - 266 - 5 = 529. Changing
	 * popupWidth later does not move popupX.
	 */
	private int popupX = 800 - popupWidth - 5;
	private int popupY = 205;
	public String[] perkDescriptions = { "\u63d0\u53475%\u91d1\u6869\u51fa\u73b0\u51e0\u7387",
			"\u666e\u901a\u6c34\u679c5%\u51e0\u7387\u6389\u91d1\u5e01",
			"5%\u51e0\u7387\u591a\u51fa\u73b0\u4e00\u679a\u94b1\u5e01",
			"5%\u5355\u5207\u6c34\u679c\u4e0d\u65ad\u8fde\u51fb",
			"\u6bcf\u4e00\u6b21\u8fde\u51fb\u90fd\u67095%\u7684\u51e0\u7387\u6fc0\u6d3b1\u6b21\u514d\u8d39\u201c\u65e0\u5f71\u5200\u201d\u7684\u65bd\u653e\u673a\u4f1a\u3002\u4f46\u4e0d\u80fd\u7d2f\u79ef" };
	private final byte phaseIdle = 0;
	private final byte phaseIn = 1;
	private final byte phaseShow = 2;
	private final byte phaseOut = 3;
	private int fadeDuration = 150;
	private int fadeTimer = 0;
	private boolean fading = false;
	private int fadeTarget = -1;
	private int slotIndex = 0;
	private int slotCount = 3;
	/**
	 * Both slot arrays take their size from slotCount at construction. slotCount must stay
	 * declared above them, and later changes do not resize them.
	 */
	private int[] slotItems = new int[slotCount];
	private int[][] slotPositions = new int[slotCount][2];
	private int slotPressed = -1;
	private int[] slotSize = { 60, 80 };
	private int slotSpacing = 44;
	int rollTimer = 0;
	int rollResult = -1;
	int rollStep = 0;
	private int rollState = 0;
	private final int rollSpeed = 1;
	boolean rolling = false;
	int rollCount = 0;
	private int lineTop = 30;
	/**
	 * These are chained initializers, giving lineMiddle 40 and lineBottom 50. They depend on
	 * declaration order.
	 */
	private int lineMiddle = lineTop + 10;
	private int lineBottom = lineMiddle + 10;
	private final int lineWidth = 280;
	private int iconHome = 20;
	private int iconRetry = 21;
	private int iconNext = 22;
	/**
	 * The values of iconHome, iconNext and iconRetry (20, 22, 21) are copied in at construction.
	 * Reassigning those fields afterwards does not change this array.
	 */
	private int[] iconOrder = { iconHome, 27, 25, 4, 5, 6, iconNext, 7, 8, 9, 10, 11, iconRetry, 12 };
	private int iconPressed = -1;
	private final int propFreeze = 0;
	private final int propDouble = 1;
	private final int propFrenzy = 2;
	private final int propMagnet = 3;
	private final int propShield = 4;
	private final int propBomb = 5;
	private final int propSlow = 6;
	private final int propHint = 7;
	private final int propLife = 8;
	/**
	 * Each entry is indexed by the prop constants above, propFreeze (0) through propLife (8). The
	 * nine entries must stay in that order.
	 */
	private final int[] propDurations = { STA.scale * 10, STA.scale * 15, STA.scale * 20, STA.scale * 20,
			STA.scale * 25, STA.scale * 10, STA.scale * 2, STA.scale * 5, STA.scale * 5 };
	private String defaultNickname = "\u73a9\u5bb6\u7b80\u7ea6\u4e3b\u4e49";
	private int nicknameState = 0;
	public boolean nicknameEdited = false;
	int inputMode = 2;
	private boolean inputActive = false;
	private int meshSize = 30;
	private int meshOffset = 0;
	private Mesh mesh = null;
	private int meshFrame = 0;
	private final float fadeHigh = 0.9F;
	private final float fadeLow = 0.1F;
	private final byte layerBack = 0;
	private final byte layerGround = 1;
	private final byte layerFruit = 2;
	private final byte layerBlade = 3;
	private final byte layerEffect = 4;
	private final byte layerHud = 5;
	private final byte layerTop = 7;
	public Stage stage = null;
	private ScrollPanel scrollPanel = null;
	private ScrollListener scrollListener = null;
	int listScroll = 0;
	int listX = 50;
	int listY = 305;
	int listHeight = 400;
	int listSelected = 0;
	private boolean listDragging = false;
	int rowHeight = 45;
	private final int minDuration = STA.scale * 1;
	int barLeftX = 25;
	int barLeftLength = 200;
	int barRightX = 25;
	int barRightLength = 200;
	private float uiScale = 1.0F;
	private int clipX = 0;
	private int clipY = 0;
	private int clipWidth = 0;
	private int clipHeight = 0;
	int viewX = 0;
	int viewY = 0;
	int viewWidth = 0;
	int viewHeight = 0;
	private int tweenFrom = 0;
	private int tweenTo = 0;
	private int tweenTime = 0;
	private int tweenStep = 2;
	int timeBarX = 552;
	int timeBarY = 27;
	int timeBarValue = 0;
	private int timeBarWidth = 98;
	private boolean timeBarFlash = false;
	private int timeBarState = -1;
	public Stage overlayStage = null;
	private boolean overlayShown = false;
	private boolean guideShown = false;
	private boolean[] guideSteps = new boolean[4];
	private boolean guideTap = false;
	private boolean guideSwipe = false;
	private boolean guideItem = false;
	private boolean guideDone = false;
	private int guideIndex = -1;
	private boolean winShown = false;
	private boolean loseShown = false;
	private boolean recordShown = false;
	private boolean shareShown = false;
	private boolean rewardShown = false;
	private boolean exitShown = false;
	private final String[] titleNames = { "\u795e\u67aa\u624b", "\u83dc\u5200\u624b", "\u51b0\u6cb3", "\u75be\u98ce",
			"\u4e50\u559c" };

	public GameScreen() {
	}

	@Override
	public final void tick() {
		int state = GamePlay.state;
	}

	// Sums the stored level scores into the total and reports it to the achievements.
	private static void computeTotalScore() {
		int total = 0;
		// The bound of 100 matches the length of levelScores, so the two must change together.
		for (int i = 0; i < 100; i++) {
			// Each score is divided by STA.scale before it is added, so each remainder is lost. If
			// STA.scale were 10, scores 25 and 37 would add up to 2 + 3 = 5, not 6.
			total += levelScores[i] / STA.scale;
		}
		// This overwrites the shared static phase with the scaled-down total.
		phase = total;
		// The value is multiplied back by STA.scale, so the reported progress is a multiple of the
		// scale and can be below the raw sum: 5 * 10 = 50, not 62.
		Achievements.progress[Achievements.totalScoreIndex] = phase * STA.scale;
	}

	private static void render() {
		// The cache is rebuilt only when this flag is set. Clearing it right after means later
		// frames reuse the cached id without rebuilding.
		if (GamePlay.pausedFlags[0]) {
			drawItemButtons();
			GamePlay.pausedFlags[0] = false;
		}
		Game.resources.cache.begin();
		Gdx.gl.glEnable(3042); // GL_BLEND
		// This draws the cache id that drawItemButtons stored, so it shows the state from the last
		// rebuild, not the current buttons.
		Game.resources.cache.draw(GamePlay.selectedIndex);
		Game.resources.cache.end();
	}

	// Rebuilds the cached item buttons; buttons that are not pressed are drawn with tint 0.
	private static void drawItemButtons() {
		Game.resources.cache.beginCache();
		for (int i = 0; i < buttonPressed.length; i++) {
			if (buttonPressed[i]) {
				ResourceManager.getImage(15).selectFrame(i + 60);
				// The entries are 50 apart from textOffset: with 305 they fall at 305, 355, 405,
				// 455 and 505 for frames 60 to 64.
				Game.resources.cache.add(ResourceManager.getImage(15).pow2Height, textOffset + i * 50);
			} else {
				// The tint is set on the same shared image object that the pressed branch also
				// uses.
				ResourceManager.getImage(15).selectFrame(i + 60).setTint(0);
				Game.resources.cache.add(ResourceManager.getImage(15).pow2Height, textOffset + i * 50);
			}
		}
		// This adds one more entry after the per-button loop, with action 2 and no offset.
		ResourceManager.getImage(15).setAction(2, false);
		Game.resources.cache.add(ResourceManager.getImage(15).pow2Height);
		// endCache returns the id that render draws. It must be stored before the flag in render
		// is checked again.
		GamePlay.selectedIndex = Game.resources.cache.endCache();
	}

	public final void drawHudButtons() {
		// In result mode only this single button is drawn, and none of the others below.
		if (resultMode) {
			drawButton(ResourceManager.getImage(9).selectFrame(119), (byte) 0, 710, 420, 3);
		} else if (!hudHidden) {
			Game.canvas.reset();
			// page arrows
			if (pageIndex < itemTotal / 10) {
				// This reuses frame 5 from the back arrow at 535, with the extra arguments 180 and
				// true.
				drawButton(ResourceManager.getImage(9).selectFrame(5), (byte) 2, 795, 305, 10, 180, true);
			}
			if (pageIndex > 0) {
				drawButton(ResourceManager.getImage(9).selectFrame(5), (byte) 1, 5, 305, 6);
			}
			drawButton(ResourceManager.getImage(9).selectFrame(158), (byte) 3, 760, 5, 17);
			// noticeVisible is a public field and is refreshed only on this path. In result mode
			// or with the HUD hidden it keeps its last value.
			noticeVisible = Notices.latestIndex() >= 0;
			if (noticeVisible) {
				// This button and the one at 543 pass the same id 3 as the button at 760 and sit
				// on either side of it.
				drawButton(ResourceManager.getImage(9).selectFrame(17), (byte) 3, 745, 5, 17);
			}
			if (Notices.hasNew()) {
				drawButton(ResourceManager.getImage(9).selectFrame(161), (byte) 3, 775, 5, 17);
			}
			// The skip button needs skipAvailable, and then either the lock is off or skipUnlocked
			// is set.
			if (skipAvailable && (!locked || skipUnlocked)) {
				drawButton(ResourceManager.getImage(9).selectFrame(16), (byte) 4, 750, 400, 3);
			}
		}
	}
}
