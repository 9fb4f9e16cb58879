package game;

import android.os.SystemClock;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralatec.bin.BinResource;
import com.dralatec.pub.AlignedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GameCanvas;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.TextLoader;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.TrigTable;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.scroll.ScrollPanel;
import com.dralatec.text.GLText;
import com.dralatec.text.PagedText;
import com.dralatec.text.TextLayoutUtil;
import com.dralatec.text.TextRenderer;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import st.tables.EnemyTable;

public final class GameScreen implements Input.TextInputListener, com.dralatec.pub.GameScreen, Tickable, ScrollListener {
	public static FallingItem[] entities;
	public static int entityCount;
	public static int spawnTimer;
	public static boolean spawnEnabled;
	public static ParticleEffect leftEffect;
	public static ParticleEffect rightEffect;
	public static boolean bonusActive;
	public static ParticleEffect bonusEffect;
	public static int bonusScore;
	public static int itemTotal;
	public static int chosenItem;
	public static int targetLevel;
	public static byte gameMode;
	public static boolean comboActive;
	public static int frenzyTimer;
	public static ParticleEffect hintEffect;
	public static ParticleEffect sliceEffect;
	public static ParticleEffect splashEffect;
	public static ParticleEffect starEffect;
	public static ParticleEffect flashEffect;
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
	public static int bladeIndex;
	private static int refreshCount;
	private static ParticleEffect refreshEffect;
	private static byte transitionType;
	public static GamePlay gamePlay;
	private static TimerTask pendingTask;
	private static Image snapshotImage;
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
	public static Vector<FallingItem> grid = new Vector<FallingItem>(11, 10);
	public static final int[][] bottomButtons = { { 60, 445, 24, 16 }, { 190, 445, 42, 16 }, { 320, 445, 40, 16 },
			{ 435, 445, 40, 16 }, { 565, 445, 42, 16 }, { 715, 445, 24, 16 } };
	/**
	 * The first three rectangles lie just outside an 800 by 480 area, on its top, left and right
	 * edges.
	 */
	public static final int[][] layout = { { 0, -16, 800, 16 }, { -16, 0, 16, 480 }, { 799, 0, 16, 480 },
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
	public static byte chapter = 0;
	public static final int[][] levelColors = { { 7829367, 13224393, 16711676 }, { 12651777, 16746263, 16775083 },
			{ 1597104, 9294575, 15924479 }, { 196864, 1181471, 16777215 }, { 12651777, 16746263, 16775083 },
			{ 196864, 1181471, 16777215 } };
	/**
	 * This is drawn once at class initialization, in the range 1 to 360, and is shared by all
	 * instances.
	 */
	public static int startAngle = RandomUtil.randomInRange(1, 360);
	private static int angleStep = 0;
	/**
	 * Like propDurations and minDuration, this is measured in multiples of STA.scale.
	 */
	public static final int comboDuration = STA.scale * 20;
	public static byte pageState = 0;
	public static Image[] images = new Image[11];
	public static boolean loadingDone = false;
	private static boolean buttonsDirty = false;
	private static boolean[] cornerPressed = new boolean[4];
	public static int[] cornerTimers = new int[4];
	public static int colorIndex = 0;
	public static int[] textColors = { 16772943, 10567886, 9753087, 1662456, 12514048, 15631152 };
	public static long lastTouchTime = 0L;
	public static boolean vibrate = false;
	private static boolean shaking = false;
	/**
	 * The Timer starts its thread when the class initializes and is shared by every instance. Its
	 * thread is a daemon, so it never keeps the process alive.
	 */
	private static final Timer timer = new Timer(true);
	private static boolean timerRunning = false;
	public static boolean dialogOpen = false;
	public static boolean helpOpen = false;
	/**
	 * Indexed by role. A value divided by STA.scale is a level. Role i is treated as maxed at
	 * level i*20+19, so role 1 tops out at 39.
	 */
	public static int[] upgradeLevels = { 0, 1, 2, 3, 4 };
	int[] slotValues;
	int cursorX;
	int cursorY;
	int cursorFrame;
	public int offsetY;
	ParticleEffect mainEffect;
	int effectX;
	int effectY;
	int effectFrame;
	int effectTimer;
	public ParticleEffect topLeftEffect;
	public ParticleEffect topRightEffect;
	public ParticleEffect bottomLeftEffect;
	public ParticleEffect bottomRightEffect;
	int barValue;
	int barMax;
	private int scrollTarget;
	private ParticleEffect coinEffect;
	private ParticleEffect gemEffect;
	private ParticleEffect clockEffect;
	private ParticleEffect bombEffect;
	public int bonusCount;
	float bladeAlpha;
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
	private ParticleEffect waveEffect;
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
	private ParticleEffect menuEffect;
	private int menuTimer;
	private boolean menuOpen;
	private int tipIndex;
	private int tipTimer;
	private int tipCount;
	private String[] tipLines;
	private int tipLineCount;
	private String[] infoLines;
	private int infoLineCount;
	private ParticleEffect infoEffect;
	private ParticleEffect rankEffect;
	private ParticleEffect medalEffect;
	private ParticleEffect trophyEffect;
	private boolean rankShown;
	private boolean medalShown;
	private int medalIndex;
	private ParticleEffect readyEffect;
	private ParticleEffect goEffect;
	private ParticleEffect overEffect;
	private int overTimer;
	public int frame;
	private ParticleEffect frenzyEffect;
	private ParticleEffect blastEffect;
	private int blastTimer;
	private boolean blastActive;
	private int blastCount;
	private ParticleEffect lightningEffect;
	private int lightningX;
	private int lightningY;
	private ParticleEffect shieldEffect;
	private int[] shieldTimers;
	private ParticleEffect sparkEffect;
	private ParticleEffect glowEffect;
	private ParticleEffect trailEffect;
	private ParticleEffect burstEffect;
	private ParticleEffect ringEffect;
	private ParticleEffect swirlEffect;
	private float zoom;
	private int shakeX;
	private int shakeY;
	private boolean shakeOn;
	private int shakeTimer;
	private ParticleEffect comboEffect;
	private ParticleEffect criticalEffect;
	private ParticleEffect perfectEffect;
	private boolean perfectShown;
	private int comboX;
	private int comboY;
	private int comboValue;
	private boolean comboVisible;
	private boolean upPressed;
	private boolean downPressed;
	private boolean leftPressed;
	private boolean rightPressed;
	public TextRenderer textPainter;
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
	private Vector<FallingItem> backupGrid = new Vector<FallingItem>(11, 10);
	private Vector<FallingItem> previewGrid = new Vector<FallingItem>(11, 10);
	private int[] hintPath = null;
	private final int hintDelay = 20;
	private int hintTimer = 0;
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
	int pickSize = 60;
	int pickMargin = 8;
	private int cornerFrom = -1;
	private int cornerTo = -1;
	private int cornerTick = 0;
	private int cornerStep = 0;
	private int scrollX = 0;
	private int scrollSpeed = -3;
	int panelX = 510;
	int panelY = -150;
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
	private int rolePanelWidth = 266;
	/**
	 * This is computed once from rolePanelWidth during construction: 800 - 266 - 5 = 529. Changing
	 * rolePanelWidth later does not move rolePanelX.
	 */
	private int rolePanelX = 800 - rolePanelWidth - 5;
	private int rolePanelY = 205;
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
	int rollTimer = 0;
	int rollStep = 0;
	private int rollState = 0;
	private final int rollSpeed = 1;
	boolean rolling = false;
	int rollCount = 0;
	private int eventTickA = 30;
	/**
	 * These are chained initializers, giving eventTickB 40 and defaultCoins 50. They depend on
	 * declaration order.
	 */
	private int eventTickB = eventTickA + 10;
	private int defaultCoins = eventTickB + 10;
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
	int listPanelX = 0;
	int listX = 50;
	int listY = 305;
	private int listHeight = 400;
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
	int timeBarX = 552;
	int timeBarY = 27;
	int timeBarValue = 0;
	private int pageWidth = 98;
	private boolean timeBarFlash = false;
	private int timeBarState = -1;
	public Stage overlayStage = null;
	private boolean overlayShown = false;
	private boolean guideShown = false;
	private boolean guideTap = false;
	private boolean guideSwipe = false;
	private boolean guideItem = false;
	private boolean guideDone = false;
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

	// Sums the stored level scores into the total and reports it to the achievements.
	private static void computeTotalScore() {
		int total = 0;
		// The bound of 100 matches the length of levelStars, so the two must change together.
		for (int i = 0; i < 100; i++) {
			// Each score is divided by STA.scale before it is added, so each remainder is lost. If
			// STA.scale were 10, scores 25 and 37 would add up to 2 + 3 = 5, not 6.
			total += levelStars[i] / STA.scale;
		}
		// This overwrites the shared static phase with the scaled-down total.
		phase = total;
		// The value is multiplied back by STA.scale, so the reported progress is a multiple of the
		// scale and can be below the raw sum: 5 * 10 = 50, not 62.
		Achievements.progress[Achievements.ACHIEVEMENT_TYPE_10] = phase * STA.scale;
	}

	private static void render() {
		// The cache is rebuilt only when this flag is set. Clearing it right after means later
		// frames reuse the cached id without rebuilding.
		if (GamePlay.pausedFlags[0]) {
			drawItemButtons();
			GamePlay.pausedFlags[0] = false;
		}
		GameApp.resources.imageCache.begin();
		Gdx.gl.glEnable(3042); // GL_BLEND
		// This draws the cache id that drawItemButtons stored, so it shows the state from the last
		// rebuild, not the current buttons.
		GameApp.resources.imageCache.draw(GamePlay.selectedIndex);
		GameApp.resources.imageCache.end();
	}

	// Rebuilds the cached item buttons; buttons that are not pressed are drawn with tint 0.
	private static void drawItemButtons() {
		GameApp.resources.imageCache.beginCache();
		for (int i = 0; i < skillFlags.length; i++) {
			if (skillFlags[i]) {
				ResourceManager.getImage(15).getImage(i + 60);
				// The entries are 50 apart from textOffset: with 305 they fall at 305, 355, 405,
				// 455 and 505 for frames 60 to 64.
				GameApp.resources.imageCache.addWithOffset(ResourceManager.getImage(15).image, textOffset + i * 50);
			} else {
				// The tint is set on the same shared image object that the pressed branch also
				// uses.
				ResourceManager.getImage(15).getImage(i + 60).setTint(0);
				GameApp.resources.imageCache.addWithOffset(ResourceManager.getImage(15).image, textOffset + i * 50);
			}
		}
		// This adds one more entry after the per-button loop, with action 2 and no offset.
		ResourceManager.getImage(15).getFilteredImage(2, false);
		GameApp.resources.imageCache.addCentered(ResourceManager.getImage(15).image);
		// endCache returns the id that render draws. It must be stored before the flag in render
		// is checked again.
		GamePlay.selectedIndex = GameApp.resources.imageCache.endCache();
	}

	public final void drawHudButtons() {
		// In result mode only this single button is drawn, and none of the others below.
		if (resultMode) {
			playEffect(ResourceManager.getImage(9).getImage(119), (byte) 0, 710, 420, 3);
		} else if (!hudHidden) {
			GameApp.stage.clear();
			// page arrows
			if (mapPage < itemTotal / 10) {
				// This reuses frame 5 from the back arrow at 535, with the extra arguments 180 and
				// true.
				playEffect(ResourceManager.getImage(9).getImage(5), (byte) 2, 795, 305, 10, 180, true);
			}
			if (mapPage > 0) {
				playEffect(ResourceManager.getImage(9).getImage(5), (byte) 1, 5, 305, 6);
			}
			playEffect(ResourceManager.getImage(9).getImage(158), (byte) 3, 760, 5, 17);
			// noticeVisible is a public field and is refreshed only on this path. In result mode
			// or with the HUD hidden it keeps its last value.
			noticeVisible = Notices.latestIndex() >= 0;
			if (noticeVisible) {
				// This button and the one at 543 pass the same id 3 as the button at 760 and sit
				// on either side of it.
				playEffect(ResourceManager.getImage(9).getImage(17), (byte) 3, 745, 5, 17);
			}
			if (Notices.hasNew()) {
				playEffect(ResourceManager.getImage(9).getImage(161), (byte) 3, 775, 5, 17);
			}
			// The skip button needs skipAvailable, and then either the lock is off or skipUnlocked
			// is set.
			if (skipAvailable && (!locked || skipUnlocked)) {
				playEffect(ResourceManager.getImage(9).getImage(16), (byte) 4, 750, 400, 3);
			}
		}
	}

	/*
	 * Screen of the running game. Each frame, render first applies any pending state change and then
	 * draws the current mode. Most state is static, so it lives across instances.
	 */

	// static globals
    public static int score;
    public static ParticleEffect sharedSprite;
    public static int maxLevel;
    public static byte challengeIndex;
    public static int statusValue;
    public static ParticleEffect playSprite;
    public static ParticleEffect playBackdrop;
    public static ParticleEffect playOverlay;
    public static ParticleEffect playHighlight;
    public static int collectedCount;
    private static boolean bonusPhase;
    public static boolean purchased;
    private static int treasureState;
    private static ParticleEffect backdrop;
    public static TileLayerCache renderer;
    private static boolean finished2;
    private static int challengeWins;
    private static int challengeFailures;
    public static boolean resumed;
    public static byte viewMode;
    public static int mode = 2;
    public static int panelMode = -1;
    public static int nextState = -1;
    private static int levelScore = 0;
    private static int bonusCounter = 0;
    private static byte mode2 = 0;
    static boolean bossDefeated = false;
    public static final int[][] buttonRects = {
        {
            60, 445, 24, 16
        }, {
            190, 445, 42, 16
        }, {
            320, 445, 40, 16
        }, {
            435, 445, 40, 16
        }, {
            565, 445, 42, 16
        }, {
            715, 445, 24, 16
        }
    };
    private static int barStep;
    public static int[] bestScores = new int[100];
    public static byte characterIndex;
    public static int slideTimer = -1;
    /**
     * A negative value means no finish is pending.
     */
    public static int finishTimer = -1;
    private static int[] frameOffsets = new int[10];
    int animTick;
    int stageValue;
    public ParticleEffect fireEffect;
    private int idleTicks;
    private ParticleEffect cursorSprite;
	// animations
    private ParticleEffect levelSprite;
    private int clearedCount;
    private int screenPhase;
    private int challengeId;
    private int idleTimer;
    private int animTimer;
    private int maxBar;
    private ParticleEffect coinSprite;
    private ParticleEffect badgeLeft;
    private ParticleEffect badgeMid;
    private ParticleEffect badgeRight;
    public int frameIndex;
    private ParticleEffect infoSprite;
    private static int frameCount;
    private ParticleEffect cursorHintSprite;
    public GroupSource inputHandler;
    public PagedText textBox;
    public TextRenderer textRender;
    private boolean kickedLastTime = false;
    private boolean anyKeyHeld = false;
    public boolean boxReady = false;
    boolean dirty = false;
    boolean gameOver = false;
    boolean endFlag = false;
    private int barY;
    private int offsetX;
    private int baseY;
    private int fallLimit;
    private int bonusTimer = -1;
    private boolean hasBonus;
    private int[] barPercents = { 60, 80 };
    private int elapsedTime;
    boolean newBest;
    public boolean prizeDrawn;
    private Mesh quadMesh;
    private ShaderProgram quadShader;
    private int topPanelY;
    private int boardY;
    private int boardX;
    private int gardenTick;
    private boolean unlockNotified;

    @Override
    public final void render(ImageDrawer canvas) {
        // Nothing is drawn or changed unless the game is in state 6, including pending
        // transitions.
        if (GamePlay.state != 6) {
            return;
        }
        // A pending nextState is applied here, once, before drawing. panelMode keeps the mode
        // being left and nextState goes back to -1, so the two switches below run only on the
        // frame of the change.
        if (nextState >= 0) {
            // Touch regions are registered again each frame by the drawing code. Clearing them
            // here stops the old screen's buttons from firing on the new one.
            TouchRegions.clearRegions();
            panelMode = mode;
            mode = nextState;
            nextState = -1;
            // release what the previous state held
            switch (panelMode) {
                case 40 -> {
                    if (ResourceManager.getImage(5) != null) {
                        ResourceManager.getImage(5).clear();
                    }
                    if (ResourceManager.getImage(17) != null) {
                        ResourceManager.getImage(17).clear();
                    }
                    if (ResourceManager.getImage(7) != null) {
                        ResourceManager.getImage(7).clear();
                    }
                    if (backdrop != null) {
                        backdrop.dispose();
                        backdrop = null;
                    }
                    if (infoSprite != null) {
                        infoSprite.dispose();
                        infoSprite = null;
                    }
                }
                case 4 -> {
                    // Stamina is updated only when leaving mode 4 for mode 6 or 7.
                    if (mode == 7 || mode == 6) {
                        updateStamina();
                    }
                }
                case 5 -> {
                    bonusTimer = -1;
                    if (badgeLeft != null) {
                        badgeLeft.dispose();
                        badgeLeft = null;
                    }
                    if (badgeMid != null) {
                        badgeMid.dispose();
                        badgeMid = null;
                    }
                    if (badgeRight != null) {
                        badgeRight.dispose();
                        badgeRight = null;
                    }
                }
                case 3 -> {
                    EffectManager.effects.clear();
                    if (playSprite != null) {
                        playSprite.dispose();
                        playSprite = null;
                    }
                    if (playBackdrop != null) {
                        playBackdrop.dispose();
                        playBackdrop = null;
                    }
                    if (playOverlay != null) {
                        playOverlay.dispose();
                        playOverlay = null;
                    }
                    if (playHighlight != null) {
                        playHighlight.dispose();
                        playHighlight = null;
                    }
                }
                case 7 -> {
                    GameAudio.playSound(0);
                    if (ResourceManager.getImage(9) != null) {
                        ResourceManager.getImage(9).clear();
                    }
                    if (ResourceManager.getImage(12) != null) {
                        ResourceManager.getImage(12).clear();
                    }
                }
                default -> {
                }
            }
            // set up the new state
            switch (mode) {
                case 0 -> {
                    drawItemButtons();
                    bossDefeated = false;
                }
                case 40 -> {
                    GameAudio.playMusic();
                    BinResource fruits = BinResource.load("fruits");
                    ResourceManager.imageBank.add(5, fruits);
                    BinResource xunbao = BinResource.load("xunbaoyuan");
                    ResourceManager.imageBank.add(17, xunbao);
                    BinResource info = BinResource.load("info");
                    ResourceManager.imageBank.add(7, info);
                    gardenTick = 0;
                    boardY = -180;
                    boardX = 300;
                    topPanelY = -300;
                    panelX = 300;
                    if (!gardenIntroDone) {
                        idleTicks = 0;
                    } else {
                        // With gardenIntroDone set idleTicks starts at -1 instead of 0.
                        idleTicks = -1;
                    }

                    // The treasure is reset only when treasureState is 0. Otherwise the previous
                    // slots are kept and recounted below.
                    if (treasureState == 0) {
                        prizeDrawn = false;
                        rebuildShop();
                    }
                    if (collectedCount != 0) {
                        collectedCount = 0;
                    }
                    // collectedCount is rebuilt from scratch: one for each slot marked -1.
                    for (int i = 0; i < prizeSlots.length; i++) {
                        if (prizeSlots[i] == -1) {
                            collectedCount++;
                        }
                    }
                    for (int i = 0; i < frameOffsets.length; i++) {
                        frameOffsets[i] = RandomUtil.randomInRange(0, 3);
                    }
                    // The unlock flag is written and saved only the first time this screen opens.
                    if (!GameFlags.guideSeen[14]) {
                        GameFlags.guideSeen[14] = true;
                        saveProgress();
                    }
                }
                case 9 -> {
                    GameApp.stage.clear();
                    playEffect(ResourceManager.getImage(10).getImage(challengeId == 10 ? 27 : 5), (byte) 0, 690, 420, 3);
                    screenPhase = 0;
                    // dirty records whether this challenge was won, meaning the scaled score beat
                    // the opponent's value. It is read again on entering mode 6 from mode 9.
                    dirty = levelScore / STA.scale > NetworkManager.opponentRole.points;
                    bonusCounter = 0;
                    // barStep is the per-tick count-up step: one fortieth of the scaled score,
                    // never below 1. A score of 200 steps by 5, and a score of 20 steps by 1.
                    barStep = Math.max(1, Math.abs(levelScore / STA.scale) / 40);
                    renderNameLabels();
                    // Challenge id 10 is shown but never counted as a win or a failure.
                    if (challengeId != 10) {
                        if (dirty) {
                            com.tendcloud.tenddata.b.b("踢馆挑战");
                            challengeWins++;
                            saveExtraState();
                            Map<String, Object> gj = new HashMap<String, Object>();
                            gj.put("ChallengeWin", challengeWins);
                            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_TGWIN", gj);
                        } else {
                            com.tendcloud.tenddata.b.a("踢馆挑战", "不给力呀");
                            challengeFailures++;
                            saveExtraState();
                            Map<String, Object> gj = new HashMap<String, Object>();
                            gj.put("ChallengeFailure", challengeFailures);
                            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_TGLOSE", gj);
                        }
                    }
                }
                case 3 -> {
                    // Effects are cleared only when coming straight from mode 2.
                    if (panelMode == 2) {
                        EffectManager.clearEffects();
                    }
                    purchased = true;

                    if (level == 1) {
                        System.out.println("成功进入第二关play界面");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS12");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS12");
                    } else if (level == 2) {
                        System.out.println("成功进入第三关play界面（支付门槛费成功）");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS17");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS17");
                    } else if (level == 3) {
                        System.out.println("成功进入第四关play界面");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS18");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS18");
                    }

                }
                case 2 -> {
                    GameAudio.stopMusic();
                    BinResource fruits = BinResource.load("fruits");
                    ResourceManager.imageBank.add(5, fruits);
                    BinResource raw = BinResource.load("raw");
                    ResourceManager.imageBank.add(11, raw);
                    BinResource fruitJuice = BinResource.load("fruitjuice");
                    ResourceManager.imageBank.add(4, fruitJuice);
                    mode2 = 0;
                    resetLevel();
                    animTick = 0;
                    GameAudio.playSound(24);
                    drawItemButtons();
                }

                case 5 -> {
                    // Before level index 2, without the coin purchase, button 4 is reset to
                    // unpressed.
                    if (!GamePlay.coinPurchased && level < 2) {
                        skillFlags[4] = false;
                    }
                    GameApp.stage.clear();
                    BinResource result = BinResource.load("result");
                    ResourceManager.imageBank.add(12, result);
                    elapsedTime = 0;
                    bonusCounter = 0;
                    // Star count from the scaled score s. Below barPercents[0]% of maxBar gives 0,
                    // below barPercents[1]% gives 1, below maxBar gives 2, otherwise 3. With
                    // maxBar 1000 and percents 50 and 80, s = 600 gives 1 star and s = 1000 gives
                    // 3.
                    clearedCount = levelScore / STA.scale < maxBar * barPercents[0] / 100 ? 0 : levelScore / STA.scale < maxBar * barPercents[1] / 100 ? 1 : levelScore / STA.scale < maxBar ? 2 : 3;
                    int goldenStakeCount = 0;
                    for (Target tu : (Vector<Target>) Target.active) {
                        if (tu.kind == 1) {
                            goldenStakeCount++;
                        }
                    }
                    // Task 18 keeps the highest count of kind-1 targets seen in any single result.
                    TaskManager.progress[18] = Math.max(TaskManager.progress[18], goldenStakeCount);
                    if (clearedCount > 0) {
                        TaskManager.progress[0]++;
                        if (clearedCount == 3) {
                            TaskManager.progress[1]++;
                            // The coin reward is paid only while the level's stored stars are
                            // below 3. A later three-star clear of the same level pays nothing.
                            if (levelStars[level] / STA.scale < 3) {
                                LevelConfig.itemCounts[8] += LevelData.threeStarCoins + (vipLevel / STA.scale >= 3 ? 2 : vipLevel / STA.scale > 0 ? 1 : 0) * STA.scale;
                                System.out.println("过关赠送忍币统计===" + (LevelData.threeStarCoins / STA.scale + (vipLevel / STA.scale >= 3 ? 2 : vipLevel / STA.scale > 0 ? 1 : 0)));
                                com.tendcloud.tenddata.c.a(LevelData.threeStarCoins / STA.scale + (vipLevel / STA.scale >= 3 ? 2 : vipLevel / STA.scale > 0 ? 1 : 0), "3星过关奖励");
                            }
                        }
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_21] = maxLevel * STA.scale;
                    }
                    // levelStars holds stars multiplied by STA.scale. It is divided back before
                    // comparing, so the stored count can only go up.
                    levelStars[level] = Math.max(levelStars[level] / STA.scale, clearedCount) * STA.scale;
                    // newBest compares the raw, unscaled levelScore with the stored best.
                    newBest = levelScore > bestScores[level];
                    barStep = Math.max(1, Math.abs(levelScore / STA.scale) / 40);
                    // A zero score skips the result sound and starts elapsedTime from
                    // defaultCoins.
                    if (levelScore == 0) {
                        elapsedTime = defaultCoins;
                    } else {
                        GameAudio.playSound(17);
                    }
                    if (maxLevel == 0) {
                        unlockNotified = true;
                    }

                    // every fifth level needs all three stars to unlock the next one
                    if (level % 5 == 4) {
                        if (clearedCount > 2) {
                            if (level + 1 > maxLevel && maxLevel < 99) {
                                bonusPhase = true;
                            }
                            maxLevel = Math.max(level + 1, maxLevel);
                        }
                    } else if (clearedCount > 0) {
                        if (level + 1 > maxLevel && maxLevel < 99) {
                            bonusPhase = true;
                        }

                        maxLevel = Math.max(level + 1, maxLevel);
                    }
                    // This only runs past level 10, on levels ending in 3, 6 or 9. For example,
                    // maxLevel 13 randomizes set 0, 16 set 1 and 19 set 2.
                    if (bonusPhase && maxLevel > 10) {
                        switch (maxLevel % 10) {
                            case 3:
                                TaskManager.rollRewards((byte) 0);
                                break;
                            case 6:
                                TaskManager.rollRewards((byte) 1);
                                break;
                            case 9:
                                TaskManager.rollRewards((byte) 2);
                                break;

                            default:
                                break;
                        }
                    }

                    if (level % 5 == 4) {
                        if (clearedCount > 2) {
                            com.tendcloud.tenddata.b.b("第" + (level + 1) + "关");
                        } else {
                            com.tendcloud.tenddata.b.a("第" + (level + 1) + "关", score < 0 ? "切到炸弹了" : "分数不够呀");
                        }
                    } else {
                        if (clearedCount > 0) {
                            com.tendcloud.tenddata.b.b("第" + (level + 1) + "关");
                        } else {
                            com.tendcloud.tenddata.b.a("第" + (level + 1) + "关", score < 0 ? "切到炸弹了" : "分数不够呀");
                        }
                    }
                    if (level == 0) {
                        System.out.println("成功进入第一关结算");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS09");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS09");
                    } else if (level == 1) {
                        System.out.println("成功进入第二关结算界面");
                        com.tendcloud.tenddata.b.a("F2EVENT_XS13");
                        com.tendcloud.tenddata.b.b("F2EVENT_XS13");
                    }

                    // maxLevel can reach 100 above, because level + 1 is taken before any
                    // cap. It is clamped to 99 before it is saved.
                    if (maxLevel > 99) {
                        maxLevel = 99;
                    }
                    saveProgress();
                    // Badges match the star count: left for 1 or more, mid for 2 or more, right
                    // plus the coin effect for 3. Each is created only if absent, so entering 5
                    // again reuses existing ones.
                    if (clearedCount > 0 && badgeLeft == null) {
                        badgeLeft = ParticleCache.create("GetStarLeft");
                    }
                    if (clearedCount > 1 && badgeMid == null) {
                        badgeMid = ParticleCache.create("GetStarMid");
                    }
                    if (clearedCount > 2) {
                        if (badgeRight == null) {
                            badgeRight = ParticleCache.create("GetStarRight");
                        }
                        if (coinSprite == null) {
                            coinSprite = ParticleCache.create("coinRen");
                        }
                    }
                    // The score is uploaded only when logged in and the coin purchase is set.
                    if (NetworkManager.loggedIn && GamePlay.coinPurchased) {
                        NetworkManager.uploadScore(levelFromCoins(), level, levelScore, characterIndex);
                    }
                }
                case 20 -> {
                    // The mesh is built once and reused. Its vertices and indices are rewritten on
                    // every entry to mode 20.
                    if (quadMesh == null) {
                        quadShader = ImmediateModeRenderer20.createDefaultShader(false, true, 0);
                        quadMesh = new Mesh(true, 4, 4,
                                new VertexAttribute[]{new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
                                        new VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE)});
                    }
                    float[] verts = {
                        -0.5f, 0.0f, 0.0f, Color.WHITE_FLOAT_BITS,
                        0.5f, -0.1f, 0.0f, Color.WHITE_FLOAT_BITS,
                        0.7f, 0.0f, 0.0f, Color.WHITE_FLOAT_BITS,
                        0.5f, 0.1f, 0.0f, Color.WHITE_FLOAT_BITS
                    };
                    quadMesh.setVertices(verts);
                    // Index 0 keeps Java's default 0, so the indices run 0, 1, 2, 3.
                    short[] indices = new short[4];
                    indices[1] = 1;
                    indices[2] = 2;
                    indices[3] = 3;
                    quadMesh.setIndices(indices);
                }
                case 6 -> {
                    GameAudio.playMusic();
                    if (cursorSprite == null) {
                        cursorSprite = ParticleCache.create("selectopp");
                    }
                    cursorSprite.reset();
                    cursorSprite.start();
                    renderNameLabels();
                    animTimer = 0;
                    drawBanner();
                    // Coming from a challenge result, the stored win flag decides whether the hint
                    // effect is drawn. Any other entry resets it and refreshes or loads the slot
                    // group.
                    if (panelMode == 9) {
                        if (dirty) {
                            if (cursorHintSprite == null) {
                                cursorHintSprite = ParticleCache.create("fight");
                            }
                            cursorHintSprite.reset();
                            cursorHintSprite.start();
                        }
                    } else {
                        dirty = false;
                        if (NetworkManager.slots != null && NetworkManager.slots[challengeIndex][0] != null) {
                            for (int i = 0; i < NetworkManager.slots[challengeIndex].length; i++) {
                                NetworkManager.slots[challengeIndex][i].resetAnim();
                            }
                        } else {
                            NetworkManager.loadSlotGroup(challengeIndex);
                        }

                    }

                    renderNameLabels();
                    if (!GameFlags.guideSeen[16]) {
                        GameFlags.guideSeen[16] = true;
                        saveProgress();
                    }
                }
                case 7 -> {
                    slideTimer = -1;
                    if (levelSprite == null) {
                        levelSprite = ParticleCache.create("level_new");
                    }
                    levelSprite.reset();
                    levelSprite.start();
                    Achievements.refresh();
                    anyKeyHeld = false;
                    // anyKeyHeld is true when at least one of achievements 0 to 22 is available.
                    for (int i = 0; i < 23; i++) {
                        if (Achievements.isAvailable(i)) {
                            anyKeyHeld = true;
                            break;
                        }
                    }
                    boxReady = TaskManager.nextBonusIndex() >= 0;
                    GameAudio.playMusic();
                    fireEffect = ParticleCache.create("role_fire");
                    worldMapTick = 0;
                    slideOffset = -150;
                    barY = -33;
                    baseY = 600;
                    fallLimit = 90;
                    computeTotalScore();
                    if (textBox == null) {
                        textBox = new PagedText();
                        textRender = new TextRenderer();
                    }
                    // A new gesture detector is added to the input processors on every entry to
                    // mode 7.
                    gestureHandler = new GestureHandler();
                    gestureDetector = new GestureDetector(20, 0.5f, 2.0f, Integer.MAX_VALUE, gestureHandler);
                    GameApp.addInputProcessor(gestureDetector);
                    GameApp.stage.clear();
                    // a challenger may show up, but never twice in a row
                    if (NetworkManager.loggedIn || Settings.debug) {
                        System.out.println("hasKickedLastTime ========================" + kickedLastTime);
                        if (!kickedLastTime) {
                            // A challenger appears with about a one-in-ten chance once phase is at
                            // least 15 and no bonus phase is running. It always appears when a
                            // bonus phase has just reached level 5.
                            if (RandomUtil.randomInRange(1, 100) > 90 && !bonusPhase && phase >= 15) {
                                nextState = 10;
                                kickedLastTime = true;
                            } else if (bonusPhase && maxLevel == 5) {
                                nextState = 10;
                                kickedLastTime = true;
                            }
                        } else {
                            // After a challenger was sent, this entry only clears the flag. That
                            // is what keeps two challenges from following each other.
                            kickedLastTime = false;
                        }
                    }
                    if (!bonusPhase) {
                        // The map page follows the highest level in pages of ten; for example,
                        // maxLevel 23 shows page 2. It is left alone during a bonus phase.
                        mapPage = maxLevel / 10;
                    }
                    drawHudButtons();

                }
                case 10 -> {
                    idleTimer = 0;
                }
                case 4 -> {
                    purchased = false;
                    GameFlags.active = false;
                }
                default -> {
                }
            }
        }

        ImageDrawer.clearScreen(0);
        switch (mode) {
            case 20 -> {
                Gdx.gl.glClear(16384);
                quadShader.bind();
                quadShader.setUniformMatrix("u_projModelView", new Matrix4());
                quadMesh.render(quadShader, 2, 0, 4);
                switch (TouchRegions.selectedId) {
                    // Selecting region 4 here returns to mode 2 on the next frame.
                    case 4 -> {
                        nextState = 2;
                    }
                    default -> {
                    }
                }
            }
            case 40 -> {
                if (!gardenIntroDone) {
                    drawGardenIntro(canvas);
                } else {
                    drawGarden(canvas);
                }
            }
            case 10 -> {
                drawLevelMap(canvas);
                canvas.fillRectStyled(0, 0, 800, 480, 0, 180);
                // idleTimer drives a frame-by-frame intro. Steps 2 and 3 place a banner at x 740
                // and 200, steps 4 to 26 slide a second image across, and steps 20 and 23 flash
                // the screen white.
                if (idleTimer > 1) {
                    // Each getImage(n) call comes right before a read of .image, so the order of
                    // these calls picks the frame that gets drawn.
                    ResourceManager.getImage(10).getImage(43);
                    canvas.drawCentered(ResourceManager.getImage(10).image, idleTimer == 2 ? 740 : idleTimer == 3 ? 200 : 0, 180, 20);
                    if (NetworkManager.challengerRole == null) {
                        // This break leaves the whole mode switch, so without a current role the
                        // drawResults call below is skipped for that frame as well.
                        break;
                    }
                    ResourceManager.getImage(10).getImage(26);
                    if (idleTimer == 4) {
                        canvas.drawCentered(ResourceManager.getImage(10).image, -20, 150, 17);
                    } else if (idleTimer > 4 && idleTimer < 26) {
                        canvas.drawCentered(ResourceManager.getImage(10).image, 400, 150, 17);
                        if (idleTimer == 20 || idleTimer == 23) {
                            canvas.fillRectStyled(0, 0, 800, 480, 16777215, 180);
                        }
                    } else if (idleTimer == 26) {
                        canvas.drawCentered(ResourceManager.getImage(10).image, 800, 150, 17);
                    }
                    if (idleTimer == 28) {
                        NetworkManager.challengerRole.drawAt(0);
                        ResourceManager.getImage(10).getImage(40);
                        canvas.drawCentered(ResourceManager.getImage(10).image, 600, 210, 36);
                        ResourceManager.getImage(9).getImage(40);
                        drawNumber(ResourceManager.getImage(9).image, NetworkManager.challengerRole.points, 10, 600 + 240, 210 + 10, 24);

                    } else if (idleTimer > 28) {
                        NetworkManager.challengerRole.drawAt(260);
                        ResourceManager.getImage(10).getImage(40);
                        canvas.drawCentered(ResourceManager.getImage(10).image, 400, 210, 36);
                        ResourceManager.getImage(9).getImage(40);
                        drawNumber(ResourceManager.getImage(9).image, NetworkManager.challengerRole.points, 10, 400 + 240, 210 + 10, 24);
                        if (idleTimer == 30) {
                            ResourceManager.getImage(10).getImage(25);
                            canvas.drawImageTransformed(ResourceManager.getImage(10).image, 400 + 18, 345, ResourceManager.getImage(10).image.getWidth() / 2, ResourceManager.getImage(10).image.getHeight() / 2, 3, 0);
                            ResourceManager.getImage(10).getImage(28);
                            canvas.drawImageTransformed(ResourceManager.getImage(10).image, 600 + 4, 345, ResourceManager.getImage(10).image.getWidth() / 2, ResourceManager.getImage(10).image.getHeight() / 2, 3, 0);
                        } else if (idleTimer > 30) {
                            ResourceManager.getImage(10).getImage(1);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 418, 290, 6);
                            ResourceManager.getImage(9).getImage(177);
                            canvas.drawCentered(ResourceManager.getImage(9).image, 528, 290, 6);
                            ResourceManager.getImage(7).getImage(28);
                            // This draws only the last of 11 equal cells in the strip. With a 220
                            // px wide image, the cell is 20 px wide and starts at x 200.
                            canvas.drawImageRegion(ResourceManager.getImage(7).image, 573, 290, ResourceManager.getImage(7).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(7).image.getWidth() / 11, ResourceManager.getImage(7).image.getHeight(), 6);
                            drawNumber(ResourceManager.getImage(7).image, NetworkManager.challengerRole.playerLevel, 11, 573 + 20, 290, 6);
                            ResourceManager.getImage(10).getImage(25);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 418, 360, 3);
                            ResourceManager.getImage(10).getImage(28);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 600 + 4, 345, 3);
                            // The two answer buttons become touchable only after step 30, once
                            // both are fully drawn.
                            TouchRegions.registerRegion(336, 363, 330, 110, 60);
                            TouchRegions.registerRegion(337, 418 + 76, 345 - 50, 220, 100);
                        }
                        if (idleTimer == 32) {
                            ResourceManager.getImage(10).getImage(24);
                            canvas.drawImageTransformed(ResourceManager.getImage(10).image, 675, 210, ResourceManager.getImage(10).image.getWidth() * 4 / 5, ResourceManager.getImage(10).image.getHeight() * 4 / 5, 3, 0);
                        } else if (idleTimer > 32) {
                            ResourceManager.getImage(10).getImage(24);
                            canvas.drawCentered(ResourceManager.getImage(10).image, 675, 210, 3);
                        }
                    }
                }

                drawResults(canvas);
            }
            case 9 -> {
                drawResult(canvas);
            }
            case 3 -> {
                renderScene(canvas);
                // The clear color turns white on frames 11 and 13 and from 16 on, which gives a
                // flash before the steady white.
                if (finishTimer > 15 || finishTimer == 13 || finishTimer == 11) {
                    ImageDrawer.clearScreen(16777215);
                }
            }
            case 5 -> {
                drawResultScreen(canvas);
            }
            case 2 -> {
                renderScene(canvas);
                // Title timeline. Ticks 0 to 5 lay out the HUD. Ticks 6 and 7 slide the title in
                // from the bottom in 120 px steps (480, 360). Ticks 8 to 25 hold it at 240, and
                // ticks 26 and 27 move it up (240, 120). Ticks 33 to 54 repeat this with frame
                // 100.
                if (animTick >= 0) {
                    if (animTick < 6) {
                        layoutHud(animTick + 5);
                    } else {
                        // Before tick 28 the frame depends on hasBonus (83 or 99). From tick 28 on
                        // it is always 100.
                        int tleX = animTick < 28 ? hasBonus ? 83 : 99 : 100;
                        ResourceManager.getImage(15).getImage(tleX);
                        if (animTick < 8) {
                            canvas.drawCentered(ResourceManager.getImage(15).image, 400, 480 - (animTick - 6) * 480 / 4, 3);
                        } else if (animTick < 26) {
                            canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240, 3);
                        } else if (animTick < 28) {
                            canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240 - (animTick - 26) * 480 / 4, 3);
                        } else if (animTick >= 33) {
                            if (animTick < 35) {
                                canvas.drawCentered(ResourceManager.getImage(15).image, 400, 480 - (animTick - 33) * 480 / 4, 3);
                            } else if (animTick < 53) {
                                canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240, 3);
                            } else if (animTick < 55) {
                                canvas.drawCentered(ResourceManager.getImage(15).image, 400, 240 - (animTick - 53) * 480 / 4, 3);
                            }
                        }
                    }
                }
            }
            case 6 -> {
                drawChallengeHall(canvas);
            }
            case 0 -> {
                drawStoryPages(canvas);
            }
            case 4 -> {
                renderScene(canvas);
                canvas.fillRectStyled(0, 0, 800, 480, 0, 150);
                ResourceManager.getImage(12).getImage(0);
                canvas.drawCentered(ResourceManager.getImage(12).image, 240 + 80, 240, 3);
                TouchRegions.registerRegion(322, 270, 190, 100, 100);
                ResourceManager.getImage(12).getImage(6);
                canvas.drawCentered(ResourceManager.getImage(12).image, 480, 240, 3);
                TouchRegions.registerRegion(323, 430, 190, 100, 100);
                // The third button appears only when finished2 is true, and then either level
                // is not 0 or hasBonus is set.
                if (!((level == 0 && !hasBonus) || !finished2)) {
                    ResourceManager.getImage(1).getImage(3);
                    canvas.drawCentered(ResourceManager.getImage(1).image, 800, 0, 24);
                    TouchRegions.registerRegion(324, 740, 0, 60, 80);
                    ResourceManager.getImage(15).getImage(21);
                    canvas.drawCentered(ResourceManager.getImage(15).image, 790, 70, 24);
                }

            }
            case 7 -> {
                drawWorldMap(canvas);
            }
            default -> {
            }
        }
        // This is drawn after every mode, so it sits on top of whatever the mode drew.
        if (GameFlags.active) {
            drawGuideScene(canvas);
        }
    }

	/*
	 * Most state is static and shared by all instances. fixedUpdate acts only while GamePlay.state is
	 * 6 and branches on mode. drawResult and the case 9 branch both follow screenPhase.
	 */
   public static ParticleEffect sharedEffect;
   public static int selection;
   private static boolean cutActive;
   public static byte subMode;

   public static byte bladeType;


   public static byte[] byteTable;


   public static int[] scores;

   public static int coins;
   public static int staminaPoints = 5;
   public static int tutorialStep;

   public static boolean allDone;
   private int rewardExp = 0;
   private int expBase = 0;
   private int prevLevel;
   private Vector<FallingItem> flyingItems = new Vector<FallingItem>(11, 10);

   public static boolean busy3 = false;
   /**
    * FallingItem reads these while busy3 is set: variant 1 turns every launched item into type 27,
    * and multiplier 1 keeps sliced items from adding power. Nothing assigns them, so both stay 0.
    */
   public static int variant;
   public static int multiplier;

   public static int killCount;
   public static int angle;


   public static int skillStarsTimer;
   public static GamePlay gameData;

   ParticleEffect effect;
   private int resultTicks;
   private ParticleEffect backgroundSprite;
   private boolean hasItem;
   private int dragCount = -1;
   private int cutTimer;
   private int bounceTick;
   private boolean leaveConfirmed;

   private void drawResult(ImageDrawer drawer) {
      int loseFrame = 50;
      ResourceManager.getImage(10).getImage(0);
      drawer.drawScaled(ResourceManager.getImage(10).image, 0, 0, 20);
      drawer.fillRectStyled(0, 0, 800, 480, 0, 180);
      if(this.screenPhase > 1) {
         ResourceManager.getImage(10).getImage(43);
         // The panel is at x 740 at phase 2, at x 200 at phase 3, and at 0 after that.
         drawer.drawScaled(ResourceManager.getImage(10).image, this.screenPhase == 2?740:(this.screenPhase == 3?200:0), 100, 20);
         ResourceManager.getImage(10).getImage(48);
         if(this.screenPhase == 5) {
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 400, 80, (ResourceManager.getImage(10).image.getWidth() * 5) / 4, (ResourceManager.getImage(10).image.getHeight() * 5) / 4, 17, 0);
         } else if(this.screenPhase == 6) {
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 100, 17);
         } else if(this.screenPhase == 7) {
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 110, 17);
         } else if(this.screenPhase > 7) {
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 100, 17);
         }

         // Phase 9 draws the three frames at alpha 100, and later phases at full alpha.
         if(this.screenPhase == 9) {
            ResourceManager.getImage(10).getImage(49).setAlpha(100);
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 220, 3);
            ResourceManager.getImage(10).getImage(47).setAlpha(100);
            drawer.drawScaled(ResourceManager.getImage(10).image, 340, 220, 10);
            ResourceManager.getImage(10).getImage(47).setAlpha(100);
            drawer.drawScaled(ResourceManager.getImage(10).image, 460, 220, 6);
         } else if(this.screenPhase > 9) {
            ResourceManager.getImage(10).getImage(49).resetAlpha();
            drawer.drawScaled(ResourceManager.getImage(10).image, 400, 220, 3);
            ResourceManager.getImage(10).getImage(47).resetAlpha();
            drawer.drawScaled(ResourceManager.getImage(10).image, 340, 220, 10);
            ResourceManager.getImage(10).getImage(47).resetAlpha();
            drawer.drawScaled(ResourceManager.getImage(10).image, 460, 220, 6);
            ResourceManager.getImage(10).getImage(characterIndex + 8);
            drawer.drawScaled(ResourceManager.getImage(10).image, 130, 220, 6);
            drawBar(drawer, 170, 260);
            ResourceManager.getImage(10).getImage(30);
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 158, 260, 50, 50, 3, 0);
            ResourceManager.getImage(10).getImage(32);
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 158, 260, (ResourceManager.getImage(10).image.getWidth() * 3) / 5, (ResourceManager.getImage(10).image.getHeight() * 3) / 5, 3, 0);
            ResourceManager.getImage(10).getImage(39);
            drawNumber(ResourceManager.getImage(10).image, levelFromCoins(), 10, 158, 260, 20);
            com.dralatec.pub.GameApp.resources.drawImage(images[0], 190, 210, 20);
            ResourceManager.getImage(10).getImage(54);
            drawer.drawScaled(ResourceManager.getImage(10).image, 130, 300, 6);
            ResourceManager.getImage(10).getImage(39);
            drawNumber(ResourceManager.getImage(10).image, bonusCounter, 10, 175, 300, 6);
            ResourceManager.getImage(10).getImage(NetworkManager.opponentRole.kind + 8);
            drawer.drawScaled(ResourceManager.getImage(10).image, 480, 220, 6);
            ResourceManager.getImage(10).getImage(30);
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 508, 260, 50, 50, 3, 0);
            ResourceManager.getImage(10).getImage(32);
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 508, 260, (ResourceManager.getImage(10).image.getWidth() * 3) / 5, (ResourceManager.getImage(10).image.getHeight() * 3) / 5, 3, 0);
            ResourceManager.getImage(10).getImage(39);
            drawNumber(ResourceManager.getImage(10).image, NetworkManager.opponentRole.playerLevel, 10, 508, 260, 20);
            com.dralatec.pub.GameApp.resources.drawImage(images[this.challengeId], 540, 210, 20);
            ResourceManager.getImage(10).getImage(54);
            drawer.drawScaled(ResourceManager.getImage(10).image, 480, 300, 6);
            ResourceManager.getImage(10).getImage(39);
            drawNumber(ResourceManager.getImage(10).image, NetworkManager.opponentRole.points, 10, 525, 300, 6);
         }

         if(this.screenPhase == 50) {
            // dirty swaps which side shows frame 50 and which shows frame 46.
            ResourceManager.getImage(10).getImage(this.dirty?50:46);
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 50, 220, ResourceManager.getImage(10).image.getWidth() * 2, ResourceManager.getImage(10).image.getHeight() * 2, 3, 0);
            ResourceManager.getImage(10).getImage(this.dirty?46:loseFrame);
            drawer.drawImageTransformed(ResourceManager.getImage(10).image, 750, 220, ResourceManager.getImage(10).image.getWidth() * 2, ResourceManager.getImage(10).image.getHeight() * 2, 3, 0);
         } else if(this.screenPhase > 50) {
            ResourceManager.getImage(10).getImage(this.dirty?50:46);
            drawer.drawScaled(ResourceManager.getImage(10).image, 50, 220, 3);
            ResourceManager.getImage(10).getImage(this.dirty?46:loseFrame);
            drawer.drawScaled(ResourceManager.getImage(10).image, 750, 220, 3);
            if(!this.dirty) {
               ResourceManager.getImage(10).getImage(55);
               // Both buttons slide up 24 px per phase. At phase 51 they are 96 px low, and they
               // are in place from phase 55.
               drawer.drawScaled(ResourceManager.getImage(10).image, 350, 425 + (this.screenPhase <= 55?(55 - this.screenPhase) * 24:0), 3);
               ResourceManager.getImage(10).getImage(56);
               drawer.drawScaled(ResourceManager.getImage(10).image, 503, 425 + (this.screenPhase <= 55?(55 - this.screenPhase) * 24:0), 3);
               // Touch regions exist only after phase 50, and the second button only when not
               // dirty.
               TouchRegions.registerRegion(800, 440, 390, 120, 60);
            }

            TouchRegions.registerRegion(311, 620, 380, 180, 80);
            com.dralatec.pub.GameApp.stage.act(Gdx.graphics.getDeltaTime());
            com.dralatec.pub.GameApp.stage.draw();
         }

         if(!this.dirty) {
            this.barX = 0;
            this.barY = 342;
            ResourceManager.getImage(9).getImage(182);
            drawer.drawScaled(ResourceManager.getImage(9).image, this.barX - 20, this.barY, 6);
            this.barX += 20;

            for(int starY = 0; starY < 5; ++starY) {
               // staminaPoints/scale stars out of 5 are lit and the rest are dimmed.
               if(starY < staminaPoints / STA.scale) {
                  ResourceManager.getImage(9).getImage(89);
               } else {
                  ResourceManager.getImage(9).getGrayImage(89);
               }

               drawer.drawScaled(ResourceManager.getImage(9).image, this.barX + (ResourceManager.getImage(9).image.getWidth() + 2) * starY, this.barY, 3);
            }

            if (this.heartbreakSprite != null) {
               // The heartbreak effect sits on the first unlit star slot. It is freed once
               // finished, so it plays one time.
               drawer.drawParticles(this.heartbreakSprite, this.barX + (ResourceManager.getImage(9).image.getWidth() + 2) * (staminaPoints / STA.scale), this.barY + 5);
               if (this.heartbreakSprite.isComplete()) {
                  this.heartbreakSprite.dispose();
                  this.heartbreakSprite = null;
               }
            }
         }

         if(levelScore / STA.scale > NetworkManager.opponentRole.points && this.badgeMid != null) {
            drawer.drawParticles(this.badgeMid, 190, 210);
         }

         if(this.levelUpEffect != null) {
            drawer.drawParticles(this.levelUpEffect, 158, 260);
            if(this.levelUpEffect.isComplete()) {
               this.levelUpEffect.dispose();
               this.levelUpEffect = null;
            }
         }
      }

   }

   /**
    * Fills the level progress bar. cur is the experience gained inside the current level and max
    * is that level's span. Level L starts at 100*(L-1)^2, so level 3 runs from 400 to 900; with
    * coins/scale = 650, cur is 250, max is 500 and the bar is half full. A level of 1 gives a max
    * of 100, and levelFromCoins() must stay at 1 or more or max becomes 0 and the division fails.
    */
   private static void drawBar(ImageDrawer drawer, int barX, int y) {
      int cur = coins / STA.scale;
      if(levelFromCoins() > 1) {
         cur -= 100 * (levelFromCoins() - 1) * (levelFromCoins() - 1);
      }

      int max = 100 * levelFromCoins() * levelFromCoins();
      if(levelFromCoins() > 1) {
         max -= 100 * (levelFromCoins() - 1) * (levelFromCoins() - 1);
      }

      ResourceManager.getImage(10).getImage(33);
      drawer.drawScaled(ResourceManager.getImage(10).image, barX, y, 6);
      ResourceManager.getImage(10).getImage(34);
      int width = ResourceManager.getImage(10).image.getWidth();
      int w = width * cur / max;
      // The source x is image width minus w, so the fill is the rightmost w pixels of frame 34,
      // not the leftmost.
      drawer.drawImageRegion(ResourceManager.getImage(10).image, barX, y - 2, ResourceManager.getImage(10).image.getWidth() - w, 0, w, ResourceManager.getImage(10).image.getHeight(), 6);
      ResourceManager.getImage(9).getImage(181);
      // Cuts the eleventh of thirteen equal cells from frame 181, starting at 10/13 of the width
      // and 1/13 wide. It is drawn at the bar centre, between the two numbers.
      drawer.drawImageRegion(ResourceManager.getImage(9).image, barX + width / 2, y, (ResourceManager.getImage(9).image.getWidth() * 10) / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 3);
      // max is drawn 5 px right of the centre and cur 5 px left of it.
      drawNumber(ResourceManager.getImage(9).image, max, 13, width / 2 + barX + 5, y, 6);
      drawNumber(ResourceManager.getImage(9).image, cur, 13, width / 2 + barX - 5, y, 10);
   }
   private ParticleEffect levelUpEffect;
   private ParticleEffect heartbreakSprite;


   /**
    * The animation runs while pauseTimer is 0 or more and stops at -1. Each tick moves
    * LevelConfig.itemCounts[8] by scrollSpeed/20, but never by less than 1 in size. With scrollSpeed
    * 50 the step is 2*scale, clamped at (scrollTarget+scrollSpeed)*scale. A zero scrollSpeed takes
    * the falling branch with a step of -1.
    */
   private void updateScoreAnim() {
      if(this.pauseTimer >= 0) {
         ++this.pauseTimer;
         if((mode == 7 || mode == 5) && this.pauseTimer == 1) {
            if(this.badgeMid == null) {
               this.badgeMid = ParticleCache.create("GetStarMid");
            }

            this.badgeMid.reset();
            this.badgeMid.start();
         }

         int step = this.scrollSpeed > 0?Math.max(1, this.scrollSpeed / 20):Math.min(-1, this.scrollSpeed / 20);
         LevelConfig.itemCounts[8] += step * STA.scale;
         // A rising count has to hold at its target for at least 10 ticks before it stops. A
         // falling count stops as soon as it reaches its target.
         if(this.scrollSpeed > 0) {
            if(LevelConfig.itemCounts[8] >= (this.scrollTarget + this.scrollSpeed) * STA.scale) {
               LevelConfig.itemCounts[8] = (this.scrollTarget + this.scrollSpeed) * STA.scale;
               if(this.pauseTimer >= 10) {
                  this.pauseTimer = -1;
               }
            }
         } else if(LevelConfig.itemCounts[8] <= (this.scrollTarget + this.scrollSpeed) * STA.scale) {
            LevelConfig.itemCounts[8] = (this.scrollTarget + this.scrollSpeed) * STA.scale;
            this.pauseTimer = -1;
         }
      }
   }

   public int lastTouchX;
   public int lastTouchY;
   int lastKey;
   int activeTask = -1;
   int delay = -1;
   private int pauseTimer = -1;
   private int barX;
   int flyDir = -1;
   int flyOffset;

   @Override
   public final void fixedUpdate() {
      if(GamePlay.state == 6) {
         switch(mode) {
         case 0:
            // Slides 100 px per tick until flyOffset reaches the next multiple of -800, one page.
            // After the second page the state moves to 2. lastKey = -1 stops the slide.
            if(this.lastKey >= 0) {
               this.flyOffset -= 100;
               if(this.flyOffset <= (this.flyDir + 1) * -800) {
                  this.flyOffset = (this.flyDir + 1) * -800;
                  ++this.flyDir;
                  this.lastKey = -1;
                  if(level == 2 && this.flyDir >= 2) {
                     resetCounters();
                     nextState = 2;
                  } else if(level == 3 && this.flyDir >= 2) {
                     resetCounters();
                     nextState = 2;
                  } else if(this.flyDir >= 2) {
                     resetCounters();
                     nextState = 2;
                  }
               }
            }
            break;
         case 1:
         case 4:
         case 8:
         default:
            break;
         case 2:
            ++this.animTick;
            if(this.animTick == 51) {
               GameAudio.playSound(25);
               nextState = 3;
            }

            if(skillStarsTimer > 0) {
               --skillStarsTimer;
            }
            break;
         case 3:
            updatePlay();
            // While a waypoint run is active (activeTask is not -1), touchDragged ignores all
            // input.
            if(this.activeTask >= 0 && this.activeTask < 2) {
               // delay is checked before it is decremented. Setting it to 5 therefore moves one
               // waypoint every third tick. The last waypoint finishes when delay reaches 0.
               if(this.delay == 2) {
                  ++this.activeTask;
                  // The y difference is taken as current minus next because screen y grows
                  // downward. pathPoints needs at least three rows, because index activeTask+1
                  // reaches 2.
                  angle = com.dralatec.pub.TrigTable.atan2Degrees(this.pathPoints[this.activeTask + 1][0] - this.pathPoints[this.activeTask][0], this.pathPoints[this.activeTask][1] - this.pathPoints[this.activeTask + 1][1]);
                  this.delay = 5;
               }
            } else if(this.activeTask == 2 && this.delay == 0) {
               this.activeTask = -1;
               setBladeType((byte)(characterIndex + 0));
            }

            if(this.delay > 0) {
               --this.delay;
            }

            if(this.hasBonus) {
               tickSlots();
            }
            break;
         case 5:
            ++this.resultTicks;
            if(this.resultTicks > Integer.MAX_VALUE) {
               this.resultTicks = 0;
            }

            // elapsedTime advances only below 200 or from 1000 up. This method never moves it
            // across 200..999.
            if(this.elapsedTime < 200 || this.elapsedTime >= 1000) {
               ++this.elapsedTime;
            }

            // bonusCounter counts up by barStep toward levelScore/scale and is clamped there. A
            // barStep of 0 or less never reaches it.
            if(this.elapsedTime >= 10 && bonusCounter < levelScore / STA.scale) {
               bonusCounter += barStep;
               if(bonusCounter > levelScore / STA.scale) {
                  bonusCounter = levelScore / STA.scale;
               }
            }

            if(this.elapsedTime >= 1010) {
               nextState = 7;
            }

            if(this.elapsedTime == 1005) {
               GameAudio.playSound(23);
            }

            // eventTickA, eventTickB and defaultCoins are tick numbers compared with elapsedTime.
            // The badge sprites must be non-null once clearedCount reaches each count.
            if(this.clearedCount > 0 && this.elapsedTime == this.eventTickA) {
               this.badgeLeft.start();
               GameAudio.playSound(14);
            }

            if(this.clearedCount > 1 && this.elapsedTime == this.eventTickB) {
               this.badgeMid.start();
               GameAudio.playSound(15);
            }

            if(this.clearedCount > 2) {
               if(this.elapsedTime == this.defaultCoins) {
                  this.badgeRight.start();
                  GameAudio.playSound(16);
               }

               if(this.elapsedTime == this.defaultCoins + 10 && this.badgeMid != null) {
                  this.badgeMid.reset();
                  this.badgeMid.start();
               }
            }

            // Every fifth level (level 4, 9, 14, …) needs 3 cleared to pass; the rest need
            // 1.
            if(this.clearedCount < 1 + (level % 5 == 4?2:0) && (this.elapsedTime == this.defaultCoins + 12 || this.elapsedTime == this.defaultCoins + 14)) {
            	GameAudio.playSound(32);
            }

            // Result sound at +10, extra sound at +12 and +14 on a fail, character effect at +15,
            // last sound at +40.
            if(this.elapsedTime == this.defaultCoins + 10) {
            	GameAudio.playSound(this.clearedCount < 3?18:19);
               if(this.clearedCount < 1 + (level % 5 == 4?2:0)) {
                  updateStamina();
               }

               if(this.clearedCount < 1 + (level % 5 == 4?2:0)) {
                  if(this.cursorHintSprite == null) {
                     this.cursorHintSprite = ParticleCache.create("fight");
                  }

                  this.cursorHintSprite.reset();
                  this.cursorHintSprite.start();
               }
            } else if(this.elapsedTime == this.defaultCoins + 40) {
               GameAudio.playSound(this.clearedCount < 1 + (level % 5 == 4?2:0)?31:30);
            } else if(this.elapsedTime == this.defaultCoins + 10 + 5) {
               if(this.clearedCount < 1 + (level % 5 == 4?2:0)) {
                  playEffect(ResourceManager.getImage(9).getImage(characterIndex + 102), (byte)9, 122, 290, 3);
                  GameAudio.playSound(characterIndex != 2 && characterIndex != 3?33:34);
               }
            }

            updateScreenPhase();
            updateScoreAnim();
            break;
         case 6:
            updateChallengeState();
            advanceBonusTimer();
            updateScreenPhase();
            updateScoreAnim();
            break;
         case 7:
            updateWorldMap();
            if(this.worldMapTick > 6) {
               updateScoreAnim();
            }
            break;
         case 9:
            ++this.screenPhase;
            // Wraps to 100 near the int limit, which is above every phase threshold, so the result
            // screen keeps its finished layout.
            if(this.screenPhase >= 2147483646) {
               this.screenPhase = 100;
            }

            if(this.screenPhase > 10 && bonusCounter < levelScore / STA.scale) {
               bonusCounter += barStep;
               if(bonusCounter > levelScore / STA.scale) {
                  bonusCounter = levelScore / STA.scale;
               }
            }

            if(this.screenPhase == 11) {
               GameAudio.playSound(17);
            }

            if(this.screenPhase == 50) {
               if(levelScore / STA.scale > NetworkManager.opponentRole.points) {
                  if(this.badgeMid == null) {
                     this.badgeMid = ParticleCache.create("GetStarMid");
                  }

                  this.badgeMid.reset();
                  this.badgeMid.start();
               }

               this.prevLevel = levelFromCoins();
               if(this.dirty) {
                  // A dirty result gives ten times the reward. With opponentRole.coins = 20 this is
                  // (2000+1000)/15 = 200, against 20 otherwise.
                  this.rewardExp = (NetworkManager.opponentRole.playerLevel * 100 + 1000) / 15;
               } else {
                  this.rewardExp = (NetworkManager.opponentRole.playerLevel * 100 + 1000) / 150;
               }

               this.expBase = coins;
               // The final total is saved at tick 50, before the bar animation. The stored value
               // is then already complete if the screen changes mid-count.
               SaveData.writeField(coins / STA.scale + this.rewardExp, 13428, 0);
               SaveData.save();
               System.out.println("玩家获得经验============================ " + this.rewardExp);
               GameAudio.playSound(levelScore / STA.scale > NetworkManager.opponentRole.points?19:18);
               if(levelScore / STA.scale <= NetworkManager.opponentRole.points) {
                  updateStamina();
               }
               // Ticks 50 and 80 break before the increment below, so they add nothing. A small
               // rewardExp gives a step of 1, and then the count can still be running at tick 80,
               // which adds nothing that tick.
               break;
            } else {
               if(this.screenPhase == 80) {
                  GameAudio.playSound(levelScore / STA.scale > NetworkManager.opponentRole.points?30:31);
                  if(this.hasItem && this.dirty) {
                     PopupScreen.open((byte)30);
                     LevelConfig.itemCounts[8] += NetworkManager.opponentRole.playerLevel * STA.scale;
                  }
                  break;
               }

               if(this.screenPhase > 50) {
                  // Adds about a twentieth of the reward per tick. rewardExp 200 means 10*scale
                  // per tick, for 20 ticks. The result is clamped to expBase + rewardExp*scale, so
                  // rounding never overshoots. A rewardExp of 0 still adds one step, which the
                  // clamp takes back.
                  coins += Math.max(this.rewardExp / 20, 1) * STA.scale;
                  if(coins >= this.expBase + this.rewardExp * STA.scale) {
                     coins = this.expBase + this.rewardExp * STA.scale;
                     // The level-up effect plays once for each crossing, because prevLevel is
                     // raised to the new level straight away.
                     if(levelFromCoins() > this.prevLevel) {
                        if(this.levelUpEffect == null) {
                           this.levelUpEffect = ParticleCache.create("userlevelup");
                        }

                        this.levelUpEffect.reset();
                        this.levelUpEffect.start();
                        this.prevLevel = levelFromCoins();
                     }
                  }
               }
            }
            break;
         case 10:
            ++this.idleTimer;
            if(NetworkManager.challengerRole != null) {
               GamePlay.endIntro();
            }

            if(this.idleTimer == 5) {
               if(maxLevel == 5) {
                  NetworkManager.drawFirstRole();
               } else {
                  NetworkManager.drawRandomRole();
               }
            }

            // Wraps to 100, so the tick-5 role draw does not fire again.
            if(this.idleTimer >= 2147483646) {
               this.idleTimer = 100;
            }

            updateScreenPhase();
            break;
         case 40:
            // A scripted sequence keyed on idleTicks. The counter only advances while
            // leaveConfirmed is false, so ticks 10, 30 and 80 hold the script until that flag is
            // cleared again.
            if(this.idleTicks >= 0 && gardenIntroDone == false) {
               if(!this.leaveConfirmed) {
                  ++this.idleTicks;
               }

               if(this.idleTicks == 9) {
                  com.dralatec.pub.GameApp.stage.clear();
                  playEffect(ResourceManager.getImage(17).getImage(3), (byte)6, 400, 480, 33);
               }

               if(this.idleTicks == 10) {
                  this.leaveConfirmed = true;
               }

               if(this.idleTicks == 29) {
                  initLine(386, 303, 486, 203);
               }

               if(this.idleTicks == 30) {
                  this.leaveConfirmed = true;
                  // Once cutActive is set and prizeSlots[3] is -1, the script keeps running and
                  // starts the smoke effect.
                  if(cutActive && prizeSlots[3] == -1) {
                     this.leaveConfirmed = false;
                     if(this.backgroundSprite == null) {
                        this.backgroundSprite = ParticleCache.create("smokefire");
                     }

                     if(this.backgroundSprite != null) {
                        this.backgroundSprite.reset();
                        this.backgroundSprite.start();
                     }
                  }
               }

               if(this.idleTicks == 70) {
                  com.dralatec.pub.GameApp.stage.clear();
                  playEffect(ResourceManager.getImage(7).getImage(26), (byte)5, 650, 280, 6);
               }

               if(this.idleTicks == 79) {
                  playEffect(ResourceManager.getImage(17).getImage(3), (byte)6, 400, 480, 33, 0, true);
               }

               if(this.idleTicks == 80) {
                  this.leaveConfirmed = true;
               }

               // Ends the sequence. It marks it done, resets the board offsets and frees the
               // background effect before saving.
               if(this.idleTicks > 90) {
                  this.leaveConfirmed = true;
                  gardenIntroDone = true;
                  allDone = true;
                  this.offsetX = -300;
                  this.boardX = 300;
                  this.gardenTick = 7;
                  if(this.backgroundSprite != null) {
                     this.backgroundSprite.dispose();
                     this.backgroundSprite = null;
                  }

                  saveProgress();
               }
            }

            // Wraps to 100 instead of overflowing.
            if(this.gardenTick < Integer.MAX_VALUE) {
               ++this.gardenTick;
            } else {
               this.gardenTick = 100;
            }

            if(allDone) {
               if(this.bounceTick == 10) {
                  System.out.println("刷新水果");
                  rebuildShop();
               }

               // bounceTick counts 0..21, and the shop is rebuilt once at 10. It then resets to 0
               // and clears allDone, so each allDone triggers only one rebuild.
               if(this.bounceTick <= 20) {
                  ++this.bounceTick;
               } else if(this.bounceTick >= 20) {
                  this.bounceTick = 0;
                  allDone = false;
               }
            }

            if(cutActive) {
               ++this.cutTimer;
               // The popup animates for 35 ticks; the cut ends once cutTimer passes 45.
               if(this.cutTimer <= 35) {
                  ScorePopup.update();
               } else if((this.cutTimer <= 35 || this.cutTimer > 40) && this.cutTimer > 45) {
                  cutActive = false;
                  this.cutTimer = 0;
                  saveProgress();
               }
            }

            updateScoreAnim();
         }

         // While popup type 10 is shown, the stage actors change every 5 ticks, from tick 11 to
         // tick 36. The clamp at 50 stops overflow and keeps those steps from firing again.
         if(PopupScreen.isActive() && PopupScreen.screenType == 10) {
            ++tutorialStep;
            if(tutorialStep == 11) {
               setupStageActors((byte)12);
            } else if(tutorialStep == 16) {
               setupStageActors((byte)16);
            } else if(tutorialStep == 21) {
               setupStageActors((byte)14);
            } else if(tutorialStep == 26) {
               setupStageActors((byte)15);
            } else if(tutorialStep == 31) {
               setupStageActors((byte)13);
            } else if(tutorialStep == 36) {
               setupStageActors((byte)11);
            }

            if(tutorialStep > 50) {
               tutorialStep = 50;
            }
         }
      }

   }
   @Override
   public final void onShow() {
      int state = GamePlay.state;
   }

   /**
    * Mode changes are applied in render, so a change of GamePlay state needs nothing more here.
    */
   @Override
   public final void update() {
   }

   @Override
   public final void onHide() {
      // gameData is replaced with a new GamePlay each time the screen is hidden.
      gameData = new GamePlay();
   }

   @Override
   public final void resize(int width, int height) {
   }

   @Override
   public final void dispose() {
   		EffectManager.disposeEffects();
	    Target.resetLists();
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onResume() {
      if(this.stage != null) {
         // Registers the stage as an input processor again on resume.
         com.dralatec.pub.GameApp.addInputProcessor(this.stage);
      }

      // Resuming in mode 3 requests state 4.
      if(mode == 3) {
         nextState = 4;
      }

   }

   int stepValue;

   @Override
   public final boolean touchDown(int x, int y) {
      // killCount counts the samples accepted in the current stroke.
      killCount = 0;
      this.tapFrame = 0;
      return false;
   }

   private int tapFrame;

   @Override
   public final boolean touchDragged(int x, int y) {
      // Drag samples are taken at most once every 40 ms. While GamePlay.state is 6 in mode 3, they
      // count only after purchase or during the tutorial.
      if(!PopupScreen.isActive() && (GamePlay.state != 6 || purchased || mode != 3 || GameFlags.active) && !busy3 && this.activeTask == -1 && System.currentTimeMillis() - lastTouchTime >= 40L) {
         lastTouchTime = System.currentTimeMillis();
         ++killCount;
         if(Trail.prevX != x || Trail.prevY != y) {
            // Moves under 10 px on both axes are dropped without adding a point. Trail keeps its
            // older point, so small moves add up until one is large enough.
            if(Math.abs(Trail.prevX - x) < 10 && Math.abs(Trail.prevY - y) < 10) {
               return false;
            }

            // y is flipped as prevY - y because screen y grows downward.
            angle = com.dralatec.pub.TrigTable.atan2Degrees(x - Trail.prevX, Trail.prevY - y);
            if(mode == 3) {
               if(this.hasBonus && this.dragCount > 0) {
                  return false;
               }

               if(GameFlags.active) {
                  // Tutorial steps 2 and 19 take no slices, and step 4 does not refresh targets.
                  if(GameFlags.sceneId == 2 || GameFlags.sceneId == 19) {
                     return false;
                  }

                  if(GameFlags.active && GameFlags.mode == 0) {
                     if(GameFlags.sceneId != 4) {
                        refreshTargets(true);
                        // Step 3 ends the tutorial and marks the boss as defeated.
                        if(GameFlags.sceneId == 3) {
                           GameFlags.active = false;
                           purchased = true;
                           bossDefeated = true;
                           System.out.println("小心炸弹教程完毕");
                           com.tendcloud.tenddata.b.a("F2EVENT_XS06");
                           com.tendcloud.tenddata.b.b("F2EVENT_XS06");
                        } else if(this.flyingItems.size() <= 0) {
                           purchased = true;
                           if(GameFlags.sceneId == 0) {
                              System.out.println("一刀切一个水果");
                              com.tendcloud.tenddata.b.a("F2EVENT_XS04");
                              com.tendcloud.tenddata.b.b("F2EVENT_XS04");
                           } else if(GameFlags.sceneId == 1) {
                              System.out.println("一刀切3个水果");
                              com.tendcloud.tenddata.b.a("F2EVENT_XS05");
                              com.tendcloud.tenddata.b.b("F2EVENT_XS05");
                           }
                        }
                     }

                     System.out.println("TeachDate.showTip===" + GameFlags.active);
                  }
               } else {
                  refreshTargets(true);
               }
            } else if(mode == 40) {
               cutFruit();
            }

            // This stores the point before this sample, not the current touch.
            this.lastTouchX = Trail.prevX;
            this.lastTouchY = Trail.prevY;
         }

         float prevX = Trail.prevX;
         float prevY = Trail.prevY;
         double distSq = Math.pow(prevX - x, 2.0D);
         Math.pow(Math.pow(prevY - y, 2.0D) + distSq, 0.5D);
         if(bladeType == 0) {
            // The slice sound plays on the first accepted sample and then every 10 samples.
            // touchDown resets tapFrame, so each new stroke starts with the sound.
            if(this.tapFrame == 0) {
               GameAudio.playSound(37);
            }

            ++this.tapFrame;
            if(this.tapFrame >= 10) {
               this.tapFrame = 0;
            }
         }

         Trail.addPoint(x, y);
      }

      return false;
   }

   public static int viewOffsetX;
   public static int viewOffsetY;
   private static int challengePlays;
   public static byte selectedTab;
   public static boolean paused = false;
   public static final int[][] tabRects = new int[][]{{60, 445, 24, 16}, {190, 445, 42, 16}, {320, 445, 40, 16}, {435, 445, 40, 16},
      {565, 445, 42, 16}, {715, 445, 24, 16}};
   public static int level;
   public static int[] bonusStars;
   public static int[][] slotRects;
   public static int pageCount;
   public static Image[] itemImages;
   private static boolean bonusReady;
   public static boolean itemCollected;
   private int challengeSlot;
   private boolean taskPanelOpen;
   private int levelCount;
   private ParticleEffect rankImage;
   private int specialTimer;
   private boolean pendingChallenge;
   private boolean inputLocked;
   private boolean countingUp = false;
   private int countdown = -1;
   private int animPhase = -1;
   private boolean exitDialogShown = false;
   int currentEffect = -1;
   private int bonusFrame;
   private boolean bookOpen;
   public static boolean active;
   private int phaseTimer;
   private boolean[] buttonEnabled = new boolean[4];
   private boolean itemGuideOnePending;
   private boolean itemGuideTwoPending;
   private boolean itemGuideThreePending;
   private int warningTimer;
   private boolean firstGuidePending;
   private boolean secondGuidePending;
   private boolean thirdGuidePending;
   private boolean taskGuideShown;
   private boolean finalGuideShown;

   @Override
   public final boolean touchUp(int x, int y) {
      int refreshCost = 100;
      if (PopupScreen.isActive()) {
         return false;
      } else if (GamePlay.state != 6) {
         return false;
      } else {
         switch(mode) {
            case 0:
               // a tap slides the story on by one page
               lastKey = 0;
               break;
            case 3:
               if (isTouchInRect(0, 380, 100, 100) && !GameFlags.active) {
                  nextState = 4;
               }

               if (!purchased || busy3) {
                  if (GameFlags.active) {
                     if (level == 0) {
                        if (GameFlags.sceneId == 4) {
                           if (isTouchInRect(700, 110, 100, 100)) {
                              bladeSkillCooldown = 0;
                              this.setBladeType((byte)5);
                              this.refreshTargets(false);
                              phaseTimer = 1;
                              GameFlags.guideSeen[4] = true;
                              purchased = true;
                              GameFlags.active = false;
                              saveProgress();
                              System.out.println("成功使用无影刀");
                              com.tendcloud.tenddata.b.a("F2EVENT_XS08");
                              com.tendcloud.tenddata.b.b("F2EVENT_XS08");
                           }
                        } else if (GameFlags.sceneId == 2 && isTouchInRect(0, 0, 800, 480)) {
                           purchased = true;
                           itemCollected = false;
                           GameFlags.active = false;
                        }
                     }

                     if (this.hasBonus && GameFlags.sceneId == 19 && !GameFlags.guideSeen[19] && isTouchInRect(0, 0, 800, 480)) {
                        // each tap advances one guide page before the guide closes
                        if (progressFlags[0] && !progressFlags[1]) {
                           progressFlags[1] = true;
                           break;
                        }

                        if (progressFlags[0] && !progressFlags[2]) {
                           progressFlags[2] = true;
                           break;
                        }

                        purchased = true;
                        GameFlags.active = false;
                        GameFlags.guideSeen[19] = true;
                        saveProgress();
                     }
                  }
               } else {
                  // item buttons: a running cooldown only plays the denial sound
                  if (this.buttonEnabled[3] && isTouchInRect(0, 110, 100, 100)) {
                     if (frenzyCooldown >= 0) {
                        GameAudio.playSound(35);
                     } else {
                        frenzyCooldown = 0;
                        this.startFrenzy();
                        phaseTimer = 1;
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_1] += STA.scale * 1;
                        this.rollBonusStar();
                     }
                  }

                  if (this.buttonEnabled[1] && isTouchInRect(0, 210, 100, 100)) {
                     if (doubleScoreCooldown >= 0) {
                        GameAudio.playSound(35);
                     } else {
                        doubleScoreCooldown = 0;
                        this.startDoubleScore();
                        phaseTimer = 1;
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_2] += STA.scale * 1;
                        this.rollBonusStar();
                     }
                  }

                  if (this.buttonEnabled[0] && isTouchInRect(700, 110, 100, 100)) {
                     if (bladeSkillCooldown >= 0) {
                        if (level == 0) {
                           cooldownHintTick = 0;
                        }

                        GameAudio.playSound(35);
                     } else if (currentEffect == -1 && this.flyingItems.size() > 0 && (level != 0 || this.hasBonus || GameFlags.guideSeen[4] || bonusReady)) {
                        bladeSkillCooldown = 0;
                        this.setBladeType((byte)5);
                        this.refreshTargets(false);
                        phaseTimer = 1;
                        TaskManager.progress[28]++;
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_0] += STA.scale * 1;
                     }
                  }

                  if (this.buttonEnabled[2] && isTouchInRect(700, 210, 100, 100)) {
                     if (freezeCooldown >= 0) {
                        GameAudio.playSound(35);
                     } else {
                        freezeCooldown = 0;
                        this.startFreeze();
                        phaseTimer = 1;
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_3] += STA.scale * 1;
                        this.rollBonusStar();
                     }
                  }
               }
               break;
            case 4:
               if (TouchRegions.releasedId == 322) {
                  if ((level == 1 || level == 2 || level == 3) && !this.hasBonus) {
                     nextState = 0;
                  } else {
                     nextState = 2;
                  }

                  busy3 = false;
               } else if (TouchRegions.releasedId == 323) {
                  nextState = 3;
               } else if (TouchRegions.releasedId == 324 && (level != 0 || this.hasBonus)) {
                  nextState = this.hasBonus ? 6 : 7;
                  busy3 = false;
               }
               break;
            case 5:
               if (paused) {
                  if (this.animPhase < 1000) {
                     if (TouchRegions.releasedId == 276) {
                        this.useSkill();
                     } else if (TouchRegions.releasedId == 277) {
                        if (!this.exitDialogShown) {
                           this.triggerBonus();
                           GameAudio.playSound(22);
                        }
                     } else {
                        for(int i = 0; i < skillFlags.length; ++i) {
                           if (isTouchInRect(this.centerX + (i - 2) * 70 - 35, this.centerY + 145 - 130, 70, 90)) {
                              this.addChallengeToSet(i);
                              break;
                           }
                        }
                     }
                  }
               } else if (this.elapsedTime >= this.defaultCoins + 10 + 40) {
                  if (isTouchInRect(270, 340, 100, 100)) {
                     if (this.clearedCount < 3) {
                        if (staminaPoints / STA.scale <= 0) {
                           PopupScreen.open((byte)24);
                        } else {
                           startLevel();
                           GameApp.stage.clear();
                        }
                     }
                  } else {
                     int buttonX;
                     if (this.clearedCount < 3) {
                        buttonX = 80;
                     } else {
                        buttonX = 0;
                     }

                     buttonX += 400;
                     if (isTouchInRect(buttonX - 50, 340, 100, 100) && this.elapsedTime < 1000) {
                        this.elapsedTime = 1000;
                     }
                  }
               }
               break;
            case 6:
               if (paused) {
                  if (this.animPhase < 1000) {
                     if (TouchRegions.releasedId == 276) {
                        this.useSkill();
                        ++challengePlays;
                        this.saveExtraState();
                        Map map = new HashMap<>();
                        map.put("ChallengePlayNum", challengePlays);
                        map.put("ChallengeLevel", levelFromCoins());
                        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_TGNUM", map);
                     } else if (TouchRegions.releasedId == 277) {
                        if (!this.exitDialogShown) {
                           this.triggerBonus();
                           GameAudio.playSound(22);
                        }
                     } else {
                        for(int i = 0; i < skillFlags.length; ++i) {
                           if (isTouchInRect(this.centerX + (i - 2) * 70 - 35, this.centerY + 145 - 130, 70, 90)) {
                              this.addChallengeToSet(i);
                              break;
                           }
                        }
                     }
                  }
               } else if (!GamePlay.overlayVisible) {
                  if (panelMode == 9 && !GameFlags.guideSeen[20] && TouchRegions.releasedId == 547) {
                     if (!this.countingUp) {
                        this.countingUp = true;
                        this.countdown = 0;
                     } else {
                        GameFlags.guideSeen[20] = true;
                        this.saveProgress();
                        TouchRegions.clearRegions();
                     }
                  } else {
                     switch(TouchRegions.releasedId) {
                        case 304:
                           nextState = 7;
                           break;
                        case 305:
                        case 306:
                        case 307:
                           if (challengeIndex != TouchRegions.releasedId - 305) {
                              if (TouchRegions.releasedId == 306) {
                                 if (phase < 30) {
                                    resetScroll(6);
                                    break;
                                 }
                              } else if (TouchRegions.releasedId == 307 && phase < 90) {
                                 resetScroll(7);
                                 break;
                              }

                              if (NetworkManager.slots[challengeIndex][2] != null) {
                                 for(int i = 0; i < NetworkManager.slots.length; ++i) {
                                    NetworkManager.slots[challengeIndex][i].startAnim();
                                 }
                              }

                              challengeIndex = (byte)(TouchRegions.releasedId - 305);
                              if (NetworkManager.slots[challengeIndex][0] == null || NetworkManager.slotBonusClaimed[challengeIndex] && GamePlay.coinPurchased) {
                                 NetworkManager.loadSlotGroup(challengeIndex);
                              } else {
                                 for(int i = 0; i < 3; ++i) {
                                    NetworkManager.slots[challengeIndex][i].resetAnim();
                                 }
                              }

                              this.drawBanner();
                              TouchRegions.clearRegions();
                           }
                           break;
                        case 308:
                        case 309:
                        case 310:
                           challengeSlot = TouchRegions.releasedId - 308;
                           if (!NetworkManager.slots[challengeIndex][challengeSlot].hidden) {
                              level = NetworkManager.slots[challengeIndex][challengeSlot].challengeLevel;
                              NetworkManager.opponentRole = NetworkManager.slots[challengeIndex][challengeSlot];
                              challengeId = challengeIndex * 3 + challengeSlot + 1;
                              this.startLevel();
                              this.hasItem = false;
                           }
                           break;
                        case 311:
                           if (GamePlay.coinPurchased) {
                              if (challengeIndex == 0) {
                                 refreshCost = 20;
                              } else if (challengeIndex == 1) {
                                 refreshCost = 50;
                              }

                              if (LevelConfig.itemCounts[8] >= STA.scale * refreshCost) {
                                 for(int i = 0; i < NetworkManager.slots.length; ++i) {
                                    if (NetworkManager.slots[challengeIndex][i] != null) {
                                       NetworkManager.slots[challengeIndex][i].startAnim();
                                    }
                                 }

                                 NetworkManager.loadSlotGroup(challengeIndex);
                                 addStars(-refreshCost);
                                 System.out.println("挑战刷新消耗===" + refreshCost);
                                 com.tendcloud.tenddata.a_2.a("challengeBreak", refreshCost);
                              } else {
                                 PopupScreen.open((byte)1);
                              }
                           }
                           break;
                        case 312:
                           if (this.isChallengeComplete(challengeIndex) && !NetworkManager.slotBonusClaimed[challengeIndex]) {
                              if (this.openBoxEffect == null) {
                                 this.openBoxEffect = ParticleCache.create("openbox");
                              }

                              this.openBoxEffect.reset();
                              this.openBoxEffect.start();
                           } else if (!NetworkManager.slotBonusClaimed[challengeIndex]) {
                              PopupScreen.open((byte)32);
                           }
                           break;
                        case 546:
                           PopupScreen.open((byte)10);
                           break;
                        default:
                           break;
                     }
                  }
               }
               break;
            case 7:
               if (GamePlay.overlayVisible || this.inputLocked || this.firstGuidePending && !GameFlags.guideSeen[13] || this.secondGuidePending && !GameFlags.guideSeen[15] || this.thirdGuidePending && !GameFlags.guideSeen[17]) {
                  return false;
               }

               if (upgradeLevels[0] / STA.scale == 0 && maxLevel == 1 && !GameFlags.guideSeen[6] && !active) {
                  if (TouchRegions.releasedId == 256 && slideTimer < 0) {
                     this.openTrainingScreen();
                     System.out.println("成功进入修炼界面");
                     com.tendcloud.tenddata.b.a("F2EVENT_XS10");
                     com.tendcloud.tenddata.b.b("F2EVENT_XS10");
                  }
                  break;
               }

               if (upgradeLevels[0] / STA.scale == 0 && maxLevel == 1 && active && !GameFlags.guideSeen[6]) {
                  return false;
               }

               if (this.bossIntroPending && !GameFlags.guideSeen[8] && paused) {
                  if (isTouchInRect(570, 390, 180, 70)) {
                     this.bossIntroPending = false;
                  }
                  break;
               }

               if ((this.itemGuideOnePending && !GameFlags.guideSeen[7] || this.itemGuideTwoPending && !GameFlags.guideSeen[9] || this.itemGuideThreePending && !GameFlags.guideSeen[11]) && paused) {
                  return false;
               }

               if (!this.taskGuideShown && !this.finalGuideShown || GameFlags.guideSeen[22]) {
                  if (this.taskPanelOpen) {
                     if (TouchRegions.releasedId == 288) {
                        this.openBox((byte)0);
                     } else if (TouchRegions.releasedId == 289) {
                        this.openBox((byte)1);
                     } else if (TouchRegions.releasedId == 290) {
                        this.openBox((byte)2);
                     } else if (TouchRegions.releasedId == 513) {
                        this.closeTaskPanel();
                        GameAudio.playSound(22);
                     } else if (x <= 292 || y <= 100 || y >= 470) {
                        // a tap outside the box panel closes it
                        this.closeTaskPanel();
                        GameAudio.playSound(22);
                     }
                  } else if (TouchRegions.releasedId == 261) {
                     GameAudio.toggleSound();
                  } else if (TouchRegions.releasedId == 262) {
                     this.updateGame();
                  } else if (TouchRegions.releasedId == 273) {
                     if (staminaPoints / STA.scale < 5) {
                        if (!GamePlay.coinPurchased) {
                           PopupScreen.open((byte)10);
                        } else {
                           PopupScreen.open((byte)24);
                        }
                     } else {
                        resetScroll(8);
                     }
                  } else if (TouchRegions.releasedId != 265 && TouchRegions.releasedId != 272) {
                     if (TouchRegions.releasedId != 274 && TouchRegions.releasedId != 281) {
                        if (this.bookOpen) {
                           if (TouchRegions.releasedId == 291) {
                              if (this.levelCount == vipLevel / STA.scale + 1 && vipLevel / STA.scale < 4) {
                                 if (!GamePlay.coinPurchased) {
                                    PopupScreen.open((byte)10);
                                 } else {
                                    PopupScreen.open((byte)5);
                                 }
                              }
                           } else if (TouchRegions.releasedId >= 292 && TouchRegions.releasedId <= 296) {
                              GameAudio.playSound(18);
                              this.levelCount = TouchRegions.releasedId - 292;
                              this.animStep = 100;
                           }
                        } else if (paused) {
                           if (this.animPhase < 1000) {
                              if (TouchRegions.releasedId == 276) {
                                 if (level == 2) {
                                    System.out.println("成功点击第三关道具界面开始按钮");
                                    com.tendcloud.tenddata.b.a("F2EVENT_XS15");
                                    com.tendcloud.tenddata.b.b("F2EVENT_XS15");
                                 }

                                 if (!finished2 || GamePlay.coinPurchased) {
                                    if (level != 2 || GamePlay.coinPurchased || finished2) {
                                       if ((level != 2 || GameFlags.guideSeen[8] || skillFlags[0] && skillFlags[1]) && (level != 3 || GameFlags.guideSeen[10] || skillFlags[2]) && (level != 4 || GameFlags.guideSeen[12] || skillFlags[3])) {
                                          this.useSkill();
                                       } else {
                                          this.pendingChallenge = true;
                                          this.warningTimer = 0;
                                       }
                                    } else {
                                       finished2 = true;
                                       PopupScreen.open((byte)10);
                                       this.saveProgress();
                                    }
                                 } else {
                                    PopupScreen.open((byte)10);
                                 }
                              } else if (TouchRegions.releasedId == 277) {
                                 if (!this.exitDialogShown) {
                                    this.triggerBonus();
                                    GameAudio.playSound(22);
                                 }
                              } else {
                                 for(int i = 0; i < skillFlags.length; ++i) {
                                    if (isTouchInRect(this.centerX + (i - 2) * 70 - 35, this.centerY + 145 - 130, 70, 90)) {
                                       this.addChallengeToSet(i);
                                       break;
                                    }
                                 }
                              }
                           }
                        } else if (this.active) {
                           if (TouchRegions.releasedId == 278 && !itemPurchased[viewedRole]) {
                              if (!GamePlay.coinPurchased) {
                                 PopupScreen.open((byte)10);
                              } else {
                                 PopupScreen.open((byte)7);
                              }
                           }
                        } else if (this.panelOpen) {
                           if (TouchRegions.releasedId == 279) {
                              this.closeMapPanel();
                           } else if (TouchRegions.releasedId == 280) {
                              resetScroll(3);
                           }
                        } else if (!achievementsOpen) {
                           if (isTouchInRect(0, 380, 210, 100)) {
                              this.openTrainingScreen();
                           } else if (TouchRegions.releasedId == 275) {
                              this.trackTaskEntry();
                              GameAudio.playSound(22);
                           } else if (TouchRegions.releasedId == -3) {
                              this.moveLeft();
                           } else if (TouchRegions.releasedId == -4) {
                              this.moveRight();
                           } else if (TouchRegions.releasedId == 256) {
                              if (slideTimer < 0) {
                                 this.openTrainingScreen();
                              }
                           } else if (TouchRegions.releasedId == 260) {
                              if (phase < 10) {
                                 PopupScreen.open((byte)19);
                              } else if (slideTimer < 0) {
                                 nextState = 40;
                              }
                           } else if (TouchRegions.releasedId == 259) {
                              if (phase < 20) {
                                 PopupScreen.open((byte)21);
                              } else if (slideTimer < 0) {
                                 achievementsOpen = true;
                                 this.specialTimer = 0;
                                 this.initAchievementList();
                                 this.ensureStage();
                                 this.setupScrollPanel();
                                 TouchRegions.clearRegions();
                                 if (!GameFlags.guideSeen[18]) {
                                    GameFlags.guideSeen[18] = true;
                                    this.saveProgress();
                                 }
                              }
                           } else if (TouchRegions.releasedId == 279) {
                              this.panelTimer = 0;
                              this.panelOpen = true;
                           } else if (TouchRegions.releasedId == 258) {
                              if (phase < 15) {
                                 PopupScreen.open((byte)20);
                              } else if (NetworkManager.registrationName.equals("")) {
                                 Gdx.input.getTextInput(this, "来个响亮的名号吧", "", "水果达人");
                              } else {
                                 nextState = 6;
                              }
                           } else if (TouchRegions.releasedId == 257) {
                              resetScroll(3);
                           } else if (TouchRegions.releasedId == 817) {
                              resetScroll(9);
                           } else if (TouchRegions.releasedId == 832) {
                              GamePlay.changeState(9);
                           } else if (TouchRegions.releasedId == 833) {
                              PopupScreen.open((byte)23);
                           } else if (TouchRegions.releasedId == 834) {
                              PopupScreen.open((byte)1);
                           } else {
                              for(int i = 0; i < LevelData.positions[mapPage].length; ++i) {
                                 if (isTouchInRect(LevelData.positions[mapPage][i][0] - 50, LevelData.positions[mapPage][i][1] - 50, 100, 100)) {
                                    this.bonusFrame = mapPage * 10 + i;
                                    if (DebugFlags.allLevels) {
                                       level = this.bonusFrame;
                                       this.startLevel();
                                    } else if (this.bonusFrame <= maxLevel) {
                                       if (staminaPoints / STA.scale <= 0) {
                                          PopupScreen.open((byte)24);
                                       } else {
                                          // every fifth level needs enough stars to enter
                                          if (this.bonusFrame % 5 == 4) {
                                             if (phase < LevelData.gateStars[this.bonusFrame / 5]) {
                                                resetScroll(0);
                                             } else {
                                                resetScroll(1);
                                                level = this.bonusFrame;
                                                this.startLevel();
                                             }
                                          } else {
                                             level = this.bonusFrame;
                                             this.startLevel();
                                          }

                                          GameAudio.playSound(18);
                                       }
                                    } else {
                                       resetScroll(4);
                                    }
                                 }
                              }
                           }
                        }
                     } else if (phase < 20) {
                        PopupScreen.open((byte)22);
                     } else if (slideTimer < 0 && !this.bookOpen) {
                        this.openVipPanel();
                     }
                  } else if (!GamePlay.coinPurchased) {
                     PopupScreen.open((byte)10);
                  } else {
                     PopupScreen.open((byte)2);
                  }
               } else if (this.taskGuideShown) {
                  if (TouchRegions.releasedId == 275) {
                     System.out.println("任务引导走着了");
                     this.taskGuideShown = false;
                     this.trackTaskEntry();
                     GameAudio.playSound(22);
                  }
               } else if (this.finalGuideShown && isTouchInRect(0, 0, 800, 480)) {
                  this.finalGuideShown = false;
                  GameFlags.guideSeen[22] = true;
                  this.saveProgress();
                  this.closeTaskPanel();
               }
               break;
            case 9:
               System.out.println("this.level ===== " + level);
               if (TouchRegions.releasedId == 311) {
                  nextState = this.challengeId == 10 ? 7 : 6;
               } else if (TouchRegions.releasedId == 800) {
                  nextState = 7;
                  if (slideTimer < 0) {
                     this.openTrainingScreen();
                  }
               }
               break;
            case 10:
               if (paused) {
                  if (this.animPhase < 1000) {
                     if (TouchRegions.releasedId == 276) {
                        this.useSkill();
                     } else if (TouchRegions.releasedId == 277) {
                        if (!this.exitDialogShown) {
                           this.triggerBonus();
                           GameAudio.playSound(22);
                        }
                     } else {
                        for(int i = 0; i < skillFlags.length; ++i) {
                           if (isTouchInRect(this.centerX + (i - 2) * 70 - 35, this.centerY + 145 - 130, 70, 90)) {
                              this.addChallengeToSet(i);
                              break;
                           }
                        }
                     }
                  }
               } else if (TouchRegions.releasedId == 336) {
                  nextState = 7;
               } else if (TouchRegions.releasedId == 337) {
                  NetworkManager.opponentRole = NetworkManager.challengerRole;
                  this.challengeId = 10;
                  level = NetworkManager.challengerRole.challengeLevel;
                  this.startLevel();
                  this.hasItem = true;
               }
               break;
            case 40:
               if (isTouchInRect(0, 0, 800, 480) && (this.idleTicks == 10 || this.idleTicks == 80)) {
                  this.leaveConfirmed = false;
               } else if (TouchRegions.releasedId == 320) {
                  if (ScorePopup.active.size() > 0) {
                     // leave only once a popup is no longer animating
                     for(ScorePopup popup : (Vector<ScorePopup>) ScorePopup.active) {
                        if (popup.phase > 0 && popup.phase < 34 || popup.phase == -1) {
                           continue;
                        }

                        nextState = 7;
                     }
                  } else {
                     nextState = 7;
                  }

                  if (!gardenIntroDone) {
                     this.leaveConfirmed = false;
                     if (ScorePopup.active.size() > 0) {
                        ScorePopup.active.removeAll(ScorePopup.active);
                     }

                     if (this.rankImage != null) {
                        this.rankImage.dispose();
                        this.rankImage = null;
                     }
                  }
               } else if (TouchRegions.releasedId == 785) {
                  this.checkFindBreak();
               } else if (TouchRegions.releasedId == 816) {
                  if (phase < 20) {
                     PopupScreen.open((byte)22);
                  } else {
                     nextState = 7;
                     this.openVipPanel();
                  }
               }
               break;
            default:
               break;
         }

         return false;
      }
   }

  public static Scene[] rects;
  /**
   * One mark is used up for each item that leaves the screen while this is positive.
   */
  public static int listSize;
  public static boolean isReady;
  public static ParticleEffect starLeftSprite;
  public static ParticleEffect starRightSprite;
  public static int viewedRole;
  public static boolean achievementsOpen;
  private static int frameTimer;
  private static boolean multiTarget;
  public static byte mode3;

  private static int baseTimer;
  private static int groupIndex;
  private static int spawnIndex;
  public static int cellRow;
  public static int doubleScoreTimer;
  public static int cellSize;
  private static boolean[] skillFlags = new boolean[5];
  public static boolean keepPopups;
    /**
     * These cooldowns count ticks while 0 or more, and -1 means ready.
     */
  private static int frenzyCooldown = -1;
  private static int bladeSkillCooldown = -1;
  private static int doubleScoreCooldown = -1;
  private static int freezeCooldown = -1;
  private static int[] savedUnlocks = new int[5];
  int[] gridPos;
  int stepCount;
  private int age;
  private int[] groups;
  private int[] groupDelays;
  private byte[][] pileColors;
  private byte[] madWaterIndexes;
  private byte[] madWaterTypes;
  private int columnBase;
  private int selectedIndex;
  private boolean closing;
  private int worldMapTick;
  private boolean achievementClaiming;
  private int gameOverTimer;
  private ParticleEffect bgSpriteA;
  private ParticleEffect bgSpriteB;
  int comboTick = 0;
  private Vector<FallingItem> effects = new Vector<FallingItem>(11, 10);
  private int[] pieceSequence = null;
  private int comboLength;
  private int[] levelCoords = { 10, 20, 20, 30, 30, 40 };
  private int scoreValue;
  private int groupCursor;
  private int spawnCount;
  private int madStage;
  private int madIndex;
  int zOrder;
  private int animTimer2;
  private int comboStep = -1;
  private int chainIndex;
  private int comboFlag;
  private int animStep = -1;
  private boolean busy;
  private final int[] characterPrices = propDurations;

  /**
   * This tries to start the selected skills. With no coins left it opens popup 24 and charges
   * nothing. On levels 2 to 4 it also starts without charging until unlock slot 8, 10 or 12 is
   * set. Otherwise it needs itemCounts[8] to cover the total cost, or it opens popup 1.
   */
  private void useSkill()
  {
    if (staminaPoints / STA.scale <= 0)
    {
      PopupScreen.open((byte) 24);
    } else if (((level == 2) && (!GameFlags.guideSeen[8])) || ((level == 3) && (!GameFlags.guideSeen[10])) || ((level == 4) && (!GameFlags.guideSeen[12])))
    {
      if ((mode == 7) || (mode == 5))
      {
        animPhase = 1000;
      }
      else
      {
        stopSkill();
        nextState = 2;
      }
      // At most one unlock slot opens per call, in the order 8, 10, 12, because each later slot is
      // only checked once the earlier one is already set.
      if (!GameFlags.guideSeen[8]) {
        if (((skillFlags[0]) && (skillFlags[1])) || (maxLevel > 2))
          GameFlags.guideSeen[8] = true;
      }
      else if (!GameFlags.guideSeen[10]) {
        if ((skillFlags[2]) || (maxLevel > 3)) {
          GameFlags.guideSeen[10] = true;
        }
      }
      else if ((!GameFlags.guideSeen[12]) && (
        (skillFlags[3]) || (maxLevel > 4))) {
        GameFlags.guideSeen[12] = true;
      }

      saveProgress();
    }
    else if (LevelConfig.itemCounts[8] >= totalSkillCost())
    {
      // Modes 7 and 5 pay in stars through addStars and leave itemCounts[8] untouched. Other modes
      // subtract the raw cost from itemCounts[8]. With a cost of 300 and STA.scale 100, for example,
      // that is 3 stars.
      if ((mode == 7) || (mode == 5))
      {
        animPhase = 1000;
        addStars(-(totalSkillCost() / STA.scale));
        System.out
          .println("技能消耗===" + totalSkillCost() / STA.scale);
        com.tendcloud.tenddata.a_2.a("useSkill", totalSkillCost() / 
          STA.scale);
      }
      else
      {
        stopSkill();
        nextState = 2;
        LevelConfig.itemCounts[8] -= totalSkillCost();
        System.out
          .println("技能消耗===" + totalSkillCost() / STA.scale);
        com.tendcloud.tenddata.a_2.a("useSkill", totalSkillCost() / 
          STA.scale);
      }
      if (!GameFlags.guideSeen[8]) {
        if (((skillFlags[0]) && (skillFlags[1])) || (maxLevel > 2))
          GameFlags.guideSeen[8] = true;
      }
      else if (!GameFlags.guideSeen[10]) {
        if ((skillFlags[2]) || (maxLevel > 3)) {
          GameFlags.guideSeen[10] = true;
        }
      }
      else if ((!GameFlags.guideSeen[12]) && (
        (skillFlags[3]) || (maxLevel > 4))) {
        GameFlags.guideSeen[12] = true;
      }

      saveProgress();
    }
    else
    {
      PopupScreen.open((byte) 1);
    }
  }

  @Override
  public final void canceled()
  {
  }

  /**
   * The name is trimmed first. An empty name with a local profile falls back to the fixed default.
   * Without a local profile it prompts again. The name is stored one byte per slot from offset 0
   * of record 14001. Its byte count depends on the platform default charset used by getBytes.
   */
  @Override
  public final void input(String text)
  {
    System.out.println("输入了：===================== " + text);
    NetworkManager.registrationName = text.trim();
    if (NetworkManager.registrationName.length() > 0) {
      if (Settings.localProfile) {
        byte[] bytes = NetworkManager.registrationName.getBytes();
        for (int i = 0; i < bytes.length; i++) {
          SaveData.writeField(bytes[i], 14001, i);
        }
        SaveData.save();
        nextState = 6;
        return;
      }

      NetworkManager.register();
      GamePlay.startIntro();
    } else {
      if (Settings.localProfile) {
        NetworkManager.registrationName = "水果达人";
        byte[] bytes = "水果达人".getBytes();
        for (int i = 0; i < bytes.length; i++) {
          SaveData.writeField(bytes[i], 14001, i);
        }
        SaveData.save();
        nextState = 6;
        return;
      }
      Gdx.input.getTextInput(this, "请重新输入", "您输入的名称不合法", "");
    }
  }

  private static void drawCoins()
  {
    // itemCounts[8] is stored divided by STA.scale, so the saved value is in display units rather than
    // raw units.
    SaveData.writeField(LevelConfig.itemCounts[8] / STA.scale, 9236, 8);
    SaveData.save();
  }

  /**
   * This sums the prices of the selected skills only. characterPrices must be at least as long as
   * skillFlags.
   */
  private int totalSkillCost()
  {
    int price = 0;
    for (int i = 0; i < skillFlags.length; i++) {
      if (skillFlags[i]) {
        price += characterPrices[i];
      }
    }
    return price;
  }

  /**
   * Nothing happens while the overlay is shown or until finished2 is set. The order of the
   * branches decides precedence: mode values 10, 9, 40 and 6 come first, then the flags, then the
   * remaining modes. Touch regions are cleared after whichever branch ran.
   */
  public final void updateGame() {
    if (!GamePlay.overlayVisible) {
      if (GamePlay.introActive) {
        GamePlay.introActive = false;
      }
      if ((GamePlay.state != 7) && (!GameFlags.active) && (!achievementClaiming) && ((hasBonus) || ((level != 0) || (
        (mode != 3) && (mode != 4)))))
      {
        if (!finished2) return;

        GameAudio.playSound(22);
        if (mode == 10)
        {
          nextState = 7;
        } else if (mode == 9)
        {
          nextState = 6;
        }
        else if (mode == 40)
        {
          if (!keepPopups)
          {
            leaveConfirmed = false;
            if (ScorePopup.active.size() > 0) {
              ScorePopup.active.removeAll(ScorePopup.active);
            }
            if (backgroundSprite != null) {
              backgroundSprite.dispose();
              backgroundSprite = null;
            }

          }

          nextState = 7;
        }
        else if (mode == 6)
        {
          nextState = 7;
        } else if (taskPanelOpen) {
          closeTaskPanel();
        } else if (bookOpen) {
          animStep = 6;
          busy = true;
          stage.clear();
          scrollPanel = null;
          TouchRegions.clearRegions();
          for (int i = 0; i < 23; i++) {
            if (!Achievements.isAvailable(i)) continue;
            anyKeyHeld = true;
            break;
          }
          if (active) {
            ensureStage();
            setupScrollPanel();
            stage.draw();
            // This scrolls to the row of viewedRole. For example, row 3 with 80-pixel rows gives
            // 240.
            scrollPanel.setScrollY(viewedRole * listHeight + 0);
            TouchRegions.reset();
          } else if (achievementsOpen) {
            initAchievementList();
            ensureStage();
            setupScrollPanel();
          }
        } else if (paused) {
          if ((!exitDialogShown) && (animPhase < 1000)) {
            triggerBonus();
          }
        }
        else if (active) {
          if (levelUpTimer < 0)
            closeTrainingScreen();
        }
        else if (panelOpen) {
          closeMapPanel();
        } else if (achievementsOpen) {
          gameOverTimer = 6;
          achievementsOpen = false;
          if (bgSpriteA != null) {
            bgSpriteA.dispose();
            bgSpriteA = null;
          }
          if (bgSpriteB != null) {
            bgSpriteB.dispose();
            bgSpriteB = null;
          }
          anyKeyHeld = false;
          for (int i = 0; i < 23; i++) {
            if (!Achievements.isAvailable(i)) {
              continue;
            }
            anyKeyHeld = true;
            break;
          }
          drawHudButtons();
          anyKeyHeld = false;
          for (int i = 0; i < 23; i++) {
            if (!Achievements.isAvailable(i)) {
              continue;
            }
            anyKeyHeld = true;
            break;
          }
        }
        else if (mode == 5) {
          // Mode 5 only moves on once elapsedTime reaches defaultCoins + 40.
          if (elapsedTime >= defaultCoins + 40) {
            nextState = 7;
          }
        }
        else if ((mode == 3) || (mode == 2)) {
          nextState = 4;
        }
        else if (mode == 4) {
          nextState = 7;
        }
        else if ((mode != 0) && (!Settings.backBlocked)) {
          GamePlay.changeState(7);
          worldMapTick = 0;
        }
        TouchRegions.clearRegions();
      }
    }
  }

  private void startLevel()
  {
    hasBonus = ((mode == 6) || (mode == 10));
    animPhase = 0;
    paused = true;
    exitDialogShown = false;
    this.closing = false;
    selectedIndex = -1;
    // A selection the player can no longer afford is cleared entirely before play starts. Bonus
    // runs additionally drop skill 3.
    if (LevelConfig.itemCounts[8] < totalSkillCost()) {
      for (int i = 0; i < skillFlags.length; i++) {
        skillFlags[i] = false;
      }
    }
    if (!hasBonus)
      drawHudButtons();
    else {
      skillFlags[3] = false;
    }
    if (level == 2) {
      System.out.println("成功进入第三关道具");

      com.tendcloud.tenddata.b.a("F2EVENT_XS14");
      com.tendcloud.tenddata.b.b("F2EVENT_XS14");
    }
  }

  private void triggerBonus()
  {
    animPhase = 6;
    exitDialogShown = true;
    if ((!hasBonus) && (mode != 5))
      drawHudButtons();
    TouchRegions.clearRegions();
  }

  /**
   * animPhase -1 marks no skill sequence as running, as distinct from 0 at level start, 6 for the
   * bonus phase and 1000.
   */
  private void stopSkill() {
    paused = false;
    exitDialogShown = false;
    animPhase = -1;
  }

  private static boolean isTouchInRect(int x, int y, int width, int height)
  {
    // This only passes when both the last touch point and the release point fall in the same
    // rectangle. Bounds include x and y but exclude x + width and y + height.
    return (GamePlay.lastTouchX >= x) && (GamePlay.lastTouchX < x + width) && (
      GamePlay.lastTouchY >= y) && 
      (GamePlay.lastTouchY < y + height) && 
      (GamePlay.releaseX >= x) && 
      (GamePlay.releaseX < x + width) && 
      (GamePlay.releaseY >= y) && 
      (GamePlay.releaseY < y + height);
  }

  private static boolean isTouchInSquare(int x, int y)
  {
    // This is true only while touchDragging is set, and only when the press point lies in the 100
    // by 100 square starting at x, y.
    return (GamePlay.touchDragging) && 
      (GamePlay.dragX >= x) && (GamePlay.dragX < x + 100) && 
      (GamePlay.dragY >= y) && (GamePlay.dragY < y + 100);
  }

  @Override
  public final boolean keyDown(int keycode)
  {
    return false;
  }

  @Override
  public final boolean keyUp(int keycode)
  {
    return false;
  }

  /**
   * With skill 1 there are 15 regions: the 6 from buttonRects, then layout rows 0 to 8 via i - 6.
   * layout therefore needs at least 9 rows.
   */
  private static void buildSkillButtons()
  {
    rects = null;
    if (skillFlags[1]) {
      rects = new Scene[15];
      for (int i = 0; i < rects.length; i++)
        if (i < buttonRects.length) {
          rects[i] = new Scene(buttonRects[i][0], 
            buttonRects[i][1], 
            buttonRects[i][2], 
            buttonRects[i][3]);
        } else {
          rects[i] = new Scene(layout[(i - 6)][0], 
            layout[(i - 6)][1], 
            layout[(i - 6)][2], 
            layout[(i - 6)][3]);
        }
      return;
    }
    rects = new Scene[6];
    for (int i = 0; i < rects.length; i++) {
      rects[i] = new Scene(buttonRects[i][0], 
        buttonRects[i][1], 
        buttonRects[i][2], 
        buttonRects[i][3]);
    }
  }

  private void resetLevel()
  {
    comboLength = 0;
    for (int i = 0; i < 4; i++)
      buttonEnabled[i] = false;
    // Role n enables buttons 0 to n, with role 4 enabling the same four buttons as role 3. Any
    // other role leaves all four disabled.
    switch (characterIndex) {
    case 0:
      buttonEnabled[0] = true;
      break;
    case 1:
      buttonEnabled[0] = true;
      buttonEnabled[1] = true;
      break;
    case 2:
      buttonEnabled[0] = true;
      buttonEnabled[1] = true;
      buttonEnabled[2] = true;
      break;
    case 3:
      buttonEnabled[0] = true;
      buttonEnabled[1] = true;
      buttonEnabled[2] = true;
      buttonEnabled[3] = true;
      break;
    case 4:
      System.out.println("RoleLevel[Role_Fire]====" + 
        upgradeLevels[4]);
      buttonEnabled[0] = true;
      buttonEnabled[1] = true;
      buttonEnabled[2] = true;
      buttonEnabled[3] = true;
      break;
    default:
      break;
    }

    frenzyCooldown = -1;
    bladeSkillCooldown = -1;
    doubleScoreCooldown = -1;
    freezeCooldown = -1;
    for (int i = 0; i < 4; i++) {
      System.out.println("openSkill[i]===" + buttonEnabled[i] + 
        "---i ===" + i);
    }
    mode3 = 0;
    TaskManager.progress[17] = 0;
    dragCount = -1;
    comboFlag = 0;
    clearedCount = 0;
    finishTimer = -1;
    bonusPhase = false;
    comboTick = 0;
    animTick = 0;
    frameTimer = 0;
    purchased = true;
    this.flyingItems.clear();
    grid.clear();
    this.effects.clear();
    ItemRegistry.items.clear();
    if (!hasBonus) {
      if (!hasBonus) {
        com.tendcloud.tenddata.b.a("第" + (level + 1) + "关");
      } else {
        com.tendcloud.tenddata.b.a("踢馆挑战");
      }
    }
    if (skillFlags[1]) {
      skillStarsTimer = 40;
      // The star particles are created once and kept in statics. Each level only restarts them.
      if (starLeftSprite == null) {
        starLeftSprite = ParticleCache.create("starleft");
      }
      if (starRightSprite == null) {
        starRightSprite = ParticleCache.create("starright");
      }
      starLeftSprite.reset();
      starRightSprite.reset();
    }
    cellRow = 0;
    reverseTimer = 0;
    doubleScoreTimer = 0;
    multiTarget = false;
    this.pieceSequence = null;
    this.animTimer2 = -1;
    this.comboStep = -1;
    bonusCounter = 0;
    barStep = 0;
    chainIndex = 0;
    resetAnimation(true);
    columnBase = 0;
    FallingItem.windLevel = 1;
    FallingItem.speedLevel = 1;
    // Each selected skill bumps its task, achievement and saved use counters and saves straight
    // away. Skills 0 to 4 also report their running use count.
    for (int i = 0; i < skillFlags.length; i++) {
      if (!skillFlags[i])
        continue;
      TaskManager.progress[i + 22]++;
      Achievements.progress[(Achievements.ACHIEVEMENT_TYPE_4 + i)] += 
        STA.scale * 1;
      savedUnlocks[i]++;
      saveExtraState();
      if (i == 0) {
        Map map = new HashMap<>();
        map.put("UseSkill1Num", savedUnlocks[0]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_S1USETIMES", map);
      }
      else if (i == 1) {
        Map map = new HashMap<>();
        map.put("UseSkill2Num", savedUnlocks[1]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_S2USETIMES", map);
      }
      else if (i == 2) {
        Map map = new HashMap<>();
        map.put("UseSkill3Num", savedUnlocks[2]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_S3USETIMES", map);
      }
      else if (i == 3) {
        Map map = new HashMap<>();
        map.put("UseSkill4Num", savedUnlocks[3]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_S4USETIMES", map);
      }
      else if (i == 4) {
        Map map = new HashMap<>();
        map.put("UseSkill5Num", savedUnlocks[4]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_S5USETIMES", map);
      }
    }
    // The free skill 4 on levels 0 and 1 is granted after the use counting above, so it is not
    // counted as a use this round.
    if ((!GamePlay.coinPurchased) && (level < 2)) {
      skillFlags[4] = true;
    }
    // Skill 2 always gives a start bonus of 3. Without it, only level 0 outside bonus runs gets 3.
    if (skillFlags[2]) {
      score = 3;
    }
    else {
      score = 0;
      if ((level == 0) && (!hasBonus)) {
        score = 3;
      }
    }
    levelScore = 0;
    // time limit in frames
    this.age = (level < 2 ? 60 : 90) * 20;
    int levelIndex = level;
    buildSkillButtons();
    if (hasBonus) {
      initSlots();
      // levelCoords holds pairs, and challenge k picks a random level between entries 2k and 2k +
      // 1.
      loadLevelDataAt(RandomUtil.randomInRange(levelCoords[(challengeIndex * 2)], levelCoords[(challengeIndex * 2 + 1)]));
    }
    else {
      loadLevelData();
    }

    if (skillFlags[0])
      Target.refill();
    else {
      Target.clearAll();
    }
    if (skillFlags[1])
      isReady = true;
    else {
      isReady = false;
    }
    EffectManager.clearEffects();
  }

  /**
   * If the table read fails, the exception is ignored, and parsing below runs on whatever
   * EnemyTable already holds.
   */
  private void loadLevelData()
  {
    try
    {
      EnemyTable.loadDetails(ResourceManager.getImage(11).openStream(2));
      DataInputStream dis = ResourceManager.getImage(11).openStream(1);
      EnemyTable.loadEnemies(dis);
      dis.close();
    }
    catch (Exception e)
    {
    }
    scoreValue = 0;
    groupCursor = 0;
    spawnCount = 0;
    maxBar = EnemyTable.values[level];
    if (skillFlags[3]) {
      String[] groupLists = EnemyTable.levelGroups;
      int i = level;
      // Skill 3 appends the mad groups to the end of this level's list in the shared table, so
      // they spawn after the regular groups. Delays are appended the same way below, keeping both
      // lists aligned entry for entry.
      groupLists[i] = (groupLists[i] + "~" + 
        EnemyTable.levelGroups[madIndex]);
    }
    // Lists are '~'-separated integers. For example, "3~7~2" gives groups {3, 7, 2}, and
    // scoreValue becomes the sum of their group sizes. A non-numeric entry throws here, outside
    // the try.
    String[] sa = TextLoader.splitText(EnemyTable.levelGroups[level], "~");
    groups = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groups[i] = Integer.parseInt(sa[i]);
      scoreValue += EnemyTable.groupSizes[groups[i]];
    }
    System.out.println("本关水果总数为： ================= " + scoreValue);
    if (skillFlags[3]) {
      String[] delayLists = EnemyTable.levelGroupDelays;
      int i = level;
      delayLists[i] = (delayLists[i] + "~" + EnemyTable.levelGroupDelays[madIndex]);
    }
    sa = TextLoader.splitText(EnemyTable.levelGroupDelays[level], "~");
    groupDelays = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groupDelays[i] = Integer.parseInt(sa[i]);
    }
    baseTimer = 0;
    frameCount = 0;
    groupIndex = 0;
    spawnIndex = 0;
    // The mad stage total accumulates into baseTimer. Byte.parseByte limits these group indexes to
    // 127.
    sa = TextLoader.splitText(EnemyTable.levelGroups[madStage], "~");
    madWaterIndexes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterIndexes[i] = Byte.parseByte(sa[i]);
      baseTimer += EnemyTable.groupSizes[madWaterIndexes[i]];
    }
    System.out.println("疯狂水果阵，水果总数： ============ " + baseTimer);
    sa = TextLoader.splitText(EnemyTable.levelGroupDelays[madStage], "~");
    madWaterTypes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterTypes[i] = Byte.parseByte(sa[i]);
    }
    // There is one colour row per table entry, parsed from that entry's pile list.
    pileColors = new byte[EnemyTable.ids.length][];
    for (int i = 0; i < EnemyTable.ids.length; i++) {
      sa = TextLoader.splitText(EnemyTable.spawnDelayLists[i], "~");
      pileColors[i] = new byte[sa.length];
      for (int j = 0; j < sa.length; j++)
        pileColors[i][j] = Byte.parseByte(sa[j]);
    }
  }

  /**
   * This works the same as loadLevelData, but for an explicit level index and without appending
   * the mad groups.
   */
  private void loadLevelDataAt(int levelIndex)
  {
    try
    {
      EnemyTable.loadDetails(ResourceManager.getImage(11).openStream(2));
      DataInputStream dis = ResourceManager.getImage(11).openStream(1);
      EnemyTable.loadEnemies(dis);
      dis.close();
    }
    catch (Exception e)
    {
    }
    scoreValue = 0;
    groupCursor = 0;
    spawnCount = 0;
    maxBar = EnemyTable.values[levelIndex];
    String[] sa = TextLoader.splitText(EnemyTable.levelGroups[levelIndex], "~");
    groups = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groups[i] = Integer.parseInt(sa[i]);
      scoreValue += EnemyTable.groupSizes[groups[i]];
    }
    System.out.println("本关水果总数为： ================= " + scoreValue);
    sa = TextLoader.splitText(EnemyTable.levelGroupDelays[levelIndex], "~");
    groupDelays = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groupDelays[i] = Integer.parseInt(sa[i]);
    }
    baseTimer = 0;
    frameCount = 0;
    groupIndex = 0;
    spawnIndex = 0;
    sa = TextLoader.splitText(EnemyTable.levelGroups[madStage], "~");
    madWaterIndexes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterIndexes[i] = Byte.parseByte(sa[i]);
      baseTimer += EnemyTable.groupSizes[madWaterIndexes[i]];
    }
    sa = TextLoader.splitText(EnemyTable.levelGroupDelays[madStage], "~");
    madWaterTypes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterTypes[i] = Byte.parseByte(sa[i]);
    }
    pileColors = new byte[EnemyTable.ids.length][];
    for (int i = 0; i < EnemyTable.ids.length; i++) {
      sa = TextLoader.splitText(EnemyTable.spawnDelayLists[i], "~");
      pileColors[i] = new byte[sa.length];
      for (int j = 0; j < sa.length; j++)
        pileColors[i][j] = Byte.parseByte(sa[j]);
    }
  }

  // Draws the digits right to left, either from a digit strip image or as text.
  public static void drawNumber(Image image, int number, int digitCount, int posX, int posY, int alignment)
  {
    if (image != null) {
      // Zero needs its own case, because the digit loop would draw nothing for it. It is drawn as
      // cell 0 with the caller's alignment.
      if (number == 0) {
        GameApp.resources.drawImageRegion(image, posX, posY, 
          0, 0, image.getWidth() / digitCount, 
          image.getHeight(), alignment);
        return;
      }
      // Alignment bit 0x4 moves the start right by the full printed width and 0x1 by half of it.
      // 0x4 wins when both are set. For example, 305 with 20-pixel cells and 0x4 adds 60, then
      // draws 5 at posX, 0 at posX - 20 and 3 at posX - 40.
      if ((alignment & 0x4) > 0) {
        posX += ("" + number).length() * image.getWidth() / digitCount;
      }
      else if ((alignment & 0x1) > 0) {
        posX += ("" + number).length() * image.getWidth() / digitCount / 
          2;
      }
      // Bit 0x20 lifts the digits by the full image height and 0x2 by half. 0x20 wins when both
      // are set.
      if ((alignment & 0x20) > 0) {
        posY -= image.getHeight();
      }
      else if ((alignment & 0x2) > 0) {
        posY -= image.getHeight() / 2;
      }
      while (number > 0) {
        GameApp.resources.drawImageRegion(image, posX, posY, 
          number % 10 * image.getWidth() / digitCount, 
          0, image.getWidth() / digitCount, 
          image.getHeight(), 24);
        number /= 10;
        posX -= image.getWidth() / digitCount;
      }
      return;
    }
    // The text path steps a fixed 20 pixels per digit. It applies none of the alignment shifts
    // above and passes alignment to each digit instead.
    if (number != 0) {
      while (number > 0) {
        GameApp.resources.drawText(
          "" + number % 10, 
          posX, posY, alignment);
        number /= 10;
        posX -= 20;
      }
    }
    else
    {
      GameApp.resources.drawText("0", posX, posY, alignment);
    }
  }

    public static ParticleEffect coinParticle;
    public static int stateCode;
    public static boolean heartDrainPaused;
    private static int challengeTimer;
    private static int currentMinute;
    private static int powerTimer;
    private static int lastRecoverMinute;
    private static int taskEnterCount;
    public static boolean needsRefresh;
    public static int tapBonus;
    private static int barBase;
    ParticleEffect bladeSprite;
    private ParticleEffect openBoxEffect;
    private int animTick3;
    private int animFrame2;
    int radius;
    private int taskPanelStep = -1;
    private boolean boxOpening;

    private void resetAnimation(boolean alsoResetFrame) {
        this.animTick3 = 0;
        this.animTimer2 = 0;
        if (alsoResetFrame) {
            this.animFrame2 = 0;
        }
    }

    private void drawSkillSlash(ImageDrawer drawer, int px, int py, int tx, int ty, int color1, int color2, int color3) {
        // Both tips move toward each other as delay grows, which shortens the shape.
        int[] intersect = MathUtils.lerpPoint(px, py, tx, ty, 20, 30 - (this.delay * 5));
        int jx = intersect[0];
        int jy = intersect[1];
        int[] f = MathUtils.lerpPoint(px, py, tx, ty, 10, 6 - (this.delay * 3));
        int ix = f[0];
        int iy = f[1];
        intersect = MathUtils.lerpPoint(ix, iy, jx, jy, 5, 4);
        int slashCenterX = intersect[0];
        int slashCenterY = intersect[1];

        // three pairs of side points, narrowing from the outer to the inner layer
        f = MathUtils.offsetPoint(slashCenterX, slashCenterY, this.radius + 2, TrigTable.normalizeAngle(angle + 90));
        int outerLeftX = f[0];
        int outerLeftY = f[1];
        f = MathUtils.offsetPoint(slashCenterX, slashCenterY, this.radius + 2, TrigTable.normalizeAngle(angle - 90));
        int outerRightX = f[0];
        int outerRightY = f[1];
        f = MathUtils.offsetPoint(slashCenterX, slashCenterY, this.radius - 1, TrigTable.normalizeAngle(angle + 90));

        int midLeftX = f[0];
        int midLeftY = f[1];
        f = MathUtils.offsetPoint(slashCenterX, slashCenterY, this.radius - 1, TrigTable.normalizeAngle(angle - 90));

        int midRightX = f[0];
        int midRightY = f[1];
        f = MathUtils.offsetPoint(slashCenterX, slashCenterY, this.radius - 5, TrigTable.normalizeAngle(angle + 90));

        int innerLeftX = f[0];
        int innerLeftY = f[1];
        f = MathUtils.offsetPoint(slashCenterX, slashCenterY, this.radius - 5, TrigTable.normalizeAngle(angle - 90));

        int innerRightX = f[0];
        int innerRightY = f[1];
        // Layers are filled widest first, so each narrower layer paints over the one before and
        // the three colours show as bands.
        drawer.setColor(color1);
        drawer.fillTriangle(ix, iy, outerLeftX, outerLeftY, jx, jy);
        drawer.fillTriangle(ix, iy, outerRightX, outerRightY, jx, jy);
        drawer.setColor(color2);
        drawer.fillTriangle(ix, iy, midLeftX, midLeftY, jx, jy);
        drawer.fillTriangle(ix, iy, midRightX, midRightY, jx, jy);
        drawer.setColor(color3);
        drawer.fillTriangle(ix, iy, innerLeftX, innerLeftY, jx, jy);
        drawer.fillTriangle(ix, iy, innerRightX, innerRightY, jx, jy);
    }

    public final void drawBladeSprite(ImageDrawer drawer) {
        if (this.bladeSprite != null) {
            if (GamePlay.touchDragging) {
                drawer.drawParticles(this.bladeSprite, GamePlay.dragX, GamePlay.dragY);
            } else if (GamePlay.touchCooldown > 0) {
                // While the touch cooldown runs, the banner is still drawn but placed off screen.
                drawer.drawParticles(this.bladeSprite, -200, -200);
            }
        }
    }

    private void trackTaskEntry() {
        // A negative taskPanelStep restarts the pop-in at 0 and selects the first claimable box, if
        // there is one.
        if (this.taskPanelStep < 0) {
            this.taskPanelStep = 0;
            if (TaskManager.nextBonusIndex() >= 0) {
                playStageEffect(TaskManager.nextBonusIndex());
            }
        }
        TaskManager.saveTasks();
        taskEnterCount++;
        saveExtraState();
        HashMap hashMap = new HashMap();
        hashMap.put("TaskEnterNum", Integer.valueOf(taskEnterCount));
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RW", hashMap);
    }

    private void closeTaskPanel() {
        this.taskPanelOpen = false;
        // 11 puts drawTaskPanel into its shrinking header range.
        this.taskPanelStep = 11;
        ResourceManager.getImage(14).flush();
        if (this.stage != null) {
            this.stage.clear();
        }
    }

    private void drawTaskPanel(ImageDrawer drawer) {
        // taskPanelStep 0 to 3 scales the header 0.2, 0.7, 1.03, then 1.0, a short pop-in with
        // overshoot.
        if (this.taskPanelStep >= 0 && this.taskPanelStep < 4) {
            drawHeader(drawer, (this.taskPanelStep == 0 ? 0.2f : this.taskPanelStep == 1 ? 0.7f : this.taskPanelStep == 2 ? 1.03f : 1.0f));
        } else if (this.taskPanelStep > 10 && this.taskPanelStep < 14) {
            // taskPanelStep 11 to 13 shrinks it to 0.8, 0.6 and 0.4.
            drawHeader(drawer, ((float) (15 - this.taskPanelStep)) / 5.0f);
        } else if (this.taskPanelOpen) {
            drawHeader(drawer, 1.0f);
            ResourceManager.getImage(14).getImage(11);
            GameApp.resources.drawImage(ResourceManager.getImage(14).image, 370, 100, 20);
            if (TaskManager.completedTotal / STA.scale > 0) {
                ResourceManager.getImage(14).getImage(12);
                // The bar fills in fifteenths, matching the final milestone of 15, e.g. 6 done
                // draws 6/15 of the width.
                int width = (ResourceManager.getImage(14).image.getWidth() * (TaskManager.completedTotal / STA.scale)) / 15;
                GameApp.resources.drawImageRegion(ResourceManager.getImage(14).image, 372, 103, 0, 0, width, ResourceManager.getImage(14).image.getHeight(), 20);
            }
            ResourceManager.getImage(14).getImage(9);
            // The medal at (380,108) enlarges by 4/3 on ticks 25 and 27, as completed task icons
            // reach it.
            if (TaskManager.tickCounter == 25 || TaskManager.tickCounter == 27) {
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(14).image, 380, 108, (ResourceManager.getImage(14).image.getWidth() * 4) / 3, (ResourceManager.getImage(14).image.getHeight() * 4) / 3, 3, 0);
            } else {
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 380, 108, 3);
            }
            ResourceManager.getImage(9).getImage(181);
            GameApp.resources.drawImageHud(ResourceManager.getImage(9).image, (ResourceManager.getImage(9).image.getWidth() * 10) / 13, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight());
            drawNumber(ResourceManager.getImage(9).image, 15, 13, 530, 100, 20);
            drawNumber(ResourceManager.getImage(9).image, TaskManager.completedTotal / STA.scale, 13, 523, 100, 24);
            // Each box is claimable only once its threshold (3, 8, 15) is reached and the box
            // before it is claimed. The three branches repeat this for boxes at x 400, 520 and
            // 640.
            if (TaskManager.completedTotal / STA.scale < 3 || TaskManager.claimed[0]) {
                ResourceManager.getImage(14).getImage(5);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 400, 200, 33);
                if (!TaskManager.claimed[0]) {
                    ResourceManager.getImage(14).getImage(6);
                    GameApp.resources.drawImage(ResourceManager.getImage(14).image, 395, 185, 33);
                }
            } else if (this.boxOpening) {
                ResourceManager.getImage(14).getImage(5);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 400, 200, 33);
                this.stage.act(Gdx.graphics.getDeltaTime());
                this.stage.draw();
            } else {
                this.stage.act(Gdx.graphics.getDeltaTime());
                this.stage.draw();
                // Regions 288 to 290 exist only while a box is claimable and not opening, so taps
                // cannot reach it mid-animation.
                TouchRegions.registerRegion(288, 360, 120, 80, 80);
            }
            ResourceManager.getImage(14).getImage(0);
            GameApp.resources.drawImage(ResourceManager.getImage(14).image, 460, 170, 3);
            if (TaskManager.completedTotal / STA.scale < 8 || !TaskManager.claimed[0] || TaskManager.claimed[1]) {
                ResourceManager.getImage(14).getImage(3);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 520, 200, 33);
                if (!TaskManager.claimed[1]) {
                    ResourceManager.getImage(14).getImage(4);
                    GameApp.resources.drawImage(ResourceManager.getImage(14).image, 520, 185, 33);
                }
            } else if (this.boxOpening) {
                ResourceManager.getImage(14).getImage(3);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 520, 200, 33);
                this.stage.act(Gdx.graphics.getDeltaTime());
                this.stage.draw();
            } else {
                this.stage.act(Gdx.graphics.getDeltaTime());
                this.stage.draw();
                TouchRegions.registerRegion(289, 480, 120, 80, 80);
            }
            ResourceManager.getImage(14).getImage(0);
            GameApp.resources.drawImage(ResourceManager.getImage(14).image, 580, 170, 3);
            if (TaskManager.completedTotal / STA.scale < 15 || !TaskManager.claimed[1] || TaskManager.claimed[2]) {
                ResourceManager.getImage(14).getImage(1);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 640, 200, 33);
                if (!TaskManager.claimed[2]) {
                    ResourceManager.getImage(14).getImage(2);
                    GameApp.resources.drawImage(ResourceManager.getImage(14).image, 640, 185, 33);
                }
            } else if (this.boxOpening) {
                ResourceManager.getImage(14).getImage(1);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 640, 200, 33);
                this.stage.act(Gdx.graphics.getDeltaTime());
                this.stage.draw();
            } else {
                this.stage.act(Gdx.graphics.getDeltaTime());
                this.stage.draw();
                TouchRegions.registerRegion(290, 600, 120, 80, 80);
            }
            if (this.openBoxEffect != null) {
                GameApp.resources.drawParticles(this.openBoxEffect, (TaskManager.nextBonusIndex() * 120) + 400, 170);
                // The box is marked claimed before claimableIndex is asked again. Otherwise the
                // same box would be selected and paid out twice.
                if (this.openBoxEffect.isComplete()) {
                    PopupScreen.open((byte) 9);
                    this.openBoxEffect = null;
                    this.boxOpening = false;
                    TaskManager.claimed[TaskManager.nextBonusIndex()] = true;
                    for (int i = 0; i < 3; i++) {
                        // rolledRewards holds three (item index, amount) pairs, and each amount is added
                        // in scaled units.
                        LevelConfig.itemCounts[TaskManager.rolledRewards[i * 2]] = LevelConfig.itemCounts[TaskManager.rolledRewards[i * 2]] + (TaskManager.rolledRewards[(i * 2) + 1] * STA.scale);
                    }
                    TaskManager.saveTasks();
                    if (TaskManager.nextBonusIndex() >= 0) {
                        playStageEffect(TaskManager.nextBonusIndex());
                    }
                    this.boxReady = TaskManager.nextBonusIndex() >= 0;
                    drawHudButtons();
                }
            }
            ResourceManager.getImage(1).getImage(3);
            GameApp.resources.drawImage(ResourceManager.getImage(1).image, 775, 80, 3);
            TouchRegions.registerRegion(513, 750, 40, 50, 80);
            for (int i2 = 0; i2 < 3; i2++) {
                ResourceManager.getImage(14).getImage(9);
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(14).image, (i2 * 120) + 400, 205, (ResourceManager.getImage(14).image.getWidth() * 2) / 3, (ResourceManager.getImage(14).image.getHeight() * 2) / 3, 24, 0);
                ResourceManager.getImage(9).getImage(181);
                drawNumber(ResourceManager.getImage(9).image, i2 == 0 ? 3 : i2 == 1 ? 8 : 15, 13, (i2 * 120) + 400, 205, 20);
            }
            ResourceManager.getImage(14).getImage(10);
            GameApp.resources.drawImage(ResourceManager.getImage(14).image, 340, 240, 20);
            if (TaskManager.completedTotal / STA.scale >= 15) {
                ResourceManager.getImage(14).getImage(7);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 540, 270, 17);
            } else {
                ResourceManager.getImage(14).getImage(8);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 450, 260, 24);
                ResourceManager.getImage(14).getImage(9);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 438, 315, 24);
                ResourceManager.getImage(14).getImage(0);
                GameApp.resources.drawImage(ResourceManager.getImage(14).image, 450, 310, 6);
                int size = TaskManager.tasks.size();
                for (int i3 = 0; i3 < size; i3++) {
                    TaskManager task = (TaskManager) TaskManager.tasks.get(i3);
                    byte taskType = task.type;
                    if (task.completed) {
                        ResourceManager.getImage(14).getImage(9);
                        if (TaskManager.tickCounter < 15) {
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(14).image, 490, (i3 * 40) + 260, (ResourceManager.getImage(14).image.getWidth() * 2) / 3, (ResourceManager.getImage(14).image.getHeight() * 2) / 3, 20, 0);
                        } else if (TaskManager.tickCounter < 25) {
                            // Between ticks 15 and 24 a completed row's icon moves linearly from
                            // (490, row y + 20) and reaches (380,100) at tick 25, whatever the
                            // row.
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(14).image, (TaskManager.tickCounter - 15) * -110 / 10 + 490, i3 * 40 + 260 + 20 + (-160 - i3 * 40 - 20) * (TaskManager.tickCounter - 15) / 10, (ResourceManager.getImage(14).image.getWidth() * 2) / 3, (ResourceManager.getImage(14).image.getHeight() * 2) / 3, 20, 0);
                            if (coinParticle != null) {
                                GameApp.resources.drawParticles(coinParticle, (TaskManager.tickCounter - 15) * -110 / 10 + 490, i3 * 40 + 260 + 20 + (-160 - i3 * 40 - 20) * (TaskManager.tickCounter - 15) / 10);
                            }
                        }
                        if (TaskManager.tickCounter < 25) {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask(taskType), 520, (i3 * 40) + 260, 20, 6038790, 16777215);
                        } else if (TaskManager.tickCounter < 30) {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask(taskType), ((TaskManager.tickCounter - 25) * 60) + 520, (i3 * 40) + 260, 20, 6038790, 16777215);
                        }
                        if (task.doneEffect != null) {
                            GameApp.resources.drawParticles(task.doneEffect, (TaskManager.tickCounter * 30) + 520, (i3 * 40) + 270);
                            if (task.doneEffect.isComplete() && !GameFlags.guideSeen[22]) {
                                this.finalGuideShown = true;
                            }
                        }
                    } else {
                        ResourceManager.getImage(14).getImage(9);
                        GameApp.resources.drawImageTransformed(ResourceManager.getImage(14).image, 490, (i3 * 40) + 260, (ResourceManager.getImage(14).image.getWidth() * 2) / 3, (ResourceManager.getImage(14).image.getHeight() * 2) / 3, 20, 0);
                        // The last pendingNew rows slide in from x 820 at tick 40, reaching x 520
                        // at tick 45. With pendingNew 1 only row 2 moves.
                        if (i3 > 2 - TaskManager.pendingNew) {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask(taskType), 820 - ((TaskManager.tickCounter - 40) * 60), (i3 * 40) + 260, 20, 6038790, 16777215);
                        } else {
                            TextLayoutUtil.drawOutlinedText(TaskManager.describeTask(taskType), 520, (i3 * 40) + 260, 20, 6038790, 16777215);
                        }
                    }
                }
            }
            if (TaskManager.nextBonusIndex() >= 0 && !this.boxOpening) {
                ResourceManager.getImage(1).getImage(5);
                // streakTable is stepped every 3 ticks over 4 entries, so the pointer wobble
                // repeats every 12 ticks.
                GameApp.resources.drawImage(ResourceManager.getImage(1).image, (TaskManager.nextBonusIndex() * 120) + 400 + (GamePlay.streakTable[(this.worldMapTick / 3) % 4] * 2), (GamePlay.streakTable[(this.worldMapTick / 3) % 4] * 2) + 170, 20);
            }
        }
        TouchRegions.registerRegion(275, 725, 0, 70, 80);
        // Refresh is requested only while the panel has no active header animation and the game is
        // not paused.
        if (this.taskPanelStep < 0 && !paused) {
            needsRefresh = true;
        } else {
            needsRefresh = false;
        }
    }

    public static void startFrenzy() {
        // Star sprites are created once and restarted on each phase start.
        cellRow = 60;
        GameAudio.playSound(11);
        groupIndex = 0;
        spawnIndex = 0;
        frameCount = baseTimer;
        if (starLeftSprite == null) {
            starLeftSprite = ParticleCache.create("starleft");
        }
        if (starRightSprite == null) {
            starRightSprite = ParticleCache.create("starright");
        }
        starLeftSprite.start();
        starRightSprite.start();
        // Progress slots 13, 14 and 15 count how often each phase starts.
        TaskManager.progress[13] = TaskManager.progress[13] + 1;
    }

    public static void startFreeze() {
        reverseTimer = 400;
        GameAudio.playSound(12);
        TaskManager.progress[14] = TaskManager.progress[14] + 1;
    }

    public static void startDoubleScore() {
        doubleScoreTimer = 200;
        challengeTimer = 0;
        GameAudio.playSound(13);
        TaskManager.progress[15] = TaskManager.progress[15] + 1;
        if (starLeftSprite == null) {
            starLeftSprite = ParticleCache.create("starleft");
        }
        if (starRightSprite == null) {
            starRightSprite = ParticleCache.create("starright");
        }
        starLeftSprite.start();
        starRightSprite.start();
    }

    public static void addLevelScore(int scoreDelta) {
        // barBase and bonusCounter take the old value in whole units before the change is applied.
        barBase = levelScore / STA.scale;
        bonusCounter = levelScore / STA.scale;
        levelScore += STA.scale * scoreDelta;
        // A negative amount can take the power below zero, so it is clamped here.
        if (levelScore < 0) {
            levelScore = 0;
        }
        // At least 1 per step, e.g. scoreDelta = 50 gives 2 and scoreDelta = 10 gives 1.
        barStep = Math.max(1, Math.abs(scoreDelta) / 20);
    }

    public static void setPendingAction(int nextStateId) {
        nextState = nextStateId;
    }

    public static void drawNumberImage(Image image, int numberValue, int numberX, int numberY, int digitAlpha) {
        if (image != null) {
            image.setAlpha(digitAlpha);
            // Zero is handled on its own because the digit loop would draw nothing for it.
            if (numberValue == 0) {
                GameApp.resources.drawImageRegion(image, numberX, numberY, 0, 0, image.getWidth() / 10, image.getHeight(), 17);
            } else {
                // Anchor 17 centres each digit, so the start moves right by half of the extra
                // digits' width. Digits are drawn right to left. E.g. 305 on a 200 px strip (20 px
                // per digit) starts 20 px right of numberX.
                numberX += (("" + numberValue).length() - 1) * image.getWidth() / 10 / 2;
                // A negative value draws nothing in either branch.
                while (numberValue > 0) {
                    GameApp.resources.drawImageRegion(image, numberX, numberY, numberValue % 10 * image.getWidth() / 10, 0, image.getWidth() / 10, image.getHeight(), 17);
                    numberValue /= 10;
                    numberX -= image.getWidth() / 10;
                }
            }
        } else if (numberValue != 0) {
            while (numberValue > 0) {
                GameApp.resources.drawText("" + (numberValue % 10), numberX, numberY, 17);
                numberValue /= 10;
                numberX -= 20;
            }
        } else {
            GameApp.resources.drawText("0", numberX, numberY, 17);
        }
    }

    private static void drawNumberImageAt(Image image, int numberValue, int numberX, int numberY) {
        int digitCount = MathUtils.highestDigitPlace(numberValue);
        // Always 0, so the source region starts at the top row of the strip.
        int height = (image.getHeight() >> 1) * 0;
        if (numberValue == 0) {
            GameApp.resources.drawImageRegion(image, numberX, numberY, 0, height, image.getWidth() / 10, image.getHeight(), 20);
            return;
        }
        // With anchor 20 the last digit goes at numberX + digitCount digit widths. Each earlier digit
        // moves one digit width left, so the leftmost lands one digit width right of numberX.
        int digitX = numberX + digitCount * image.getWidth() / 10;
        while (numberValue > 0) {
            GameApp.resources.drawImageRegion(image, digitX, numberY, numberValue % 10 * image.getWidth() / 10, height, image.getWidth() / 10, image.getHeight(), 20);
            numberValue /= 10;
            digitX -= image.getWidth() / 10;
        }
    }

    private static void layoutHud(int layer) {
        renderer.getLayer(layer);
        renderer.draw(400 - renderer.getWidth(), (240 - renderer.getHeight()) - 10);
    }

    public static void resetStamina() {
        // Full stamina is 5 points in scaled units.
        staminaPoints = STA.scale * 5;
    }

    private void updateStamina() {
        // Stamina is kept multiplied by STA.scale, so every check and store divides by it first.
        System.out.println("MathTool.deciphering(iPower) ========================= " + (staminaPoints / STA.scale));
        // While stamina is full the recovery clock keeps moving to now, so the first point spent
        // from full starts its wait at that moment.
        if (staminaPoints / STA.scale == 5) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            // Minutes since midnight: Calendar field 11 is HOUR_OF_DAY and 12 is MINUTE.
            lastRecoverMinute = (instance.get(11) * 60) + instance.get(12);
        }
        // The heartbreak effect plays whenever at least one point was held, even when
        // heartDrainPaused skips the drain.
        if (staminaPoints / STA.scale > 0) {
            if (!heartDrainPaused) {
                staminaPoints -= STA.scale * 1;
            }
            // Without a coin purchase the drain never goes below one point.
            if (!GamePlay.coinPurchased && staminaPoints < STA.scale * 1) {
                staminaPoints = STA.scale * 1;
            }
            if (this.heartbreakSprite == null) {
                this.heartbreakSprite = ParticleCache.create("heartbreak");
            }
            this.heartbreakSprite.reset();
            this.heartbreakSprite.start();
        }
        // Saved on every call, including when nothing was spent.
        saveStaminaState();
    }

    public static void recoverStamina() {
        // minutes needed for one point, by recovery level
        int minutesPerPoint = 30;
        // Nothing is recovered while stamina is at its cap of 5 points.
        if (staminaPoints / STA.scale < 5) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            currentMinute = (instance.get(11) * 60) + instance.get(12);
            // Only levels 2 to 4 shorten the wait; any other level keeps 30 minutes.
            if (vipLevel / STA.scale == 4) {
                minutesPerPoint = 1;
            } else if (vipLevel / STA.scale == 3) {
                minutesPerPoint = 10;
            } else if (vipLevel / STA.scale == 2) {
                minutesPerPoint = 15;
            }
            // Minutes since the last point, across midnight too: 23:50 to 00:10 is 20.
            int elapsed = (currentMinute - lastRecoverMinute + 1440) % 1440;
            if (elapsed >= minutesPerPoint) {
                // Whole points earned, e.g. at level 3 (10 minutes) with 25 minutes elapsed this
                // gives 2.
                int pointsEarned = elapsed / minutesPerPoint;
                staminaPoints += STA.scale * pointsEarned;
                // Capped at 5 points, so a long absence never overfills.
                if (staminaPoints >= STA.scale * 5) {
                    staminaPoints = STA.scale * 5;
                }
                // The clock moves to now, so the leftover minutes (5 in the example above) do not
                // count toward the next point.
                lastRecoverMinute = currentMinute;
                saveStaminaState();
                // powerTimer counts down once per call after a refill, giving a short window for
                // other code to react.
                powerTimer = 5;
                System.out.println("刷新了体力点数加===============================" + pointsEarned);
            }
        }
        if (powerTimer > 0) {
            powerTimer--;
        }
    }

    private static void saveStaminaState() {
        // The unscaled point count is stored, not the scaled value.
        SaveData.writeField(staminaPoints / STA.scale, 16433, 0);
        SaveData.writeField(lastRecoverMinute, 16868, 0);
        SaveData.save();
    }

/**
 * Indexed by role. Only the first starts unlocked.
 */
public static boolean[] itemPurchased = { true, false, false, false, false };
int claimRowY;
	// bonusAnim
private int bonusType;
private int flashTimer;
private ParticleEffect unlockFx;
private ParticleEffect coinFlyEffect;
private static int starLevelUps;
int gap = 50;
boolean extraFlag = false;
int pathX;
int pathY;

/**
 * Draws the whole HUD each frame in back-to-front order, so later calls cover earlier ones. Touch
 * regions are registered again every frame, so a button exists only on frames where its branch
 * runs.
 */
private void drawWorldMap(ImageDrawer canvas) {
    // The same condition is tested again before the top bar. When the book or role panel is past
    // step 6, or the game is over, the level map is skipped and gestures are turned off.
    if (this.bookOpen && this.animStep > 6 || this.active && this.listTimer > 6 || achievementsOpen) {
        GestureHandler.gestureEnabled = false;
    } else {
        this.drawLevelMap(canvas);
    }
    if (Settings.sidePanelEnabled && !paused) {
        if (this.panelTimer < 0) {
            ResourceManager.getImage(10).getImage(21);
            canvas.drawImage(ResourceManager.getImage(10).image, 820, 160, 10);
            TouchRegions.registerRegion(279, 730, 100, 70, 120);
            ResourceManager.getImage(9).getImage(159);
            // Walks the four entries of streakTable, moving on every 2 ticks, to give the arrow a
            // small wobble.
            canvas.drawImage(ResourceManager.getImage(9).image, 740 + GamePlay.streakTable[this.worldMapTick / 2 % 4], 160, 10);
        } else {
            int slideOffset;
            if (this.panelTimer < 6) {
                // Slides the panel in from the right over six frames: panelTimer 0 gives 300, 1
                // gives 250, and 5 gives 50. From 6 on it rests at 0.
                slideOffset = 300 - this.panelTimer * 50;
            } else {
                slideOffset = 0;
            }
            ResourceManager.getImage(10).getImage(21);
            canvas.drawImage(ResourceManager.getImage(10).image, 600 + slideOffset, 160, 10);
            ResourceManager.getImage(10).getImage(19);
            canvas.drawImage(ResourceManager.getImage(10).image, 800 + slideOffset, 240, 10);
            ResourceManager.getImage(10).getImage(18);
            canvas.drawImage(ResourceManager.getImage(10).image, 680 + slideOffset, 375, 3);
            TouchRegions.registerRegion(280, 680 + slideOffset - 65, 350, 130, 50);
            TouchRegions.registerRegion(279, 590 + slideOffset - 70, 100, 70, 120);
            ResourceManager.getImage(9).getImage(159);
            canvas.drawImageSized(ResourceManager.getImage(9).image, 580 + slideOffset - 60 + GamePlay.streakTable[this.worldMapTick / 2 % 4], 160, 10, 3);
        }
    }
    this.drawResults(canvas);
    if (this.listTimer >= 5) {
        if (this.listTimer == 5) {
            ResourceManager.getImage(9).getImage(100);
            canvas.drawImage(ResourceManager.getImage(9).image, -150, 240, 6);
            ResourceManager.getImage(9).getImage(101);
            canvas.drawImage(ResourceManager.getImage(9).image, 1020, 240, 10);
        } else if (this.listTimer == 6) {
            ResourceManager.getImage(9).getImage(100);
            canvas.drawImage(ResourceManager.getImage(9).image, 0, 240, 6);
            ResourceManager.getImage(9).getImage(101);
            canvas.drawImage(ResourceManager.getImage(9).image, 800, 240, 10);
        } else {
            float scale;
            ResourceManager.getImage(9).getImage(100);
            canvas.drawImage(ResourceManager.getImage(9).image, -10, 240, 6);
            ResourceManager.getImage(9).getImage(101);
            canvas.drawImage(ResourceManager.getImage(9).image, 810, 240, 10);
            if (!this.bookOpen || this.animStep >= 6) {
                this.stage.act();
                this.stage.draw();
            }
            boolean fullSize = viewedRole != 1 && viewedRole != 4;
            if (fullSize) {
                scale = 1.0f;
            } else {
                scale = 0.8f;
            }
            // Alpha fades in from step 7: (listTimer - 7) * 40 gives 0 at step 7 and 240 at step
            // 13, then a fixed 255 from step 14.
            this.drawScaledRole(viewedRole, 450, 240, 3, scale, fullSize ? 1.0f : 0.8f, true, this.listTimer < 14 ? (this.listTimer - 7) * 40 : 255);
            ResourceManager.getImage(9).getImage(10);
            canvas.drawImage(ResourceManager.getImage(9).image, 420, 430, 40);
            ResourceManager.getImage(9).getImage(viewedRole + 11);
            canvas.drawImage(ResourceManager.getImage(9).image, 420, 430, 36);
            this.drawRolePanel(this.listTimer < 14 ? (this.listTimer - 7) * 40 : 255);
            ResourceManager.getImage(0).getImage(0);
            canvas.drawImage(ResourceManager.getImage(0).image, 400, 450, 17);
            if (itemPurchased[viewedRole]) {
                // upgradeLevels holds values scaled by STA.scale, so it is divided before the
                // comparison. The cap grows with the role; for example, characterIndex 1 allows up to
                // 39 whole levels.
                if (upgradeLevels[characterIndex] / STA.scale < characterIndex * 20 + 19) {
                    int drawHeight;
                    TouchRegions.registerRegion(256, 535, 400, 90, 50);
                    // Acts only when no hint is running and no popup is open, so repeated taps or
                    // a held focus cannot stack popups.
                    if ((TouchRegions.releasedId == 256 || TouchRegions.focusId == 256) && this.levelUpTimer < 0 && !PopupScreen.isActive()) {
                        PopupScreen.open((byte) 29);
                    }
                    ResourceManager.getImage(9).getImage(117);
                    if (maxLevel == 1 && upgradeLevels[0] / STA.scale == 0 && !GameFlags.guideSeen[6]) {
                        this.changeScene(6, (byte) 1);
                        // flashTimer runs from 0 to 79 and wraps. The first 21 frames drive the
                        // bounce below and the remaining 59 hold the button at full height.
                        this.flashTimer = 1 + this.flashTimer;
                        if (this.flashTimer >= 80) {
                            this.flashTimer = 0;
                        }
                        int fullHeight = ResourceManager.getImage(9).image.getHeight();
                        int percent;
                        // Height percent for the bounce: frames 0-4 rise from 100 to 120, 5-10
                        // fall to 90, 11-14 rise to 110, 15-18 fall to 90, and 19-20 return to
                        // 100.
                        if (this.flashTimer <= 4) {
                            percent = 100 + this.flashTimer * 5;
                        } else if (this.flashTimer <= 10) {
                            percent = 120 - 5 * (this.flashTimer - 4);
                        } else if (this.flashTimer <= 14) {
                            percent = 90 + 5 * (this.flashTimer - 10);
                        } else if (this.flashTimer <= 18) {
                            percent = 110 - 5 * (this.flashTimer - 14);
                        } else if (this.flashTimer <= 20) {
                            percent = 90 + 5 * (this.flashTimer - 18);
                        } else {
                            percent = 100;
                        }
                        drawHeight = percent * fullHeight / 100;
                    } else {
                        drawHeight = ResourceManager.getImage(9).image.getHeight();
                    }
                    Image image = ResourceManager.getImage(9).image;
                    int width = ResourceManager.getImage(9).image.getWidth();
                    int widthFactor;
                    if (TouchRegions.focusId == 256) {
                        widthFactor = 6;
                    } else {
                        // Width grows with the panel: listTimer 7 gives 0/5 and 13 gives 6/5, then
                        // it settles at 5/5. A focused button always draws at 6/5.
                        widthFactor = this.listTimer < 14 ? this.listTimer - 7 : 5;
                    }
                    canvas.drawImageTransformed(image, 580, 425, widthFactor * width / 5, drawHeight, 3, 0);
                    if (maxLevel == 1 && upgradeLevels[0] / STA.scale == 0 && !GameFlags.guideSeen[6]) {
                        ResourceManager.getImage(9).getGrayImage(119);
                        canvas.drawImage(ResourceManager.getImage(9).image, 710, 420, 3);
                    } else {
                        if (!GamePlay.coinPurchased) {
                            ResourceManager.getImage(9).getGrayImage(119);
                            canvas.drawImage(ResourceManager.getImage(9).image, 710, 420, 3);
                            ResourceManager.getImage(9).getImage(136);
                            canvas.drawImage(ResourceManager.getImage(9).image, 710, 400, 3);
                        } else {
                            if (PopupScreen.isActive()) {
                                ResourceManager.getImage(9).getImage(119);
                                canvas.drawImage(ResourceManager.getImage(9).image, 710, 420, 3);
                            } else {
                                // The shared stage is updated and drawn only while no popup is
                                // open, so its input does not compete with the popup.
                                GameApp.stage.act(Gdx.graphics.getDeltaTime());
                                GameApp.stage.draw();
                                TouchRegions.registerRegion(257, 640, 387, 140, 66);
                                if (TouchRegions.releasedId == 257 && this.levelUpTimer < 0 && GamePlay.coinPurchased) {
                                    // itemCounts[8] is stored scaled by STA.scale, so 200 whole
                                    // stars are compared as 200 * starUnit. Too few stars opens
                                    // popup 1 instead of the level-up.
                                    if (LevelConfig.itemCounts[8] < 200 * STA.scale) {
                                        PopupScreen.open((byte) 1);
                                    } else {
                                        // addStars scales by STA.scale itself, so it takes
                                        // whole stars here. The state is saved before the event is
                                        // reported.
                                        this.levelUp(3);
                                        this.addStars(-200);
                                        starLevelUps = 1 + starLevelUps;
                                        saveExtraState();
                                        Map<String, Integer> eventParams = new HashMap<String, Integer>();
                                        eventParams.put("RoleLevelUpPower", starLevelUps);
                                        com.tendcloud.tenddata.d.a(STA.activity, "F3EVENT_JSLV3UP", eventParams);
                                        com.tendcloud.tenddata.a_2.a("roleLevelUp", 200.0);
                                    }
                                }
                            }
                        }
                    }
                    ResourceManager.getImage(9).getImage(91);
                    canvas.drawImage(ResourceManager.getImage(9).image, 710, 450, 17);
                }
            } else {
                ResourceManager.getImage(9).getImage(137);
                canvas.drawImage(ResourceManager.getImage(9).image, 660, 400, 17);
                // A locked role's plate is its unlock button (popup 7)
                TouchRegions.registerRegion(278, 660 - ResourceManager.getImage(9).image.getWidth() / 2, 400, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight());
                ResourceManager.getImage(9).getImage(112 + viewedRole - 1);
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, 660, 403, 4 * ResourceManager.getImage(9).image.getWidth() / 5, 4 * ResourceManager.getImage(9).image.getHeight() / 5, 17, 0);
                ResourceManager.getImage(9).getImage(180);
                this.drawNumber(ResourceManager.getImage(9).image, viewedRole * 20, 10, 743, 404, 17);
            }
        }
        if (this.levelUnlockEffect != null) {
            canvas.drawParticles(this.levelUnlockEffect, 450, 380);
        }
        if (this.preLevelUpEffect != null) {
            canvas.drawParticles(this.preLevelUpEffect, this.rolePanelX + this.levelUpTimer * 30, 8 + this.rolePanelY);
        }
        if (this.levelUpEffect != null) {
            canvas.drawParticles(this.levelUpEffect, this.rolePanelX + this.levelUpTimer * 30, 8 + this.rolePanelY + 50);
        }
    }
    if (achievementsOpen) {
        ResourceManager.getImage(0).getImage(0);
        canvas.drawImage(ResourceManager.getImage(0).image, 0, 480, 36);
        canvas.drawImage(ResourceManager.getImage(0).image, 0, 50, 20);
        this.stage.act();
        this.stage.draw();
        GameApp.stage.act(Gdx.graphics.getDeltaTime());
        GameApp.stage.draw();
        if (this.bgSpriteA != null) {
            canvas.drawParticles(this.bgSpriteA, 85, this.claimRowY + 49);
        }
        if (this.bgSpriteB != null) {
            int spriteX;
            if (achievementIndex > 8) {
                spriteX = this.pathX;
            } else {
                spriteX = 40;
            }
            canvas.drawParticles(this.bgSpriteB, spriteX, this.pathY);
        }
        if (this.coinFlyEffect != null) {
            int flyX;
            if (achievementIndex > 8) {
                // The item flies in a straight line over flySteps 0-10, from (85, claimRowY + 49)
                // to the path point. For achievementIndex 8 or below the target x is fixed at 40 (85 -
                // 45). Example: pathX 285 at rewardTimer 5 gives x = 185.
                flyX = 85 + (this.pathX - 85) * rewardTimer / 10;
            } else {
                flyX = 85 + -45 * rewardTimer / 10;
            }
            canvas.drawParticles(this.coinFlyEffect, flyX, this.claimRowY + 49 + (this.pathY - this.claimRowY - 49) * rewardTimer / 10);
        }
    }
    this.drawVipPanel(canvas);
    if (this.bookOpen && this.animStep > 6 || this.active && this.listTimer > 6 || achievementsOpen) {
        ResourceManager.getImage(0).getImage(1);
        canvas.drawImage(ResourceManager.getImage(0).image, 400, -186, 17);
        ResourceManager.getImage(1).getImage(3);
        canvas.drawImage(ResourceManager.getImage(1).image, 800, 0, 24);
        TouchRegions.registerRegion(262, 740, 0, 60, 80);
        // Cleared only on frames where the full-screen layout replaces drawTaskPanel.
        needsRefresh = false;
    } else {
        this.drawTaskPanel(canvas);
    }
    // barX is reset each frame because the bar is laid out by adding to it step by step. It is 5
    // here, then 105, 290 and 470 at each section. Changing one increment shifts every later
    // section.
    this.barX = 5;
    ResourceManager.getImage(9).getImage(182);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX + 75, this.barY, 6);
    ResourceManager.getImage(9).getImage(186);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX - 10, this.barY + 20 + (TouchRegions.focusId == 274 ? 5 : 0), 6);
    TouchRegions.registerRegion(274, 0, 0, 100, 100);
    this.barX += 100;
    for (int slot = 0; slot < 5; ++slot) {
        // staminaPoints is scaled by STA.scale. Slots below the whole count draw filled and the rest
        // draw empty. Only 5 slots exist, so counts above 5 still show 5.
        if (slot < staminaPoints / STA.scale) {
            ResourceManager.getImage(9).getImage(89);
            if (powerTimer > 0) {
                canvas.drawImageTransformed(ResourceManager.getImage(9).image, this.barX + slot * (2 + ResourceManager.getImage(9).image.getWidth()), this.barY, 4 * ResourceManager.getImage(9).image.getWidth() / 2, 4 * ResourceManager.getImage(9).image.getHeight() / 2, 3, 0);
                continue;
            }
            canvas.drawImage(ResourceManager.getImage(9).image, this.barX + slot * (2 + ResourceManager.getImage(9).image.getWidth()), this.barY, 3);
            continue;
        }
        ResourceManager.getImage(9).getGrayImage(89);
        canvas.drawImage(ResourceManager.getImage(9).image, this.barX + slot * (2 + ResourceManager.getImage(9).image.getWidth()), this.barY, 3);
    }
    if (GamePlay.coinPurchased) {
        ResourceManager.getImage(9).getImage(174);
        // A focused button is drawn at 6/5 of its size, otherwise at 5/5.
        canvas.drawImageTransformed(ResourceManager.getImage(9).image, 30 + (this.barX + 110), this.barY - 1, ResourceManager.getImage(9).image.getWidth() * (TouchRegions.focusId == 273 ? 6 : 5) / 5, ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId == 273 ? 6 : 5) / 5, 3, 0);
        TouchRegions.registerRegion(273, this.barX + 110, this.barY - 1 - 30, 60, 60);
    }
    if (staminaPoints / STA.scale < 5) {
        // The recovery interval is 15 minutes once vipLevel reaches 2 whole units, otherwise
        // 30. Example: interval 30, last recovery at minute 40, now minute 47 gives 23 minutes
        // left.
        int recoverMinutes = vipLevel / STA.scale >= 2 ? 15 : 30;
        int minutesLeft = recoverMinutes - (currentMinute - lastRecoverMinute + 1440) % 1440;
        ResourceManager.getImage(9).getImage(181);
        this.drawNumber(ResourceManager.getImage(9).image, minutesLeft, 13, this.barX - 4, 18 + this.barY, 20);
        ResourceManager.getImage(9).getImage(90);
        // The suffix is placed after the drawn number, allowing 15 px per character.
        canvas.drawImage(ResourceManager.getImage(9).image, this.barX - 4 + ("" + minutesLeft).length() * 15, 18 + this.barY, 20);
    }
    this.barX += 75;
    this.barX += 110;
    ResourceManager.getImage(9).getImage(182);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).getImage(185);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).getImage(184);
    canvas.drawImage(ResourceManager.getImage(9).image, 4 + this.barX, this.barY - 1, 6);
    ResourceManager.getImage(9).getImage(181);
    this.drawNumber(ResourceManager.getImage(9).image, phase, 13, 26 + this.barX + 64, this.barY - 1, 10);
    // Draws cell 10 of the 13-cell digit strip between the two numbers.
    canvas.drawImageRegion(ResourceManager.getImage(9).image, 26 + this.barX + 66, this.barY - 1, 10 * ResourceManager.getImage(9).image.getWidth() / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 3);
    // The right-hand number is 3 * (maxLevel + 1); for example, maxLevel 2 shows 9.
    this.drawNumber(ResourceManager.getImage(9).image, 3 * (maxLevel + 1), 13, 26 + this.barX + 70, this.barY - 1, 6);
    this.barX += 180;
    ResourceManager.getImage(9).getImage(182);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).getImage(185);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY, 6);
    ResourceManager.getImage(9).getImage(177);
    canvas.drawImage(ResourceManager.getImage(9).image, this.barX, this.barY - 1, 6);
    if (GamePlay.coinPurchased) {
        ResourceManager.getImage(9).getImage(174);
        canvas.drawImageTransformed(ResourceManager.getImage(9).image, 50 + (this.barX + 110), this.barY - 1, ResourceManager.getImage(9).image.getWidth() * (TouchRegions.focusId == 265 ? 6 : 5) / 5, ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId == 265 ? 6 : 5) / 5, 3, 0);
        TouchRegions.registerRegion(265, this.barX + 110 + 50 - 30, this.barY - 25, 60, 60);
    }
    ResourceManager.getImage(9).getImage(181);
    this.drawNumber(ResourceManager.getImage(9).image, LevelConfig.itemCounts[8] / STA.scale, 13, 25 + this.barX + 65, this.barY - 1, 3);
    if (this.badgeMid != null) {
        canvas.drawParticles(this.badgeMid, 500, 50);
        // The finished effect is released and the field cleared. addStars creates a new one the
        // next time it is needed.
        if (this.badgeMid.isComplete()) {
            this.badgeMid.dispose();
            this.badgeMid = null;
        }
    }
    if (achievementsOpen && this.achievementClaiming && rewardTimer > 0 && rewardTimer <= 10) {
        if (achievementIndex > 8) {
            ResourceManager.getImage(9).getImage(177);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, 85 + (this.pathX - 85) * rewardTimer / 10, this.claimRowY + 49 + (this.pathY - this.claimRowY - 49) * rewardTimer / 10, 3);
        } else {
            ResourceManager.getImage(9).getImage(73 + Achievements.rewards[achievementIndex][0]);
            // Once the flying item's y falls below 70 it is drawn at 35x35 instead of full size.
            GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, 85 + -45 * rewardTimer / 10, this.claimRowY + 49 + (this.pathY - this.claimRowY - 49) * rewardTimer / 10, this.claimRowY + 49 + (this.pathY - this.claimRowY - 49) * rewardTimer / 10 < 70 ? 35 : ResourceManager.getImage(9).image.getWidth(), this.claimRowY + 49 + (this.pathY - this.claimRowY - 49) * rewardTimer / 10 < 70 ? 35 : ResourceManager.getImage(9).image.getHeight(), 3, 0);
        }
    }
    if (this.worldMapTick < 6) {
        layoutHud(this.worldMapTick + 5);
        if (this.worldMapTick > 1) {
            // Intro ticks 2-5 move the HUD into place: slideOffset goes from -150 to 0, barY
            // from -33 to 27, baseY from 600 to 480, and fallLimit from 90 to 0.
            this.slideOffset = -150 + (this.worldMapTick - 2) * 50;
            this.barY = -33 + (this.worldMapTick - 2) * 20;
            this.baseY = 600 - (this.worldMapTick - 2) * 40;
            this.fallLimit = 90 - (this.worldMapTick - 2) * 30;
        }
    }
    // Exit steps 0-4 move the ribbon 80 px left and baseY 40 px down per step. The later listTimer
    // and animStep blocks assign the same fields, so when several are active the last block wins.
    if (this.animPhase >= 0 && this.animPhase < 5) {
        this.slideOffset = this.animPhase * -80;
        this.fallLimit = this.animPhase * 30;
        this.baseY = 480 + this.animPhase * 40;
    } else if (this.animPhase > 1000) {
        // Above 1001 the layoutHud index is clamped to 0-5. After 1005 the role sprite moves 200
        // px per step.
        layoutHud(0 + Math.min(this.animPhase - 1001, 5));
        if (this.animPhase > 1005) {
            this.drawRoleSprite(characterIndex, 200 * (this.animPhase - 1005), 150, 24, true);
        }
    }
    if (this.listTimer >= 0 && this.listTimer < 5) {
        this.slideOffset = this.listTimer * -80;
        this.fallLimit = this.listTimer * 30;
        this.baseY = 480 + this.listTimer * 40;
    }
    if (this.animStep >= 0 && this.animStep < 5) {
        this.slideOffset = this.animStep * -80;
        this.fallLimit = this.animStep * 30;
        this.baseY = 480 + this.animStep * 40;
    }
    this.drawBonusAnimation(canvas);
    // The first-play overlay appears only on the first map, before any upgrade, once flag 5 is set
    // and while gestures are enabled.
    if (maxLevel == 1 && GestureHandler.gestureEnabled && GameFlags.guideSeen[5] && upgradeLevels[0] / STA.scale == 0) {
        canvas.fillRectStyled(0, 0, 800, 480, 0, 150);
        ResourceManager.getImage(9).getImage(24);
        int pressOffset = TouchRegions.focusId == 256 ? 10 : 0;
        canvas.drawImage(ResourceManager.getImage(9).image, 420, 480 + pressOffset, 33);
        TouchRegions.registerRegion(256, 370, 380, 100, 100);
        ResourceManager.getImage(1).getImage(5);
        canvas.drawImageTransformed(ResourceManager.getImage(1).image, 370 + GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 2);
    }
    if (!bonusPhase && !paused) {
        // This is an else-if chain, so at most one guide is drawn per frame, the earliest matching
        // one taking priority. None of them is drawn during the bonus phase or while paused.
        if (!GameFlags.guideSeen[22] && (this.taskGuideShown || this.finalGuideShown)) {
            if (this.taskGuideShown) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).getImage(158);
                canvas.drawImage(ResourceManager.getImage(9).image, 795, 5, 24);
                ResourceManager.getImage(1).getImage(5);
                canvas.drawImageTransformed(ResourceManager.getImage(1).image, 750 + GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2, 60, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 24, 2);
                ResourceManager.getImage(9).getImage(170);
                canvas.drawImage(ResourceManager.getImage(9).image, 680, 120, 3);
            } else if (this.finalGuideShown) {
                ResourceManager.getImage(1).getImage(5);
                canvas.drawImageTransformed(ResourceManager.getImage(1).image, 350 + GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2, 120, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 17, 2);
                ResourceManager.getImage(9).getImage(171);
                canvas.drawImage(ResourceManager.getImage(9).image, 300, 180, 3);
            }
        } else if (!GameFlags.guideSeen[13] && !GameFlags.guideSeen[14] && maxLevel > 3 && phase >= 10 && GestureHandler.gestureEnabled) {
            if (!GameFlags.guideSeen[13]) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).getImage(21);
                canvas.drawImage(ResourceManager.getImage(9).image, 520, 480, 33);
                if (this.unlockEffect != null) {
                    canvas.drawParticles(this.unlockEffect, 520, 435);
                    // When the intro effect ends, the unlock effect is created (or the existing
                    // one reused) and started in the same frame. The effect is drawn in the frame
                    // after that.
                    if (this.unlockEffect.isComplete()) {
                        this.unlockEffect.dispose();
                        this.unlockEffect = null;
                        if (this.unlockFx == null) {
                            this.unlockFx = ParticleCache.create("level_unlock2");
                        }
                        this.unlockFx.start();
                        this.unlockFx.reset();
                    }
                }
                if (this.unlockFx != null) {
                    canvas.drawParticles(this.unlockFx, 520, 435);
                    // When the unlock effect ends, the guide flag is cleared and the matching
                    // popup opens, once per effect run.
                    if (this.unlockFx.isComplete()) {
                        this.unlockFx.dispose();
                        this.unlockFx = null;
                        this.firstGuidePending = false;
                        PopupScreen.open((byte) 19);
                    }
                }
            }
            ResourceManager.getImage(1).getImage(5);
            canvas.drawImageTransformed(ResourceManager.getImage(1).image, 550 + GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 0);
        } else if (!GameFlags.guideSeen[16] && !GameFlags.guideSeen[15] && maxLevel > 4 && phase >= 15 && GestureHandler.gestureEnabled) {
            if (!GameFlags.guideSeen[15]) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).getImage(19);
                canvas.drawImage(ResourceManager.getImage(9).image, 620, 480, 33);
                if (this.unlockEffect != null) {
                    canvas.drawParticles(this.unlockEffect, 620, 435);
                    if (this.unlockEffect.isComplete()) {
                        this.unlockEffect.dispose();
                        this.unlockEffect = null;
                        if (this.unlockFx == null) {
                            this.unlockFx = ParticleCache.create("level_unlock2");
                        }
                        this.unlockFx.start();
                        this.unlockFx.reset();
                    }
                }
                if (this.unlockFx != null) {
                    canvas.drawParticles(this.unlockFx, 620, 435);
                    if (this.unlockFx.isComplete()) {
                        this.unlockFx.dispose();
                        this.unlockFx = null;
                        this.secondGuidePending = false;
                        PopupScreen.open((byte) 20);
                    }
                }
            }
            ResourceManager.getImage(1).getImage(5);
            canvas.drawImageTransformed(ResourceManager.getImage(1).image, 650 + GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 0);
        } else if (!GameFlags.guideSeen[18] && !GameFlags.guideSeen[17] && maxLevel > 5 && phase >= 20 && GestureHandler.gestureEnabled) {
            if (!GameFlags.guideSeen[17]) {
                canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
                ResourceManager.getImage(9).getImage(18);
                canvas.drawImage(ResourceManager.getImage(9).image, 720, 480, 33);
                if (this.unlockEffect != null) {
                    canvas.drawParticles(this.unlockEffect, 720, 435);
                    if (this.unlockEffect.isComplete()) {
                        this.unlockEffect.dispose();
                        this.unlockEffect = null;
                        if (this.unlockFx == null) {
                            this.unlockFx = ParticleCache.create("level_unlock2");
                        }
                        this.unlockFx.start();
                        this.unlockFx.reset();
                    }
                }
                if (this.unlockFx != null) {
                    canvas.drawParticles(this.unlockFx, 720, 435);
                    if (this.unlockFx.isComplete()) {
                        this.unlockFx.dispose();
                        this.unlockFx = null;
                        this.thirdGuidePending = false;
                        PopupScreen.open((byte) 21);
                    }
                }
            }
            ResourceManager.getImage(1).getImage(5);
            canvas.drawImageTransformed(ResourceManager.getImage(1).image, 750 + GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2, 480, (int)(ResourceManager.getImage(1).image.getWidth() * 0.6), (int)(ResourceManager.getImage(1).image.getHeight() * 0.6), 33, 0);
        }
    }
}

/**
 * amount is in whole stars and is scaled by STA.scale here. Zero only drops the badge
 * reference. In modes 5, 6 and 7 the count is left unchanged here: the current whole count becomes
 * the scroll target, amount becomes the scroll speed, and the badge effect restarts.
 */
public final void addStars(int amount) {
    if (amount == 0) {
        this.badgeMid = null;
    } else if (mode != 7 && mode != 6 && mode != 5) {
        LevelConfig.itemCounts[8] += amount * STA.scale;
        drawCoins();
    } else {
        this.scrollTarget = LevelConfig.itemCounts[8] / STA.scale;
        this.scrollSpeed = amount;
        this.pauseTimer = 0;
        if (this.badgeMid == null) {
            this.badgeMid = ParticleCache.create("GetStarMid");
        }
        this.badgeMid.start();
        this.badgeMid.reset();
    }
}

private static void rollBonusStar() {
    if (characterIndex >= 4) {
        // The chance in percent is the whole upgrade level of entry 4 minus 70; for example, level
        // 85 gives 15. Only roles with characterIndex 4 or higher roll.
        int chance = 10 + upgradeLevels[4] / STA.scale - 80;
        if (RandomUtil.randomInRange(1, 100) <= chance) {
            LevelConfig.itemCounts[8] += 1 * STA.scale;
            drawCoins();
        }
    }
}

/**
 * The timer is reset together with the type so the new bonus starts from frame zero.
 */
private void resetScroll(int type) {
    this.bonusTimer = 0;
    this.bonusType = type;
}

	static private byte moveDirection;
	public static boolean roundOver;
	public static byte[] levelBytes;
	public static int mapPage;
	private static int[] challengeBonusCounts = new int[3];
	private ParticleEffect unlockEffect;
	// the level unlock chain's second effect on the map; the guides' intro is unlockEffect
	private ParticleEffect levelUnlockFx;
	private boolean unlockFlag;
	private int slideOffset;
	/**
	 * The length depends on Settings.fullVersion (5 or 4 entries), so indexing into this array
	 * must respect buttonIds.length.
	 */
	private int[] buttonIds = Settings.fullVersion ? new int[] { 24, 20, 19, 18, 21 } : new int[] { 24, 21, 19, 18 };
	private boolean stageHidden;

	/**
	 * A negative bonusTimer means no bonus animation, so the timer only advances once it has been
	 * set to 0 or more.
	 */
	private void advanceBonusTimer() {
		if(bonusTimer >= 0)
			bonusTimer++;
	}

	
	/**
	 * Timeline driven by bonusTimer: ticks 0-4 slide the banner down 8 px per tick from y=-40 to
	 * y=-8, ticks 5-54 hold it at y=0 with the bonusType overlay, ticks 55-59 slide it back up to
	 * y=-32, and tick 60 resets the timer to -1 (idle). The reset happens here, not in
	 * advanceBonusTimer.
	 */
	private void drawBonusAnimation(ImageDrawer bannerDrawer) {
		if(bonusTimer >= 0){
			if(bonusTimer < 5){
				ResourceManager.getImage(9).getImage(51);
				bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,bonusTimer*8 - 5*8,17);
			}else if(bonusTimer < 55){
				ResourceManager.getImage(9).getImage(51);
				bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,0,17);
				switch (bonusType) {
				case 0:
					ResourceManager.getImage(9).getImage(43);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,4,17);
					
					ResourceManager.getImage(9).getImage(181);
					// bonusFrame/5 picks the score entry, so it must stay below 5 *
					// gateStars.length.
					drawNumber(ResourceManager.getImage(9).image, LevelData.gateStars[bonusFrame /5],13, 367, 8, 17);
					return;
				case 1:
					ResourceManager.getImage(9).getImage(44);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 2:
					ResourceManager.getImage(9).getImage(45);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 3:
					ResourceManager.getImage(9).getImage(172);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,4,17);
					return;
				case 4:
					ResourceManager.getImage(9).getImage(46);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 5:
					ResourceManager.getImage(9).getImage(47);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 6:
					ResourceManager.getImage(9).getImage(48);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 7:
					ResourceManager.getImage(9).getImage(49);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 8:
					ResourceManager.getImage(9).getImage(173);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				case 9:
					ResourceManager.getImage(9).getImage(50);
					bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,8,17);
					return;
				}
					
			}else if(bonusTimer < 60){
				ResourceManager.getImage(9).getImage(51);
				bannerDrawer.drawCentered(ResourceManager.getImage(9).image, 400,0-(bonusTimer-50-5)*8,17);
			}else{
				bonusTimer = -1;
			}
		}
	}

	private void drawLevelMap(ImageDrawer mapDrawer) {
		ResourceManager.getImage(9).getFilteredImage(7,false);
		if(slideTimer >= 5 && slideTimer < 15){
			// Slide offset over ticks 5-14, for example tick 10 gives 5*854/10 = 427. Ticks 5-6
			// are pinned to -27 and tick 14 to 881 (854+27).
			int x = (slideTimer-5)*854/10;
			if(slideTimer == 5 || slideTimer == 6){
				x= -27;
			}else if(slideTimer == 14){
				x = 881;
			}
			// two background halves slide across while switching pages
			if (moveDirection ==0) {
				// The two halves sit 854 px apart. Page parity swaps their flip so adjacent pages
				// mirror each other.
				mapDrawer.drawImageSized(ResourceManager.getImage(9).image, x+400,240,3,mapPage%2 == 0 ? 0 : 2);
				mapDrawer.drawImageSized(ResourceManager.getImage(9).image, x-454,240,3,mapPage%2 == 1 ? 0 : 2);
			} else if (moveDirection ==1) {
				mapDrawer.drawImageSized(ResourceManager.getImage(9).image, 400-x,240,3,mapPage%2 == 0 ? 0 : 2);
				mapDrawer.drawImageSized(ResourceManager.getImage(9).image, 800+454-x,240,3,mapPage%2 == 1 ? 0 : 2);
			}
		} else{
			mapDrawer.drawImageSized(ResourceManager.getImage(9).image, 400,240,3,mapPage%2 == 0 ? 0 : 2);
		}

		ResourceManager.getImage(0).getImage(0);
		mapDrawer.drawCentered(ResourceManager.getImage(0).image, 400,this.baseY+166+50,33);
		if (this.slideOffset != 0) {
			drawScaledRole(characterIndex,
					this.slideOffset + 122, 190,17,0.8f,0.8f,false,255);
		} else {
			drawScaledRole(characterIndex,
					this.slideOffset + 122, 190,17,0.8f,0.8f,true,255);
		}
		ResourceManager.getImage(9).getImage(22);
		mapDrawer.drawCentered(ResourceManager.getImage(9).image, 40 + this.slideOffset,
				this.baseY + 5,36);

		ResourceManager.getImage(9).getImage(112 + characterIndex);
		mapDrawer.drawCentered(ResourceManager.getImage(9).image, 95+this.slideOffset,this.baseY-12+5,33);
		
		mapDrawer.setColor(0x4d0000);
		// Upgrade levels are stored scaled by STA.scale and shown 1-based, so 0 displays as level
		// 1.
		mapDrawer.drawText(((upgradeLevels[characterIndex]/STA.scale)+1) + "级", 160+this.slideOffset,this.baseY-12+5,32|1);

		int idx=0;
		// The wide layout fits 5 buttons from x=320 and the narrow layout fits 4 from x=420. Both
		// step 100 px.
		int mapButtonX = Settings.wide?320:420;
		int limit = Settings.wide?5:4;
		while (idx < limit) {
			ResourceManager.getImage(15).getImage(41);
			mapDrawer.drawImageTransformed(ResourceManager.getImage(15).image, mapButtonX + 5, this.baseY,ResourceManager.getImage(15).image.getWidth()*9/13,ResourceManager.getImage(15).image.getHeight()*9/13, 33,6);

			// buttons stay dimmed until the progress unlocks them
			if ((phase < 10 && idx > 0) || (phase < 15 && idx > 1)
					|| (phase < 20 && idx > 2)) {
				ResourceManager.getImage(9).getGrayImage(this.buttonIds[idx]);
			} else {
				ResourceManager.getImage(9).getImage(this.buttonIds[idx]);
			}

			int code;
			// In the narrow layout the codes are 256, 260, 258, 259, skipping 257. The wide layout
			// uses 256-260 in order.
			if (idx == 0) {
				code = 256;
			} else if (idx == 2) {
				code = 258;
			} else if (idx == 3) {
				code = 259;
			} else
				code=260;
			if(Settings.wide)
				code = idx+256;
			
			mapDrawer.drawCentered(ResourceManager.getImage(9).image, mapButtonX, this.baseY
					+ (TouchRegions.focusId == code ? 10 : 0),33);
			TouchRegions.registerRegion(code, mapButtonX + 5 -
					55, this.baseY - 100, 100, 100);
			mapButtonX += 100;
			idx++;
		}
		// Ten levels per page. A dot is drawn for each reached page, for example maxLevel 23 gives
		// 3 dots.
		if(maxLevel>9){
			for (int i = 0; i < LevelData.positions.length ; i++) {
				if(i <maxLevel /10 +1) {				
					ResourceManager.getImage(9).getImage(i==mapPage ? 87 : 88);
					mapDrawer.drawCentered(ResourceManager.getImage(9).image, 310 + i*20, 70,3);
				}
			}
		}
		
		// Level nodes respond only while no overlay is open and mode is 7. Otherwise the map is
		// dimmed at the end.
		boolean nodesActive = taskPanelStep < 0 && !paused && !taskPanelOpen  && !bookOpen && !dialogOpen && mode==7;	
		GestureHandler.gestureEnabled = nodesActive;
		mapDrawer.setColor(0x532700);
		for (int i = 0; i < LevelData.positions[mapPage].length; i++) {
			// Connectors join each node to the next and are skipped while a page slide is running.
			if (i < LevelData.positions[mapPage].length - 1 &&  slideTimer <= 0) {
				int x1 = LevelData.positions[mapPage][i][0];
				int y1 = LevelData.positions[mapPage][i][1];
				int x2 = LevelData.positions[mapPage][i + 1][0];
				int y2 = LevelData.positions[mapPage][i + 1][1];
				
				ResourceManager.getImage(9).getImage(65);
				if (y1 == y2) {
					GameApp.resources.drawImage(ResourceManager.getImage(9).image, (x1 + x2)/2 - 10-3,y1,3);
					GameApp.resources.drawImage(ResourceManager.getImage(9).image, (x1 + x2)/2 + 10-3,y1,3);
				} else {
					GameApp.resources.drawImage(ResourceManager.getImage(9).image, x1-2, (y1+y2)/2,3);
				}
			}
			if (slideTimer<=0) {
				ResourceManager.getImage(9).getImage(mapPage * 10 +i <= maxLevel ? 53 : 52);
				// During the unlock animation the newest level keeps the locked frame.
				if (mapPage * 10 +i==maxLevel && bonusPhase) {						
					ResourceManager.getImage(9).getImage(52);
				}
				mapDrawer.drawImageTransformed(
						ResourceManager.getImage(9).image,
						LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1], (TouchRegions.focusId == i +512&&nodesActive) ? (ResourceManager.getImage(9).image.getWidth()*3/2) : ResourceManager.getImage(9).image.getWidth(),(TouchRegions.focusId == i +512&&nodesActive) ? (ResourceManager.getImage(9).image.getHeight()*3/2) : ResourceManager.getImage(9).image.getHeight(), 3,0);
				
				// Every fifth node shows a marker frame instead of a number, for example level
				// index 14 gives 14/5%10+54 = 56.
				if(i%5==4){
					ResourceManager.getImage(9).getImage((mapPage *10+i)/5 %10 + 54);
					mapDrawer.drawImageTransformed(
							ResourceManager.getImage(9).image,
							LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]-10, (TouchRegions.focusId == i +512&&nodesActive) ? (ResourceManager.getImage(9).image.getWidth()*3/2) : ResourceManager.getImage(9).image.getWidth(),(TouchRegions.focusId == i +512&&nodesActive) ? (ResourceManager.getImage(9).image.getHeight()*3/2) : ResourceManager.getImage(9).image.getHeight(), 3,0);
				}else if(mapPage*10+i <= maxLevel){
					ResourceManager.getImage(9).getFilteredImage(64, true);
					drawNumber(ResourceManager.getImage(9).image, mapPage* 10 +i + 1,10,
							LevelData.positions[mapPage][i][0]-3,
							LevelData.positions[mapPage][i][1]-7, 3);
				}				
				if(mapPage* 10+i >= maxLevel){
					if(mapPage>0){						
						switch (i%10) {
						case 2:
							ResourceManager.getImage(9).getImage(27);
							mapDrawer.drawCentered(ResourceManager.getImage(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 5:
							ResourceManager.getImage(9).getImage(29);
							mapDrawer.drawCentered(ResourceManager.getImage(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 8:
							ResourceManager.getImage(9).getImage(26);
							mapDrawer.drawCentered(ResourceManager.getImage(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						}
					}else{

						switch (i) {
						case 1:
							ResourceManager.getImage(9).getImage(27);
							mapDrawer.drawCentered(ResourceManager.getImage(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 2:
							ResourceManager.getImage(9).getImage(29);
							mapDrawer.drawCentered(ResourceManager.getImage(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 3:
							ResourceManager.getImage(9).getImage(26);
							mapDrawer.drawCentered(ResourceManager.getImage(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						}
						
					}				
				}
				if(nodesActive)
					TouchRegions.registerRegion(i + 512,
							LevelData.positions[mapPage][i][0] - 50, LevelData.positions[mapPage][i][1] - 50, 100, 100);				
				if(maxLevel<10){
					ResourceManager.getImage(9).getImage(39);
					// frameCount%10 maps to 0..4..0, a triangular wobble of up to 4 px.
					mapDrawer.drawCentered(ResourceManager.getImage(9).image, 800-(GamePlay.frameCount%10<5?GamePlay.frameCount%10:9-GamePlay.frameCount%10),300,10);
					TouchRegions.registerRegion(817, 705, 265, 95, 70);
				}					
				if(mapPage* 10+i <= maxLevel){
					for (int j = 0; j < 3; j++) {
						// Stars are stored scaled by STA.scale, and three slots are filled up to
						// that count.
						ResourceManager.getImage(9).getImage(
								j < levelStars[mapPage* 10 +i]/STA.scale ? 66 : 67).setAlpha(255);
						mapDrawer.drawCentered(ResourceManager.getImage(9).image,
								LevelData.positions[mapPage][i][0] - 26 + j * 26,
								LevelData.positions[mapPage][i][1] + 10,17);
					}
				}			

				if(mapPage*10+i == maxLevel){	
					 // Unlock chain: the start effect plays, then the second effect (created once
					 // and reused), then the level starts. Each effect is nulled after dispose so
					 // it is not drawn again.
					 if (bonusPhase && levelUnlockEffect!=null) {
									mapDrawer.drawParticles(levelUnlockEffect,
											LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]);
									if(levelUnlockEffect!=null && levelUnlockEffect.isComplete()){
										levelUnlockEffect.dispose();
										levelUnlockEffect=null;
										if(levelUnlockFx==null)
											levelUnlockFx=ParticleCache.create("level_unlock2");
										levelUnlockFx.reset();
										levelUnlockFx.start();
									}
								}
					 if (levelUnlockFx!=null){
							mapDrawer.drawParticles(levelUnlockFx, LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]);
							if(levelUnlockFx!=null && levelUnlockFx.isComplete()){
								levelUnlockFx.dispose();
								levelUnlockFx=null;	
								// Only above level index 2 does the finished unlock start the
								// level and end bonusPhase.
								if(maxLevel>2){
									unlockFlag=false;
									level=maxLevel;
									startLevel();
									bonusPhase=false;
								}
							}
						}

					if(levelSprite!=null)
						mapDrawer.drawParticles(levelSprite, LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]-30);
				}
			}
		}
		ResourceManager.getImage(9).getImage(36);
		mapDrawer.drawCentered(ResourceManager.getImage(9).image, 795,80,24);
		if(!taskPanelOpen)
			TouchRegions.registerRegion(833,
				725, 80, 70, 70);
		
		if(GamePlay.coinPurchased){
			ResourceManager.getImage(9).getImage(120);
			mapDrawer.drawCentered(ResourceManager.getImage(9).image, 795,150,24);
			TouchRegions.registerRegion(834,725, 150, 70, 70);
		}
		
		ResourceManager.getImage(9).getImage(38);
		mapDrawer.drawCentered(ResourceManager.getImage(9).image, 5,100,20);
		TouchRegions.registerRegion(832,5, 100, 75, 75);
		
		// Page arrows are only in the narrow layout, only when no slide is running, and only when
		// not paused or active. "Next" also needs a further page and maxLevel > 9.
		if(!Settings.wide && slideTimer<0 && !paused && !active ){
			if(mapPage>0)
				TouchRegions.registerRegion(-3, 0, 250, 100, 100);
			if(mapPage<LevelData.positions.length-1 && maxLevel>9)
				TouchRegions.registerRegion(-4, 705, 250, 95, 100);
		}
		if(mode==7 && !PopupScreen.isActive() && !stageHidden){
			GameApp.stage.act(Gdx.graphics.getDeltaTime());
			GameApp.stage.draw();
		}
		if(!nodesActive)
			mapDrawer.fillRectStyled(0, 0, 800, 480, 0, 150);
	}

	
	
	private void updateChallengeState() {
		animTimer++;
		// Wraps to 100 rather than 0 before int overflow, so the checks at ticks 0-10, 15 and 30
		// below never fire again.
		if (animTimer >= 2147483646) {
			animTimer = 100;
		}
		// A countdown of -1 means not started; once counting up, it stops at 10.
		if(countingUp && countdown>=0 && countdown<10){
			countdown++;
			if(countdown >=10){
				countdown=10;
			}
		}
		// Reveal sequence: a sound at ticks 0, 5 and 10, the slot is hidden and rewarded at 15,
		// and dirty is cleared at 30.
		if (dirty) {
			if (animTimer % 5 == 0 && animTimer <= 10) {
				GameAudio.playSound(32);
			}

			if (animTimer == 15) {
				// Set hidden before saveBonuses so the save includes it; isChallengeComplete
				// counts hidden slots.
				NetworkManager.slots[challengeIndex][challengeSlot].hidden=true;
				saveBonuses();
				playEffect(ResourceManager.getImage(9).getImage(
								102 + NetworkManager.slots[challengeIndex][challengeSlot]
										.kind),
						(byte) (challengeSlot+8),
						PlayerPanel.co_table[challengeSlot][0],
						PlayerPanel.co_table[challengeSlot][1] - 50,3);
				// Kinds 2 and 3 play sound 34; every other kind plays 33.
				GameAudio.playSound( NetworkManager.slots[challengeIndex][challengeSlot].kind!=2 && NetworkManager.slots[challengeIndex][challengeSlot].kind!=3 ? 33 : 34);

			}else if(animTimer == 30){
				dirty = false;
			}			
		}
		// The reward is granted once: all three slots hidden, slotBonusClaimed still false, and the box
		// effect finished. slotBonusClaimed and the null openBoxEffect both block a repeat.
		if (isChallengeComplete(challengeIndex) && !NetworkManager.slotBonusClaimed[challengeIndex]
				&& openBoxEffect!=null && openBoxEffect.isComplete()) {
			TaskManager.rollRewards(challengeIndex);
			PopupScreen.open((byte)9);

			for (int i = 0; i < 3; i++) {
				// rolledRewards holds three (counter index, amount) pairs in rolledRewards[0..5]; amounts are
				// stored multiplied by STA.scale.
				LevelConfig.itemCounts[TaskManager.rolledRewards[i * 2]] += (TaskManager.rolledRewards[i * 2 + 1]*STA.scale);
			}
			openBoxEffect.dispose();
			openBoxEffect=null;
			TaskManager.saveTasks();
			NetworkManager.slotBonusClaimed[challengeIndex]=true;
			saveBonuses();
			GameScreen.drawBanner();
			// The per-challenge count is saved first, then reported as an analytics event named
			// for that challenge.
			challengeBonusCounts[challengeIndex]++;
			saveExtraState();
			
			 if(challengeIndex==0){
			     Map<String, Object> map = new HashMap<String, Object>();
			     map.put("GetChallengeBonus1", challengeBonusCounts[0]);  
			 	com.tendcloud.tenddata.d.a(STA.activity,"F2EVENT_TGBX1",map);} 
			 else if(challengeIndex==1){
				 Map<String, Object> map = new HashMap<String, Object>();
				     map.put("GetChallengeBonus2", challengeBonusCounts[1]);  
				     com.tendcloud.tenddata.d.a(STA.activity,"F2EVENT_TGBX2",map); 
			 } else if(challengeIndex==2){
				 Map<String, Object> map = new HashMap<String, Object>();
				     map.put("GetChallengeBonus3", challengeBonusCounts[2]);  
				     com.tendcloud.tenddata.d.a(STA.activity,"F2EVENT_TGBX3",map); 
			 }
			
		}

	}

	/**
	 * True only when slots are loaded, slot 0 of the challenge exists and all three of its slots
	 * are hidden. Slots 1 and 2 are assumed non-null whenever slot 0 is.
	 */
	private static boolean isChallengeComplete(byte challenge) {
		boolean result = false;
		
		if (NetworkManager.slots != null && NetworkManager.slots[challenge][0] != null) {
			result= true;			
			for (int k = 0; k < 3; k++) {
				if (!NetworkManager.slots[challenge][k].hidden) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Label layout: 0 is the registration name, 1-9 are slot names at 1+i*3+k (i=2, k=1 gives 8),
	 * and 10 is the current role. Missing slots leave null entries.
	 */
	public static void renderNameLabels() {
		int labelColor=mode==9 ? 0xff663300 : 0xFFFFFFFF;
		images = new Image[11];
		images[0]=GLText.renderText(NetworkManager.registrationName, labelColor);
		if(NetworkManager.slots!=null){
			for (int i = 0; i < 3; i++)
				for (int k = 0; k < 3; k++)
					if(NetworkManager.slots[i][k] != null)
					if(mode==6){
						images[1 + i * 3 + k]=GLText.renderText(NetworkManager.slots[i][k].shortName, 20, labelColor,GLText.AnchorH.Left,true);
					}else{
						images[1 + i * 3 + k]=GLText.renderText(NetworkManager.slots[i][k].shortName, labelColor);
					}					
		}
		if(NetworkManager.challengerRole!=null){
				if(mode==10){
					images[10]=GLText.renderText(NetworkManager.challengerRole.shortName, 20, labelColor,GLText.AnchorH.Left,true);
				}else{
					images[10]=GLText.renderText(NetworkManager.challengerRole.shortName, labelColor);
				}
				
		}
	}

	public static com.dralatec.tiles.TileLayer tileLayer;
	public static int state;
	public static boolean refreshPending;
	public static byte stagePhase;
	public static final int[][] trailColors = levelColors;
	int actionCode;
	private boolean exiting;
	private int exitStep;

	/**
	 * Draws the challenge-select screen. The other challenge tabs and their touch regions go first
	 * and the selected one last, so the selected tab is painted over its neighbours.
	 */
	private void drawChallengeHall(final ImageDrawer canvas) {
		ResourceManager.getImage(10).getImage(0);
		canvas.drawImage(ResourceManager.getImage(10).image, 0, 0, 20);
		ResourceManager.getImage(0).getImage(0);
		canvas.drawImage(ResourceManager.getImage(0).image, 0, 440, 20);
		// Same as coinPurchased || challengeIndex == 0.
		if ((!GamePlay.coinPurchased && challengeIndex == 0) || GamePlay.coinPurchased) {
			// From animTimer 5 to 9 the angle runs 320 to 360. From 10 on, the plain draw shows
			// the same image at rest.
			if (this.animTimer > 4 && this.animTimer <= 9) {
				ResourceManager.getImage(10).getImage(23);
				canvas.drawImageRotatedAbout(ResourceManager.getImage(10).image, 160, 480 - ResourceManager.getImage(10).image.getHeight(), ResourceManager.getImage(10).image.getWidth(), ResourceManager.getImage(10).image.getHeight(), 0, 0, 270 + (this.animTimer * 10));
			}
			else if (this.animTimer > 9) {
				ResourceManager.getImage(10).getImage(23);
				canvas.drawImage(ResourceManager.getImage(10).image, 160, 480 - ResourceManager.getImage(10).image.getHeight(), 20);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (challengeIndex != i) {
				ResourceManager.getImage(10).getImage(38);
				// Tabs slide in from the left: at animTimer 0, x = min(0, -250) - 20 = -270. The
				// slide stops at animTimer 5, and the selected tab sits 20 px further right.
				canvas.drawImage(ResourceManager.getImage(10).image, Math.min(0, this.animTimer * 50 - 250) - 20 + ((challengeIndex == i) ? 20 : 0), 140 + (i * 120), 6);
				ResourceManager.getImage(10).getImage(35 + i);
				// The label reaches its resting x of 60 at the same animTimer 5 as the tab.
				canvas.drawImage(ResourceManager.getImage(10).image, Math.min(60, this.animTimer * 50 - 190) - 20 + ((challengeIndex == i) ? 20 : 0), 130 + (i * 120), 3);
				// Region ids 305 to 307 map to challenge index 0 to 2. Each starts 50 px above the
				// tab's y.
				TouchRegions.registerRegion(i + 305, 0, 140 + (i * 120) - 50, 150, 100);

			}
		}
		ResourceManager.getImage(10).getImage(38);
		canvas.drawImage(ResourceManager.getImage(10).image, Math.min(0, this.animTimer * 50 - 250) - 20 + ((challengeIndex == challengeIndex) ? 20 : 0), 140 + (challengeIndex * 120), 6);
		ResourceManager.getImage(10).getImage(35 + challengeIndex);
		canvas.drawImage(ResourceManager.getImage(10).image, Math.min(60, this.animTimer * 50 - 190) - 20 + ((challengeIndex == challengeIndex) ? 20 : 0), 130 + (challengeIndex * 120), 3);
		TouchRegions.registerRegion(305 + challengeIndex, 0, 140 + (challengeIndex * 120) - 50, 150, 100);

		canvas.drawParticles(this.cursorSprite, 65, 130 + (challengeIndex * 120) + 50);

		ResourceManager.getImage(9).getImage(182);
		canvas.drawImage(ResourceManager.getImage(9).image, 70, 28, 6);
		drawBar(canvas, 65, 53);

		ResourceManager.getImage(10).getImage(30);
		canvas.drawImage(ResourceManager.getImage(10).image, 40, 35, 3);
		ResourceManager.getImage(10).getImage(32);
		canvas.drawImage(ResourceManager.getImage(10).image, 40, 28, 3);

		ResourceManager.getImage(10).getImage(39);
		drawNumber(ResourceManager.getImage(10).image, levelFromCoins(), 10, 50, 45, 24);
		ResourceManager.getImage(10).getImage(31);
		canvas.drawImage(ResourceManager.getImage(10).image, 50, 50, 20);

		GameApp.resources.setColor(16777215);
		GameApp.resources.drawImage(GameScreen.images[0], 85, 18, 20);

		ResourceManager.getImage(9).getImage(85);
		canvas.drawImage(ResourceManager.getImage(9).image, 645, 388, 36);

		ResourceManager.getImage(15).getImage(34);

		// Challenge 0, 1 and 2 show 20, 50 and 100.
		drawNumber(ResourceManager.getImage(15).image, (challengeIndex == 0) ? 20 : (challengeIndex == 1) ? 50 : 100, 12, 681, 386, 36);

		ResourceManager.getImage(9).getImage(177);
		// For challenge 2 the icon moves 12 px further right than for the others, after the
		// three-digit 100.
		canvas.drawImageTransformed(ResourceManager.getImage(9).image, 681 + ((challengeIndex == 2) ? 36 : 24), 388, 30, 30, 36, 0);

		GameApp.stage.act(Gdx.graphics.getDeltaTime());
		GameApp.stage.draw();

		TouchRegions.registerRegion(312, 420, 30, 160, 160);

		if (this.openBoxEffect != null)
			canvas.drawParticles(this.openBoxEffect, 500, 110);

		ResourceManager.getImage(9).getImage(182);
		canvas.drawImage(ResourceManager.getImage(9).image, 280, 28, 6);

		ResourceManager.getImage(9).getImage(185);
		canvas.drawImage(ResourceManager.getImage(9).image, 280, 28, 6);
		ResourceManager.getImage(9).getImage(177);
		canvas.drawImage(ResourceManager.getImage(9).image, 280, 27, 6);

		ResourceManager.getImage(9).getImage(181);
		drawNumber(ResourceManager.getImage(9).image, LevelConfig.itemCounts[8] / STA.scale, 13, 370, 27, 3);

		// The effect is drawn on its finishing frame and then disposed and cleared, so it is drawn
		// at most once after finishing.
		if (this.badgeMid != null) {
			canvas.drawParticles(this.badgeMid, 370, 50);
			if (this.badgeMid.isComplete()) {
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
	                TouchRegions.registerRegion(i+308, PlayerPanel.co_table[i][0]-80, PlayerPanel.co_table[i][1]-250, 160, 250);

				}
			}
		} else if (NetworkManager.slots[challengeIndex][0] != null) {
			for (int i = 0; i < 3; i++) {
				if (NetworkManager.slots[challengeIndex][i] == null) continue;
				NetworkManager.slots[challengeIndex][i].draw();
                TouchRegions.registerRegion(i+308, PlayerPanel.co_table[i][0]-80, PlayerPanel.co_table[i][1]-250, 160, 250);
			}
		}
		ResourceManager.getImage(1).getImage(3);
		canvas.drawImage(ResourceManager.getImage(1).image, 800, 0, 24);

		TouchRegions.registerRegion(304, 740, 0, 60, 80);

		// When coins are purchased, nothing is drawn here. drawBanner plays image 6 as an effect
		// at the same 690,420, and only the region is registered.
		if (!GamePlay.coinPurchased) {
			if (challengeIndex == 0) {
				ResourceManager.getImage(10).getGrayImage(6);
				canvas.drawImage(ResourceManager.getImage(10).image, 690, 420, 3);
				ResourceManager.getImage(10).getImage(58);
				canvas.drawImage(ResourceManager.getImage(10).image, 690, 468, 3);
				TouchRegions.registerRegion(311, 620, 380, 180, 80);
			}
		} else {
			TouchRegions.registerRegion(311, 620, 380, 180, 80);
		}

		if (this.animPhase >= 5) {
			canvas.fillRectStyled(0, 0, 800, 480, 0, 100);
		}
		// Results, hint and bonus are drawn after the dim so they stay above it.
		this.drawResults(canvas);
		if (this.dirty && this.cursorHintSprite != null) {
			canvas.drawParticles(this.cursorHintSprite, PlayerPanel.co_table[this.challengeSlot][0], PlayerPanel.co_table[this.challengeSlot][1] - 100);
		}
		this.drawBonusAnimation(canvas);
		// overlay for panel 9, shown until flag 20 is set
		if (panelMode == 9 && !GameFlags.guideSeen[20]) {
			// This first stage dims everything and accepts a tap anywhere through region 547.
			if (!this.countingUp) {
				canvas.fillRectStyled(0, 0, 800, 480, 0, 200);
				drawBar(canvas, 65, 53);
				ResourceManager.getImage(10).getImage(30);
				canvas.drawImage(ResourceManager.getImage(10).image, 40, 35, 3);
				ResourceManager.getImage(10).getImage(32);
				canvas.drawImage(ResourceManager.getImage(10).image, 40, 28, 3);

				ResourceManager.getImage(10).getImage(39);
				drawNumber(ResourceManager.getImage(10).image, levelFromCoins(), 10, 50, 45, 24);
				ResourceManager.getImage(10).getImage(31);
				canvas.drawImage(ResourceManager.getImage(10).image, 50, 50, 20);

				ResourceManager.getImage(1).getImage(5);
				// The table index steps every 3 ticks and cycles every 12. Its value is doubled as
				// an x offset.
				canvas.drawImage(ResourceManager.getImage(1).image, GamePlay.streakTable[this.animTimer / 3 % 4] * 2 + 220, 53, 20);

				ResourceManager.getImage(10).getImage(60);
				canvas.drawImage(ResourceManager.getImage(10).image, 220, 160, 3);
				// Blinks: shown for 11 of every 20 ticks.
				if (this.animTimer % 20 <= 10) {
					ResourceManager.getImage(10).getImage(14);
					canvas.drawImage(ResourceManager.getImage(10).image, 400, 460, 3);
				}
				TouchRegions.registerRegion(547, 0, 0, 800, 480);
			}
			else {
				// These three rects leave an undimmed hole at x 400 to 600, y 0 to 200.
				canvas.fillRectStyled(0, 0, 400, 480, 0, 200);
				canvas.fillRectStyled(400, 200, 200, 280, 0, 200);
				canvas.fillRectStyled(600, 0, 200, 480, 0, 200);
				ResourceManager.getImage(1).getImage(5);
				// At countdown 10 the pointer stops at the end of its path, (550,133), and only
				// bobs.
				if (this.countdown == 10) {
					canvas.drawImage(ResourceManager.getImage(1).image, GamePlay.streakTable[this.animTimer / 3 % 4] * 2 + 550, 133, 20);
				}
				else {
					// The pointer moves 33 px right and 8 px down per step from (220,53). At step
					// 9 it is at (517,125).
					canvas.drawImage(ResourceManager.getImage(1).image, this.countdown * 33 + 220, this.countdown * 8 + 53, 20);
				}
				ResourceManager.getImage(10).getImage(59);
				canvas.drawImage(ResourceManager.getImage(10).image, 500, 250, 3);
				if (this.animTimer % 20 <= 10) {
					ResourceManager.getImage(10).getImage(14);
					canvas.drawImage(ResourceManager.getImage(10).image, 400, 460, 3);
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
		GameApp.stage.clear();
		if (GamePlay.coinPurchased)
			GameScreen.playEffect(ResourceManager.getImage(10).getImage(6), (byte) 0, 690, 420, 3);
		if (!NetworkManager.slotBonusClaimed[challengeIndex])
		{
			GameScreen.playEffect(ResourceManager.getImage(1).getImage(7), (byte) 3, 500, 110, 3);
			GameScreen.playEffect(ResourceManager.getImage(10).getImage(challengeIndex + 2), (byte) 3, 500, 110, 3);
		}
	}

	private void beginExit()
	{
		this.exitStep = 6;
		this.exiting = true;
	}

	private void openVipPanel() {
		// Opens on the tier after the current VIP level, capped at 4, the last of tiers 0 to 4. A
		// level of 1 gives 2, and a level of 5 or more gives 4.
		levelCount = Math.min(4, vipLevel / STA.scale + 1);
		// Old regions are dropped so that only the tiers and buttons of this panel respond.
		TouchRegions.clearRegions();
		this.animStep = 0;
		bookOpen = true;
		busy = false;
		// load the VIP image bank on first use
		if (ResourceManager.getImage(16) == null) {
			final BinResource bin = BinResource.load("vip");
			ResourceManager.imageBank.add(16, bin);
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
	private void drawVipPanel(final ImageDrawer canvas) {
		if (animStep >= 5) {
			if (animStep != 5) {
				if (animStep != 6) {
					ResourceManager.getImage(9).getImage(101);
					canvas.drawImageSized(ResourceManager.getImage(9).image, -10, 240, 6, 2);
					ResourceManager.getImage(9).getImage(100);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 810, 240, 10, 2);

					ResourceManager.getImage(0).getImage(0);
					canvas.drawImage(ResourceManager.getImage(0).image, 400, 430, 17);

					int x = 150;

					ResourceManager.getImage(16).getImage(10);
					canvas.drawImage(ResourceManager.getImage(16).image, 150, 190, 36);

					// Tiers use regions 292 to 296. The chosen tier is drawn at full size and the
					// others at 3/4. A focused tier drops 5 px.
					for (int i = 0; i < 5; i++) {
						ResourceManager.getImage(16).getImage(5 + i);

						if (levelCount == i)
						{
							canvas.drawImage(ResourceManager.getImage(16).image, x, 180 + ((TouchRegions.focusId == 292 + i) ? 5 : 0), 33);
						}
						else
						{
						canvas.drawImageTransformed(ResourceManager.getImage(16).image, x, 180 + ((TouchRegions.focusId == 292 + i) ? 5 : 0), ResourceManager.getImage(16).image.getWidth() * 3 / 4, ResourceManager.getImage(16).image.getHeight() * 3 / 4, 33, 0);
						}

						final int width = ResourceManager.getImage(16).image.getWidth();
						TouchRegions.registerRegion(292 + i, x - width / 2, 50, width, 150);

						// A lock is shown over tiers above the VIP level, so tier 0 never gets
						// one.
						if (i > vipLevel / STA.scale) {
							ResourceManager.getImage(16).getImage((i < 2) ? 3 : 4);

							if (levelCount == i)
							{
								canvas.drawImage(ResourceManager.getImage(16).image, x, 190 - ((i < 2) ? 35 : 30) + ((TouchRegions.focusId == 292 + i) ? 5 : 0), 33);
							}
							else
							{
							canvas.drawImageTransformed(ResourceManager.getImage(16).image, x, 190 - ((i < 2) ? 35 : 30) + ((TouchRegions.focusId == 292 + i) ? 5 : 0), ResourceManager.getImage(16).image.getWidth() * 3 / 4, ResourceManager.getImage(16).image.getHeight() * 3 / 4, 33, 0);
							}

						}
						if (this.levelCount == i)
							canvas.drawParticles(this.levelSprite, x, 90);
						// Tiers are spaced by width plus 20, with 30 px less after tier 3.
						x += 20 + width;
						if (i == 3) {
						x -= 30 ;}
					}

					ResourceManager.getImage(16).getImage(0);
					canvas.drawImage(ResourceManager.getImage(16).image, 30, 200, 20);
					ResourceManager.getImage(16).getImage(14);
					// Shows frame levelCount of a strip with five frames side by side.
					canvas.drawImageRegion(ResourceManager.getImage(16).image, 110, 200, ResourceManager.getImage(16).image.getWidth() * this.levelCount / 5, 0, ResourceManager.getImage(16).image.getWidth() / 5, ResourceManager.getImage(16).image.getHeight(), 20);
					canvas.fillRectStyled(22, 200, 440, 258, 12123018, 34);
					for (int i = 0; i < TaskManager.vipPerkTexts[this.levelCount].length; i++) {
						ResourceManager.getImage(9).getImage(66);
						GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, 60, i * 30 + 245, 21, 20, 20, 0);
						GameApp.resources.setColor(16777215);
						// Below animStep 100 all lines are shown plainly. From 100 on, line i
						// appears after step 2i+100 and takes two steps to slide in, at x 130 then
						// 110 with alpha 80 then 160, before resting at 90.
						if (this.animStep < 100 || this.animStep > i * 2 + 100) {
							if (this.animStep > i * 2 + 100 && this.animStep < i * 2 + 100 + 3) {
								canvas.setAlpha((this.animStep - (i * 2 + 100)) * 80);
								GameApp.resources.drawText(TaskManager.vipPerkTexts[this.levelCount][i], 150 - (this.animStep - (i * 2 + 100)) * 20, i * 30 + 245, 20);
							}
							else {
								GameApp.resources.drawText(TaskManager.vipPerkTexts[this.levelCount][i], 90, i * 30 + 245, 20);
							}
						}
					}

					canvas.resetAlpha();
					ResourceManager.getImage(16).getImage(2);
					canvas.drawImage(ResourceManager.getImage(16).image, 30, 345, 20);
					for (int i = 0; i < LevelConfig.itemCounts.length - 1; i++) {
						ResourceManager.getImage(9).getImage(73 + i).resetAlpha();
						canvas.drawImageTransformed(ResourceManager.getImage(9).image, i * 60 + 30, 395, 50, 50, 20, 0);
						ResourceManager.getImage(9).getImage(86).resetAlpha();
						drawNumber(ResourceManager.getImage(9).image, LevelConfig.itemCounts[i] / STA.scale, 11, i * 60 + 30 + 50, 445, 40);
						ResourceManager.getImage(9).getImage(83).resetAlpha();
						// Selects row i of a 10-row sheet.
						canvas.drawImageRegion(ResourceManager.getImage(9).image, i * 60 + 30 + 25, 445, 0, ResourceManager.getImage(9).image.getHeight() * i / 10, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 10, 17);
					}
					if (this.levelCount > vipLevel / STA.scale) {
						ResourceManager.getImage(16).getImage(1);
						canvas.drawImage(ResourceManager.getImage(16).image, 500, 200, 20);
						// Layout entries are pairs of icon index and amount, laid out two per row.
						// Alpha 0 keeps an entry hidden until its turn. It then slides in with entryOffset
						// of 40 then 20, and alpha 80 then 160.
						for (int i = 0; i < TaskManager.vipRewards[this.levelCount].length / 2; i++) {
							int entryOffset = 0;
							int entryAlpha = 0;
							if (this.animStep < 100 || this.animStep > i * 2 + 100) {
								if (this.animStep > i * 2 + 100 && this.animStep < i * 2 + 100 + 3) {
									entryAlpha = (this.animStep - (i * 2 + 100)) * 80;
									entryOffset = 60 - (this.animStep - (i * 2 + 100)) * 20;
								}
								else {
									entryOffset = 0;
									entryAlpha = 255;
								}
							}
							ResourceManager.getImage(9).getImage(TaskManager.vipRewards[this.levelCount][i * 2] + 73).setAlpha(entryAlpha);
							canvas.drawImageTransformed(ResourceManager.getImage(9).image, i % 2 * 150 + 500 + entryOffset, i / 2 * 60 + 260, 50, 50, 6, 0);
							ResourceManager.getImage(9).getImage(83).setAlpha(entryAlpha);
							canvas.drawImageRegion(ResourceManager.getImage(9).image, i % 2 * 150 + 550 + entryOffset, i / 2 * 60 + 260, 0, ResourceManager.getImage(9).image.getHeight() * TaskManager.vipRewards[this.levelCount][i * 2] / 10, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 10, 6);
							ResourceManager.getImage(9).getImage(86).setAlpha(entryAlpha);
							canvas.drawImageRegion(ResourceManager.getImage(9).image, i % 2 * 150 + 590 + entryOffset, i / 2 * 60 + 260, ResourceManager.getImage(9).image.getWidth() * 10 / 11, 0, ResourceManager.getImage(9).image.getWidth() / 11, ResourceManager.getImage(9).image.getHeight(), 6);
							drawNumber(ResourceManager.getImage(9).image, TaskManager.vipRewards[this.levelCount][i * 2 + 1], 11, i % 2 * 150 + 600 + entryOffset, i / 2 * 60 + 260, 6);
						}
					}
					// Tiers below the next VIP level show image 12, and the next level shows an
					// active button with region 291. Higher tiers show gray images and register no
					// region.
					if (this.levelCount < vipLevel / STA.scale + 1) {
						ResourceManager.getImage(16).getImage(12);
						GameApp.resources.drawImage(ResourceManager.getImage(16).image, 600, 300, 3);
					}
					else if (this.levelCount == vipLevel / STA.scale + 1) {
						// The stage is drawn only while no popup is up. Otherwise the popup draws
						// the button.
						if (!PopupScreen.isActive()) {
							this.stage.act(Gdx.graphics.getDeltaTime());
							this.stage.draw();
							ResourceManager.getImage(16).getImage(11);
							GameApp.resources.drawImage(ResourceManager.getImage(16).image, 650, 410, 3);
						}
						else {
							PopupScreen.drawButton((byte) 2, 650, 410, false);
						}
						TouchRegions.registerRegion(291, 540, 350, 220, 100);
					}
					else {
						ResourceManager.getImage(16).getImage(13);
						GameApp.resources.drawImage(ResourceManager.getImage(16).image, 630, 380, 33);
						ResourceManager.getImage(1).getGrayImage(2);
						GameApp.resources.drawImage(ResourceManager.getImage(1).image, 650, 400, 3);
						ResourceManager.getImage(16).getGrayImage(11);
						GameApp.resources.drawImage(ResourceManager.getImage(16).image, 650, 410, 3);
					}
				}
				else {
					ResourceManager.getImage(9).getImage(101);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 0, 240, 6, 2);
					ResourceManager.getImage(9).getImage(100);
					canvas.drawImageSized(ResourceManager.getImage(9).image, 800, 240, 10, 2);
				}
			}
			else {
				ResourceManager.getImage(9).getImage(101);
				canvas.drawImageSized(ResourceManager.getImage(9).image, -150, 240, 6, 2);
				ResourceManager.getImage(9).getImage(100);
				canvas.drawImageSized(ResourceManager.getImage(9).image, 1020, 240, 10, 2);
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

	/*
	 * Much of the state is static, so it is shared by every instance and outlives any one of them.
	 */
    private ParticleEffect unlockEffectA;
    private ParticleEffect unlockAnimA;
    private ParticleEffect unlockEffectB;
    private ParticleEffect unlockAnimB;
    // the skill panel sits at the centre of the 800x480 screen
    private int centerX = 400;
    private int centerY = 240;
    private boolean bossIntroPending;
    private int pulseTimer;
    private final int[] skillPrices = propDurations;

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
                ResourceManager.getImage(9).getImage(28);
                if (this.animPhase == 201) {
                    drawer.drawImage(ResourceManager.getImage(9).image, this.centerX - 35, this.centerY - 50, 10);
                } else if (this.animPhase == 202) {
                    drawer.drawImage(ResourceManager.getImage(9).image, (this.centerX - 170) - 35, this.centerY - 50, 10);
                } else if (this.animPhase == 203) {
                    drawer.drawImage(ResourceManager.getImage(9).image, (this.centerX - 150) - 35, this.centerY - 50, 10);
                } else if (this.animPhase == 204) {
                    drawer.drawImage(ResourceManager.getImage(9).image, (this.centerX - 160) - 35, this.centerY - 50, 10);
                } else if (this.animPhase <= 300) {
                    drawer.drawImage(ResourceManager.getImage(9).image, (this.centerX - 150) - 35, this.centerY - 50, 10);
                    ResourceManager.getImage(9).getImage(selectedIndex + 151);
                    drawer.drawImage(ResourceManager.getImage(9).image, (this.centerX - 150) - 25 - 35, this.centerY - 50, 10);
                    if (!isFeatureUnlocked(this.selectedIndex)) {
                        // The locked overlay uses the same mapping: indices 0 and 1 share frame
                        // 133, 2 uses 134 and 3 uses 135.
                        ResourceManager.getImage(9).getImage(this.selectedIndex < 2 ? 133 : this.selectedIndex + 133 - 1);
                        drawer.drawImage(ResourceManager.getImage(9).image, (this.centerX - 150) - 170, this.centerY + 18, 17);
                    }

                }
            }

            if (Settings.animationsEnabled && this.animPhase > 7) {
                ResourceManager.getImage(10).getImage(22);
                // With animations enabled, the marker slides right 50 px per phase: +50 at phase
                // 8, +100 at phase 9, then fixed at +170.
                x = this.animPhase < 10 ? this.centerX + (this.animPhase - 7) * 50 : this.centerX + 170;
                drawer.drawImage(ResourceManager.getImage(10).image, x, this.centerY - 20, 6);
            }

            ResourceManager.getImage(12).getImage(3);
            // Phase 5 draws at half size and phase 7 at 4/5. Every other phase draws 6/5 wide at
            // full height.
            if (this.animPhase == 5) {
                drawer.drawImageTransformed(ResourceManager.getImage(12).image, this.centerX, this.centerY, ResourceManager.getImage(12).image.getWidth() / 2, ResourceManager.getImage(12).image.getHeight() / 2, 3, 0);
            } else if (this.animPhase == 7) {
                drawer.drawImageTransformed(ResourceManager.getImage(12).image, this.centerX, this.centerY, ResourceManager.getImage(12).image.getWidth() * 4 / 5, ResourceManager.getImage(12).image.getHeight() * 4 / 5, 3, 0);
            } else {
                drawer.drawImageTransformed(ResourceManager.getImage(12).image, this.centerX, this.centerY, ResourceManager.getImage(12).image.getWidth() * 6 / 5, ResourceManager.getImage(12).image.getHeight() * 5 / 5, 3, 0);
            }

            if (this.animPhase > 8) {
                ResourceManager.getImage(9).getImage(150);
                drawer.drawImage(ResourceManager.getImage(9).image, this.centerX, this.centerY - 20, 17);

                // Slot x is centerX - 6 + (slot - 2) * 70, so slots 0 to 3 sit at -146, -76, -6
                // and +64 from centerX. Team members are raised 17 px. The hints and unlock
                // effects below use the same offsets.
                for (int slot = 0; slot < skillFlags.length; ++slot) {
                    if (this.isFeatureUnlocked(slot)) {
                        ResourceManager.getImage(12).getImage(9);
                        // The price is shown as skillPrices / STA.scale, and only for unlocked
                        // slots.
                        drawNumber(ResourceManager.getImage(12).image, this.skillPrices[slot] / STA.scale, 10, this.centerX - 6 + (slot - 2) * 70, this.centerY + 30, 10);
                        ResourceManager.getImage(9).getImage(177);
                        drawer.drawImageTransformed(ResourceManager.getImage(9).image, this.centerX - 6 + (slot - 2) * 70 + 12, this.centerY + 30, 22, 22, 3, 0);
                    }

                    if (!this.isFeatureUnlocked(slot)) {
                        ResourceManager.getImage(15).getGrayImage(60 + slot).resetAlpha();
                        drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 - (skillFlags[slot] ? 17 : 0), 17);
                        // Slots 0 and 1 share label frame 65, slot 2 maps to 66 and slot 3 to 67.
                        // Frame 69 replaces slot 3's label when hasBonus is set.
                        ResourceManager.getImage(15).getImage(slot < 2 ? 65 : slot + 65 - 1);
                        if (slot == 3 && this.hasBonus) {
                            ResourceManager.getImage(15).getImage(69);
                        }

                        drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 + 15, 17);
                    } else {
                        ResourceManager.getImage(15).getImage(60 + slot).resetAlpha();
                        drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 - (skillFlags[slot] ? 17 : 0), 17);
                    }

                    if (skillFlags[slot]) {
                        ResourceManager.getImage(9).getImage(132);
                        drawer.drawImage(ResourceManager.getImage(9).image, this.centerX - 6 + (slot - 2) * 70, this.centerY + 70, 17);
                    } else {
                        if (this.isFeatureUnlocked(slot)) {
                            ResourceManager.getImage(9).getImage(189);
                        } else {
                            ResourceManager.getImage(9).getGrayImage(189);
                        }

                        drawer.drawImage(ResourceManager.getImage(9).image, this.centerX - 6 + (slot - 2) * 70, this.centerY + 70 + 30, 17);
                    }

                    if (slot == this.selectedIndex) {
                        // The selection glow pulses with alpha wave[ticks % length] * 125.
                        ResourceManager.getImage(9).getImage(156).setAlpha(PopupScreen.steps[GameFlags2.frameCounter % PopupScreen.steps.length] * 125);
                        drawer.drawImage(ResourceManager.getImage(9).image, this.centerX - 6 + (slot - 2) * 70, this.centerY + 35 - 17, 17);
                    }
                }

                ResourceManager.getImage(9).getImage(157);
                // Button 276 is drawn at 1.5x while focused. Its touch area is re-registered every
                // frame as 180x60 centred on (centerX, centerY + 155).
                drawer.drawImageTransformed(ResourceManager.getImage(9).image, this.centerX, this.centerY + 145 + 10, TouchRegions.focusId == 276 ? ResourceManager.getImage(9).image.getWidth() * 3 / 2 : ResourceManager.getImage(9).image.getWidth(), TouchRegions.focusId == 276 ? ResourceManager.getImage(9).image.getHeight() * 3 / 2 : ResourceManager.getImage(9).image.getHeight(), 3, 0);
                TouchRegions.registerRegion(276, this.centerX - 90, this.centerY + 145 - 30 + 10, 180, 60);
                ResourceManager.getImage(12).getImage(5);
                drawer.drawImage(ResourceManager.getImage(12).image, this.centerX - 30, this.centerY - 140, 40);
                drawer.drawImageSized(ResourceManager.getImage(12).image, this.centerX + 30, this.centerY - 140, 36, 2);
                if (this.hasBonus) {
                    ResourceManager.getImage(10).getImage(40);
                    drawer.drawImage(ResourceManager.getImage(10).image, this.centerX - 60, this.centerY - 120, 24);
                    ResourceManager.getImage(9).getImage(40);
                    drawNumber(ResourceManager.getImage(9).image, NetworkManager.opponentRole.points, 10, this.centerX, this.centerY - 80, 17);
                } else {
                    ResourceManager.getImage(9).getImage(41);
                    drawer.drawImage(ResourceManager.getImage(9).image, this.centerX - 80, this.centerY - 55 - (this.hasBonus ? 50 : 0), 3);
                    ResourceManager.getImage(9).getImage(42);
                    drawer.drawImage(ResourceManager.getImage(9).image, this.centerX + 80, this.centerY - 55 - (this.hasBonus ? 50 : 0), 3);
                    ResourceManager.getImage(9).getImage(40);
                    drawNumber(ResourceManager.getImage(9).image, level + 1, 10, this.centerX, this.centerY - 55 - (this.hasBonus ? 50 : 0), 3);
                    ResourceManager.getImage(12).getImage(16);
                    drawer.drawImage(ResourceManager.getImage(12).image, this.centerX, this.centerY - 80, 33);
                    // One star per earned score step
                    if (levelStars[level] / STA.scale > 0) {
                        ResourceManager.getImage(12).getImage(18);
                        GameApp.resources.drawImage(ResourceManager.getImage(12).image, this.centerX - 120, this.centerY - 120, 3);
                    }

                    if (levelStars[level] / STA.scale > 1) {
                        ResourceManager.getImage(12).getImage(17);
                        GameApp.resources.drawImage(ResourceManager.getImage(12).image, this.centerX, this.centerY - 130, 3);
                    }

                    if (levelStars[level] / STA.scale > 2) {
                        ResourceManager.getImage(12).getImage(18);
                        GameApp.resources.drawImageSized(ResourceManager.getImage(12).image, this.centerX + 120, this.centerY - 120, 3, 2);
                    }
                }

                if (level == 1) {
                    ResourceManager.getImage(1).getImage(5);
                    // On level 1, the hint offset wave[ticks / 3 % 4] * 2 changes every 3 ticks,
                    // so wave must hold at least 4 entries.
                    drawer.drawImage(ResourceManager.getImage(1).image, this.centerX + 90 + 10 + PopupScreen.steps[GameFlags2.frameCounter / 3 % 4] * 2, this.centerY + 145 + 30 + 20, 3);
                }

                // Close button 277 is hidden on levels 1 and 2 until finished2 is set. Its 80x80
                // touch area is centred on the icon.
                if (finished2 || level != 1 && level != 2) {
                    ResourceManager.getImage(1).getImage(3);
                    drawer.drawImageTransformed(ResourceManager.getImage(1).image, this.centerX + 200, this.centerY - 150, TouchRegions.focusId == 277 ? ResourceManager.getImage(1).image.getWidth() * 3 / 2 : ResourceManager.getImage(1).image.getWidth(), TouchRegions.focusId == 277 ? ResourceManager.getImage(1).image.getHeight() * 3 / 2 : ResourceManager.getImage(1).image.getHeight(), 3, 0);
                    TouchRegions.registerRegion(277, this.centerX + 200 - 40, this.centerY - 150 - 40, 80, 80);
                }
            }

            if (this.pendingChallenge && (level == 2 || level == 3 || level == 4)) {
                ResourceManager.getImage(15).getImage(87);
                // Slides in for 5 ticks, holds, then slides out after tick 25
                int pulse = this.pulseTimer <= 5 ? this.pulseTimer : (this.pulseTimer > 25 ? 30 - this.pulseTimer : 5);
                // y = 500 - pulse * 8, so the banner rises from 500 to 460 at pulse 5. For
                // example, timer 27 gives pulse 3 and y 476.
                drawer.drawImage(ResourceManager.getImage(15).image, this.centerX, 500 - pulse * 8, 3);
            }

            // While flag 8 is unset and maxLevel > 1, one of two things is drawn. The boss intro
            // dims the full 800x480 screen at alpha 200 and redraws slots 0 and 1 above the shade.
            // Otherwise a hand points at slot 1 if it is not in the team, or at slot 0 if only
            // slot 0 is missing. With both in the team, no hint is drawn.
            if (!GameFlags.guideSeen[8] && maxLevel > 1) {
                if (this.bossIntroPending) {
                    drawer.fillRectStyled(0, 0, 800, 480, 0, 200);
                    ResourceManager.getImage(15).getImage(60).resetAlpha();
                    drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 - 140, this.centerY + 35 - (skillFlags[0] ? 17 : 0), 17);
                    ResourceManager.getImage(15).getImage(61).resetAlpha();
                    drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 - 70, this.centerY + 35 - (skillFlags[1] ? 17 : 0), 17);
                    ResourceManager.getImage(1).getImage(6);
                    drawer.drawImage(ResourceManager.getImage(1).image, 750, 460, 40);
                    ResourceManager.getImage(9).getImage(163);
                    drawer.drawImage(ResourceManager.getImage(9).image, 400, 430, 3);
                } else {
                    ResourceManager.getImage(1).getImage(5);
                    if (!skillFlags[0] && !skillFlags[1]) {
                        drawer.drawImage(ResourceManager.getImage(1).image, this.centerX - 6 - 70, this.centerY + 35 + 45, 20);
                        ResourceManager.getImage(15).getImage(86);
                        drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 - 70 - 33, this.centerY + 35 + 45 + 25, 3);
                    } else if (skillFlags[0] && !skillFlags[1]) {
                        drawer.drawImage(ResourceManager.getImage(1).image, this.centerX - 6 - 70, this.centerY + 35 + 45, 20);
                        ResourceManager.getImage(15).getImage(86);
                        drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 - 70 - 33, this.centerY + 35 + 45 + 25, 3);
                    } else if (!skillFlags[0] && skillFlags[1]) {
                        drawer.drawImage(ResourceManager.getImage(1).image, this.centerX - 6 - 140, this.centerY + 35 + 45, 20);
                        ResourceManager.getImage(15).getImage(86);
                        drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 - 140 - 33, this.centerY + 35 + 45 + 25, 3);
                    } else if (skillFlags[0]) {
                        boolean[] teamFlags = skillFlags;
                    }
                }
            } else if (!GameFlags.guideSeen[10] && maxLevel > 2 && level == 3) {
                if (!skillFlags[2]) {
                    ResourceManager.getImage(1).getImage(5);
                    drawer.drawImage(ResourceManager.getImage(1).image, this.centerX - 6 + 0, this.centerY + 35 + 55, 20);
                    ResourceManager.getImage(15).getImage(86);
                    drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 + 0 - 33, this.centerY + 35 + 45 + 25, 3);
                }
            } else if (!GameFlags.guideSeen[12] && maxLevel > 3 && level == 4 && !skillFlags[3]) {
                ResourceManager.getImage(1).getImage(5);
                drawer.drawImage(ResourceManager.getImage(1).image, this.centerX - 6 + 70, this.centerY + 35 + 55, 20);
                ResourceManager.getImage(15).getImage(86);
                drawer.drawImage(ResourceManager.getImage(15).image, this.centerX - 6 + 70 - 33, this.centerY + 35 + 45 + 25, 3);
            }

            // The effect position follows maxLevel: 2 marks slot 0, 3 marks slot 2 and 4 marks
            // slot 3. For any other maxLevel nothing is drawn, but the finish check below still
            // runs.
            if (this.unlockEffectA != null) {
                if (maxLevel == 2) {
                    drawer.drawParticles(this.unlockEffectA, this.centerX - 6 - 140, this.centerY + 35 + 20);
                } else if (maxLevel == 3) {
                    drawer.drawParticles(this.unlockEffectA, this.centerX - 6 + 0, this.centerY + 35 + 20);
                } else if (maxLevel == 4) {
                    drawer.drawParticles(this.unlockEffectA, this.centerX - 6 + 70, this.centerY + 35 + 20);
                }

                // The unlock plays in two stages. Once the first effect finishes, it is disposed
                // and "level_unlock2" takes over at the same spot. Calling reset before start
                // makes a reused instance replay from its beginning.
                if (this.unlockEffectA.isComplete()) {
                    this.unlockEffectA.dispose();
                    this.unlockEffectA = null;
                    if (this.unlockAnimA == null) {
                        this.unlockAnimA = ParticleCache.create("level_unlock2");
                    }

                    this.unlockAnimA.reset();
                    this.unlockAnimA.start();
                }
            }

            if (this.unlockAnimA != null) {
                if (maxLevel == 2) {
                    drawer.drawParticles(this.unlockAnimA, this.centerX - 6 - 140, this.centerY + 35 + 20);
                } else if (maxLevel == 3) {
                    drawer.drawParticles(this.unlockAnimA, this.centerX - 6 + 0, this.centerY + 35 + 20);
                } else if (maxLevel == 4) {
                    drawer.drawParticles(this.unlockAnimA, this.centerX - 6 + 70, this.centerY + 35 + 20);
                }

                // When the second unlock stage ends, the unlock flag for the new level is set (7,
                // 9 or 11 for maxLevel 2, 3 or 4), popup 25 opens and the state is saved.
                // saveProgress runs whenever this animation ends, even if maxLevel is outside 2 to
                // 4.
                if (this.unlockAnimA.isComplete()) {
                    this.unlockAnimA.dispose();
                    this.unlockAnimA = null;
                    if (maxLevel == 2) {
                        GameFlags.guideSeen[7] = true;
                        PopupScreen.open((byte) 25);
                    } else if (maxLevel == 3) {
                        GameFlags.guideSeen[9] = true;
                        PopupScreen.open((byte) 25);
                    } else if (maxLevel == 4) {
                        GameFlags.guideSeen[11] = true;
                        PopupScreen.open((byte) 25);
                    }

                    saveProgress();
                }
            }

            // This second unlock chain is always drawn over slot 1. It ends without setting flags
            // or saving.
            if (this.unlockEffectB != null) {
                drawer.drawParticles(this.unlockEffectB, this.centerX - 6 - 70, this.centerY + 35 + 20);
                if (this.unlockEffectB.isComplete()) {
                    this.unlockEffectB.dispose();
                    this.unlockEffectB = null;
                    if (this.unlockAnimB == null) {
                        this.unlockAnimB = ParticleCache.create("level_unlock2");
                    }

                    this.unlockAnimB.reset();
                    this.unlockAnimB.start();
                }
            }

            if (this.unlockAnimB != null) {
                drawer.drawParticles(this.unlockAnimB, this.centerX - 6 - 70, this.centerY + 35 + 20);
                if (this.unlockAnimB.isComplete()) {
                    this.unlockAnimB.dispose();
                    this.unlockAnimB = null;
                }
            }
        }

    }

    private void openTrainingScreen() {
        this.listTimer = 0;
        this.active = true;
        this.listClosing = false;
        viewedRole = characterIndex;
        this.selectRole(characterIndex);
        this.ensureStage();
        this.setupScrollPanel();
        this.stage.draw();
        // This must follow setupScrollPanel, because closeTrainingScreen clears scrollPanel. The offset
        // brings characterIndex's row into view, so index 2 scrolls to 2 * listHeight.
        this.scrollPanel.setScrollY(characterIndex * this.listHeight + 0);
        // Dropping the pending touch state keeps input from before the switch from carrying over.
        TouchRegions.clearRegions();
        // The level cap grows with the role's progress
        int levelCap = 60;
        // vipLevel / STA.scale of 2, 3 or 4 gives caps of 70, 80 or 90. Any other quotient,
        // including 0 or 1, leaves 60.
        if (vipLevel / STA.scale == 2) {
            levelCap = 60 + 10;
        } else if (vipLevel / STA.scale == 3) {
            levelCap = 60 + 20;
        } else if (vipLevel / STA.scale == 4) {
            levelCap = 60 + 30;
        }

        LevelConfig.roleLevelCap = levelCap;
        System.out.println("角色当前等级上限=============================" + LevelConfig.roleLevelCap);
    }

    /**
     * This is the counterpart of openTrainingScreen: it sets listTimer to 6 and listClosing to true where
     * openTrainingScreen sets 0 and false. It also drops the scroll panel, so openTrainingScreen must rebuild it
     * before use.
     */
    private void closeTrainingScreen() {
        this.listTimer = 6;
        this.listClosing = true;
        this.stage.clear();
        this.scrollPanel = null;
        TouchRegions.clearRegions();
    }

    private void levelUp(int gain) {
        // Calls are ignored while levelUpTimer >= 0. Setting it to 0 marks the animation as running,
        // so a second call cannot restart it until levelUpTimer goes negative again.
        if (this.levelUpTimer < 0) {
            this.levelUpGain = gain;
            System.out.println("升级了" + gain);
            if (this.preLevelUpEffect == null) {
                this.preLevelUpEffect = ParticleCache.create("levelup");
            }

            // If creation yields null, the effect is skipped, but the gain is still stored and the
            // sound still plays.
            if (this.preLevelUpEffect != null) {
                this.preLevelUpEffect.reset();
                this.preLevelUpEffect.start();
            }

            if (this.levelUpEffect == null) {
                this.levelUpEffect = ParticleCache.create("levelup1");
            }

            // The aura is started without a reset, unlike levelUpEffect.
            if (this.levelUpEffect != null) {
                this.levelUpEffect.start();
            }

            this.levelUpTimer = 0;
            GameAudio.playSound(26);
        }

    }

    /**
     * Returns whether every requirement in the row for index is met. index / 5 picks the row, so
     * indices 0-4 share row 0 and 5-9 share row 1. For example, a row {3, 10} needs itemCounts[3] >=
     * 10. An empty row makes the index unlockable, and an odd trailing value is ignored.
     */
    public static boolean isUnlockable(int index) {
        // Each requirement row holds (counter index, required amount) pairs; all must be met
        for(int i = 0; i < LevelConfig.levelUpCosts[index / 5].length / 2; ++i) {
            if (LevelConfig.itemCounts[LevelConfig.levelUpCosts[index / 5][i * 2]] < LevelConfig.levelUpCosts[index / 5][i * 2 + 1]) {
                return false;
            }
        }

        return true;
    }

	/*
	 * Draws the role-select screen: one button per role, the panel for the role held in viewedRole, and
	 * an animated figure. Frames come from image 9, picked by index before each draw.
	 */
	public ParticleEffect iceEffect;
	public ParticleEffect knifeEffect;
	public ParticleEffect windEffect;
    private int roleAnimTick;
    public static int maxfloor;
	int panelHeight2 = 463;
	private int switchTimer;

    /**
     * panelAlpha is used as an alpha value, and only for frames picked with setAlpha. Other frames draw
     * with whatever alpha they already carry.
     */
    private void drawRolePanel(int panelAlpha) {
        GameApp.resources.fillRectStyled(rolePanelX, rolePanelY - 5, rolePanelWidth, 280, 0xB8FB8A, 34);
        ResourceManager.getImage(9).getImage(viewedRole + 112).setAlpha(panelAlpha);
        // Portraits are drawn at four fifths of their frame size.
        GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, rolePanelX + 5 + 40, rolePanelY, ResourceManager.getImage(9).image.getWidth() * 4 / 5, ResourceManager.getImage(9).image.getHeight() * 4 / 5, 20, 0);
        int valueBefore;
        ResourceManager.getImage(9).getImage(180).setAlpha(panelAlpha);
        // A purchased role shows its current level plus one. An unpurchased role shows the bottom
        // of its range, e.g. 21 for role 1.
        if (itemPurchased[viewedRole]) {
            valueBefore = upgradeLevels[viewedRole] / STA.scale + 1;
        } else
            valueBefore = viewedRole * 20 + 1;
        drawNumber(ResourceManager.getImage(9).image, valueBefore, 10, rolePanelX + 80 + 40 + 5, rolePanelY, 20);
        ResourceManager.getImage(9).getImage(179).setAlpha(panelAlpha);
        // Each digit of valueBefore is taken as 18 px wide. For 21, the separator sits 36 px past
        // the number's start.
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40, rolePanelY - 2, 20);
        ResourceManager.getImage(9).getImage(181).setAlpha(panelAlpha);
        // Cuts the column at index 10 of the frame split into 13 equal columns. The 12/13 cuts
        // further down take the last column.
        GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, rolePanelX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40 + 20, rolePanelY, ResourceManager.getImage(9).image.getWidth() * 10 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
        drawNumber(ResourceManager.getImage(9).image, viewedRole * 20 + 20, 13, rolePanelX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40 + 20 + 12, rolePanelY, 20);
        ResourceManager.getImage(9).getImage(179).setAlpha(panelAlpha);
        // Role 4's upper bound, 4*20+20 = 100, has three digits. The other roles' bounds (20, 40,
        // 60, 80) have two, hence 45 instead of 30.
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40 + 20 + 12 + (viewedRole == 4 ? 45 : 30), rolePanelY - 2, 20);
        ResourceManager.getImage(9).getImage(viewedRole < 4 ? 148 : 149).setAlpha(panelAlpha);
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5, rolePanelY + 30, 20);
        // Each role owns two consecutive frames: 138+2i here and 139+2i further down.
        ResourceManager.getImage(9).getImage(viewedRole * 2 + 138);
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5 + 10, rolePanelY + 30 + 20, 20);
        ResourceManager.getImage(9).getImage(viewedRole < 4 ? 124 : 128);
        // Below the maximum the whole frame is drawn. At the maximum only its left 92 px (110 px
        // for role 4) are shown.
        if (upgradeLevels[viewedRole] / STA.scale < viewedRole * 20 + 19)
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55), rolePanelY + 30 + 8 + 20, 20);
        else
            GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55), rolePanelY + 30 + 8 + 20, 0, 0, viewedRole < 4 ? 92 : 110, ResourceManager.getImage(9).image.getHeight(), 20);
        ResourceManager.getImage(9).getImage(131);
        if (viewedRole < 4) {
            // For role 0 at level 5 this gives 0+30-5 = 25. The second number, drawn only below
            // the maximum, is one less.
            drawNumber(ResourceManager.getImage(9).image, viewedRole * 20 + 30 - upgradeLevels[viewedRole] / STA.scale, 13, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 53, rolePanelY + 30 + 8 + 20 + 2, 20);
            if (upgradeLevels[viewedRole] / STA.scale < viewedRole * 20 + 19) {
                drawNumber(ResourceManager.getImage(9).image, viewedRole * 20 + 30 - upgradeLevels[viewedRole] / STA.scale - 1, 13, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 135, rolePanelY + 30 + 8 + 20 + 2, 20);
            }
        } else {
            GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 68, rolePanelY + 30 + 11 + 20, ResourceManager.getImage(9).image.getWidth() * 10 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            // For role 4 at level 85 this gives 85+10-80 = 15. The next value, 16, is drawn only
            // below the maximum.
            drawNumber(ResourceManager.getImage(9).image, upgradeLevels[viewedRole] / STA.scale + 10 - viewedRole * 20, 13, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 76, rolePanelY + 30 + 11 + 20, 20);
            GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 92, rolePanelY + 30 + 11 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            if (upgradeLevels[viewedRole] / STA.scale < viewedRole * 20 + 19) {
                drawNumber(ResourceManager.getImage(9).image, upgradeLevels[viewedRole] / STA.scale + 11 - viewedRole * 20, 13, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 76 + 80, rolePanelY + 30 + 11 + 20, 20);
                GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, rolePanelX + 5 + 10 + (viewedRole == 0 ? 75 : 55) + 92 + 80, rolePanelY + 30 + 11 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            }
        }
        if (viewedRole < 4) {
            ResourceManager.getImage(9).getImage(149).setAlpha(panelAlpha);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5, rolePanelY + 30 + 20 + 40, 20);
        }
        ResourceManager.getImage(9).getImage(viewedRole * 2 + 139);
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5 + 10, rolePanelY + 30 + 20 + 40 + 20, 20);
        if (viewedRole > 0) {
            ResourceManager.getImage(9).getImage(viewedRole < 4 ? viewedRole + 124 : 129);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5 + 10 + 55 + (viewedRole > 2 ? 25 : 0), rolePanelY + 30 + 20 + 40 + 8 + 20, 20);
            ResourceManager.getImage(9).getImage(131);

            // Role 1 starts at rolePanelX+153, role 2 at rolePanelX+133, and roles 3 and 4 at rolePanelX+70.
            // Roles 3 and 4 put the second value 172 px right instead of 78.
            int statX = viewedRole == 2 ? (rolePanelX + 5 + 10 + 58 + 60)
                    : viewedRole > 2 ? (rolePanelX + 5 + 10 + 55) : (rolePanelX + 5 + 10 + 58 + 80);
            if (viewedRole <= 2) {
                GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, statX - 8, rolePanelY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 10 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            }
            drawNumber(ResourceManager.getImage(9).image, upgradeLevels[viewedRole] / STA.scale + 10 - viewedRole * 20, 13, statX, rolePanelY + 30 + 20 + 40 + 10 + 20, 20);
            GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, statX + 16, rolePanelY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);

            if (viewedRole <= 2) {
                drawNumber(ResourceManager.getImage(9).image, upgradeLevels[viewedRole] / STA.scale + 10 - viewedRole * 20 + 1, 13, statX + 78, rolePanelY + 30 + 20 + 40 + 10 + 20, 20);
                GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, statX + 78 + 16, rolePanelY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            } else {
                drawNumber(ResourceManager.getImage(9).image, upgradeLevels[viewedRole] / STA.scale + 10 - viewedRole * 20 + 1, 13, statX + 172, rolePanelY + 30 + 20 + 40 + 10 + 20, 20);
                GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, statX + 172 + 16, rolePanelY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            }


            ResourceManager.getImage(9).getImage(123);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, rolePanelX + 5, rolePanelY + 30 + 20 + 40 + 8 + 20 + 30, 20);
        }
    }

    /**
     * buttonState 1 and 2 each add a different badge above the button. Any other value adds none.
     */
    private static void drawRoleButton(int index, int y, byte buttonState) {
        if (itemPurchased[index])
            ResourceManager.getImage(9).getImage(index + 30).resetAlpha();
        else
            ResourceManager.getImage(9).getGrayImage(index + 30);
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, 310, y, 10);
        ResourceManager.getImage(9).getImage(index + 112).resetAlpha();
        GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, 120, y + 5, ResourceManager.getImage(9).image.getWidth() * 4 / 5, ResourceManager.getImage(9).image.getHeight() * 4 / 5, 24, 0);
        ResourceManager.getImage(9).getImage(180);
        drawNumber(ResourceManager.getImage(9).image, upgradeLevels[index] / STA.scale + 1, 10, 95, y + 32, 24);
        ResourceManager.getImage(9).getImage(179);
        GameApp.resources.drawImage(ResourceManager.getImage(9).image, 120, y + 32 - 2, 24);
        // The extra marker is drawn only when the role sits exactly at its top level, index*20+19.
        if (upgradeLevels[index] / STA.scale == index * 20 + 19) {
            ResourceManager.getImage(9).getImage(68);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, 40, y + 32, 24);
        }
        if (buttonState == 1) {
            ResourceManager.getImage(9).getImage(122);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, 145, y - 70, 24);
        } else if (buttonState == 2) {
            ResourceManager.getImage(9).getImage(121);
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, 145, y - 70, 24);
        }
    }

    /**
     * Does nothing when the same role is picked again. viewedRole changes even for unpurchased
     * roles, so the panel can show them. Only a purchased role is stored under key 9201, saved,
     * and reported.
     */
    private void selectRole(int index) {
        if (viewedRole != index) {
            viewedRole = index;
            if (itemPurchased[viewedRole]) {
                characterIndex = (byte) viewedRole;
                setBladeType(characterIndex);
                // Written before save() so the stored role is included in that save.
                SaveData.writeByte(characterIndex, 9201);
                SaveData.save();
                sendRoleEvent();
            }
            // Runs for every change, purchased or not, restarting the 7-tick timer and dropping
            // all current touch regions.
            switchTimer = 7;
            TouchRegions.clearRegions();
        }
    }

    /**
     * index picks frame index+102. When isSelected is true, the animated version is drawn and
     * roleAnimTick advances once per call.
     */
    private void drawRoleSprite(int index, int x, int y, int align, boolean isSelected) {
        // drawing always uses anchor 24; any other anchor shifts the position first
        int originalAlign = align;
        align = 24;
        if (originalAlign != 24) {
            ResourceManager.getImage(9).getImage(index + 102).resetAlpha();
            // The shift uses the unselected frame's size. With width 200 and bit 1 set, x moves
            // right by 100.
            if ((originalAlign & 4) > 0)
                x += ResourceManager.getImage(9).image.getWidth();
            else if ((originalAlign & 1) > 0)
                x += ResourceManager.getImage(9).image.getWidth() / 2;
            if ((originalAlign & 0x20) > 0)
                y -= ResourceManager.getImage(9).image.getHeight();
            else if ((originalAlign & 2) > 0)
                y -= ResourceManager.getImage(9).image.getHeight() / 2;
        }
        if (!isSelected) {
            ResourceManager.getImage(9).getImage(index + 102).resetAlpha();
            GameApp.resources.drawImage(ResourceManager.getImage(9).image, x, y, align);
        } else {
            roleAnimTick++;
            // Wraps well before Integer.MAX_VALUE. An overflowed negative counter would make the %
            // lookups below negative and index waveTable out of range.
            if (roleAnimTick >= 2147483646)
                roleAnimTick = 0;
            if (index == 4) {
                ResourceManager.getImage(9).getImage(106).resetAlpha();
                // The bob frame changes every 5 ticks and cycles through 10 entries. waveTable
                // must hold at least 10 values.
                GameApp.resources.drawImage(ResourceManager.getImage(9).image, x, GamePlay.waveTable[roleAnimTick / 5 % 10] + y, align);
                if (fireEffect != null) {
                    GameApp.resources.drawParticles(fireEffect, x - 190, y + 250);
                    if (fireEffect.isComplete())
                        fireEffect.start();
                } else {
                    fireEffect = ParticleCache.create("role_fire");
                }
            } else {
                int sx = x;
                // align is already 24 here, so the recursive call does not shift x and y again.
                // Passing false draws the base body without bumping roleAnimTick, and the overlays
                // are then drawn on top.
                this.drawRoleSprite(index, sx, y, align, false);
                // short extra frame during two windows of every 100 ticks
                boolean blinking = (roleAnimTick % 100 > 95 || (roleAnimTick % 100 >= 80 && roleAnimTick % 100 < 85));
                switch (index) {
                    case 0:
                        // Cycles frames 93 to 95, changing every 10 ticks, so one loop takes 30
                        // ticks.
                        ResourceManager.getImage(9).getFilteredImage(roleAnimTick / 10 % 3 + 93, false).resetAlpha();
                        GameApp.resources.drawImage(ResourceManager.getImage(9).image, sx - 170, y + 164, align);
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(96, false).resetAlpha();
                            GameApp.resources.drawImage(ResourceManager.getImage(9).image, sx - 125, y + 133, align);
                        }
                        break;
                    case 1:
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(92, false).resetAlpha();
                            GameApp.resources.drawImage(ResourceManager.getImage(9).image, sx - 156, y + 120, align);
                        }
                        // Effects are created on the first selected draw and first drawn on the
                        // next call. Roles 1 and 3 share the one knifeEffect instance at different
                        // offsets.
                        if (knifeEffect != null) {
                            GameApp.resources.drawParticles(knifeEffect, sx - 240, y + 65);
                            if (knifeEffect.isComplete())
                                knifeEffect.start();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        break;
                    case 2:
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(97, false).resetAlpha();
                            GameApp.resources.drawImage(ResourceManager.getImage(9).image, sx - 161, y + 113, align);
                        }
                        if (iceEffect != null) {
                            GameApp.resources.drawParticles(iceEffect, sx - 190, y + 250);
                            if (iceEffect.isComplete())
                                iceEffect.start();
                        } else {
                            iceEffect = ParticleCache.create("role_ice");
                        }
                        break;
                    case 3:
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(98, false).resetAlpha();
                            GameApp.resources.drawImage(ResourceManager.getImage(9).image, sx - 179, y + 134, align);
                        }
                        if (knifeEffect != null) {
                            GameApp.resources.drawParticles(knifeEffect, sx - 280, y + 190);
                            if (knifeEffect.isComplete())
                                knifeEffect.start();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        if (windEffect != null) {
                            GameApp.resources.drawParticles(windEffect, sx - 370, y);
                            if (windEffect.isComplete())
                                windEffect.start();
                        } else {
                            windEffect = ParticleCache.create("role_wind");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Scaled twin of drawRoleSprite. Widths and heights are truncated to int, so a 101 px frame at
     * 0.5 becomes 50. alpha is applied to every frame it draws.
     */
    public final void drawScaledRole(int index, int x, int y, int align, float scaleX, float scaleY, boolean isSelected, int alpha) {
        int tempWidth, tempHeight;
        ResourceManager.getImage(9).getImage(index + 102).setAlpha(alpha);
        tempWidth =  ResourceManager.getImage(9).image.getWidth();
        tempHeight = ResourceManager.getImage(9).image.getHeight();
        tempWidth = (int) (tempWidth * scaleX);
        tempHeight = (int) (tempHeight * scaleY);
        if (align != 24) {
            if ((align & 4) > 0)
                x += tempWidth;
            else if ((align & 1) > 0)
                x += tempWidth / 2;
            if ((align & 0x20) > 0)
                y -= tempHeight;
            else if ((align & 2) > 0)
                y -= tempHeight / 2;
            align = 24;
        }
        if (!isSelected) {
            ResourceManager.getImage(9).getImage(index + 102).setAlpha(alpha);
            GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, x, y, tempWidth, tempHeight, align, 0);
        } else {
            roleAnimTick++;
            // Same wrap as in drawRoleSprite. Both methods share roleAnimTick, so calling both in one
            // frame doubles the animation speed.
            if (roleAnimTick >= 2147483646)
                roleAnimTick = 0;
            if (index == 4) {
                ResourceManager.getImage(9).getImage(106).setAlpha(alpha);
                // Unlike drawRoleSprite, this wraps on the table's own length, so any table size
                // works.
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, x, y + GamePlay.waveTable[roleAnimTick / 5 % GamePlay.waveTable.length], tempWidth, tempHeight, align, 0);
                if (fireEffect != null) {
                    GameApp.resources.drawParticles(fireEffect, x - 150, y + 250);
                    if (fireEffect.isComplete())
                        fireEffect.start();
                } else {
                    fireEffect = ParticleCache.create("role_fire");
                }
            } else {
                int sx = x;
                // Same recursion as drawRoleSprite. align was forced to 24 above, and scale and
                // alpha are passed through so the body matches the overlays.
                this.drawScaledRole(index, sx, y, align, scaleX,scaleY, false, alpha);
                // short extra frame during two windows of every 100 ticks
                boolean blinking = (roleAnimTick % 100 > 95 || (roleAnimTick % 100 >= 80 && roleAnimTick % 100 < 85));
                switch (index) {
                    case 0:
                        ResourceManager.getImage(9).getImage(roleAnimTick / 10 % 3 + 93).setAlpha(alpha);
                        // Each overlay's offset and size are scaled separately, so they stay
                        // aligned with the scaled body.
                        GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, sx - (int)(170 * scaleX), y + (int)(164 * scaleY),(int) (ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        if (blinking) {
                            ResourceManager.getImage(9).getImage(96).setAlpha(alpha);
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, sx - (int)(125 * scaleX), y + (int)(133 * scaleY), (int)(ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        break;
                    case 1:
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(92, false).setAlpha(alpha);
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, sx -(int) ( 156 * scaleX), y + (int)(120 * scaleY), (int)(ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        if (knifeEffect != null) {
                            GameApp.resources.drawParticles(knifeEffect,sx - (int)(240 * scaleX),y + (int)(65 * scaleY));
                            if (knifeEffect.isComplete())
                                knifeEffect.start();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        break;
                    case 2:
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(97, false).setAlpha(alpha);
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image,sx -(int) (161 * scaleX),y + (int)(113 * scaleY),(int) (ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        if (iceEffect != null) {
                            GameApp.resources.drawParticles(iceEffect,sx - (int)(190 * scaleX), y + (int)(250 * scaleY));
                            if (iceEffect.isComplete())
                                iceEffect.start();
                        } else {
                            iceEffect = ParticleCache.create("role_ice");
                        }
                        break;
                    case 3:
                        if (blinking) {
                            ResourceManager.getImage(9).getFilteredImage(98, false).setAlpha(alpha);
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, sx -(int)( 179* scaleX), y + (int)(134 * scaleY),(int) (ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        if (knifeEffect != null) {
                            GameApp.resources.drawParticles(knifeEffect,sx -(int)( 280 * scaleX),(int)(190 * scaleY) + y);
                            if (knifeEffect.isComplete())
                                knifeEffect.start();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        if (windEffect != null) {
                            GameApp.resources.drawParticles(windEffect, sx -(int)( 370 * scaleX), y);
                            if (windEffect.isComplete())
                                windEffect.start();
                        } else {
                            windEffect = ParticleCache.create("role_wind");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws frame 160 twice at x 800, using the resources passed in rather than GameApp.resources.
     */
    private static void drawHeader(ImageDrawer resources, float scale) {
        final int tile = 35;
        ResourceManager.getImage(9).getFilteredImage(160, false);
        int frameWidth = (int)( ResourceManager.getImage(9).image.getWidth() * scale);
        int frameHeight = (int) (ResourceManager.getImage(9).image.getHeight() * scale);
        resources.drawImageTransformed(ResourceManager.getImage(9).image, 800, tile, frameWidth, frameHeight, 24, 0);
        // The second copy starts 2 px above the first's bottom edge. With a frame height of 100,
        // the first covers 35 to 135 and the second starts at 133.
        resources.drawImageTransformed(ResourceManager.getImage(9).image, 800, frameHeight + tile - 2, frameWidth, frameHeight, 24, 1);
    }

	public static boolean shakeRight;
	public static int flashAlpha;
	public static boolean shakeLeft;
	private static int marker;
	public static final int[][] bladeColors = levelColors;
	public static boolean hintFlag;
	private static int cooldownHintTick = -1;
	int textHeight;
	int messageCount;
	int barX0;
	int barY0;
	int barX1;
	int barY1;
	private int shownChain;
	private String[] messageLines;
	private int messageTimer;
	private String[] messages;
	boolean finished = false;
	private int[][] pathPoints = { { 40, 80 }, { 760, 80 }, { 40, 360 }, { 760, 360 } };
	// 5 and 7 cover the screen with a white flash
	private int lifeSlotCount;
	private int[] lifeSlotStates;
	private int[][] lifeSlotPos;
	private int bannerY = 44;

	private void drawScoreBar(ImageDrawer barDrawer) {
		// Selecting frame 97 fills the shared image field that the next line reads, so the select
		// must come before each read; this pattern repeats throughout.
		ResourceManager.getImage(15).getImage(97);
		// Mode 5 shows the scaled levelScore; other modes show bonusCounter.
		drawNumberImageAt(ResourceManager.getImage(15).image, mode == 5 ? levelScore / STA.scale : bonusCounter,
				0, hasBonus ? 20 : 15);

		if (hasBonus) {
			ResourceManager.getImage(10).getImage(41);
			barDrawer.drawImage(ResourceManager.getImage(10).image, 0, -3, 20);
			ResourceManager.getImage(10).getImage(42);
			drawNumber(ResourceManager.getImage(10).image, NetworkManager.opponentRole.points, 10, 80, 0, 20);
		}

		else {
			ResourceManager.getImage(15).getImage(3);
			barDrawer.drawImage(ResourceManager.getImage(15).image, 0, 2, 20);

			// The bar is drawn taller when the counter sits exactly on a step boundary
			float barHeightScale = (bonusCounter == barBase) || (bonusCounter == barBase + barStep * 2) ? 1.5F : 1.0F;
			boolean onStepBoundary = bonusCounter == barBase || bonusCounter == barBase + barStep * 2;

			if (onStepBoundary) {
				ResourceManager.getImage(15).getPureImage();
			} else {
				ResourceManager.getImage(15).getImage(4);
			}

			if (levelScore / STA.scale >= maxBar) {
				barDrawer.drawImageTransformed(ResourceManager.getImage(15).image, 0, 2,
						(int) (ResourceManager.getImage(15).image.getWidth() * 1.0F),
						(int) (ResourceManager.getImage(15).image.getHeight() * barHeightScale), 20, 0);
			} else if (levelScore / STA.scale > 0) {
				// Fill width is proportional to levelScore over maxBar, multiplied before dividing
				// so the integer division does not round small values to zero; image width 200,
				// value 30 and maxBar 60 give fillWidth = 100.
				int fillWidth = ResourceManager.getImage(15).image.width * (levelScore / STA.scale) / maxBar;
				// Left cap, stretched middle and right cap of the bar
				barDrawer.drawImageRegionScaled(ResourceManager.getImage(15).image, 0, 0, 10,
						ResourceManager.getImage(15).image.getHeight(), 0, 2, 10,
						(int) (ResourceManager.getImage(15).image.getHeight() * barHeightScale), 20);
				int rightCapX = 10;
				// The middle piece is drawn only when the fill is wider than both caps together
				// (10 + 20); below that the two caps alone form the bar.
				if (fillWidth > 30) {
					barDrawer.drawImageRegionScaled(ResourceManager.getImage(15).image, 10, 0, fillWidth - 20,
							ResourceManager.getImage(15).image.getHeight(), 10, 2, (int) ((fillWidth - 20) * 1.0F),
							(int) (ResourceManager.getImage(15).image.getHeight() * barHeightScale), 20);
					// The right cap starts at fillWidth - 20, so the bar always ends at fillWidth; with fillWidth = 100
					// the middle runs 10 to 90 and the cap runs 80 to 100, overlapping the middle
					// by 10 pixels.
					rightCapX = (int) (10.0F + (fillWidth - 30) * 1.0F);
				}

				barDrawer.drawImageRegionScaled(ResourceManager.getImage(15).image, ResourceManager.getImage(15).image.getWidth() - 20,
						0, 20, ResourceManager.getImage(15).image.getHeight(), rightCapX, 2, 20,
						(int) (ResourceManager.getImage(15).image.getHeight() * barHeightScale), 20);
			}

			for (int i1 = 0; i1 < 3; i1++) {
				// Marker positions map percentages onto a 256-wide scale (50 percent gives 128);
				// the last marker is fixed at 251.
				int starMarkX = i1 == 0 ? barPercents[0] * 256 / 100
						: i1 == 1 ? barPercents[1] * 256 / 100 : 251;
				boolean markerLit = false;

				if (i1 == 0) {
					// A marker lights once the bar reaches that fraction of maxBar; maxBar 60 at
					// 50 percent lights it at 30.
					markerLit = levelScore / STA.scale >= maxBar * barPercents[0] / 100;
				} else if (i1 == 1) {
					markerLit = levelScore / STA.scale >= maxBar * barPercents[1] / 100;
				} else if (i1 == 2) {
					markerLit = levelScore / STA.scale >= maxBar;
				}

				// Frame 5 is the unlit marker and frame 6 the lit one.
				ResourceManager.getImage(15).getImage((markerLit ? 1 : 0) + 5);
				barDrawer.drawImage(ResourceManager.getImage(15).image, starMarkX, 0, 17);
			}
		}
	}

	private static void drawBackground(ImageDrawer bgDrawer) {
		ResourceManager.getImage(1).getImage(18);
		// The background is raised by flashAlpha pixels.
		bgDrawer.drawImage(ResourceManager.getImage(1).image, 0, 0 - flashAlpha, 20);

		// The corner overlay shows only in modes 3 and 4.
		if (reverseTimer > 0 && (mode == 3 || mode == 4)) {
			// Same corner image mirrored into all four corners
			ResourceManager.getImage(15).getFilteredImage(96, false);
			bgDrawer.drawImage(ResourceManager.getImage(15).image, 0, 0, 20);
			// Anchors 24, 36 and 40 place the corner image against the right, bottom and
			// bottom-right edges of the 800x480 screen.
			bgDrawer.drawImageSized(ResourceManager.getImage(15).image, 800, 0, 24, 2);
			bgDrawer.drawImageSized(ResourceManager.getImage(15).image, 0, 480, 36, 1);
			bgDrawer.drawImageSized(ResourceManager.getImage(15).image, 800, 480, 40, 3);
		}

		if (doubleScoreTimer > 0) {
			bgDrawer.fillRectStyled(0, 0, 800, 480, 0, 150);
		}
	}

	public final void drawEffect(ImageDrawer effectDrawer) {
		// Layer 1 of every effect is drawn first, then the combo box, then layer 2, so the box
		// sits between the two layers.
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).flashing || effects.get(i).scoring) {
				effects.get(i).render(effectDrawer, (byte) 1, effects.get(i).x, effects.get(i).y);
			}
		}

		if (comboStep >= 0 && comboStep < 24) {
			ResourceManager.getImage(15).getImage(29);
			// Step 4 nudges the box 5 pixels down.
			effectDrawer.drawImage(ResourceManager.getImage(15).image, 630, (comboStep == 4 ? 5 : 0) + 80, 20);
			ResourceManager.getImage(15).getImage(28);
			if (comboStep == 0) {
				drawNumber(ResourceManager.getImage(15).image, shownChain, 610, 90, 0.4F, 0.5F, 24);
			} else if (comboStep == 1) {
				drawNumber(ResourceManager.getImage(15).image, shownChain, 610, 90, 0.4F, 0.5F, 24);
			} else {
				drawNumber(ResourceManager.getImage(15).image, shownChain, 10, 627, 65, 24);
			}

			if (comboStep > 0 && comboStep <= 6) {
				// Combo steps 1 to 6 show frames 22 to 27.
				ResourceManager.getImage(15).getImage(comboStep + 22 - 1);
				effectDrawer.drawImage(ResourceManager.getImage(15).image, 605, 90, 3);
			}
		}

		for (int i1 = effects.size() - 1; i1 >= 0; i1--) {
			if (effects.get(i1).flashing || effects.get(i1).scoring) {
				effects.get(i1).render(effectDrawer, (byte) 2, effects.get(i1).x, effects.get(i1).y);
			}
		}
	}

	private void drawMessages(ImageDrawer messageDrawer) {
		int y = 480 - 100;

		if (messageTimer > 0) {
			if (messageTimer <= 4) {
				// Panel slides up during the first frames
				y = 480 - messageTimer * 20;
				// Panel width comes from the first line only, so a longer later line can overflow
				// the panel.
				int width = (int) GameApp.resources.font.measureWidth(messageLines[0]) + 10;
				drawPanel(messageDrawer, y, width, messageLines.length * 22 + 10);
				messageDrawer.setColor(16776960);

				for (int i = 0; i < messageLines.length; i++) {
					messageDrawer.drawText(messageLines[i], 400, y + 5 + i * 22, 17);
				}
			} else {
				int width = (int) GameApp.resources.font.measureWidth(messageLines[0]) + 10;
				drawPanel(messageDrawer, y, width, messageLines.length * 22 + 10);

				messageDrawer.setColor(16776960);

				for (int i = 0; i < messageLines.length; i++) {
					messageDrawer.drawText(messageLines[i], 400, y + 5 + i * 22, 17);
				}

				// After a while move on to the next queued message, if any
				if (messageTimer == 15) {
					messageTimer = -1;
					messageCount--;
					if (messageCount > 0) {
						messageTimer = 1;
						messageLines = TextLoader.splitWrapped(messages[messages.length - messageCount], "|");
						textHeight = messageLines.length * 22;
					}
				}
			}

			messageTimer++;
		}
	}

	private static void drawPanel(ImageDrawer panelDrawer, int y, int width, int height) {
		panelDrawer.setColor(0);
		panelDrawer.fillRect(400 - width / 2, y, width, height);
	}

	private void initSlots() {
		// Three slots, or five once vipLevel / STA.scale reaches 4.
		lifeSlotCount = 3 + (vipLevel / STA.scale >= 4 ? 2 : 0);
		lifeSlotStates = new int[lifeSlotCount];
		lifeSlotPos = new int[lifeSlotCount][2];
		listSize = lifeSlotCount;

		for (int i = 0; i < lifeSlotCount; i++) {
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

	private void renderScene(ImageDrawer sceneDrawer) {
		drawBackground(sceneDrawer);

		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).visible) {
				effects.get(i).renderSplash(sceneDrawer, effects.get(i).x, effects.get(i).y);
			}
		}

		Target.drawAll(sceneDrawer);

		// Each group of sprites is wrapped in a blending batch, and the begin and end calls must
		// stay paired.
		sceneDrawer.setDrawingDisabled(true);
		sceneDrawer.batch.begin();
		int gridCount = grid.size();

		for (int j = 0; j < gridCount; j++) {
			grid.get(j).renderCoin(sceneDrawer);
		}

		sceneDrawer.batch.end();
		sceneDrawer.setDrawingDisabled(false);
		sceneDrawer.setDrawingDisabled(true);
		sceneDrawer.batch.begin();
		int flyingCount = flyingItems.size();

		for (int j1 = 0; j1 < flyingCount; j1++) {
			flyingItems.get(j1).update(sceneDrawer);
		}

		sceneDrawer.batch.end();
		sceneDrawer.setDrawingDisabled(false);
		ResourceManager.getImage(15).getImage(1);
		sceneDrawer.drawImage(ResourceManager.getImage(15).image, 400, 480, 33);

		if (skillFlags[1]) {
			ResourceManager.getImage(15).getImage(12);
			sceneDrawer.drawImageSized(ResourceManager.getImage(15).image,
					0 - (shakeLeft ? 5 : 0),
					(shakeLeft ? 5 : 0) + 480, 36, 2);
			sceneDrawer.drawImage(ResourceManager.getImage(15).image,
					(shakeRight ? 5 : 0) + 800,
					(shakeRight ? 5 : 0) + 480, 40);
		}

		// The shake flags are cleared after every draw, so code that shakes must set them again
		// each frame.
		shakeLeft = false;
		shakeRight = false;

		if (grid.size() > 0) {
			sceneDrawer.setDrawingDisabled(true);
			sceneDrawer.batch.begin();

			// Items are drawn in reverse, so lower indices end up on top.
			for (int k1 = grid.size() - 1; k1 >= 0; k1--) {
				grid.get(k1).update(sceneDrawer);
			}

			sceneDrawer.batch.end();
			sceneDrawer.setDrawingDisabled(false);
		}

		if (DebugFlags.showHitboxes) {
			sceneDrawer.setColor(-65536);

			for (int i2 = 0; i2 < rects.length; i2++) {
				sceneDrawer.drawRectOutline(rects[i2].left, rects[i2].top, rects[i2].width, rects[i2].height);
			}
		}

		if (Settings.supportParticle) {
			if (frameCount > 0) {
				if (starLeftSprite != null) {
					if (frameCount > 10) {
						GameApp.resources.drawParticles(starLeftSprite, 0, 200);
						GameApp.resources.drawParticles(starRightSprite, 800, 200);
					} else {
						// Over the last 10 frames the side sprites slide out 20 pixels per frame;
						// frameCount 5 gives 100.
						GameApp.resources.drawParticles(starLeftSprite, 0 - (10 - frameCount) * 20, 200);
						GameApp.resources.drawParticles(starRightSprite, (10 - frameCount) * 20 + 800, 200);
					}
				}
			} else if (doubleScoreTimer > 0) {
				if (starLeftSprite != null) {
					if (doubleScoreTimer > 10) {
						GameApp.resources.drawParticles(starLeftSprite, 0, 200);
						GameApp.resources.drawParticles(starRightSprite, 800, 200);
					} else {
						GameApp.resources.drawParticles(starLeftSprite, 0 - (10 - doubleScoreTimer) * 20, 200);
						GameApp.resources.drawParticles(starRightSprite, (10 - doubleScoreTimer) * 20 + 800, 200);
					}
				}
			}

			if (skillFlags[1] && skillStarsTimer > 0 && starLeftSprite != null) {
				if (skillStarsTimer > 10) {
					GameApp.resources.drawParticles(starLeftSprite, 0, 480);
					GameApp.resources.drawParticles(starRightSprite, 800, 480);
				} else {
					GameApp.resources.drawParticles(starLeftSprite, 0 - (10 - skillStarsTimer) * 20, 480);
					GameApp.resources.drawParticles(starRightSprite, (10 - skillStarsTimer) * 20 + 800, 480);
				}
			}
		}

		if (hasBonus) {
			for (int j2 = 0; j2 < lifeSlotCount; j2++) {
				// Slots below listSize use frame 30 and the rest use frame 31, laid out right to
				// left from x 770, 52 pixels apart.
				ResourceManager.getImage(15).getImage(j2 < listSize ? 30 : 31);
				// Recently hit slots bob up and down
				sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image, 770 - j2 * 52,
						(lifeSlotStates[lifeSlotCount - j2 - 1] % 2 == 1
								&& lifeSlotStates[lifeSlotCount - j2 - 1] > 0
								&& lifeSlotStates[lifeSlotCount - j2 - 1] < 10 ? 10 : 0)
								+ 25,
						50, 50, 3, 0);
				// Slot hit states count up each tick: 1 draws at 20, 2 to 3 at 60, 4 to 43 at 50,
				// 44 to 45 at 20, and 46 returns the slot to idle (-1).
				if (lifeSlotStates[j2] > 0) {
					ResourceManager.getImage(15).getImage(31);
					if (lifeSlotStates[j2] < 2) {
						sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								20,
								20, 3, 0);
					} else if (lifeSlotStates[j2] < 4) {
						sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								60,
								60, 3, 0);
					} else if (lifeSlotStates[j2] < 44) {
						sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
								lifeSlotPos[j2][0],
								lifeSlotPos[j2][1],
								50,
								50, 3, 0);
					} else if (lifeSlotStates[j2] < 46) {
						sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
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
					sceneDrawer.drawImage(ResourceManager.getImage(10).image, 400, 60, 33);
				} else if (dragCount == 2) {
					sceneDrawer.drawImage(ResourceManager.getImage(10).image, 400, 270, 33);
				} else if (dragCount == 3) {
					sceneDrawer.drawImage(ResourceManager.getImage(10).image, 400, 230, 33);
				} else if (dragCount > 3) {
					sceneDrawer.drawImage(ResourceManager.getImage(10).image, 400, 240, 33);
				}
			}
		} else {
			ResourceManager.getImage(15).getImage(97);
			// The digit strip holds 10 glyphs, so each digit is one tenth of its width; score 1234
			// on a 200-wide strip gives 80 pixels, right-aligned at 795.
			int digitsWidth = ("" + scoreValue).length() * ResourceManager.getImage(15).image.getWidth() / 10;
			drawNumberImageAt(ResourceManager.getImage(15).image, scoreValue, 795 - digitsWidth, 1);
			ResourceManager.getImage(15).getImage(98);
			// The label's right edge sits 2 pixels left of the digits.
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 795 - digitsWidth - 2, 1, 24);
		}

		if (!GameFlags2.paused && mode == 3) {
			if (!GameFlags.active) {
				// When purchased, the whole of frame 1 is drawn; otherwise only the left half of
				// frame 0.
				int l = purchased ? 0 : 2;

				switch (l) {
				case 0:
					ResourceManager.getImage(1).getImage(1);
					sceneDrawer.drawImageRegion(ResourceManager.getImage(1).image, 0, 480, 0, 0,
							ResourceManager.getImage(1).image.getWidth(),
							ResourceManager.getImage(1).image.getHeight(), 36);
					break;
				case 2:
					ResourceManager.getImage(1).getImage(0);
					sceneDrawer.drawImageRegion(ResourceManager.getImage(1).image, 0, 480, 0, 0,
							ResourceManager.getImage(1).image.getWidth() / 2,
							ResourceManager.getImage(1).image.getHeight(), 36);
					break;
				default:
					break;
				}
			}
		}

		render();
		if (skillFlags[2]) {
			ResourceManager.getImage(15).getImage(97);
			drawNumber(ResourceManager.getImage(15).image, score, 10, textOffset + 100, 25, 17);
		}

		ResourceManager.getImage(15).getImage(41);
		if (buttonEnabled[1]) {
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 0, 260, 6);
		}

		if (buttonEnabled[3]) {
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 0, 160, 6);
		}

		if (buttonEnabled[2]) {
			sceneDrawer.drawImageSized(ResourceManager.getImage(15).image, 800, 260, 10, 2);
		}

		// The revive button appears only with revives left, an active bonus, level 4 unlocked or
		// bonusReady; the same rule gates its icon and its countdown.
		if (buttonEnabled[0] && (level != 0 || hasBonus || GameFlags.guideSeen[4] || bonusReady)) {
			sceneDrawer.drawImageSized(ResourceManager.getImage(15).image, 800, 160, 10, 2);
		}

		if (buttonEnabled[3]) {
			if (frenzyCooldown > 0) {
				ResourceManager.getImage(15).getGrayImage(43);
			} else {
				ResourceManager.getImage(15).getImage(43);
			}

			sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
					45,
					160,
					isTouchInSquare(0, 110) ? 100
							: ResourceManager.getImage(15).image.getWidth(),
					isTouchInSquare(0, 110) ? 100
							: ResourceManager.getImage(15).image.getHeight(),
					3, 0);
			if (doubleScoreReadyEffect != null) {
				sceneDrawer.drawParticles(doubleScoreReadyEffect, 45, 160);
			}
		}

		if (buttonEnabled[0]) {
			if (bladeSkillCooldown > 0) {
				ResourceManager.getImage(15).getGrayImage(44);
			} else {
				ResourceManager.getImage(15).getImage(44);
			}

			if (level == 0 && !hasBonus && !GameFlags.guideSeen[4]) {
				if (bonusReady) {
					sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
							755,
							160,
							isTouchInSquare(700, 110) ? 100
									: ResourceManager.getImage(15).image.getWidth(),
							isTouchInSquare(700, 110) ? 100
									: ResourceManager.getImage(15).image.getHeight(),
							3, 0);
				}
			} else {
				sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
						755,
						160,
						isTouchInSquare(700, 110) ? 100
								: ResourceManager.getImage(15).image.getWidth(),
						isTouchInSquare(700, 110) ? 100
								: ResourceManager.getImage(15).image.getHeight(),
						3, 0);
			}

			if (bladeSkillReadyEffect != null) {
				sceneDrawer.drawParticles(bladeSkillReadyEffect, 755, 160);
			}
		}

		if (buttonEnabled[1]) {
			if (doubleScoreCooldown > 0) {
				ResourceManager.getImage(15).getGrayImage(45);
			} else {
				ResourceManager.getImage(15).getImage(45);
			}

			sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
					45,
					260,
					isTouchInSquare(0, 210) ? 100
							: ResourceManager.getImage(15).image.getWidth(),
					isTouchInSquare(0, 210) ? 100
							: ResourceManager.getImage(15).image.getHeight(),
					3, 0);
			if (freezeReadyEffect != null) {
				sceneDrawer.drawParticles(freezeReadyEffect, 45, 260);
			}
		}

		if (buttonEnabled[2]) {
			if (freezeCooldown > 0) {
				ResourceManager.getImage(15).getGrayImage(46);
			} else {
				ResourceManager.getImage(15).getImage(46);
			}

			sceneDrawer.drawImageTransformed(ResourceManager.getImage(15).image,
					755,
					260,
					isTouchInSquare(700, 210) ? 100
							: ResourceManager.getImage(15).image.getWidth(),
					isTouchInSquare(700, 210) ? 100
							: ResourceManager.getImage(15).image.getHeight(),
					3, 0);
			if (frenzyReadyEffect != null) {
				sceneDrawer.drawParticles(frenzyReadyEffect, 755, 260);
			}
		}

		// Remaining cooldown seconds next to each button
		ResourceManager.getImage(15).getImage(42);

		if (buttonEnabled[3] && frenzyCooldown > 0) {
			drawNumber(ResourceManager.getImage(15).image,
					((90 - upgradeLevels[3] / STA.scale) * 25 - frenzyCooldown) / 25, 10,
					0, 187, 20);
		}

		if (buttonEnabled[0] && bladeSkillCooldown > 0) {
			if (level == 0 && !hasBonus && !GameFlags.guideSeen[4]) {
				if (bonusReady) {
					drawNumber(ResourceManager.getImage(15).image,
							((30 - upgradeLevels[0] / STA.scale) * 25 - bladeSkillCooldown) / 25, 10,
							800, 187, 24);
				}
			} else {
				ResourceManager.getImage(9).getImage(181);
				drawNumber(ResourceManager.getImage(9).image,
						((30 - upgradeLevels[0] / STA.scale) * 25 - bladeSkillCooldown) / 25, 13,
						800, 187, 24);
			}
		}

		if (buttonEnabled[1] && doubleScoreCooldown > 0) {
			drawNumber(ResourceManager.getImage(15).image,
					((50 - upgradeLevels[1] / STA.scale) * 25 - doubleScoreCooldown) / 25, 10, 0,
					287, 20);
		}

		if (buttonEnabled[2] && freezeCooldown > 0) {
			drawNumber(ResourceManager.getImage(15).image,
					((70 - upgradeLevels[2] / STA.scale) * 25 - freezeCooldown) / 25, 10,
					800, 287, 24);
		}

		ResourceManager.getImage(15).getImage(58);
		if (frenzyCooldown > 0) {
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 0, 160, 20);
		}

		if (bladeSkillCooldown > 0) {
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 800, 160, 24);
		}

		if (doubleScoreCooldown > 0) {
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 0, 260, 20);
		}

		if (freezeCooldown > 0) {
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 800, 260, 24);
		}

		if (bladeSkillCooldown > 0 && level == 0 && cooldownHintTick > 0 && !hasBonus) {
			ResourceManager.getImage(15).getImage(59);
			Image image = ResourceManager.getImage(15).image;
			int badgeShift;
			// Below 5 combos the badge is pushed right by (5 - count) fifths of its width, above
			// 10 by (count - 10) fifths, and from 5 to 10 it sits flush at x 800; count 2 with
			// width 100 pushes it 60 pixels past the edge.
			if (cooldownHintTick < 5) {
				badgeShift = 5 - cooldownHintTick;
			} else if (cooldownHintTick > 10) {
				badgeShift = cooldownHintTick - 10;
			} else {
				badgeShift = 0;
			}

			int fifthWidth = ResourceManager.getImage(15).image.getWidth() / 5;

			sceneDrawer.drawImage(image, badgeShift * fifthWidth + 800, 110, 24);
		}

		int pointPercent;

		if (characterIndex >= 4) {
			// pointPercent is a percentage: 100 normally, or level + 30 from stage 4; level 20 gives 50, so
			// the labels read 500, 250 and 50.
			pointPercent = upgradeLevels[4] / STA.scale + 110 - 80;
		} else {
			pointPercent = 100;
		}

		ResourceManager.getImage(15).getImage(37);
		drawNumber(ResourceManager.getImage(15).image, pointPercent * 1000 / 100, 10, 395, 445, 17);
		ResourceManager.getImage(15).getImage(36);
		drawNumber(ResourceManager.getImage(15).image, pointPercent * 500 / 100, 10, 275, 445, 17);
		drawNumber(ResourceManager.getImage(15).image, pointPercent * 500 / 100, 10, 520, 445, 17);
		ResourceManager.getImage(15).getImage(38);
		drawNumber(ResourceManager.getImage(15).image, pointPercent * 100 / 100, 10, 130, 445, 17);
		drawNumber(ResourceManager.getImage(15).image, pointPercent * 100 / 100, 10, 660, 445, 17);
		EffectManager.drawEffects(sceneDrawer);

		drawBladeSprite(sceneDrawer);
		if (bladeType == 5) {
			if (bladeType == 5) {
				if (delay > 0) {
					// Reads pathPoints[activeTask + 1], so activeTask must stay below
					// pathPoints.length - 1.
					drawSkillSlash(sceneDrawer, pathPoints[activeTask][0], pathPoints[activeTask][1],
							pathPoints[activeTask + 1][0], pathPoints[activeTask + 1][1], bladeColors[bladeType][0],
							bladeColors[bladeType][1], bladeColors[bladeType][2]);
				}
			} else {
				if (delay > 0) {
					drawSkillSlash(sceneDrawer, barX0, barY0, barX1, barY1, bladeColors[bladeType][0], bladeColors[bladeType][1],
							bladeColors[bladeType][2]);
				}
			}
		}

		// Effects are skipped while GameFlags is active with count 4.
		if (!GameFlags.active || GameFlags.sceneId != 4) {
			drawEffect(sceneDrawer);
		}

		// Banner slides in from the right, holds, then slides out
		if (cellRow > 0) {
			ResourceManager.getImage(15).getImage(92);
			// cellRow 60 to 56 slides in from x 850 to 810, 55 to 6 holds at 800, and 5 to 1
			// slides back out to 840.
			if (cellRow > 55) {
				sceneDrawer.drawImage(ResourceManager.getImage(15).image,
						850 - (60 - cellRow) * 10, bannerY, 24);
			} else if (cellRow > 5) {
				sceneDrawer.drawImage(ResourceManager.getImage(15).image, 800, bannerY, 24);
			} else {
				sceneDrawer.drawImage(ResourceManager.getImage(15).image, 850 - cellRow * 10,
						bannerY, 24);
			}
		}

		if (doubleScoreTimer > 0) {
			ResourceManager.getImage(15).getImage(93);
			// doubleScoreTimer 199 to 196 slides in from x -40 to -10, 195 to 6 holds at 0, and 5 to 1
			// slides back out to -40.
			if (doubleScoreTimer > 195) {
				sceneDrawer.drawImage(ResourceManager.getImage(15).image,
						(200 - doubleScoreTimer) * 10 - 50, bannerY + 0, 20);
			} else if (doubleScoreTimer > 5) {
				sceneDrawer.drawImage(ResourceManager.getImage(15).image, 0, bannerY + 0, 20);
			} else {
				sceneDrawer.drawImage(ResourceManager.getImage(15).image, doubleScoreTimer * 10 - 50,
						bannerY + 0, 20);
			}

			if (doubleScoreTimer == 13) {
				marker = 13;
			}
		}

		drawScoreBar(sceneDrawer);

		drawMessages(sceneDrawer);

		if (bladeType == 0 && GamePlay.touchDragging) {
			// The hint alternates frames 8 and 9, and the arrow bobs 5 pixels on even frames.
			ResourceManager.getImage(15).getImage(GamePlay.frameCount % 2 + 8);
			sceneDrawer.drawImage(ResourceManager.getImage(15).image, 150, 360, 3);
			ResourceManager.getImage(15).getImage(hintFlag ? 11 : 10);
			sceneDrawer.drawImageSized(ResourceManager.getImage(15).image, 0,
					(GamePlay.frameCount % 2 == 0 ? 5 : 0) + 480, 36, 2);
		}
		// White flash over the whole screen
		if (phaseTimer == 5 || phaseTimer == 7) {
			sceneDrawer.fillRectStyled(0, 0, 800, 480, 16777215, 100);
		}

	}


    public static int tutorialRuns;

    public static ParticleEffect bladeSkillReadyEffect;

    public static ParticleEffect doubleScoreReadyEffect;

    public static ParticleEffect freezeReadyEffect;

    public static ParticleEffect frenzyReadyEffect;
    public static int reverseTimer;
    private int nextSpawnType;
    private int waveCounter;
    private int queueTimer;
    private int spawnType;
    private int iceBladePicks;
    private int fireBladePicks;
    private int cooldown;
    int comboCount2 = 0;
    private int shotTimer;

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
    private void drawStoryPages(ImageDrawer drawer) {
        drawBackground(drawer);

        int page;
        if (level == 2) {
            for (page = 0; page < 2; ++page) {
                ResourceManager.getImage(6).getImage(page + 7);
                drawer.drawImage(ResourceManager.getImage(6).image, page * 800 + 400 + flyOffset, 240, 3);
                if (page <= 0) {
                    ResourceManager.getImage(1).getImage(4);
                } else {
                    ResourceManager.getImage(1).getImage(6);
                }

                drawer.drawImage(ResourceManager.getImage(1).image, page * 800 + 400 + 120 + flyOffset, 380, 3);
                // Both pages register touch region 321, spanning 70 pixels either side of the
                // button x and 30 pixels above and below y 380.
                com.dralatec.pub.TouchRegions.registerRegion(321, page * 800 + 400 + 120 + flyOffset - 70, 350, 140, 60);
            }
        } else if (level == 3) {
            for (page = 0; page < 2; ++page) {
                ResourceManager.getImage(6).getImage(page + 9);
                drawer.drawImage(ResourceManager.getImage(6).image, page * 800 + 400 + flyOffset, 240, 3);
                if (page <= 0) {
                    ResourceManager.getImage(1).getImage(4);
                } else {
                    ResourceManager.getImage(1).getImage(6);
                }

                drawer.drawImage(ResourceManager.getImage(1).image, page * 800 + 400 + 120 + flyOffset, 380, 3);
                com.dralatec.pub.TouchRegions.registerRegion(321, page * 800 + 400 + 120 + flyOffset - 70, 350, 140, 60);
            }
        } else {
            for (page = 0; page < 2; ++page) {
                ResourceManager.getImage(6).getImage(page + 5);
                drawer.drawImage(ResourceManager.getImage(6).image, page * 800 + 400 + flyOffset, 240, 3);
                if (page <= 0) {
                    ResourceManager.getImage(1).getImage(4);
                } else {
                    ResourceManager.getImage(1).getImage(6);
                }

                drawer.drawImage(ResourceManager.getImage(1).image, page * 800 + 400 + 120 + flyOffset, 380, 3);
                com.dralatec.pub.TouchRegions.registerRegion(321, page * 800 + 400 + 120 + flyOffset - 70, 350, 140, 60);
            }
        }

    }

    private void updatePlay() {
        if (purchased) {
            if (ItemRegistry.items.size() > 0) {
                if (GamePlay.touchDragging) {
                    if (killCount >= 50) {
                        this.computeScore();
                    }
                } else if (GamePlay.touchUpPending) {
                    this.computeScore();
                    GamePlay.touchUpPending = false;
                }
            }

            if (frenzyCooldown >= 0) {
                ++frenzyCooldown;
                // Each cooldown runs while its counter is 0 or more and is ready at -1. The limit
                // is (base minus upgrade level divided by STA.scale) times 25 ticks; with base 90
                // and upgradeLevels[3] / STA.scale = 10 that is 80 * 25 = 2000 ticks. When it runs
                // out, the counter goes to -1 and the shared "cooldowncomplet" effect replays.
                // That effect is created only on first use.
                if (frenzyCooldown >= (90 - upgradeLevels[3] / STA.scale) * 25) {
                    frenzyCooldown = -1;
                    if (frenzyReadyEffect == null) {
                        frenzyReadyEffect = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (frenzyReadyEffect != null) {
                        frenzyReadyEffect.reset();
                        frenzyReadyEffect.start();
                    }
                }
            }

            if (bladeSkillCooldown >= 0) {
                ++bladeSkillCooldown;
                if (bladeSkillCooldown >= (30 - upgradeLevels[0] / STA.scale) * 25) {
                    bladeSkillCooldown = -1;
                    if (bladeSkillReadyEffect == null) {
                        bladeSkillReadyEffect = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (bladeSkillReadyEffect != null) {
                        bladeSkillReadyEffect.reset();
                        bladeSkillReadyEffect.start();
                    }
                }
            }

            if (doubleScoreCooldown >= 0) {
                ++doubleScoreCooldown;
                if (doubleScoreCooldown >= (50 - upgradeLevels[1] / STA.scale) * 25) {
                    doubleScoreCooldown = -1;
                    if (doubleScoreReadyEffect == null) {
                        doubleScoreReadyEffect = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (doubleScoreReadyEffect != null) {
                        doubleScoreReadyEffect.reset();
                        doubleScoreReadyEffect.start();
                    }
                }
            }

            if (freezeCooldown >= 0) {
                ++freezeCooldown;
                if (freezeCooldown >= (70 - upgradeLevels[2] / STA.scale) * 25) {
                    freezeCooldown = -1;
                    if (freezeReadyEffect == null) {
                        freezeReadyEffect = com.dralatec.pub.cache.ParticleCache.create("cooldowncomplet");
                    }

                    if (freezeReadyEffect != null) {
                        freezeReadyEffect.reset();
                        freezeReadyEffect.start();
                    }
                }
            }

            // cooldownHintTick runs from 0 to 14 and then goes idle at -1.
            if (cooldownHintTick >= 0) {
                ++cooldownHintTick;
                if (cooldownHintTick >= 15) {
                    cooldownHintTick = -1;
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

            if (skillStarsTimer > 0) {
                --skillStarsTimer;
            }

            switch (mode) {
                case 3:
                    // The run ends once nothing is left to spawn and nothing is on screen or
                    // animating. It then goes to state 9 when a bonus follows and to state 5
                    // otherwise.
                    if (scoreValue == 0 && flyingItems.size() == 0 && grid.size() == 0 && frameCount == 0 && EffectManager.effects.size() <= 0) {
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
                        if (level == 5 && !GamePlay.coinPurchased && groupCursor == 9 && !busy3) {
                            System.out.println("正常弹计费");
                            busy3 = true;
                            PopupScreen.open((byte) 10);
                            startFrenzy();
                            finished2 = true;
                            saveProgress();
                        }

                        if (cooldown > 0) {
                            --cooldown;
                        }

                        // cellRow only counts down in the first and last 10 ticks of the
                        // frameCount range.
                        if ((frameCount > baseTimer - 10 || frameCount < 10) && cellRow > 0) {
                            --cellRow;
                            if (cellRow <= 10 && level == 0 && !GameFlags.guideSeen[4] && tutorialRuns <= 1 && buttonEnabled[0]) {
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
                                            if (EnemyTable.spawnEdges[madWaterIndexes[groupIndex]] != 0 && EnemyTable.spawnEdges[madWaterIndexes[groupIndex]] != 1) {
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

                                            FallingItem item = new FallingItem(spawnType, EnemyTable.spawnEdges[madWaterIndexes[groupIndex]], startX, 0, EnemyTable.speedsX[madWaterIndexes[groupIndex]], EnemyTable.speedsY[madWaterIndexes[groupIndex]], EnemyTable.gravities[madWaterIndexes[groupIndex]]);
                                            flyingItems.add(item);
                                            --frameCount;
                                            ++spawnIndex;
                                            queueTimer = 0;
                                            if (busy3 && frameCount <= 0) {
                                                startFrenzy();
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

                        if (doubleScoreTimer > 0) {
                            --doubleScoreTimer;
                            // While age is 1, a running doubleScoreTimer is held at 1 rather than
                            // reaching 0.
                            if (doubleScoreTimer == 1 || age == 1 && reverseTimer <= 0) {
                                if (age == 1) {
                                    doubleScoreTimer = 1;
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
                            // levelScore is cleared.
                            if (finishTimer >= 0) {
                                ++finishTimer;
                                if (finishTimer >= 33) {
                                    if (!hasBonus) {
                                        levelScore = 0;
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
                                            if (EnemyTable.spawnEdges[groups[groupCursor]] != 0 && EnemyTable.spawnEdges[groups[groupCursor]] != 1) {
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
                                            if (EnemyTable.spawnEdges[groups[groupCursor]] < 4) {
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

                                                    // With skillFlags[4] set, a roll below 20 out of
                                                    // 1 to 100 swaps in type 23.
                                                    if (skillFlags[4] && RandomUtil.randomInRange(1, 100) < 20) {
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

                                            if (level == 0 && scoreValue == 10 && tutorialRuns == 0 && !GameFlags.guideSeen[4]) {
                                                nextSpawnType = 24;
                                            }

                                            FallingItem item = new FallingItem(nextSpawnType, EnemyTable.spawnEdges[groups[groupCursor]], startX, startY, EnemyTable.speedsX[groups[groupCursor]], EnemyTable.speedsY[groups[groupCursor]], EnemyTable.gravities[groups[groupCursor]]);
                                            flyingItems.add(item);
                                            // the tutorial item is repeated until that tutorial step is done
                                            if (level != 0 || scoreValue != 10 || GameFlags.guideSeen[4] || tutorialRuns != 0) {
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
                                        if (hasBonus && !GameFlags.guideSeen[19] && flyingItems.size() > 0) {
                                            changeScene(19, (byte) 0);
                                        }

                                        if (level == 0 && !hasBonus) {
                                            // Tutorial scenes start once the first item of the
                                            // group passes a height. Each one is shown only while
                                            // its guideSeen flag is unset.
                                            if (groupCursor == 0 && !GameFlags.guideSeen[0] && flyingItems.size() > 0 && flyingItems.get(0).y < 240) {
                                                changeScene(0, (byte) 0);
                                                this.initLine(flyingItems.get(0).x - 50, flyingItems.get(0).y + 50, flyingItems.get(0).x + 70, flyingItems.get(0).y - 70);
                                            }

                                            if (groupCursor == 1 && !GameFlags.guideSeen[1] && flyingItems.size() > 0 && flyingItems.get(0).y < 180) {
                                                changeScene(1, (byte) 0);
                                                this.initLine(flyingItems.get(0).x - 60, flyingItems.get(0).y + 10, flyingItems.get(flyingItems.size() - 1).x + 60, flyingItems.get(flyingItems.size() - 1).y - 10);
                                            }

                                            if (groupCursor == 2 && flyingItems.size() > 0 && flyingItems.get(0).y <= 143 && !bossDefeated) {
                                                changeScene(3, (byte) 0);
                                            }

                                            System.out.println("currentGroup ==== " + groupCursor);
                                            if (groupCursor == 8 && !GameFlags.guideSeen[23]) {
                                                // Clearing purchased stops the whole game-logic
                                                // block of updatePlay until it is set again.
                                                // guideSeen[23] makes this grant happen only
                                                // once, and saveProgress stores that.
                                                purchased = false;
                                                PopupScreen.open((byte) 34);
                                                GameFlags.guideSeen[23] = true;
                                                this.setBladeType((byte) 0);
                                                saveProgress();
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
                                                    if (EnemyTable.spawnEdges[bonusGroup] != 0 && EnemyTable.spawnEdges[bonusGroup] != 1) {
                                                        bonusSpan = 480;
                                                    } else {
                                                        bonusSpan = 800;
                                                    }

                                                    // spawnCount was just reset to 0, so the step term
                                                    // is zero and the bonus always starts at
                                                    // startPercent of its edge span.
                                                    int bonusX = EnemyTable.startPercents[bonusGroup] * bonusSpan / 100 + bonusSpan * EnemyTable.stepPercents[bonusGroup] * spawnCount / 100;
                                                    FallingItem bonusItem = new FallingItem(bonusType, EnemyTable.spawnEdges[bonusGroup], bonusX, 0, EnemyTable.speedsX[bonusGroup], EnemyTable.speedsY[bonusGroup], EnemyTable.gravities[bonusGroup]);
                                                    flyingItems.add(bonusItem);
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

                        // The bar value eases toward levelScore / STA.scale by barStep per tick
                        // without overshooting. With a target of 50, a value of 42 and barStep 5,
                        // it goes 42, 47, 50.
                        if (age != 0 || levelScore != 0) {
                            if (bonusCounter < levelScore / STA.scale) {
                                bonusCounter += barStep;
                                if (bonusCounter > levelScore / STA.scale) {
                                    bonusCounter = levelScore / STA.scale;
                                }
                            } else if (bonusCounter > levelScore / STA.scale) {
                                bonusCounter -= barStep;
                                if (bonusCounter < levelScore / STA.scale) {
                                    bonusCounter = levelScore / STA.scale;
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
                    for (int i = flyingItems.size() - 1; i >= 0; --i) {
                        FallingItem item = flyingItems.get(i);
                        if (item.leftScreen || item.falling) {
                            // an item that left the screen takes one of the remaining mark slots
                            if (item.leftScreen && item.type != 27 && listSize > 0) {
                                int markX = item.x;
                                int markY = item.y;
                                if (listSize > 0) {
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

                                    // Marks fill slots in order from lifeSlotCount - listSize. With
                                    // lifeSlotCount 3 and listSize starting at 3, the slots used are
                                    // 0, 1 and then 2.
                                    lifeSlotStates[lifeSlotCount - listSize] = 1;
                                    lifeSlotPos[lifeSlotCount - listSize][0] = markX;
                                    lifeSlotPos[lifeSlotCount - listSize][1] = markY;
                                    // Using up the last mark arms dragCount, but only if it was
                                    // negative.
                                    if (listSize == 1 && dragCount < 0) {
                                        dragCount = 0;
                                    }
                                }

                                --listSize;
                            }

                            flyingItems.remove(i);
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
        // Type 0 is only allowed after guideSeen[23] is set. Without it, type 1 is used
        // instead.
        if (!GameFlags.guideSeen[23] && bladeType == 0) {
            bladeType = 1;
        }

        System.out.println("bladeType === " + bladeType);
        // Types 1 to 4 each load their own gradient texture.
        if (bladeType > 0 && bladeType < 5) {
            if (com.dralatec.pub.GameApp.texture != null) com.dralatec.pub.GameApp.texture.dispose();
            com.dralatec.pub.GameApp.texture = new Texture("data1/gradient" + bladeType + ".png");
            com.dralatec.pub.GameApp.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Types 0, 2, 3 and 4 get a blade particle. Any other type disposes of the current particle
        // and clears it.
        if (bladeType >= 0 && bladeType < 5 && bladeType != 1) {
            String effectName = "";
            switch (bladeType) {
                case 0 -> effectName = "blade_gun";
                case 2 -> effectName = "blade_ice";
                case 3 -> effectName = "blade_wind";
                case 4 -> effectName = "blade_fire";
            }

            if (bladeSprite != null) bladeSprite.dispose();
            bladeSprite = com.dralatec.pub.cache.ParticleCache.create(effectName);
        } else if (bladeSprite != null) {
            bladeSprite.dispose();
            bladeSprite = null;
        }

        // Choosing type 2 or 4 outside busy3 counts toward iceBladePicks or fireBladePicks.
        if (!busy3 && bladeType != 5) {
            if (bladeType == 2) {
                ++iceBladePicks;
            } else if (bladeType == 4) {
                ++fireBladePicks;
            }
        }

    }

	/*
	 * Screen handler for the level result overlay, the challenge panel toggle and the timed phase
	 * transitions that pick the next state.
	 */
    public static boolean redrawPending;
    private int hintArrowTick;
    int yOffset;
    /**
     * Staged result reveal. elapsedTime works as a frame counter, and each element appears once it
     * passes its threshold. eventTickA, eventTickB and defaultCoins set the frames for the three
     * stamps, and defaultCoins + 10 starts the verdict and button stage.
     */
    private void drawResultScreen(ImageDrawer drawer) {
        renderScene(drawer);
        drawer.fillRectStyled(0, 0, 800, 480, 0, 150);
        if (Settings.sidePanelEnabled && this.elapsedTime >= this.defaultCoins + 10) {
            ResourceManager.getImage(10).getImage(20);
            drawer.drawImage(ResourceManager.getImage(10).image, 565, 240, 6);
        }
        ResourceManager.getImage(12).getImage(3);
        // Pop-in sequence: the frame is drawn at 2/6, then 4/6, then full size, then 5/6, then
        // full from frame 5 on, giving a small overshoot.
        if (this.elapsedTime == 1) {
            drawer.drawImageTransformed(ResourceManager.getImage(12).image, 400, this.yOffset + 240, (ResourceManager.getImage(12).image.getWidth() * 2) / 6, (ResourceManager.getImage(12).image.getHeight() * 2) / 6, 3, 0);
        } else if (this.elapsedTime == 2) {
            drawer.drawImageTransformed(ResourceManager.getImage(12).image, 400, this.yOffset + 240, (ResourceManager.getImage(12).image.getWidth() * 4) / 6, (ResourceManager.getImage(12).image.getHeight() * 4) / 6, 3, 0);
        } else if (this.elapsedTime == 3) {
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 240, 3);
        } else if (this.elapsedTime == 4) {
            drawer.drawImageTransformed(ResourceManager.getImage(12).image, 400, this.yOffset + 240, (ResourceManager.getImage(12).image.getWidth() * 5) / 6, (ResourceManager.getImage(12).image.getHeight() * 5) / 6, 3, 0);
        } else if (this.elapsedTime >= 5) {
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 240, 3);
        }
        if (this.elapsedTime >= 6) {
            ResourceManager.getImage(12).getImage(5);
            drawer.drawImage(ResourceManager.getImage(12).image, 370, this.yOffset + 100, 40);
            drawer.drawImageSized(ResourceManager.getImage(12).image, 430, this.yOffset + 100, 36, 2);
            // Levels with level % 5 == 4 need 3 cleared to pass and all others need 1. The
            // checks at the verdict frame and the character draw use the same rule.
            if (this.clearedCount < (level % 5 != 4 ? 1 : 3)) {
                this.barX = 0;
                this.barY = 180;
                ResourceManager.getImage(9).getImage(182);
                drawer.drawImage(ResourceManager.getImage(9).image, this.barX - 20, this.barY, 6);
                this.barX += 20;
                for (int heart = 0; heart < 5; heart++) {
                    // Five heart slots. The first staminaPoints / STA.scale are full and the rest are
                    // drawn dark. For example, staminaPoints / STA.scale == 3 gives three full hearts and
                    // two dark ones.
                    if (heart < staminaPoints / STA.scale) {
                        ResourceManager.getImage(9).getImage(89);
                    } else {
                        ResourceManager.getImage(9).getGrayImage(89);
                    }
                    drawer.drawImage(ResourceManager.getImage(9).image, this.barX + ((ResourceManager.getImage(9).image.getWidth() + 2) * heart), this.barY, 3);
                }
            }
        }
        if (this.heartbreakSprite != null) {
            ResourceManager.getImage(9).getImage(89);
            // Placed on the slot right after the last full heart, using barX and barY as left by
            // the heart row above. The sprite is disposed and cleared once it finishes, so it
            // plays only once.
            drawer.drawParticles(this.heartbreakSprite, this.barX + ((ResourceManager.getImage(9).image.getWidth() + 2) * (staminaPoints / STA.scale)), this.barY + 5);
            if (this.heartbreakSprite.isComplete()) {
                this.heartbreakSprite.dispose();
                this.heartbreakSprite = null;
            }
        }
        if (this.elapsedTime >= 7) {
            ResourceManager.getImage(12).getImage(16);
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 135, 33);
        }
        if (this.elapsedTime >= 8) {
            ResourceManager.getImage(12).getImage(4);
            drawer.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 240, 3);
        }
        if (this.elapsedTime >= 10) {
            // score bar: left cap, 13px middle segments, right cap
            int barWidth = (this.bonusCounter * 280) / (this.levelScore / STA.scale < this.maxBar ? this.maxBar : this.levelScore / STA.scale);
            int barTop = this.yOffset + 149;
            if (barWidth > 280) {
                barWidth = 280;
            }
            if (barWidth > 0) {
                ResourceManager.getImage(12).getFilteredImage(13, false);
                GameApp.resources.drawImage(ResourceManager.getImage(12).image, 260, barTop, 20);
                if (barWidth > 37) {
                    int rest = barWidth - 37;
                    // The segment count is rest / 13 rounded up, so a partial tail still gets a
                    // segment. For example, barWidth 100 gives rest 63 and 5 segments starting at
                    // x 278, 291, 304, 317 and 330.
                    for (int seg = 0; seg < (rest / 13) + (rest % 13 == 0 ? 0 : 1); seg++) {
                        ResourceManager.getImage(12).getFilteredImage(14, false);
                        GameApp.resources.drawImage(ResourceManager.getImage(12).image, 278 + (seg * 13), barTop, 20);
                    }
                    ResourceManager.getImage(12).getFilteredImage(15, false);
                    GameApp.resources.drawImage(ResourceManager.getImage(12).image, 260 + barWidth, barTop, 24);
                } else {
                    ResourceManager.getImage(12).getFilteredImage(15, false);
                    GameApp.resources.drawImage(ResourceManager.getImage(12).image, 278, barTop, 20);
                }
            }
            // Percent thresholds mapped onto the 260..540 bar span. For example, 50% gives 260 +
            // 140 = 400. The third mark is fixed at 530.
            int firstMark = ((this.barPercents[0] * 280) / 100) + 260;
            int secondMark = ((this.barPercents[1] * 280) / 100) + 260;
            for (int mark = 0; mark < 3; mark++) {
                int markX = mark == 0 ? firstMark : mark == 1 ? secondMark : 530;
                boolean reached = mark == 0 ? barWidth + 260 >= firstMark : mark == 1 ? barWidth + 260 >= secondMark : mark == 2 ? barWidth + 260 >= 530 : false;
                // A mark is lit only if the bar has reached it and its index is below
                // clearedCount.
                ResourceManager.getImage(12).getImage((!reached || mark >= this.clearedCount) ? 20 : 19);
                GameApp.resources.drawImage(ResourceManager.getImage(12).image, markX, barTop - 2, 17);
            }
            // Once stored, levelScore is no longer greater than the best score, so the save runs
            // once per new record rather than every frame. The save data holds the value divided
            // by STA.scale.
            if (this.levelScore > bestScores[level] && this.bonusCounter >= this.levelScore / STA.scale) {
                bestScores[level] = this.levelScore;
                SaveData.writeField(bestScores[level] / STA.scale, 36, level);
                SaveData.save();
            }
            ResourceManager.getImage(12).getImage(8);
            drawNumber(ResourceManager.getImage(12).image, bonusCounter, 10, 360, this.yOffset + 197, 20);
            ResourceManager.getImage(12).getImage(9);
            drawNumber(ResourceManager.getImage(12).image, bestScores[level] / STA.scale, 10, 415, this.yOffset + 311, 20);
        }
        if (this.clearedCount > 0 && this.elapsedTime >= this.eventTickA) {
            if (this.elapsedTime >= this.eventTickA + 0) {
                ResourceManager.getImage(12).getImage(18);
                // On the two frames right after the stamp appears it is drawn at double size
                // (8/4), then at normal size.
                if (this.elapsedTime != this.eventTickA + 1 && this.elapsedTime != this.eventTickA + 2) {
                    GameApp.resources.drawImage(ResourceManager.getImage(12).image, 280, this.yOffset + 93, 3);
                } else {
                    GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, 280, this.yOffset + 93, (ResourceManager.getImage(12).image.getWidth() * 8) / 4, (ResourceManager.getImage(12).image.getHeight() * 8) / 4, 3, 0);
                }
            }
            if (this.badgeLeft != null) {
                GameApp.resources.drawParticles(this.badgeLeft, 260, this.yOffset + 80);
            }
        }
        if (this.clearedCount > 1 && this.elapsedTime >= this.eventTickB) {
            if (this.elapsedTime >= this.eventTickB + 0) {
                ResourceManager.getImage(12).getImage(17);
                if (this.elapsedTime != this.eventTickB + 1 && this.elapsedTime != this.eventTickB + 2) {
                    GameApp.resources.drawImage(ResourceManager.getImage(12).image, 400, this.yOffset + 83, 3);
                } else {
                    GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, 400, this.yOffset + 83, (ResourceManager.getImage(12).image.getWidth() * 8) / 4, (ResourceManager.getImage(12).image.getHeight() * 8) / 4, 3, 0);
                }
            }
            if (this.badgeMid != null) {
                GameApp.resources.drawParticles(this.badgeMid, 400, this.yOffset + 80);
            }
        }
        if (this.clearedCount > 2 && this.elapsedTime >= this.defaultCoins) {
            if (this.elapsedTime >= this.defaultCoins + 0) {
                ResourceManager.getImage(12).getImage(18);
                if (this.elapsedTime != this.defaultCoins + 1 && this.elapsedTime != this.defaultCoins + 2) {
                    GameApp.resources.drawImageSized(ResourceManager.getImage(12).image, 520, this.yOffset + 93, 3, 2);
                } else {
                    GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, 520, this.yOffset + 93, (ResourceManager.getImage(12).image.getWidth() * 8) / 4, (ResourceManager.getImage(12).image.getHeight() * 8) / 4, 3, 2);
                }
            }
            if (this.badgeRight != null) {
                GameApp.resources.drawParticles(this.badgeRight, 540, this.yOffset + 80);
            }
        }
        if (this.elapsedTime >= this.defaultCoins + 10) {
            if (this.clearedCount > 2 && this.badgeMid != null) {
                drawer.drawParticles(this.badgeMid, 200, this.yOffset + 230);
            }
            // Verdict frame. Pass-5 levels only show frame 10 or 12. Other levels use 10 for none
            // cleared, 11 for partly cleared and 12 for all three.
            if (level % 5 == 4) {
                ResourceManager.getImage(12).getImage(this.clearedCount < 3 ? 10 : 12);
            } else {
                ResourceManager.getImage(12).getImage(this.clearedCount <= 0 ? 10 : this.clearedCount < 3 ? 11 : 12);
            }
            // Frames +10 and +11 slide the verdict in at 3/2 scale. Frames +12 to +14 alternate
            // yOffset between 10 and 0 as a shake, and from then on it stays at 0. yOffset moves
            // every element drawn afterwards, including on later frames.
            if (this.elapsedTime == this.defaultCoins + 10) {
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, 250, this.yOffset + 285, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 36, 0);
            } else if (this.elapsedTime == this.defaultCoins + 11) {
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, 220, this.yOffset + 315, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 36, 0);
            } else if (this.elapsedTime == this.defaultCoins + 12) {
                GameApp.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 10;
            } else if (this.elapsedTime == this.defaultCoins + 13) {
                GameApp.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 0;
            } else if (this.elapsedTime == this.defaultCoins + 14) {
                GameApp.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 10;
            } else {
                GameApp.resources.drawImage(ResourceManager.getImage(12).image, 200, this.yOffset + 310, 36);
                this.yOffset = 0;
                if (this.clearedCount >= 3 && bonusPhase) {
                    ResourceManager.getImage(12).getImage(1);
                    GameApp.resources.drawImage(ResourceManager.getImage(12).image, 310, this.yOffset + 280, 6);
                    ResourceManager.getImage(15).getImage(40);
                    GameApp.resources.drawImage(ResourceManager.getImage(15).image, 380, this.yOffset + 280, 6);
                    ResourceManager.getImage(12).getImage(7);
                    GameApp.resources.drawImageRegion(ResourceManager.getImage(12).image, 440, this.yOffset + 280, (ResourceManager.getImage(12).image.getWidth() * 10) / 11, 0, ResourceManager.getImage(12).image.getWidth() / 11, ResourceManager.getImage(12).image.getHeight(), 6);
                    // Reward shown is (baseReward + k * STA.scale) / STA.scale, where k is 2 when
                    // vipLevel / STA.scale is at least 3, 1 when it is above 0, and 0
                    // otherwise.
                    drawNumber(ResourceManager.getImage(12).image, (LevelData.threeStarCoins + ((vipLevel / STA.scale >= 3 ? 2 : vipLevel / STA.scale > 0 ? 1 : 0) * STA.scale)) / STA.scale, 11, 460, this.yOffset + 280, 6);
                    GameApp.resources.drawParticles(this.coinSprite, 400, this.yOffset + 275);
                    // Restarted whenever it finishes, so the coin effect loops while this stage is
                    // visible.
                    if (this.coinSprite.isComplete()) {
                        this.coinSprite.start();
                    }
                }
                // Buttons respond only 40 frames after the verdict starts. A button is drawn at
                // 3/2 scale while the touch is inside its square.
                if (this.elapsedTime >= this.defaultCoins + 40) {
                    if (this.clearedCount < 3) {
                        if (isTouchInSquare(270, 340)) {
                            ResourceManager.getImage(12).getImage(0);
                            GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, 320, this.yOffset + 390, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 3, 0);
                        } else {
                            ResourceManager.getImage(12).getImage(0);
                            GameApp.resources.drawImage(ResourceManager.getImage(12).image, 320, this.yOffset + 390, 3);
                        }
                        if (level % 5 == 4) {
                            ResourceManager.getImage(12).getImage(2);
                            drawer.drawImage(ResourceManager.getImage(12).image, 320, this.yOffset + 280, 6);
                        }
                    }
                    // When the retry button is shown (fewer than 3 cleared), the other button
                    // shifts 80 px right to make room.
                    int buttonX = (this.clearedCount < 3 ? 80 : 0) + 400;
                    int buttonOffset = this.clearedCount < 3 ? 80 : 0;
                    if (isTouchInSquare(buttonX - 50, 340)) {
                        ResourceManager.getImage(12).getImage(6);
                        GameApp.resources.drawImageTransformed(ResourceManager.getImage(12).image, buttonOffset + 400, this.yOffset + 390, (ResourceManager.getImage(12).image.getWidth() * 3) / 2, (ResourceManager.getImage(12).image.getHeight() * 3) / 2, 3, 0);
                    } else {
                        ResourceManager.getImage(12).getImage(6);
                        GameApp.resources.drawImage(ResourceManager.getImage(12).image, buttonOffset + 400, this.yOffset + 390, 3);
                    }
                    if (level % 5 == 4) {
                        if (this.clearedCount < 3) {
                            ResourceManager.getImage(12).getImage(21);
                            // hintArrowTick % 10 is turned into a triangle wave 0,1,2,3,4,4,3,2,1,0,
                            // so the hint arrow sways back and forth.
                            drawer.drawImage(ResourceManager.getImage(12).image, 270 + (this.hintArrowTick % 10 < 5 ? this.hintArrowTick % 10 : 9 - (this.hintArrowTick % 10)), this.yOffset + 380, 10);
                            ResourceManager.getImage(1).getImage(5);
                            // The bounce index moves every 3 frames through 4 entries of
                            // PopupScreen.steps, and the offset is doubled.
                            drawer.drawImageTransformed(ResourceManager.getImage(1).image, 330 + (PopupScreen.steps[(GameFlags2.frameCounter / 3) % 4] * 2), this.yOffset + 460, (int) (ResourceManager.getImage(1).image.getWidth() * 1.0d), (int) (ResourceManager.getImage(1).image.getHeight() * 1.0d), 6, 0);
                        }
                    } else if (this.clearedCount <= 0) {
                        ResourceManager.getImage(12).getImage(21);
                        drawer.drawImage(ResourceManager.getImage(12).image, 270 + (this.hintArrowTick % 10 < 5 ? this.hintArrowTick % 10 : 9 - (this.hintArrowTick % 10)), this.yOffset + 380, 10);
                        ResourceManager.getImage(1).getImage(5);
                        drawer.drawImageTransformed(ResourceManager.getImage(1).image, 330 + (PopupScreen.steps[(GameFlags2.frameCounter / 3) % 4] * 2), this.yOffset + 460, (int) (ResourceManager.getImage(1).image.getWidth() * 1.0d), (int) (ResourceManager.getImage(1).image.getHeight() * 1.0d), 6, 0);
                    }
                }
            }
        }
        // A darker second overlay (alpha 200) covers the result once animPhase reaches 5. Region
        // 265 is registered only while the purchase icon is drawn.
        if (this.animPhase >= 5) {
            drawer.fillRectStyled(0, 0, 800, 480, 0, 200);
            ResourceManager.getImage(9).getImage(182);
            drawer.drawImage(ResourceManager.getImage(9).image, 360, 27, 6);
            ResourceManager.getImage(9).getImage(185);
            drawer.drawImage(ResourceManager.getImage(9).image, 360, 27, 6);
            ResourceManager.getImage(9).getImage(177);
            drawer.drawImage(ResourceManager.getImage(9).image, 360, 26, 6);
            if (GamePlay.coinPurchased) {
                ResourceManager.getImage(9).getImage(174);
                drawer.drawImageTransformed(ResourceManager.getImage(9).image, 520, 26, (ResourceManager.getImage(9).image.getWidth() * (TouchRegions.focusId == 265 ? 6 : 5)) / 5, (ResourceManager.getImage(9).image.getHeight() * (TouchRegions.focusId == 265 ? 6 : 5)) / 5, 3, 0);
                TouchRegions.registerRegion(265, 490, 2, 60, 60);
            }
            ResourceManager.getImage(9).getImage(181);
            drawNumber(ResourceManager.getImage(9).image, LevelConfig.itemCounts[8] / STA.scale, 13, 450, 26, 3);
            if (this.badgeMid != null) {
                drawer.drawParticles(this.badgeMid, 450, 50);
                // badgeMid is disposed here once finished. After that the earlier badgeMid draws
                // are skipped because the field is null.
                if (this.badgeMid.isComplete()) {
                    this.badgeMid.dispose();
                    this.badgeMid = null;
                }
            }
            drawResults(drawer);
        }
        if (this.elapsedTime >= 1000) {
            // layoutHud receives 0..5, counting up from frame 1000 and clamped at 5.
            layoutHud(Math.min(this.elapsedTime - 1000, 5) + 0);
        }
        if (this.clearedCount >= (level % 5 == 4 ? 3 : 1)) {
            drawScaledRole(characterIndex, 122, 190, 17, 0.8f, 0.8f, true, 255);
        } else {
            // On a failed result the character stays only until defaultCoins + 16, and the stage
            // actors are advanced and drawn every frame.
            if (this.elapsedTime <= this.defaultCoins + 10 + 6) {
                drawScaledRole(characterIndex, 122, 190, 17, 0.8f, 0.8f, true, 255);
            }
            if (this.cursorHintSprite != null) {
                drawer.drawParticles(this.cursorHintSprite, 122, 310);
            }
            GameApp.stage.act(Gdx.graphics.getDeltaTime());
            GameApp.stage.draw();
        }
        drawBonusAnimation(drawer);
    }

    /**
     * Toggles the challenge only if it is unlocked, but always rewrites and saves every flag. The
     * sound reflects the resulting state.
     */
    private void addChallengeToSet(int index) {
        if (isFeatureUnlocked(index)) {
            skillFlags[index] = !skillFlags[index];
        }
        for (int i = 0; i < skillFlags.length; i++) {
            SaveData.writeField(skillFlags[i] ? 1 : 0, 16945, i);
        }
        SaveData.save();
        if (skillFlags[index]) {
            GameAudio.playSound(18);
        } else {
            GameAudio.playSound(22);
        }
        // Picking the open index again starts the close countdown from 203. Picking another index
        // opens from 200 and counts up to 300.
        if (this.selectedIndex == index) {
            this.closing = true;
            this.animPhase = 203;
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = index;
            this.animPhase = 200;
        }
    }

    /**
     * taskPanelStep 0..3 counts up to 4, then opens the panel and replays the doneEffect of every
     * completed task. 10..13 counts up to 14, then returns to -1 (idle). Otherwise, once the panel
     * is open, TaskManager is ticked every call.
     */
    private void updateTransition() {
        if (this.taskPanelStep >= 0 && this.taskPanelStep < 4) {
            this.taskPanelStep++;
            if (this.taskPanelStep >= 4) {
                this.taskPanelOpen = true;
                if (TaskManager.checkCompletions()) {
                    for (TaskManager task : (Vector<TaskManager>) TaskManager.tasks) {
                        if (task.completed) {
                            if (task.doneEffect == null) {
                                // Each task's doneEffect is created once and reused on later
                                // completions.
                                task.doneEffect = ParticleCache.create("levelup1");
                            }
                            task.doneEffect.start();
                        }
                    }
                    TaskManager.tickCounter = 1;
                    return;
                }
                return;
            }
            return;
        } else if (this.taskPanelStep >= 10 && this.taskPanelStep < 14) {
            this.taskPanelStep++;
            if (this.taskPanelStep >= 14) {
                this.taskPanelStep = -1;
                return;
            }
            return;
        } else if (!this.taskPanelOpen) {
            return;
        } else {
            TaskManager.tick();
            // The coin effect is created once, then replayed each time tickCounter reaches 14.
            if (TaskManager.tickCounter == 14) {
                if (coinParticle == null) {
                    coinParticle = ParticleCache.create("coin");
                }
                coinParticle.start();
                return;
            }
            return;
        }
    }

    private void updateScreenPhase() {
        // Nothing advances while animPhase is negative (inactive) or while pauseTimer is running.
        if (this.animPhase < 0 || this.pauseTimer >= 0) return;

        // The pending challenge pulse lasts 31 ticks, then clears itself.
        if (this.pendingChallenge && this.pulseTimer >= 0) {
            this.pulseTimer++;
            if (this.pulseTimer > 30) {
                this.pulseTimer = -1;
                this.pendingChallenge = false;
            }
        }

        // Unlock effects fire only at animPhase 0, for the first maxLevel that matches with its
        // level still locked. reset() before play() restarts an effect that is already running.
        if (!GameFlags.guideSeen[7] && maxLevel == 2) {
            if (this.animPhase == 0) {
                this.itemGuideOnePending = true;
                if (this.unlockEffectA == null) {
                    this.unlockEffectA = ParticleCache.create("level_unlock1");
                }
                if (this.unlockEffectA != null) {
                    this.unlockEffectA.reset();
                    this.unlockEffectA.start();
                }
                if (this.unlockEffectB == null) {
                    this.unlockEffectB = ParticleCache.create("level_unlock1");
                }
                if (this.unlockEffectB != null) {
                    this.unlockEffectB.reset();
                    this.unlockEffectB.start();
                }
            }
        } else if (!GameFlags.guideSeen[9] && maxLevel == 3) {
            if (this.animPhase == 0) {
                this.itemGuideTwoPending = true;
                if (this.unlockEffectA == null) {
                    this.unlockEffectA = ParticleCache.create("level_unlock1");
                }
                if (this.unlockEffectA != null) {
                    this.unlockEffectA.reset();
                    this.unlockEffectA.start();
                }
            }
        } else if (!GameFlags.guideSeen[11] && maxLevel == 4 && this.animPhase == 0) {
            this.itemGuideThreePending = true;
            if (this.unlockEffectA == null) {
                this.unlockEffectA = ParticleCache.create("level_unlock1");
            }
            if (this.unlockEffectA != null) {
                this.unlockEffectA.reset();
                this.unlockEffectA.start();
            }
        }

        // While the exit dialog is shown, animPhase counts down, and the skill stops when it goes
        // below 0.
        if (this.exitDialogShown) {
            this.animPhase--;
            if (this.animPhase < 0) {
                stopSkill();
            }
        } else if (this.animPhase < 100) {
            this.animPhase++;
        } else if (this.animPhase < 200 || this.animPhase >= 1000) {
            if (this.animPhase >= 1000) {
                this.animPhase++;
                if (this.animPhase == 1006 && mode == 7) {
                    GameAudio.playSound(23);
                }
                // The exit lasts 40 ticks, or 10 in mode 5. Levels 1 to 3 then go to state 0 and
                // all others to state 2, and the screen goes inactive.
                if (this.animPhase >= (mode != 5 ? 1040 : 1010)) {
                    stopSkill();
                    if (level == 1 || level == 2 || level == 3) {
                        nextState = 0;
                    } else {
                        nextState = 2;
                    }
                    this.animPhase = -1;
                    return;
                }
                return;
            }
            return;
        } else if (this.closing) {
            this.animPhase--;
            if (this.animPhase < 200) {
                this.closing = false;
                return;
            }
            return;
        } else if (this.animPhase < 300) {
            this.animPhase++;
            return;
        } else {
            return;
        }
    }

	/*
	 * Holds menu and progress state, mostly in statics. In memory, most counters are multiplied by
	 * STA.scale; loadState multiplies what it reads and saveProgress divides before writing, so both
	 * must use the same offsets and the same scaled fields.
	 */
    public static int currentState;
    public static int saveMarker;
    private static int recordCount;
    public static int m_mode = 2;
    public static int totalCount;
    public static byte[] levelData;
    public static boolean doubleRewardActive;
    int auxValue;
    private ParticleEffect levelUnlockEffect;
    private boolean panelOpen;
    private boolean panelClosing;
    private ParticleEffect preLevelUpEffect;
    private int levelUpGain;
    private int achievementIndex;
    private boolean unlockEffectShown;
    private boolean unlockShown1;
    private boolean unlockShown2;
    private boolean unlockShown3;
    public static boolean redrawNeeded = false;
    private int listTimer = -1;
    private boolean listClosing;
    private int levelUpTimer = -1;
    private int levelUpSoundTimer = -1;
    public String[] names;
    public boolean firstLaunch;

    /**
     * Closes the map's side panel: updateWorldMap counts panelTimer back down to -1 and then clears
     * panelOpen.
     */
    private void closeMapPanel() {
        this.panelClosing = true;
    }

    /**
     * Runs once per frame. One-shot events fire on frameCount 5, 6 and 7. Each animation timer
     * uses -1 for idle, counts up while opening and counts down while closing.
     */
    private void updateWorldMap() {
        this.worldMapTick++;
        if (this.worldMapTick == 5) {
            GameAudio.playSound(24);
            if (maxLevel == 1 && !GameFlags.guideSeen[5]) {
                PopupScreen.open((byte) 12);
            } else if (!paused && (maxLevel == 1 || maxLevel == 2)) {
                if (!finished2) {
                    if (paused) {
                        paused = false;
                    }
                    level = maxLevel;
                    startLevel();
                }
            }
        }
        if (!bonusPhase && !paused) {
            if (!GameFlags.guideSeen[14] && !GameFlags.guideSeen[13] && phase >= 10) {
                if (!this.unlockShown1) {
                    this.unlockShown1 = true;
                    this.firstGuidePending = true;
                    if (this.unlockEffect == null) {
                        this.unlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                    }
                    this.unlockEffect.reset();
                    this.unlockEffect.start();
                }
            } else if (GameFlags.guideSeen[13] && !GameFlags.guideSeen[15] && !GameFlags.guideSeen[16] && phase >= 15) {
                if (!this.unlockShown2) {
                    this.unlockShown2 = true;
                    this.secondGuidePending = true;
                    if (this.unlockEffect == null) {
                        this.unlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                    }
                    this.unlockEffect.reset();
                    this.unlockEffect.start();
                }
            } else if (GameFlags.guideSeen[15] && !GameFlags.guideSeen[17] && !GameFlags.guideSeen[18] && phase >= 20) {
                if (!this.unlockShown3) {
                    this.unlockShown3 = true;
                    this.thirdGuidePending = true;
                    if (this.unlockEffect == null) {
                        this.unlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                    }
                    this.unlockEffect.reset();
                    this.unlockEffect.start();
                }
            } else if (GestureHandler.gestureEnabled && !this.taskGuideShown && TaskManager.checkCompletions() && !GameFlags.guideSeen[22] && maxLevel > 1) {
                this.finalGuideShown = true;
                this.taskGuideShown = true;
            }
        }
        // Chest reward on levels above 10 whose last digit is 3, 6 or 9, for example 13, 16, 19
        // and 23.
        if (bonusPhase && this.worldMapTick == 7 && maxLevel > 10 && (maxLevel % 10 == 3 || maxLevel % 10 == 6 || maxLevel % 10 == 9)) {
            PopupScreen.open((byte) 9);
            for (int i = 0; i < 3; i++) {
                // TaskManager.rolledRewards holds three (counter index, amount) pairs. The amount is
                // scaled here, and counter 8 is also reported.
                LevelConfig.itemCounts[TaskManager.rolledRewards[i * 2]] += TaskManager.rolledRewards[(i * 2) + 1] * STA.scale;
                if (TaskManager.rolledRewards[i * 2] == 8) {
                    com.tendcloud.tenddata.c.a(TaskManager.rolledRewards[(i * 2) + 1], "关卡宝箱奖励");
                }
            }
            TaskManager.saveTasks();
        }
        if (bonusPhase) {
            // When maxLevel is a multiple of 10, the map advances one page, for example from slot
            // 2 to slot 3 at level 30.
            if (this.worldMapTick == 6 && maxLevel > 0 && maxLevel % 10 == 0) {
                moveRight();
            }
            if (this.worldMapTick == 7) {
                resetScroll(2);
                if (this.levelUnlockEffect == null) {
                    this.levelUnlockEffect = com.dralatec.pub.cache.ParticleCache.create("level_unlock1");
                }
                this.levelUnlockEffect.reset();
                this.levelUnlockEffect.start();
                if (maxLevel > 2) {
                    this.unlockEffectShown = true;
                }
                GameAudio.playSound(36);
            }
        }
        // keep the frame counter from overflowing
        if (this.worldMapTick >= 2147483646) {
            this.worldMapTick = 100;
        }
        // List animation. listTimer rises toward 100 while opening, falls to -1 while closing,
        // then the menu is redrawn.
        if (!this.bookOpen && this.animStep < 0 && this.listTimer >= 0) {
            if (this.listClosing) {
                this.listTimer--;
                if (this.listTimer < 0) {
                    this.active = false;
                    this.listClosing = false;
                    this.listTimer = -1;
                    drawHudButtons();
                }
            } else if (this.listTimer < 100) {
                if (this.scrollPanel.isPanning()) {
                    // While scrolling, the timer is pulled down and held at 7. It stays above 6,
                    // so the level-up sequence below keeps running.
                    if (this.listTimer > 12) {
                        this.listTimer = 12;
                    }
                    if (this.listTimer > 7) {
                        this.listTimer--;
                    }
                } else {
                    this.listTimer++;
                    if (this.listTimer == 6) {
                        GameAudio.playSound(23);
                        playEffect(ResourceManager.getImage(9).getImage(119), (byte) 0, 710, 420, 3);
                    }
                }
            }
            if (this.listTimer > 6) {
                if (this.levelUpTimer >= 0) {
                    this.levelUpTimer++;
                    // The level-up effect starts only after the pre-level-up effect has finished,
                    // and it is created once.
                    if (this.preLevelUpEffect != null && this.preLevelUpEffect.isComplete() && this.levelUpEffect == null) {
                        this.levelUpTimer = 0;
                        if (this.levelUpEffect == null) {
                            this.levelUpEffect = com.dralatec.pub.cache.ParticleCache.create("levelup1");
                        }
                        this.levelUpEffect.start();
                        this.preLevelUpEffect = null;
                    }
                    if (this.levelUpEffect != null && this.levelUpEffect.isComplete()) {
                        upgradeLevels[characterIndex] = upgradeLevels[characterIndex] + (this.levelUpGain * STA.scale);
                        // Character k's level is capped at k*20+19 units. Character 1, for
                        // example, stays in 20 to 39.
                        if (upgradeLevels[characterIndex] > ((characterIndex * 20) + 19) * STA.scale) {
                            upgradeLevels[characterIndex] = ((characterIndex * 20) + 19) * STA.scale;
                        }
                        if (maxLevel == 1 && !GameFlags.guideSeen[6]) {
                            PopupScreen.open((byte) 14);
                        }
                        // reaching the top level of a character unlocks the next one
                        if (characterIndex < 4 && upgradeLevels[characterIndex] / STA.scale == (characterIndex * 20) + 19) {
                            System.out.println("解锁新角色：=============================> " + (characterIndex + 1));
                            itemPurchased[characterIndex + 1] = true;
                            upgradeLevels[characterIndex + 1] = ((characterIndex + 1) * 20) * STA.scale;
                            Achievements.progress[Achievements.ACHIEVEMENT_TYPE_11 + viewedRole - 1] = STA.scale * 1;
                            PopupScreen.open((byte) 8);
                        }
                        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_15 + characterIndex] = upgradeLevels[characterIndex];
                        saveProgress();
                        this.levelUpEffect = null;
                        this.levelUpTimer = -1;
                        this.levelUpSoundTimer = 0;
                    }
                }
                // The sound plays 5 frames after the level-up finishes. A timer value of -1 stops
                // it.
                if (this.levelUpSoundTimer >= 0) {
                    this.levelUpSoundTimer++;
                    if (this.levelUpSoundTimer >= 5) {
                        this.levelUpSoundTimer = -1;
                        GameAudio.playSound(18);
                    }
                }
            }
        }
        updateScreenPhase();
        updateTransition();
        // Panel timer: 0 to 10 while opening, back down to -1 while closing.
        if (this.panelTimer >= 0) {
            if (this.panelClosing) {
                this.panelTimer--;
                if (this.panelTimer < 0) {
                    this.panelTimer = -1;
                    this.panelClosing = false;
                    this.panelOpen = false;
                }
            } else if (this.panelTimer < 10) {
                this.panelTimer++;
                if (this.panelTimer == 7) {
                    GameAudio.playSound(23);
                }
            }
        }
        if (this.animStep >= 0) {
            if (this.busy) {
                this.animStep--;
                if (this.animStep < 0) {
                    this.bookOpen = false;
                    this.busy = false;
                    this.animStep = -1;
                    drawHudButtons();
                }
            } else if (this.animStep < 10) {
                this.animStep++;
                if (this.animStep == 7) {
                    GameAudio.playSound(23);
                }
            } else if (this.animStep >= 100 && this.animStep < 120) {
                this.animStep++;
            }
        }
        if (achievementsOpen) {
            if (this.achievementClaiming) {
                this.rewardTimer++;
            }
            // Achievements above index 8 grant stars on tick 10 and end after tick 20. The others
            // only play a sound and end after tick 10. rewardTimer only advances while achievementClaiming is
            // set.
            if (this.achievementIndex > 8) {
                if (this.rewardTimer == 10) {
                    GameAudio.playSound(18);
                    addStars(Achievements.rewards[this.achievementIndex][1] / STA.scale);
                    com.tendcloud.tenddata.c.a(Achievements.rewards[this.achievementIndex][1] / STA.scale, "成就奖励");
                }
                if (this.rewardTimer > 20) {
                    this.achievementClaiming = false;
                    this.rewardTimer = -1;
                }
            } else {
                if (this.rewardTimer == 10) {
                    GameAudio.playSound(18);
                }
                if (this.rewardTimer > 10) {
                    this.achievementClaiming = false;
                    this.rewardTimer = -1;
                }
            }
            // On tick 9, one reward effect is disposed and the other restarts, one tick before the
            // sound and the stars.
            if (this.rewardTimer == 9) {
                if (this.coinFlyEffect != null) {
                    this.coinFlyEffect.dispose();
                    this.coinFlyEffect = null;
                }
                if (this.bgSpriteB != null) {
                    this.bgSpriteB.reset();
                    this.bgSpriteB.start();
                }
            }
        }
        advanceBonusTimer();
        if (slideTimer >= 0) {
            slideTimer++;
            // The slot changes halfway through the slide, on frame 15. The slide ends on frame 20
            // with a redraw.
            if (slideTimer == 15) {
                if (moveDirection == 0) {
                    mapPage--;
                } else if (moveDirection == 1) {
                    mapPage++;
                }
            } else if (slideTimer >= 20) {
                slideTimer = -1;
                drawHudButtons();
            }
        }
    }

    public static void moveLeft() {
        // Moves only when no slide is running (slideTimer < 0), which blocks repeated taps.
        if (mapPage > 0 && slideTimer < 0) {
            slideTimer = 0;
            moveDirection = (byte) 0;
            GameAudio.playSound(22);
        }
    }

    public static void moveRight() {
        // The last page is maxLevel / 10, capped at 9. maxLevel 35, for example, allows slots 0 to
        // 3.
        if (mapPage < Math.min(maxLevel / 10, 9) && slideTimer < 0) {
            slideTimer = 0;
            moveDirection = (byte) 1;
            GameAudio.playSound(22);
        }
    }

    public final void loadState() {
        System.out.println("开始读取RMS==============================");
        SaveData.load();
        maxLevel = SaveData.readByte(8033);
        // Levels index the 100-entry score arrays, so the value is kept at 99 or below. 99 also
        // fits the byte that saveProgress writes.
        if (maxLevel > 99) {
            maxLevel = 99;
        }
        for (int i = 0; i < 100; i++) {
            levelStars[i] = SaveData.readField(6433, i) * STA.scale;
            bestScores[i] = SaveData.readField(36, i) * STA.scale;
        }
        coins = SaveData.readField(13428, 0) * STA.scale;
        GamePlay.loginStreak = SaveData.readField(16849, 0);
        staminaPoints = SaveData.readField(16433, 0) * STA.scale;
        // staminaPoints is capped at 5 units.
        if (staminaPoints >= STA.scale * 5) {
            staminaPoints = STA.scale * 5;
        }
        lastRecoverMinute = SaveData.readField(16868, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Minute of the day, 0 to 1439, taken from HOUR_OF_DAY and MINUTE. A stored minute later
        // than now, for example from a previous day, is pulled back so elapsed time is never
        // negative.
        currentMinute = (calendar.get(11) * 60) + calendar.get(12);
        if (lastRecoverMinute > currentMinute) {
            lastRecoverMinute = currentMinute;
        }
        for (int i2 = 0; i2 < itemPurchased.length; i2++) {
            itemPurchased[i2] = SaveData.readField(9041, i2) == 1;
            upgradeLevels[i2] = SaveData.readField(9121, i2) * STA.scale;
            // A character not yet owned starts at the base of its range, i*20 units.
            if (i2 > 0 && !itemPurchased[i2]) {
                upgradeLevels[i2] = i2 * 20 * STA.scale;
            }
        }
        // Character 0 is always owned, whatever the save holds.
        itemPurchased[0] = true;
        characterIndex = SaveData.readByte(9201);
        for (int i3 = 0; i3 < skillFlags.length; i3++) {
            skillFlags[i3] = SaveData.readField(16945, i3) == 1;
        }
        for (int i4 = 0; i4 < LevelConfig.itemCounts.length; i4++) {
            LevelConfig.itemCounts[i4] = SaveData.readField(9236, i4) * STA.scale;
        }
        GamePlay.coinPurchased = SaveData.readByte(13393) == 1;
        if (GamePlay.coinPurchased) {
            vipLevel = SaveData.readByte(9217) * STA.scale;
        } else {
            // When coinPurchased is false, vipLevel is -1 unit.
            vipLevel = STA.scale * -1;
        }
        finished2 = SaveData.readByte(16929) == 1;
        for (int i5 = 0; i5 < 4; i5++) {
            for (int i6 = 0; i6 < prizeTable[0].length; i6++) {
                // Only row 2 of prizeTable is scaled; the other rows are stored raw. saveProgress
                // applies the same rule. Row 1 is also copied into prizeMarks.
                if (i5 == 2) {
                    prizeTable[i5][i6] = SaveData.readField(8129, (prizeTable[0].length * i5) + i6) * STA.scale;
                } else {
                    prizeTable[i5][i6] = SaveData.readField(8129, (prizeTable[0].length * i5) + i6);
                }
                if (i5 == 1) {
                    prizeMarks[i6] = prizeTable[1][i6];
                }
            }
        }
        for (int i7 = 0; i7 < 10; i7++) {
            prizeSlots[i7] = SaveData.readField(8769, i7);
        }
        recordCount = SaveData.readField(8113, 0);
        gardenIntroDone = SaveData.readByte(13409) == 1;
        for (int i8 = 0; i8 < Achievements.levels.length; i8++) {
            Achievements.levels[i8] = SaveData.readField(9812, i8);
            Achievements.progress[i8] = SaveData.readField(11604, i8) * STA.scale;
        }
        for (int i9 = 0; i9 < GameFlags.guideSeen.length; i9++) {
            GameFlags.guideSeen[i9] = SaveData.readField(16449, i9) == 1;
        }
        TaskManager.todayKey = SaveData.readField(18148, 0);
        GamePlay.doubleReward = SaveData.readByte(18209) == 1;
        doubleRewardActive = GamePlay.doubleReward;
        // a zero save marker means no save exists yet
        if (SaveData.readField(1, 0) == 0) {
            TaskManager.initDay();
            this.firstLaunch = true;
            saveMarker = 1;
            // A new save starts counter 8 at 100 units.
            LevelConfig.itemCounts[8] = STA.scale * 100;
            SaveData.writeField(TaskManager.todayKey, 18148, 0);
            resetStamina();
            SaveData.writeField(staminaPoints / STA.scale, 16433, 0);
            SaveData.writeField(LevelConfig.itemCounts[8] / STA.scale, 9236, 8);
            SaveData.writeField(saveMarker, 1, 0);
            SaveData.save();
        } else {
            TaskManager.loadTasks();
            byte[] idBytes = new byte[32];
            for (int i10 = 0; i10 < idBytes.length; i10++) {
                // The registration id is 32 bytes and the name is 20. Only the name is trimmed,
                // which strips padding bytes at or below a space.
                idBytes[i10] = (byte) SaveData.readField(13489, i10);
            }
            NetworkManager.registrationId = new String(idBytes);
            byte[] nameBytes = new byte[20];
            for (int i11 = 0; i11 < nameBytes.length; i11++) {
                nameBytes[i11] = (byte) SaveData.readField(14001, i11);
            }
            NetworkManager.registrationName = new String(nameBytes);
            NetworkManager.registrationName = NetworkManager.registrationName.trim();
            for (int i12 = 0; i12 < 3; i12++) {
                for (int i13 = 0; i13 < 3; i13++) {
                    // The 3x3 slot grid is stored flat at i*3 + j. saveBonuses uses the same
                    // layout.
                    NetworkManager.slotBeaten[i12][i13] = SaveData.readField(14321, (i12 * 3) + i13) == 1;
                    System.out.println("读取：playerFighted i" + i12 + "j " + i13 + " =================== " + NetworkManager.slotBeaten[i12][i13]);
                }
            }
            for (int i14 = 0; i14 < 3; i14++) {
                NetworkManager.slotBonusClaimed[i14] = SaveData.readField(14465, i14) == 1;
                System.out.println("haveGotBonus[" + i14 + "] ==================== " + NetworkManager.slotBonusClaimed[i14]);
            }
        }
        // These run after both branches, on a first launch as well as on a normal load.
        loadExtraState();
        TaskManager.checkDailyReset();
        System.out.println("读取RMS完毕==============================");
    }

    /**
     * Writes with the same offsets as loadState. Scaled values are divided with integer division,
     * so fractions of STA.scale are lost. Login streak, recovery minute, button flags, task key
     * and slot data are not written here; saveBonuses writes the slot data.
     */
    public static void saveProgress() {
        SaveData.writeField(coins / STA.scale, 13428, 0);
        // maxLevel fits in a byte because loadState keeps it at 99 or below.
        SaveData.writeByte((byte) maxLevel, 8033);
        SaveData.writeByte((byte) (GamePlay.coinPurchased ? 1 : 0), 13393);
        SaveData.writeByte((byte) (finished2 ? 1 : 0), 16929);
        SaveData.writeByte((byte) (GamePlay.doubleReward ? 1 : 0), 18209);
        SaveData.writeField(staminaPoints / STA.scale, 16433, 0);
        for (int i = 0; i < 100; i++) {
            SaveData.writeField(levelStars[i] / STA.scale, 6433, i);
            SaveData.writeField(bestScores[i] / STA.scale, 36, i);
        }
        for (int i2 = 0; i2 < itemPurchased.length; i2++) {
            SaveData.writeField(itemPurchased[i2] ? 1 : 0, 9041, i2);
            SaveData.writeField(upgradeLevels[i2] / STA.scale, 9121, i2);
        }
        SaveData.writeByte(characterIndex, 9201);
        SaveData.writeByte((byte) (vipLevel / STA.scale), 9217);
        for (int i3 = 0; i3 < LevelConfig.itemCounts.length; i3++) {
            SaveData.writeField(LevelConfig.itemCounts[i3] / STA.scale, 9236, i3);
        }
        for (int i4 = 0; i4 < 4; i4++) {
            for (int i5 = 0; i5 < prizeTable[0].length; i5++) {
                if (i4 == 2) {
                    SaveData.writeField(prizeTable[i4][i5] / STA.scale, 8129, (prizeTable[0].length * i4) + i5);
                } else {
                    SaveData.writeField(prizeTable[i4][i5], 8129, (prizeTable[0].length * i4) + i5);
                }
            }
        }
        for (int i6 = 0; i6 < 10; i6++) {
            SaveData.writeField(prizeSlots[i6], 8769, i6);
        }
        SaveData.writeField(recordCount, 8113, 0);
        SaveData.writeByte((byte) (gardenIntroDone ? 1 : 0), 13409);
        for (int i7 = 0; i7 < Achievements.levels.length; i7++) {
            SaveData.writeField(Achievements.levels[i7], 9812, i7);
            SaveData.writeField(Achievements.progress[i7] / STA.scale, 11604, i7);
        }
        for (int i8 = 0; i8 < GameFlags.guideSeen.length; i8++) {
            SaveData.writeField(GameFlags.guideSeen[i8] ? 1 : 0, 16449, i8);
        }
        SaveData.save();
    }

    public static void saveBonuses() {
        for (int i = 0; i < 3; i++) {
            for (int i2 = 0; i2 < 3; i2++) {
                // A null slot is skipped, so its stored bit keeps its previous value.
                if (NetworkManager.slots[i][i2] != null) {
                    SaveData.writeField(NetworkManager.slots[i][i2].hidden ? 1 : 0, 14321, (i * 3) + i2);
                }
            }
        }
        for (int i3 = 0; i3 < 3; i3++) {
            SaveData.writeField(NetworkManager.slotBonusClaimed[i3] ? 1 : 0, 14465, i3);
        }
        SaveData.save();
    }

    // level n needs at least n * n * 100 coins
    private static int levelFromCoins() {
        // Returns the smallest n with coins below n*n*100. For example, 99 coins gives 1, 100 to
        // 399 give 2, and 400 gives 3.
        int coinLevel = 1;
        int wholeCoins = coins / STA.scale;
        if (wholeCoins >= 100) {
            do {
                coinLevel++;
            } while (wholeCoins >= (coinLevel * 100) * coinLevel);
        }
        return coinLevel;
    }

	public static final int COL_BOMB = 27;
	public static final int COL_SLOW_BOX = 24;
	public static final int COL_STOP_BOX = 25;
	public static final int COL_COIN_x2 = 30;
	public static final int COL_COIN = 31;
	public static int peakTracking;
	private static int blastRadius = 24;
	private int count;
	private int bestScore;
	private int maxChain;
	private int peakChain;
	private int pendingCount;
	private boolean bombActive;
	private boolean exploded;
	private int stateA;
	private int stateB;
	int barOverhang;
	private boolean hasBomb;

	/**
	 * Does nothing unless finishTimer is negative. When initial is true, it hit-tests items
	 * against the swipe from Trail.prevX/prevY to the pointer; otherwise it picks targets by bladeType.
	 * The result is left in pieceSequence, indices into flyingItems, or null when nothing is
	 * chosen.
	 */
	private void refreshTargets(boolean initial) {
		if (finishTimer < 0) {
			if (initial) {
				multiTarget = true;
				int[] hits = new int[flyingItems.size()];
				int hitIndex = 0;
				lastTouchX = Trail.prevX;
				lastTouchY = Trail.prevY;

				for (int itemIndex = 0; itemIndex < flyingItems.size(); itemIndex++) {
					FallingItem item = flyingItems.get(itemIndex);

					int x1 = lastTouchX;
					int y1 = lastTouchY;
					int x2 = GamePlay.dragX;
					int y2 = GamePlay.dragY;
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
						d = (int) Math.abs(((long) t * t) / d);
					}
					boolean hit;
					if (item.type == COL_BOMB) {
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
					if (item.x >= Math.min(lastTouchX, GamePlay.dragX) - item.radius
							&& item.y >= Math.min(lastTouchY, GamePlay.dragY)
									- item.radius
							&& item.x <= Math.max(lastTouchX, GamePlay.dragX)
									+ item.radius
							&& item.y <= Math.max(lastTouchY, GamePlay.dragY)
									+ item.radius) {
						hits[hitIndex] = itemIndex;
						hitIndex++;
					}
				}

				if (hitIndex > 0) {
					pieceSequence = new int[hitIndex];
					for (int itemIndex = 0; itemIndex < hitIndex; itemIndex++) {
						pieceSequence[itemIndex] = hits[itemIndex];
					}
					int d;
					int t;
					// Selection sort by ascending x. After it, equal x at the two ends means every
					// piece shares one column, so the y sort below orders a vertical cut.
					for (d = 0; d < pieceSequence.length - 1; d++) {
						for (t = d + 1; t < pieceSequence.length; t++) {
							if (flyingItems.get(pieceSequence[t]).x < flyingItems
									.get(pieceSequence[d]).x) {
								int tmp = pieceSequence[d];
								pieceSequence[d] = pieceSequence[t];
								pieceSequence[t] = tmp;
							}
						}
					}

					if (flyingItems.get(pieceSequence[0]).x == flyingItems.get(
							pieceSequence[pieceSequence.length - 1]).x) {
						for (d = 0; d < pieceSequence.length - 1; d++) {
							for (t = d + 1; t < pieceSequence.length; t++) {
								if (flyingItems.get(pieceSequence[t]).y < flyingItems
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
						startFreeze();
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
					int count = flyingItems.size();
					int noBombCount = 0;
					for (int itemIndex = 0; itemIndex < count; itemIndex++) {
						if (flyingItems.get(itemIndex).type != COL_BOMB) {
							noBombCount++;
						}
					}
					pieceSequence = new int[noBombCount];
					count = flyingItems.size();
					noBombCount = 0;
					for (int itemIndex = 0; itemIndex < count; itemIndex++) {
						if (flyingItems.get(itemIndex).type != COL_BOMB) {
							pieceSequence[noBombCount] = itemIndex;
							noBombCount++;
						}
					}
				} else {
					multiTarget = false;

					int count = flyingItems.size();
					int onScreenCount = 0;
					for (int scanIndex = 0; scanIndex < count; scanIndex++) {
						if (flyingItems.get(scanIndex).onScreen) {
							onScreenCount++;
						}
					}
					// gridPos holds the flyingItems indices of the on-screen items. Only these
					// are candidates below.
					gridPos = new int[onScreenCount];
					count = flyingItems.size();
					onScreenCount = 0;
					for (int scanIndex = 0; scanIndex < count; scanIndex++) {
						if (flyingItems.get(scanIndex).onScreen) {
							gridPos[onScreenCount] = scanIndex;
							onScreenCount++;
						}
					}

					if (onScreenCount > 0) {
						int maxIdx = flyingItems.size();
						int[] bestHits = new int[maxIdx];
						bestScore = -10;
						// Type 4 takes every visible bomb.
						if (bladeType == 4) {
							int bombCount = 0;
							for (int visibleIndex = 0; visibleIndex < onScreenCount; visibleIndex++) {
								if (flyingItems.get(gridPos[visibleIndex]).type == COL_BOMB) {
									bombCount++;
								}
							}
							pieceSequence = new int[bombCount];
							int bombSlot = 0;
							for (int visibleIndex = 0; visibleIndex < onScreenCount; visibleIndex++) {
								if (flyingItems.get(gridPos[visibleIndex]).type == COL_BOMB) {
									pieceSequence[bombSlot] = gridPos[visibleIndex];
									bombSlot++;
								}
							}
						} else {
							if (onScreenCount == 1) {
								pieceSequence = new int[] { gridPos[0] };
							} else if (onScreenCount == 2) {
								if (bladeType == 4) {
									pieceSequence = new int[] { gridPos[0],
											gridPos[1] };
								} else {
									if (flyingItems.get(gridPos[0]).type != COL_BOMB
											&& flyingItems.get(gridPos[1]).type == COL_BOMB) {
										pieceSequence = new int[] { gridPos[0] };
									} else if ((flyingItems.get(gridPos[0]).type == COL_BOMB)
											&& flyingItems.get(gridPos[1]).type != COL_BOMB) {
										pieceSequence = new int[] { gridPos[1] };
									} else {
										pieceSequence = new int[] { gridPos[0],
												gridPos[1] };
									}
								}
							} else {
								multiTarget = true;
								int candidateScore;
								// try every pair of visible items as a cut line and keep the best-scoring set
								for (int firstIndex = 0; firstIndex < onScreenCount; firstIndex++) {
									bestHits[0] = gridPos[firstIndex];
									if (flyingItems.get(gridPos[firstIndex]).type != COL_BOMB) {
										candidateScore = 2;
									} else {
										candidateScore = -1;
									}
									// bestScore starts at -10, below both single-item scores (2
									// and -1). The first candidate always wins, so pieceSequence
									// is never null when the sort below runs.
									if (bestScore < candidateScore) {
										bestScore = candidateScore;
										pieceSequence = new int[1];
										for (int a = 0; a <= 0; a++) {
											pieceSequence[a] = bestHits[a];
										}
									}
									for (int secondIndex = firstIndex + 1; secondIndex < onScreenCount; secondIndex++) {
										if (firstIndex == secondIndex) {
											continue;
										}
										bestHits[1] = gridPos[secondIndex];
										int hitCount = 2;
										if ((flyingItems.get(gridPos[firstIndex]).type != COL_BOMB)
												&& (flyingItems.get(gridPos[secondIndex]).type != COL_BOMB)) {
											// Pair scores: two non-bombs give 4, two bombs give
											// -2, and secondIndex mixed pair gives 1. Each further item the
											// line passes through adds 3 for secondIndex slow or stop box, 2
											// for other non-bombs and -1 for secondIndex bomb. Two fruits
											// whose line also crosses secondIndex slow box and secondIndex bomb score
											// 4 + 3 - 1 = 6.
											candidateScore = 4;
										} else if ((flyingItems.get(gridPos[firstIndex]).type == COL_BOMB)
												&& (flyingItems.get(gridPos[secondIndex]).type == COL_BOMB)) {
											if (bladeType == 4) {
												candidateScore = 6;
											} else {
												candidateScore = -2;
											}
										} else {
											if (bladeType == 4) {
												candidateScore = 5;
											} else {
												candidateScore = 1;
											}
										}
										for (int otherIndex = 0; otherIndex < onScreenCount; otherIndex++) {
											if ((otherIndex != firstIndex) && (otherIndex != secondIndex)) {
												FallingItem thirdItem = flyingItems.get(gridPos[otherIndex]);
												FallingItem pairStart = flyingItems
														.get(gridPos[firstIndex]);
												FallingItem pairEnd = flyingItems
														.get(gridPos[secondIndex]);
												int lineLength = pairDistanceSquared(pairStart, pairEnd);
												int lineDistSq;
												if (lineLength == 0) {
													lineDistSq = pairDistanceSquared(thirdItem, pairEnd);
												} else {
													lineDistSq = (pairStart.y - thirdItem.y)
															* (pairEnd.x - pairStart.x)
															- (pairEnd.y - pairStart.y)
															* (pairStart.x - thirdItem.x);
													// The line through the pair is unbounded, and the
													// tolerance is the bare radius, or blastRadius for
													// bombs, with no +5 margin.
													lineDistSq = (int) Math.abs(((long) lineDistSq * lineDistSq) / lineLength);
												}
												int reachSq;
												if (thirdItem.type == COL_BOMB) {
													reachSq = blastRadius * blastRadius;
												} else {
													reachSq = thirdItem.radius * thirdItem.radius;
												}

												boolean hit;
												if (lineDistSq <= reachSq) {
													hit = true;
													if (lineDistSq > 5 * 5) {
														multiTarget = false;
													}
												} else {
													hit = false;
												}
												if (hit) {
													bestHits[hitCount] = gridPos[otherIndex];
													hitCount += 1;
													if (flyingItems
															.get(gridPos[otherIndex]).type != COL_BOMB) {
														if ((flyingItems
																.get(gridPos[otherIndex]).type == COL_SLOW_BOX)
																|| (flyingItems
																		.get(gridPos[otherIndex]).type == COL_STOP_BOX)) {
															candidateScore += 3;
														} else {
															candidateScore += 2;
														}
													} else if (bladeType == 4) {
														candidateScore += 3;
													} else {
														candidateScore -= 1;
													}
												}
											}
										}
										// A strict comparison keeps the earliest set when scores
										// tie.
										if (bestScore < candidateScore) {
											bestScore = candidateScore;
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
										if (flyingItems.get(pieceSequence[j]).x < flyingItems
												.get(pieceSequence[i]).x) {
											int tmp = pieceSequence[i];
											pieceSequence[i] = pieceSequence[j];
											pieceSequence[j] = tmp;
										}
									}
								}

								if (flyingItems.get(pieceSequence[0]).x == flyingItems.get(
										pieceSequence[pieceSequence.length - 1]).x) {
									for (int i = 0; i < pieceSequence.length - 1; i++) {
										for (int j = i + 1; j < pieceSequence.length; j++) {
											if (flyingItems
													.get(pieceSequence[j]).y < flyingItems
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
				} else if (pieceSequence != null && pieceSequence.length > 0) {
					radius = 8;
					angle = RandomUtil.randomInRange(1, 360);
					barX0 = barX1 = flyingItems.get(pieceSequence[0]).x;
					barY1 = barY0 = flyingItems.get(pieceSequence[0]).y;

					if (pieceSequence.length == 1) {
						int[] ret = MathUtils
								.offsetPoint(barX0,
										barY0,
										barOverhang + 20,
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
						int x0 = flyingItems.get(pieceSequence[0]).x;
						int y0 = flyingItems.get(pieceSequence[0]).y;
						int x1 = flyingItems.get(pieceSequence[pieceSequence.length - 1]).x;
						int y1 = flyingItems.get(pieceSequence[pieceSequence.length - 1]).y;

						int dx = x1 - x0;
						// Screen y grows downward, so dy is inverted before the angle is taken.
						// Both bar ends then extend by barOverhang past the first and last piece.
						int dy = y0 - y1;
						angle = TrigTable.atan2Degrees(dx, dy);

						barX0 = x0 - TrigTable.scaledSin(angle, barOverhang);
						barY0 = y0 + TrigTable.scaledCos(angle, barOverhang);

						barX1 = x1 + TrigTable.scaledSin(angle, barOverhang);
						barY1 = y1 - TrigTable.scaledCos(angle, barOverhang);
					}
				}
			}

			if (pieceSequence != null) {
				for (int i = 0; i < pieceSequence.length; i++) {
					ItemRegistry.register(flyingItems.get(pieceSequence[i]));
				}

				exploded = false;
				if (pieceSequence != null) {
					if (peakTracking > 0) {
						peakChain = Math.max(peakChain, pieceSequence.length);
					}

					int i = 0;
					for (int n = pieceSequence.length; i < n; i++) {
						FallingItem slicedItem = flyingItems.get(pieceSequence[i]);
						// A bomb explodes only once, since done blocks repeats. It is knocked
						// along the bar angle only while score is above 1.
						if (slicedItem.type == COL_BOMB && !slicedItem.done) {
							exploded = true;
							System.out
									.println("\u70b8\u5f39\u88ab\u5207\u98de\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
							slicedItem.done = true;
							slicedItem.age = 0;
							if (score > 1) {
								slicedItem.setVelocity(TrigTable.sin(angle) * 40 / 1024, TrigTable.cos(angle) * -40 / 1024);
							}
						}
						// Bombs are collected and counted only once score has reached 0 or below.
						if (slicedItem.type != COL_BOMB || score <= 0) {

							effects.add(slicedItem);

							slicedItem.spawnEffect();
							if (slicedItem.type == 4) {
								TaskManager.progress[2]++;
							} else if (slicedItem.type == 0) {
								TaskManager.progress[3]++;
							} else if (slicedItem.type == 6) {
								TaskManager.progress[4]++;
							} else if (slicedItem.type == 3) {
								TaskManager.progress[5]++;
							} else if (slicedItem.type == 10) {
								TaskManager.progress[6]++;
							} else if (slicedItem.type == 2) {
								TaskManager.progress[7]++;
							} else if (slicedItem.type == 7) {
								TaskManager.progress[8]++;
							} else if (slicedItem.type == COL_SLOW_BOX) {
								TaskManager.progress[9]++;
							} else if (slicedItem.type == 26) {
								TaskManager.progress[10]++;
							} else if (slicedItem.type == COL_STOP_BOX) {
								TaskManager.progress[11]++;
							} else if (slicedItem.type == 23) {
								TaskManager.progress[12]++;
							}
						}
						// Coins drop only for items whose y lies between 0 and 480 inclusive.
						if (slicedItem.y >= 0 && slicedItem.y <= 480) {
							int gold = COL_COIN;
							if (slicedItem.type <= 10) {
								if (characterIndex == 1
										|| upgradeLevels[1] / STA.scale == 4) {
									int randInt = RandomUtil.randomInRange(0, 99);
									// With L = upgradeLevels[1] / STA.scale, the chance is (L+1)*5
									// percent below level 4 and 30 percent at it. L = 2 gives 15
									// percent.
									if (randInt < (upgradeLevels[1] / STA.scale < 4 ? (upgradeLevels[1] / STA.scale + 1) * 5 : 30)) {
										gold = COL_COIN_x2;
									}
								}
								FallingItem drop = new FallingItem(gold, slicedItem.x - 15 + RandomUtil.randomInRange(0, 30), slicedItem.y - RandomUtil.randomInRange(5, 15), RandomUtil.randomInRange(0, 10) - 5, -RandomUtil.randomInRange(4, 8), chainIndex);
								grid.add(drop);
							} else if (slicedItem.type <= 22) {
								FallingItem drop = new FallingItem(COL_COIN_x2, slicedItem.x - 15 + RandomUtil.randomInRange(0, 30), slicedItem.y - RandomUtil.randomInRange(5, 15), RandomUtil.randomInRange(0, 10) - 5, -RandomUtil.randomInRange(4, 8), chainIndex);
								grid.add(drop);
								gold = COL_COIN_x2;
							} else if (slicedItem.type == 23) {
								// burst of five coins fanning out
								for (int a = 0; a < 5; a++) {
									int y = slicedItem.y;
									int x = slicedItem.x;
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
									FallingItem drop = new FallingItem(COL_COIN_x2, x, y, vx, vy, chainIndex);
									grid.add(drop);
								}
								gold = COL_COIN_x2;
							}
							if ((characterIndex == 2
									|| upgradeLevels[2] / STA.scale == 4)
									&& slicedItem.type <= 23
									&& RandomUtil.randomInRange(0, 99) < (upgradeLevels[2] / STA.scale < 4 ? (upgradeLevels[2] / STA.scale + 1) * 5 : 30)) {
								grid.add(new FallingItem(gold, slicedItem.x - 15 + RandomUtil.randomInRange(0, 30), slicedItem.y - RandomUtil.randomInRange(5, 15), RandomUtil.randomInRange(0, 10) - 5, -RandomUtil.randomInRange(4, 8), chainIndex));
							}
						}
					}
					if (exploded) {
						--score;

						// Going below zero clears the board and sets finishTimer to 0, which also
						// stops this method from acting until finishTimer is negative again.
						if (score < 0) {
							if (!hasBonus) {
								levelScore = 0;
							}
							frameCount = 0;
							grid.clear();
							resetAnimation(true);
							ItemRegistry.items.clear();

							finishTimer = 0;
						} else {
							TaskManager.progress[29]++;
						}

						GameAudio.playSound(6);

					} else {
						GameAudio.playSound(1);
					}

					// Remove from the end so that removals do not shift indices still to be
					// visited.
					for (int i1 = flyingItems.size() - 1; i1 >= 0; i1--) {
						if (flyingItems.get(i1).falling) {
							flyingItems.remove(i1);
						}
					}
				}
				// Only the automatic path scores here, and the returned value is discarded.
				if (!initial) this.computeScore();
				// Plays sound 3 or 4 at random.
				int i = RandomUtil.randomInRange(1, 2) + 3;
				GameAudio.playSound(i - 1);
			}
		}
	}

	public static void drawBladeTrail(ImageDrawer trailDrawer) {
		System.out.println("");
		// Blade type 0 draws no blade.
		if (bladeType != 0) {
			Trail.renderAll(trailDrawer);
		}

	}

	/**
	 * Scores the items collected in ItemRegistry.items by type and updates chain state. The list is always
	 * empty on return.
	 */
	private int computeScore() {
		exploded = false;
		int base = 0;
		count = 0;
		hasBomb = false;
		int noBombSeen = 1;
		for (FallingItem item : (Vector<FallingItem>) ItemRegistry.items) {
			if (item.type == COL_BOMB) {
				base -= 50;
				exploded = true;
				bombActive = true;
				hasBomb = true;
				noBombSeen = 0;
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
			ItemRegistry.items.clear();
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
			if (noBombSeen != 0 && ItemRegistry.items.size() > 2) {
				chainIndex++;
				pendingCount = ItemRegistry.items.size();
			} else if (combo != 0) {
				chainIndex++;
			} else {
				chainIndex = 0;
				Target.dropTargets((skillFlags[0]) ? 1 : 2);
				pendingCount = -1;
			}

			if (chainIndex > 1) {
				int nChain = chainIndex;
				TaskManager.progress[26] = Math.max(TaskManager.progress[26], nChain);
				Achievements.progress[Achievements.ACHIEVEMENT_TYPE_20] = Math
						.max(Achievements.progress[Achievements.ACHIEVEMENT_TYPE_20],
								nChain * STA.scale);
				FallingItem.windLevel = 1;
				comboStep = 0;
				shownChain = nChain;
				resetAnimation(false);
				maxChain = Math.max(maxChain, nChain);
				int step = nChain - 2;
				// Sound 7 for a chain of 2, then 8 and 9, capped at 10 from a chain of 5 upward.
				GameAudio.playSound(3 > step ? step + 7 : 10);
				if ((characterIndex == 4 || upgradeLevels[4] / STA.scale == 4) && RandomUtil.randomInRange(0, 99)
						< (upgradeLevels[4] / STA.scale < 4 ? (upgradeLevels[4] / STA.scale + 1) * 5 : 30)) {
					comboFlag = 1;
				}

			}
			int pendingPieces = this.pendingCount;
			// Flashes the first sliced item before the list is cleared below.
			if (!exploded && pendingPieces >= 3) {
				((FallingItem) ItemRegistry.items.get(0)).startFlash(pendingPieces, this.count);
			}

			killCount = 0;
			ItemRegistry.items.clear();

		}

		return base;

	}

	/**
	 * Squared Euclidean distance in int arithmetic. It avoids a square root, so callers compare it
	 * against squared radii.
	 */
	private static int distanceSquared(int x1, int y1, int x2, int y2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2);
	}

	private static int pairDistanceSquared(FallingItem itemA, FallingItem itemB) {
		return (itemA.x - itemB.x) * (itemA.x - itemB.x)
				+ (itemA.y - itemB.y) * (itemA.y - itemB.y);
	}


	// Draws a number from a strip of ten digit frames; align bit 4 = right, bit 1 = centre.
	public static void drawNumber(Image pic, int shownNumber, int x, int y, float sx, float sy, int align) {
		int nc = MathUtils.highestDigitPlace(shownNumber);
		// Zero needs its own branch because the loop below would draw nothing for it. A negative
		// value also skips the loop and draws nothing.
		if (shownNumber == 0)
			GameApp.resources.drawRegion(pic, x, y, sx, sy, 0, pic.getWidth()/10, pic.getHeight());
		else {
			// Shifting x by the whole digit count puts the last digit at the far end. For 123 with
			// a 100-px strip and sx 1, right alignment adds 30 and centring adds 15. With neither
			// bit set, the digits run leftward from x.
			if ((align & 4) > 0)
				x += nc * (pic.getWidth() * sx / 10.0f);
			else if ((align & 1) > 0)
				x += nc * (pic.getWidth() * sx / 20.0f);
			while (shownNumber > 0) {
				// Digits are drawn right to left: the lowest digit goes first and x then steps one
				// digit width left. The source offset multiplies before dividing, so with a 100-px
				// strip digit 7 starts at 70.
				GameApp.resources.drawRegion(pic, x, y, sx, sy, (shownNumber%10)*pic.getWidth()/10, pic.getWidth()/10, pic.getHeight());
				shownNumber /= 10;
				x -= pic.getWidth() * sx/10.f;
			}
		}
	}
	public static void playEffect(Image pic, byte anim, int x, int y, int align, int startRotation, boolean fixed) {

		// With fixed set, each call gets its own actor, so effects can overlap. Otherwise every
		// call with the same image reconfigures that image's single view actor.
		AlignedImage sactor = fixed ? new AlignedImage(pic.region) : pic.view;
		sactor.clearActions();
		sactor.setAlign(align);
		sactor.setX(x);
		sactor.setY(y);
		sactor.setRotation(startRotation);
		sactor.setColor(1, 1, 1, 1);
		sactor.setScale(1, 1);
		Action seq;
		SequenceAction seqa;
		switch (anim) {
		case 0: // pulse
			seq = Actions.forever(Actions.sequence(
									Actions.delay(0.4f, Actions.scaleTo(1.f, 1.2f, 0.2f) ),
									Actions.sequence( Actions.scaleTo(1.0f, 0.9f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.0f, 1.1f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.0f, 0.9f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 1.0f) )
									 )
							);
			sactor.addAction( seq );
			break;
		case 1: // wiggle
			seq = Actions.forever(Actions.sequence(
									Actions.parallel( Actions.moveBy( -10.f, 0, 1) , Actions.alpha( 0.2f, 1.f) ),
									Actions.parallel( Actions.moveBy( 10.f, 0, 1) , Actions.alpha( 1.f, 1.f) )
									 )
							);
			sactor.addAction( seq );
			break;
		case 2: // mirrored wiggle, offset by the image size
			// These run after the common setup above, so they override the position set there.
			sactor.setX(x + pic.width);
			sactor.setY(y - pic.height);
			seq = Actions.forever(Actions.sequence(
									Actions.parallel( Actions.moveBy( 10.f, 0, 1) , Actions.alpha( 0.2f, 1.f) ),
									Actions.parallel( Actions.moveBy( -10.f, 0, 1) , Actions.alpha( 1.f, 1.f) )
									 )
							);
			sactor.addAction( seq );
			break;
		case 3: // vertical shake
			seq = Actions.forever(Actions.sequence(
									Actions.sequence( Actions.moveBy( 0, -5.f, 0.4f) ),
									Actions.sequence( Actions.moveBy( 0, 10f, 0.8f) ),
									Actions.sequence( Actions.moveBy( 0, -5.f, 0.4f) )
									 )
							);
			sactor.addAction( seq );
			break;
		case 4: // impact
			seq = Actions.forever(Actions.sequence(
									Actions.delay( 0.4f, Actions.scaleTo(1.2f, 1.2f, 0.2f) ),
									Actions.sequence( Actions.scaleTo(0.9f, 0.9f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.1f, 1.1f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(0.9f, 0.9f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.f, 1.f, 0.1f) ),
									Actions.sequence( Actions.scaleTo(1.f, 1.f, 1.f) )
									 )
							);
			sactor.addAction( seq );

			break;
		case 5: // mirrored vertical shake
			// Placed after the shared f(1, 1) call so this value wins.
			sactor.setScale(-1, 1);
			seq = Actions.forever(Actions.sequence(
									Actions.sequence( Actions.moveBy( 0, -5.f, 0.4f) ),
									Actions.sequence( Actions.moveBy( 0, 10f, 0.8f) ),
									Actions.sequence( Actions.moveBy( 0, -5.f, 0.4f) )
									 )
							);
			sactor.addAction( seq );
			break;
		case 6: // quick fade
			seq = Actions.forever(Actions.sequence(
									Actions.sequence( Actions.alpha(0.4f, 0.2f) ),
									Actions.sequence( Actions.alpha(1.f, 0.2f) ),
									Actions.sequence( Actions.alpha(0.4f, 0.2f) ) )
							);
			sactor.addAction( seq );
			break;
		case 9: // spin away up and right, then remove
			sactor.setOrigin(pic.getWidth()/2, pic.getHeight()/2);
			seqa = Actions.sequence( Actions.parallel( Actions.rotateTo( 180, 0.1f), Actions.moveBy( 40, -80, 0.1f) ), Actions.parallel( Actions.rotateTo( 360, 0.1f), Actions.moveBy( 40, -80, 0.1f), Actions.scaleTo( 0.7f, 0.7f, 0.1f) ), Actions.parallel( Actions.rotateTo( 540, 0.1f), Actions.moveBy( 20, -40, 0.1f), Actions.scaleTo( 0.7f, 0.7f, 0.1f) ), Actions.parallel( Actions.rotateTo( 720, 0.1f), Actions.moveBy( 40, -80, 0.1f), Actions.scaleTo( 0.5f, 0.5f, 0.1f) ), Actions.parallel( Actions.rotateTo( 900, 0.1f), Actions.moveBy( 40, -80, 0.1f), Actions.scaleTo( 0.4f, 0.4f, 0.1f) ), Actions.removeActor() );
			sactor.addAction( seqa );
			break;
		case 10: // spin away straight up, then remove
			sactor.setOrigin(pic.getWidth()/2, pic.getHeight()/2);
			seqa = Actions.sequence( Actions.parallel( Actions.rotateTo( 180, 0.1f), Actions.moveBy( 0, -80, 0.1f) ), Actions.parallel( Actions.rotateTo( 360, 0.1f), Actions.moveBy( 0, -80, 0.1f), Actions.scaleTo( 0.7f, 0.7f, 0.1f) ), Actions.parallel( Actions.rotateTo( 540, 0.1f), Actions.moveBy( 0, -40, 0.1f), Actions.scaleTo( 0.7f, 0.7f, 0.1f) ), Actions.parallel( Actions.rotateTo( 720, 0.1f), Actions.moveBy( 0, -80, 0.1f), Actions.scaleTo( 0.5f, 0.5f, 0.1f) ), Actions.parallel( Actions.rotateTo( 900, 0.1f), Actions.moveBy( 0, -80, 0.1f), Actions.scaleTo( 0.4f, 0.4f, 0.1f) ), Actions.removeActor() );
			sactor.addAction( seqa );
			break;
		case 8: // spin away up and left, then remove
			sactor.setOrigin(pic.getWidth()/2, pic.getHeight()/2);
			seqa = Actions.sequence( Actions.parallel( Actions.rotateTo( -180, 0.1f), Actions.moveBy( -40, -80, 0.1f) ), Actions.parallel( Actions.rotateTo( -360, 0.1f), Actions.moveBy( -40, -40, 0.1f), Actions.scaleTo( 0.7f, 0.7f, 0.1f) ), Actions.parallel( Actions.rotateTo( -540, 0.1f), Actions.moveBy( -20, -20, 0.1f), Actions.scaleTo( 0.7f, 0.7f, 0.1f) ), Actions.parallel( Actions.rotateTo( -720, 0.1f), Actions.moveBy( -40, -80, 0.1f), Actions.scaleTo( 0.5f, 0.5f, 0.1f) ), Actions.parallel( Actions.rotateTo( -900, 0.1f), Actions.moveBy( -40, -80, 0.1f), Actions.scaleTo( 0.4f, 0.4f, 0.1f) ), Actions.removeActor() );
			sactor.addAction( seqa );
			break;
		case 11: // combo impact
			sactor.setOrigin(pic.getWidth()/2, pic.getHeight()/2);
			seq = Actions.forever(Actions.sequence(
									Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 0.2f) ),
									Actions.parallel( Actions.rotateTo(-5.0f, 0.2f), Actions.moveBy( 0.0f, -2.f, 0.2f), Actions.scaleTo(1.3f, 1.3f, 0.2f)  ),
									Actions.parallel( Actions.rotateTo( 5.0f, 0.2f), Actions.moveBy( 0.0f, 2.f, 0.2f), Actions.scaleTo(1.f, 1.f, 0.1f)  ),
									Actions.parallel( Actions.rotateTo(-5.0f, 0.2f), Actions.scaleTo(1.f, 1.f, 0.1f)  ),
									Actions.parallel( Actions.rotateTo( 5.0f, 0.2f), Actions.scaleTo(1.f, 1.f, 0.1f)  ),
									Actions.parallel( Actions.rotateTo(-5.0f, 0.2f), Actions.scaleTo(1.f, 1.f, 0.1f)  ),
									Actions.parallel( Actions.rotateTo( 0.0f, 0.2f), Actions.scaleTo(1.f, 1.f, 3.f)  )
									 )
							);
			sactor.addAction( seq );
			break;
		}
	    // The actor is added for every anim value. Values with no case, such as 7 or 12, add it
	    // with no action attached.
	    GameApp.stage.addActor(sactor);
	}

	public static void playEffect(Image pic, byte anim, int x, int y, int align) {
		GameScreen.playEffect(pic, anim, x, y, align, 0, false);
	}

	public static void showStartEffect() {
        GameApp.stage.clear();
		playEffect(ResourceManager.getImage(7).getImage( 11 ), (byte) 11, 508, 208, 33 );
	}

	public final void playStageEffect(byte anim) {
		ensureStage();
		stage.clear();

        switch (anim) {
		case 0:
		{
            // Cases 0, 1 and 2 all use this same frame and its single view actor. Starting another
            // stage effect reconfigures that actor rather than adding a second one.
            Image pic = ResourceManager.getImage(1).getImage( 7 );
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);
			SequenceAction seq = Actions.sequence(
									Actions.sequence( Actions.alpha(1.0f, 0.2f) ),
									Actions.sequence( Actions.scaleTo(0.3f, 0.3f, 0.4f) ),
									Actions.parallel( Actions.scaleTo(0.6f, 0.6f, 0.4f), Actions.rotateTo(-70.0f, 0.4f) ),
									Actions.parallel( Actions.scaleTo(0.3f, 0.3f, 0.4f), Actions.rotateTo(-160.0f, 0.4f) ),
									Actions.parallel( Actions.scaleTo(0.6f, 0.6f, 0.4f), Actions.rotateTo( 0.f, 0.6f) ),
									Actions.parallel( Actions.scaleTo(0.2f, 0.2f, 0.4f), Actions.rotateTo(-210.0f, 0.4f) )
								 );
				stage.addActor( configureActor( pic.view, 400, 170, 3, 0.2f, 0.2f, Actions.parallel(seq)));
			
            pic = ResourceManager.getImage(14).getImage( 5 );
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);

			seq = Actions.sequence(
								Actions.delay(0.4f, Actions.moveBy( 0+0, -4.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 13.0f, 0.05f), Actions.moveBy( 0+0, 2.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( -13.0f, 0.05f), Actions.moveBy( 0+0, -1.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0, 0.05f), Actions.moveBy( 0+0, 3.0f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 13.0f, 0.05f), Actions.moveBy( 0+0, -2.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0.0f, 0.05f), Actions.moveBy( 0+0, 2.0f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( -13.0f, 0.05f), Actions.moveBy( 0+0, -2.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0.0f, 0.05f), Actions.moveBy( 0+0, 2.0f, 0.05f) ),
								Actions.sequence( Actions.rotateTo( 13, 0.05f) ),
								Actions.sequence( Actions.rotateTo( 0, 0.05f) ),
								Actions.sequence( Actions.rotateTo( 0, 2.f) )
								);
			stage.addActor( configureActor( pic.view, 400, 200, 33, 1.0f, 1.0f, Actions.parallel(seq)));

			// This is the last step of the sequence, so it runs only once every earlier shake step
			// has finished.
			FrameActionFive endActionFive = new FrameActionFive(this);
            pic = ResourceManager.getImage(14).getImage( 6 );
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);
			seq = Actions.sequence(
								Actions.delay(0.4f, Actions.moveBy( 0+0, -9.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 13.0f, 0.05f), Actions.moveBy( -3+0, 5.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( -20.0f, 0.05f), Actions.moveBy( 6+0, -10.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0.0f, 0.05f), Actions.moveBy( -4+0, 11.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 15, 0.05f), Actions.moveBy( -4+0, -3.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( -10.0f, 0.05f), Actions.moveBy( 6+0, -5.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 13.0f, 0.05f), Actions.moveBy( -3+0, 5.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0.0f, 0.05f), Actions.moveBy( 2+0, 6.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0, 1.f), Actions.moveBy( 0+0, 0.f, 1.f) ),
								endActionFive
								);
			stage.addActor( configureActor( pic.view, 395, 185, 33, 1.0f, 1.0f, Actions.parallel(seq)));
			break;
		}
		case 1:
		case 2:
		{	SequenceAction seq;
			Image pic;

            pic = ResourceManager.getImage(1).getImage( 7 );
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);
			seq = Actions.sequence(
									Actions.sequence( Actions.alpha(1.0f, 0.2f) ),
									Actions.sequence( Actions.scaleTo(0.3f, 0.3f, 0.4f) ),
									Actions.parallel( Actions.scaleTo(0.6f, 0.6f, 0.4f), Actions.rotateTo(-70.0f, 0.4f) ),
									Actions.parallel( Actions.scaleTo(0.3f, 0.3f, 0.4f), Actions.rotateTo(-160.0f, 0.4f) ),
									Actions.parallel( Actions.scaleTo(0.6f, 0.6f, 0.4f), Actions.rotateTo( 0.f, 0.6f) ),
									Actions.parallel( Actions.scaleTo(0.2f, 0.2f, 0.4f), Actions.rotateTo(-210.0f, 0.4f) )
								 );
				// Anim 1 gives x = 520 and anim 2 gives x = 640, spaced 120 apart like cases 3 to
				// 5.
				stage.addActor( configureActor( pic.view, anim * 120 + 400, 170, 3, 0.2f, 0.2f, Actions.parallel(seq)));
			
            // Anim 1 uses frames 3 and 4, and anim 2 uses frames 1 and 2.
            pic = ResourceManager.getImage(14).getImage( anim == 1 ? 3 : 1 );
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);

			seq = Actions.sequence(
								Actions.delay(0.4f,  Actions.parallel(
									Actions.rotateTo( 13+0, 0.05f),
									Actions.moveBy( 2+0, -7.f, 0.05f)
									)
								),
								Actions.parallel( Actions.rotateTo( -10.0f, 0.05f), Actions.moveBy( -3+0, 5.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 13.0f, 0.05f), Actions.moveBy( 1+0, 2.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( -10.0f, 0.05f), Actions.moveBy( 0+0, 0.0f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0.0f, 0.05f), Actions.moveBy( 0+0, 0.0f, 0.05f) ),
								Actions.sequence( Actions.rotateTo( 0, 2.f) )
								);
			stage.addActor( configureActor( pic.view, anim * 120 + 400, 200, 33, 1.0f, 1.0f, Actions.parallel(seq) ));
			
			// Placed last in the sequence, so it runs only after the shake steps complete.
			FrameActionThree endActionThree = new FrameActionThree(this);
            pic = ResourceManager.getImage(14).getImage( anim == 1 ? 4 : 2);
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);

			seq = Actions.sequence(
								Actions.delay(0.4f,  Actions.parallel(
										Actions.rotateTo( 13+0, 0.05f),
										Actions.moveBy( 1+0, -9.f, 0.05f)
									)
								),
								Actions.parallel( Actions.rotateTo( -10.0f, 0.05f), Actions.moveBy( -4+0, 1.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 13.0f, 0.05f), Actions.moveBy( 1+0, 3.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( -10.0f, 0.05f), Actions.moveBy( 3+0, 2.f, 0.05f) ),
								Actions.parallel( Actions.rotateTo( 0, 0.05f), Actions.moveBy( -1+0, 3.f, 0.05f) ),
								Actions.sequence( Actions.rotateTo( 0, 1.f) ),
								endActionThree
								);

			stage.addActor( configureActor( pic.view, anim * 120 + 400, 185, 33, 1.0f, 1.0f, Actions.parallel(seq)));
		}
			break;
		case 3:
		case 4:
		case 5:
		{
			Image pic;
			
            // Cases 3 to 5 reuse the final frame of cases 0, 1 and 2 (frames 6, 4 and 2) at nearly
            // the same spot. Anim 4, for example, draws frame 4 at x 515, while case 1 drew it at
            // 520.
            pic = ResourceManager.getImage(14).getImage( anim == 3 ? 6 : anim == 4 ? 4 : 2 );
            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);

			SequenceAction seq = Actions.sequence(Actions.delay(0.4f,  Actions.parallel(
									Actions.moveBy( 0, -30.f, 0.1f),
									Actions.alpha( 0.1f, 0.1f)
									)
								)
								,Actions.delay( 0.1f, Actions.removeActor() )
							);
			// tinted actor, set up by hand rather than through configureActor
			AlignedImage sactor = pic.view;
			sactor.clearActions();
			sactor.setAlign(33);
			// Anim 3, 4 and 5 give x = 395, 515 and 635.
			sactor.setX((anim - 3) * 120 + 395);
			sactor.setY(185.0f);
			sactor.setColor(0.9f, 1.0f, 1.0f, 1.0f);
			sactor.setScale(1.0f, 1.0f);
			sactor.addAction(seq);
			stage.addActor(sactor);
		}
			break;
		case 6:
			{
	            Image pic = ResourceManager.getImage(1).getImage( 2 );
	            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);
	            SequenceAction seq = Actions.sequence( Actions.delay(0.4f, Actions.scaleTo(1.f, 1.2f, 0.2f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 0.9f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 1.1f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 0.9f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 1.0f) )
											 );
				stage.addActor( configureActor( pic.view, 400, 330, 3, 1.0f, 0.8f, Actions.parallel(seq)) );
			}
			break;
		case 7:
			{
	            Image pic = ResourceManager.getImage(1).getImage( 2 );
	            pic.view.setOrigin(pic.getWidth()>>1, pic.getHeight()>>1);
	            SequenceAction seq = Actions.sequence( Actions.delay(0.4f, Actions.scaleTo(1.f, 1.2f, 0.2f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 0.9f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 1.1f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 0.9f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 0.1f) ),
											Actions.sequence( Actions.scaleTo(1.0f, 1.0f, 1.0f) )
											 );
	            stage.addActor( configureActor( pic.view, 650, 400, 3, 1.0f, 0.8f, Actions.parallel(seq)) );
			}
			break;
		}
	}

	/**
	 * The setup order matches the common part of playEffect. Returning the same actor lets the
	 * call sit inline inside stage.addActor.
	 */
	private static AlignedImage configureActor(AlignedImage sactor, float x, float y, int align, float sx, float sy, Action action) {
		sactor.clearActions();
		sactor.setAlign(align);
		sactor.setX(x);
		sactor.setY(y);
		sactor.setColor(1, 1, 1, 1);
		sactor.setScale(sx, sy);
		sactor.addAction(action);
		return sactor;
	}
	
	private void ensureStage() {
		// The stage is built once on the shared viewport and kept for later calls.
		if (stage == null) {
			stage = new Stage( new StretchViewport(800, 480), GameApp.resources.batch );
		}
        // These two lines run on every call, not only when the stage is first created.
        stage.clear();
        GameApp.addInputProcessor( stage );
	}
	public static boolean stateFlag;
	int panelWidth;
	int panelHeight;

	private void setupScrollPanel() {
		// Falls back to this screen when no other listener has been set.
		if (scrollListener == null)
			scrollListener = this;
		// achievementsOpen switches between the wide 800x392 panel at y 55 and the narrow 305x400 panel
		// at y 50, both at listPanelX.
		panelY = achievementsOpen ? 55 : 50;
		panelWidth = achievementsOpen ? 800 : 305;
		panelHeight = achievementsOpen ? 392 : 400;
		scrollPanel = ScrollPanel.create(listPanelX, panelY, panelWidth, panelHeight, stage, scrollListener);
		// The target depends on the mode. With 10 visible achievements it is 980; otherwise, with
		// listHeight 100, it is 650.
		scrollPanel.setContentSize(!achievementsOpen ? 200 : 800, achievementsOpen ? Achievements.visibleCount * 98 : listHeight * 7 - 50);
		scrollPanel.layout();
		scrollPanel.updateVisualScroll();
		// The two modes pass different values to setupOverscroll, with all zeros for achievementsOpen.
		if (achievementsOpen)
			scrollPanel.setupOverscroll(0, 0, 0);
		else
			scrollPanel.setupOverscroll(200, 30, 200);
	}

	/*
	 * Holds the shared game state as statics. Draws the scrolling role and achievement lists and
	 * applies confirmed popup choices.
	 */
    public static int entityCursor;
    public static String orderId;
    public static boolean vipPending;
    // GamePlay's purchase handler starts itemEffect and popup 15 draws it; refillPending is set
    // after a star purchase and read nowhere.
    public static ParticleEffect itemEffect;
    public static boolean refillPending;
    private static int roleLevel;
    public static byte screenState;
    public static boolean silent = false;
    public static final int refillCost = comboDuration;
    // Values in the shared tables are stored multiplied by STA.scale
    public static int vipLevel = -1;
    public static int cutPrizeIndex = -1;
    private static int[] prizeSlots = new int[10];
    private static int[] bonusOpened = new int[3];
    public int lastScroll;
    int lastTarget;
    public int feeIndex;
    private boolean listDragged;
    boolean touched = false;
    boolean pressed = false;
    private int lockTimer = -1;
    private boolean snapPending;
    private int snapTicks;
    int snapPage;
    private boolean pageSnapPending;
    private int pageSnapTicks;

    // ScrollListener
    @Override
    public final void onScrolled(int offset) {
        // Touch is re-evaluated on every scroll callback. It stays on only with no popup, a
        // negative lockTimer, no GameFlags.active and no overlay.
        if (!com.dralatec.pub.PopupScreen.isActive() && lockTimer < 0 && !GameFlags.active && !GamePlay.overlayVisible) {
            scrollPanel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        } else {
            scrollPanel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        }

        // Achievement list
        if (achievementsOpen) {
            // Rows are 98 px tall and offset is non-positive while scrolled, so -offset / 98 is
            // the first visible row. Example: offset -300 gives row 3, drawn at y = -300 + 294 =
            // -6.
            int startIdx = -offset / 98;
            int drawCount;
            // Near the end of the list, the last four rows are drawn instead of five, so i never
            // passes visibleCount - 1. This needs visibleCount of at least four, or startIdx goes
            // negative.
            if (-offset / 98 > Achievements.visibleCount - 5) {
                startIdx = Achievements.visibleCount - 4;
                drawCount = 4;
            } else {
                drawCount = 5;
            }
            for (int i = startIdx; i < startIdx + drawCount; i++) {
                int realIdx = Achievements.visibleIndices[i];
                int drawY = offset + i * 98;

                ResourceManager.getImage(9).getImage(1);
                // Even and odd rows use the top and bottom halves of frame 1 to alternate the row
                // background.
                if (i % 2 == 0) {
                    com.dralatec.pub.GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, 0, drawY, 0, 0, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 2, 20);
                } else if (i % 2 == 1) {
                    com.dralatec.pub.GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, 0, drawY, 0, ResourceManager.getImage(9).image.getHeight() / 2 - 1, ResourceManager.getImage(9).image.getWidth(), ResourceManager.getImage(9).image.getHeight() / 2, 20);
                }
                com.dralatec.pub.GameApp.resources.setColor(5046272);
                com.dralatec.pub.GameApp.resources.drawText(Achievements.descriptions[realIdx], 140, drawY + 20, 20);
                ResourceManager.getImage(9).getImage(3);
                com.dralatec.pub.GameApp.resources.drawImage(ResourceManager.getImage(9).image, 173, drawY + 50 + 17, 3);
                ResourceManager.getImage(9).getImage(73 + Achievements.rewards[realIdx][0]);
                com.dralatec.pub.GameApp.resources.drawImage(ResourceManager.getImage(9).image, 85, drawY + 49, 3);
                com.dralatec.pub.GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, 230, drawY + 50 + 17, 35, 35, 3, 0);
                ResourceManager.getImage(9).getImage(181);
                com.dralatec.pub.GameApp.resources.drawImageRegion(ResourceManager.getImage(9).image, 260, drawY + 50 + 17, ResourceManager.getImage(9).image.getWidth() * 11 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 3);
                drawNumber(ResourceManager.getImage(9).image, Achievements.rewards[realIdx][1] / STA.scale, 13, 270, drawY + 50 + 17, 6);
                com.dralatec.pub.GameApp.resources.drawText("已完成", 430, drawY + 49, 3);
                com.dralatec.pub.GameApp.resources.drawText(String.valueOf(Achievements.getCurrent(realIdx)), 510, drawY + 49, 10);
                com.dralatec.pub.GameApp.resources.drawText("/", 520, drawY + 49, 3);
                com.dralatec.pub.GameApp.resources.drawText(String.valueOf(Achievements.getTarget(realIdx)), 530, drawY + 49, 6);

                if (Achievements.isAvailable(realIdx)) {
                    ResourceManager.getImage(9).getImage(2);
                } else {
                    ResourceManager.getImage(9).getGrayImage(2);
                }
                // The claim button grows while it is touched
                ImageDrawer drawer = com.dralatec.pub.GameApp.resources;
                Image img = ResourceManager.getImage(9).image;
                int x = 715;
                int y = drawY + 52;
                // The claim button is drawn at 6/5 size while its region has focus. Example: a
                // width of 100 becomes 120.
                int w = ResourceManager.getImage(9).image.getWidth() * (com.dralatec.pub.TouchRegions.focusId == 4096 + realIdx ? 6 : 5) / 5;
                int h = ResourceManager.getImage(9).image.getHeight() * (com.dralatec.pub.TouchRegions.focusId == 4096 + realIdx ? 6 : 5) / 5;
                drawer.drawImageTransformed(img, x, y, w, h, 3, 0);

                if (!scrollPanel.isDragging()) {
                    // Regions are registered only when not dragging, so a drag that ends over a
                    // button is not taken as a tap. The id 4096 + realIdx ties each button to its
                    // achievement.
                    com.dralatec.pub.TouchRegions.registerRegion(4096 + realIdx, 640, drawY + 49 - 32 + 55, 150, 64);
                    if (com.dralatec.pub.TouchRegions.releasedId == 4096 + realIdx) {
                        // While one claim's effects are running, further claims are ignored. The
                        // continue also skips the region clearing below for this row.
                        if (achievementClaiming) {
                            continue;
                        }
                        if (Achievements.isAvailable(realIdx)) {
                            achievementClaiming = true;
                            achievementIndex = realIdx;
                            claimRowY = drawY + 55;
                            // The level is raised, the reward added and the state saved before
                            // Achievements.claim runs. Only achievements 0 to 8 add their reward
                            // to counts here.
                            Achievements.levels[realIdx]++;
                            if (realIdx <= 8) {
                                LevelConfig.itemCounts[Achievements.rewards[realIdx][0]] += Achievements.rewards[realIdx][1];
                            }
                            saveProgress();
                            Achievements.buildDescription(realIdx);
                            // Effects are created once and reused. The null check after creation
                            // keeps a missing effect from throwing.
                            if (bgSpriteA == null) {
                                bgSpriteA = com.dralatec.pub.cache.ParticleCache.create("Getitem");
                            }
                            if (bgSpriteA != null) {
                                bgSpriteA.reset();
                                bgSpriteA.start();
                            }
                            if (bgSpriteB == null) {
                                bgSpriteB = com.dralatec.pub.cache.ParticleCache.create("Getitem");
                            }
                            if (coinFlyEffect == null) {
                                coinFlyEffect = com.dralatec.pub.cache.ParticleCache.create("coin");
                            }
                            if (coinFlyEffect != null) {
                                coinFlyEffect.reset();
                                coinFlyEffect.start();
                            }
                            GameAudio.playSound(26);
                            System.out.println("点了type=====" + realIdx);
                        }
                    }
                }
                // While the list moves or an overlay is up, regions are cleared on every row so
                // nothing registers mid-scroll.
                if (scrollPanel.isDragging() || scrollPanel.isPanning() || scrollPanel.isFlinging() || GamePlay.overlayVisible) {
                    com.dralatec.pub.TouchRegions.clearRegions();
                }
            }

            if (!scrollPanel.isDragging()) {
                // A change of under 10 px since the last call counts as at rest and triggers a
                // snap.
                if (Math.abs(offset - lastScroll) < 10) {
                    if (pageSnapTicks < 0) {
                        pageSnapPending = true;
                    }
                    snapToPage((int) scrollPanel.getScrollY());
                }
                lastScroll = offset;
            } else {
                listDragged = true;
            }
            return;
        }

        // Role selection list
        for (int i = 0; i < 5; i++) {
            int imgState = 0;
            // Locked (2) takes precedence over selected (1).
            if (!itemPurchased[i]) {
                imgState = 2;
            } else if (i == viewedRole) {
                imgState = 1;
            }
            drawRoleButton(i, offset + 160 + 30 + listHeight * i, (byte) imgState);
        }

        // Translucent shading above and below the list
        com.dralatec.pub.GameApp.resources.fillRectStyled(0, 55 - panelY, 310, 110, 0, 150);
        com.dralatec.pub.GameApp.resources.fillRectStyled(0, 315 - panelY, 310, 150, 0, 150);

        // Markers shown while the list is at rest
        if (!scrollPanel.isDragging() && !scrollPanel.isFlinging()) {
            ResourceManager.getImage(9).getImage(118);
            com.dralatec.pub.GameApp.resources.drawImage(ResourceManager.getImage(9).image, 310, 170 - panelY, 10);
            com.dralatec.pub.GameApp.resources.drawImage(ResourceManager.getImage(9).image, 310, 310 - panelY, 10);
        }

        // Page-snapping logic
        if (!scrollPanel.isDragging() && Math.abs(offset - this.lastScroll) < 10) {
            if (snapTicks < 0) {
                snapPending = true;
            }
            settlePage((int) scrollPanel.getScrollY());
        }
        this.lastScroll = offset;
    }

    /**
     * Snaps the role list to one of five pages spaced listHeight apart. The first call after
     * motion stops the scroll and picks the nearest page. Later calls move the offset toward it
     * over ten ticks. listHeight must be non-zero, because the % would throw ArithmeticException.
     */
    private void settlePage(int position) {
        if (Math.abs(position) % this.listHeight != 0) {
            if (snapPending) {
                scrollPanel.fling(0, 0, 0);
                this.lastTarget = position;
                int minDist = Math.abs(position);
                snapPage = 0;
                for (int i = 1; i < 5; i++) {
                    // Uses a strict comparison, so a position exactly between two pages keeps the
                    // lower one. Example: with listHeight 120 and position 200, the distances are
                    // 200, 80, 40, 160 and 280, so page 2 wins.
                    int distance = Math.abs(position - (i * this.listHeight));
                    if (distance < minDist) {
                        snapPage = i;
                        minDist = distance;
                    }
                }
                snapPending = false;
                snapTicks = 0;
            } else {
                snapTicks++;
                selectRole(snapPage);
                // A start point outside 0..4*listHeight springs back instead of interpolating.
                if (this.lastTarget < 0 || this.lastTarget > this.listHeight * 4) {
                    scrollPanel.act(0.1f);
                } else {
                    // Linear step from lastTarget toward listHeight*viewedRole;
                    // selectRole(snapPage) is called just before this. Example: 200 + (240 - 200)
                    // * 5 / 10 = 220 at tick 5. At tick 10 the offset lands exactly on the page,
                    // so the modulo becomes zero and snapTicks resets to -1.
                    scrollPanel.setScrollY(this.lastTarget + (this.listHeight * viewedRole - this.lastTarget) * snapTicks / 10);
                }
            }
        } else {
            // -1 means the list is aligned, which lets the next rest in onScrolled arm a new snap.
            snapTicks = -1;
        }
    }

    // ScrollListener
    @Override
    public final void onKnobPositioned(int knobY, int knobHeight) {
        // The knob is drawn only for the achievement list, at alpha 150, and stretched to
        // knobHeight.
        if (achievementsOpen) {
            ResourceManager.getImage(9).getImage(0).setAlpha(150);
            com.dralatec.pub.GameApp.resources.drawImageTransformed(ResourceManager.getImage(9).image, 800, knobY, ResourceManager.getImage(9).image.getWidth(), knobHeight, 24, 0);
        }
    }

    // Handles the confirmed option of the current popup
    @Override
    public final void tick() {
        switch (com.dralatec.pub.PopupScreen.screenType) {
            case 9:
                if (mode == 6) {
                    NetworkManager.loadSlotGroup(challengeIndex);
                }
                break;

            case 12:
                GameFlags.guideSeen[5] = true;
                // Counts are held scaled, so 5 units are added as 5 * STA.scale.
                LevelConfig.itemCounts[0] += 5 * STA.scale;
                LevelConfig.itemCounts[3] += 5 * STA.scale;
                com.dralatec.pub.PopupScreen.open((byte) 13);
                break;

            case 14: // Leave training
                GameFlags.guideSeen[6] = true;
                closeTrainingScreen();
                // level is set after closeTrainingScreen and before startLevel, so the new level starts
                // at stage 1.
                level = 1;
                startLevel();
                System.out.println("成功离开修炼进入第二关道具界面");
                com.tendcloud.tenddata.b.a("F2EVENT_XS11");
                com.tendcloud.tenddata.b.b("F2EVENT_XS11");
                break;

            case 19: // Unlock treasure garden
                // Below the phase threshold, confirming only saves; nothing is unlocked.
                if (phase >= 10) {
                    System.out.println("寻宝园解锁");
                    GameFlags.guideSeen[13] = true;
                }
                break;

            case 20: // Unlock challenge hall
                if (phase >= 15) {
                    System.out.println("踢馆解锁");
                    GameFlags.guideSeen[15] = true;
                }
                break;

            case 21: // Unlock achievements
                if (phase >= 20) {
                    System.out.println("成就解锁");
                    GameFlags.guideSeen[17] = true;
                }
                break;

            case 23: // Daily login reward accepted
                com.dralatec.pub.PopupScreen.open((byte) 28);
                // Each loginRewards row is a (type, amount) pair with the amount already scaled.
                // Type 8 is reported divided by STA.scale.
                LevelConfig.itemCounts[TaskManager.loginRewards[GamePlay.streakReward][0]] += TaskManager.loginRewards[GamePlay.streakReward][1];
                if (TaskManager.loginRewards[GamePlay.streakReward][0] == 8) {
                    com.tendcloud.tenddata.c.a(TaskManager.loginRewards[GamePlay.streakReward][1] / STA.scale, "每日登陆奖励");
                }
                GamePlay.dailyLoginFlag = false;
                GamePlay.loginStreak++;
                saveProgress();
                break;

            case 24: // Refill stamina
                // refillCost and counts are both scaled, so they are compared and subtracted
                // directly. When short, popup 10 opens if coinPurchased is false, else popup 1.
                if (LevelConfig.itemCounts[8] >= refillCost) {
                    LevelConfig.itemCounts[8] -= refillCost;
                    resetStamina();
                    powerTimer = 5;
                    System.out.println("补满体力消耗===" + refillCost / STA.scale);
                    com.tendcloud.tenddata.a_2.a("addPower", refillCost / STA.scale);
                } else {
                    if (!GamePlay.coinPurchased) {
                        com.dralatec.pub.PopupScreen.open((byte) 10);
                    } else {
                        com.dralatec.pub.PopupScreen.open((byte) 1);
                    }
                }
                break;

            case 25:
                if (maxLevel == 2) {
                    com.dralatec.pub.PopupScreen.open((byte) 26);
                }
                break;

            case 26:
                if (maxLevel == 2) {
                    System.out.println("我知道了前一个Info");
                    bossIntroPending = true;
                }
                break;

            case 29: // Role level-up confirmed
                // Every five levels share one cost row of (type, amount) pairs. Example: 12 *
                // STA.scale selects row 2. The row is read before levelUp(1), so the cost belongs
                // to the current level.
                for (int i = 0; i < LevelConfig.levelUpCosts[upgradeLevels[characterIndex] / STA.scale / 5].length / 2; i++) {
                    int costType = LevelConfig.levelUpCosts[upgradeLevels[characterIndex] / STA.scale / 5][i * 2];
                    int costAmount = LevelConfig.levelUpCosts[upgradeLevels[characterIndex] / STA.scale / 5][i * 2 + 1];
                    LevelConfig.itemCounts[costType] -= costAmount;
                }
                levelUp(1);
                roleLevel++;
                saveExtraState();
                Map eventParams = new HashMap();
                eventParams.put("RoleLevelUpComman", roleLevel);
                com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_JSLVUP", eventParams);
                break;

            case 31: // Payment by fee index
                System.out.println("Info.getSelOption() ==== " + com.dralatec.pub.PopupScreen.getSelectedIndex());
                System.out.println("this.feeIndex====" + feeIndex);
                STA.instance.setStage(feeIndex);
                break;

            case 33: // Confirm exit
                STA.exitGame();
                break;

            case 34:
                purchased = true;
                break;

            case 1:
            case 2:
            case 3: {
                // Payment
                switch (com.dralatec.pub.PopupScreen.getSelectedIndex()) {
                    case 0:
                        System.out.println("购买200忍币");
                        com.tendcloud.tenddata.c.a(generateSessionTag(), GamePlay.doubleReward ? "200元宝" : "400元宝（首充）", 4.0, "CNY", GamePlay.doubleReward ? 200 : 400, "mm支付SDK");
                        System.out.println("200忍币订单===" + orderId);
                        break;
                    case 1:
                        com.tendcloud.tenddata.c.a(generateSessionTag(), GamePlay.doubleReward ? "600元宝" : "1200元宝(首充)", 8.0, "CNY", GamePlay.doubleReward ? 600 : 1200, "mm支付SDK");
                        break;
                    case 2:
                        com.tendcloud.tenddata.c.a(generateSessionTag(), GamePlay.doubleReward ? "2000元宝" : "4000元宝(首充)", 12.0, "CNY", GamePlay.doubleReward ? 2000 : 4000, "mm支付SDK");
                        break;
                }
                GamePlay.payIndex = com.dralatec.pub.PopupScreen.getSelectedIndex() + 1;
                STA.instance.setStage(GamePlay.payIndex);
                break;
            }

            case 10: {
                System.out.println("成功点击资费界面我要领取按钮");
                com.tendcloud.tenddata.b.a("F2EVENT_XS16");
                com.tendcloud.tenddata.b.b("F2EVENT_XS16");
                com.tendcloud.tenddata.c.a(generateSessionTag(), "MM门槛费", 4.0, "CNY", 0.0, "mm支付SDK");
                GamePlay.payIndex = 0;
                STA.instance.setStage(GamePlay.payIndex);
                return;
            }

            case 4: {
                int count = GamePlay.payIndex;
                if (!GamePlay.doubleReward) {
                    GamePlay.doubleReward = true;
                }
                saveProgress();

                // Popup 6 opens below VIP 4 or when an upgrade is pending. The pending flag is
                // cleared once used.
                if (vipLevel / STA.scale < 4 || vipPending) {
                    if (vipPending) {
                        vipPending = false;
                    }
                    com.dralatec.pub.PopupScreen.open((byte) 6);
                }
                break;
            }

            case 5: // Upgrade VIP
                // The cost is indexed by the level before levelUpVip. After the upgrade, index - 1
                // reports the same amount. Example: at VIP 2, vipPrices[2] is paid and logged.
                if (LevelConfig.itemCounts[8] >= TaskManager.vipPrices[vipLevel / STA.scale]) {
                    LevelConfig.itemCounts[8] -= TaskManager.vipPrices[vipLevel / STA.scale];
                    levelUpVip();
                    rebuildShop();
                    com.dralatec.pub.PopupScreen.open((byte) 6);
                    System.out.println("VIP等级====" + vipLevel);
                    System.out.println("解密后VIP等级====" + vipLevel / STA.scale);
                    System.out.println("VIP升级消耗===" + TaskManager.vipPrices[vipLevel / STA.scale - 1] / STA.scale);
                    com.tendcloud.tenddata.a_2.a("VIP_LevelUp", TaskManager.vipPrices[vipLevel / STA.scale - 1] / STA.scale);
                } else {
                    com.dralatec.pub.PopupScreen.open((byte) 1);
                }
                break;

            case 7: // Unlock role
                if (LevelConfig.itemCounts[8] >= TaskManager.rolePrices[viewedRole]) {
                    itemPurchased[viewedRole] = true;
                    addStars(-(TaskManager.rolePrices[viewedRole] / STA.scale));
                    characterIndex = (byte) viewedRole;
                    setBladeType(characterIndex);
                    Achievements.progress[Achievements.ACHIEVEMENT_TYPE_11 + viewedRole - 1] = 1 * STA.scale;
                    com.dralatec.pub.PopupScreen.open((byte) 8);
                } else {
                    com.dralatec.pub.PopupScreen.open((byte) 1);
                }
                break;

            case 11:
                startLevel();
                break;

            default:
                break;
        }
        saveProgress();
    }

    /**
     * Raises VIP by one scaled step, capped at 4, then grants the four (type, amount) pairs of the
     * new level's vipRewards row, multiplied by STA.scale here.
     */
    private static void levelUpVip() {
        vipLevel += 1 * STA.scale;
        // Progress is written before the cap, so it gets the uncapped value.
        Achievements.progress[Achievements.ACHIEVEMENT_TYPE_22] = vipLevel;
        if (vipLevel / STA.scale > 4) {
            vipLevel = 4 * STA.scale;
        }
        for (int i = 0; i < 4; i++) {
            int costType = TaskManager.vipRewards[vipLevel / STA.scale][i * 2];
            int costAmount = TaskManager.vipRewards[vipLevel / STA.scale][i * 2 + 1] * STA.scale;
            LevelConfig.itemCounts[costType] += costAmount;
        }
        Map map = new HashMap();
        map.put("VIP_Level", vipLevel + 1);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_VIP", map);
    }

    /**
     * rollRewards must run before nextBonusIndex; boxReady is true when that index is
     * non-negative.
     */
    private void openBox(byte boxType) {
        boxOpening = true;
        if (openBoxEffect == null) {
            openBoxEffect = com.dralatec.pub.cache.ParticleCache.create("openbox");
        }
        openBoxEffect.reset();
        openBoxEffect.start();
        TaskManager.rollRewards(boxType);
        boxReady = TaskManager.nextBonusIndex() >= 0;
        drawHudButtons();
        // Box types 0 to 2 map to stage effects 3 to 5.
        playStageEffect((byte) (boxType + 3));
        // Incremented before saving, so the count reported below includes this box.
        bonusOpened[boxType]++;
        saveExtraState();

        if (boxType == 0) {
            Map eventParams = new HashMap();
            eventParams.put("TaskGetBonus1", bonusOpened[0]);
            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RWBX1", eventParams);
        } else if (boxType == 1) {
            Map eventParams = new HashMap();
            eventParams.put("TaskGetBonus2", bonusOpened[1]);
            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RWBX2", eventParams);
        } else if (boxType == 2) {
            Map eventParams = new HashMap();
            eventParams.put("TaskGetBonus3", bonusOpened[2]);
            com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_RWBX3", eventParams);
        }
    }

    /**
     * Clears pending and active score popups, refills prizeSlots and rebuilds the shop rows for
     * the current VIP level, then saves.
     */
    private static void rebuildShop() {
        if (ScorePopup.active.size() > 0) {
            ScorePopup.active.removeAll(ScorePopup.active);
        }
        if (ScorePopup.pending.size() > 0) {
            ScorePopup.pending.removeAll(ScorePopup.pending);
        }

        // Without random prizes, only slot 3 gets a prize; the others hold -1.
        if (!gardenIntroDone) {
            cutPrizeIndex = -1;
            collectedCount = 0;
            for (int i = 0; i < 10; i++) {
                if (i == 3) {
                    prizeSlots[i] = com.dralatec.pub.RandomUtil.randomInRange(14, 33);
                } else {
                    prizeSlots[i] = -1;
                }
            }
        } else {
            // refreshCount stops at 5. From the second refresh on, collectedCount starts at 3.
            if (refreshCount <= 4) {
                refreshCount++;
            }
            cutPrizeIndex = -1;
            if (refreshCount > 1) {
                collectedCount = 3;
            } else {
                collectedCount = 0;
            }
            prizeSlots = pickDistinct(10, 14, 33);
        }

        // Higher VIP levels offer more shop slots
        switch (vipLevel / STA.scale) {
            case 0: {
                int[] prizes = pickDistinct(5, 0, 8);
                for (int i = 0; i < prizeTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        prizeTable[0][i] = prizes[i];
                    } else {
                        prizeTable[0][i] = 10;
                    }
                }
                break;
            }
            case 1: {
                int[] prizes2 = pickDistinct(6, 0, 8);
                for (int i = 0; i < prizeTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        prizeTable[0][i] = prizes2[i];
                    } else {
                        prizeTable[0][i] = 10;
                    }
                }
                break;
            }
            case 2: {
                int[] prizes3 = pickDistinct(7, 0, 8);
                for (int i = 0; i < prizeTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        prizeTable[0][i] = prizes3[i];
                    } else {
                        prizeTable[0][i] = 10;
                    }
                }
                break;
            }
            case 3: {
                int[] prizes4 = pickDistinct(8, 0, 8);
                for (int i = 0; i < prizeTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        prizeTable[0][i] = prizes4[i];
                    } else {
                        prizeTable[0][i] = 10;
                    }
                }
                break;
            }
            case 4: {
                int[] prizes5 = pickDistinct(9, 0, 8);
                for (int i = 0; i < prizeTable[0].length; i++) {
                    if (i < vipLevel / STA.scale + 5) {
                        prizeTable[0][i] = prizes5[i];
                    } else {
                        prizeTable[0][i] = 10;
                    }
                }
                break;
            }
            default: {
                int[] prizes6 = pickDistinct(5, 0, 8);
                for (int i = 0; i < prizeTable[0].length; i++) {
                    if (i < 5) {
                        prizeTable[0][i] = prizes6[i];
                    } else {
                        prizeTable[0][i] = 10;
                    }
                }
                break;
            }
        }

        // 10 marks an empty slot
        for (int i = 0; i < prizeTable[0].length; i++) {
            if (prizeTable[0][i] == 10) {
                prizeTable[2][i] = 0;
            } else {
                int basePrice = 0;
                switch (prizeTable[0][i]) {
                    case 0: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 1: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 2: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 3: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 4: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 5: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 6: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 7: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 8: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                    case 9: basePrice = com.dralatec.pub.RandomUtil.randomInRange(1, 3); break;
                }
                if (vipLevel / STA.scale >= 4) {
                    basePrice *= 3;
                } else if (vipLevel / STA.scale > 0) {
                    basePrice *= 2;
                }
                prizeTable[2][i] = basePrice * STA.scale;
            }
            // Rows 1 and 3 mirror row 0, and prizeMarks is reset to slot order.
            prizeTable[1][i] = prizeTable[0][i];
            prizeTable[3][i] = prizeTable[0][i];
            prizeMarks[i] = i;
        }
        saveProgress();
    }

	public static int stateIndex;
	public static boolean prizeNull;
	private static int cutCost;
	private static ParticleEffect gardenRefreshEffect;
	private static Image currentImage;
	private static int findRefreshNum;
	private static int findCutNum;
	public static int stateValue;
	public static byte viewFlag;
	public static boolean visible = false;
	public static int cutIndex = -1;
	public static int[][] prizeTable = new int[4][9];
	private static int[] prizeMarks = new int[9];
	public static boolean gardenIntroDone;
	float cutAngle;
	private ParticleEffect prizeRowEffect;
	private int[] countdownParts;
	private float fruitScale;
	private final int refreshCost = minDuration;
	int markerX;
	int markerY;
	int cutOrigX;
	int cutOrigY;
	private float iconScale;
	int cutPrizeX;
	int cutPrizeY;
	int cutX;
	int cutY;
	private int rotateSpeed = 2;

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
	 * refreshCount is at most 4. Later ones take refreshCost from itemCounts[8], or open popup 1 and
	 * stop when the balance is short.
	 */
	private void checkFindBreak() {
		if (gardenIntroDone) {
			if (ScorePopup.active.size() > 0) {
				Iterator iterator = ScorePopup.active.iterator();
				while (iterator.hasNext()) {
					ScorePopup popup = (ScorePopup) iterator.next();
					// no refresh while a prize is still flying
					if (popup.phase > 0 && popup.phase < 34) {
						return;
					}
				}
			}
			// While a refresh is running, further taps neither charge again nor restart the
			// effects.
			if (allDone == false) {
				if (GameScreen.refreshCount > 4) {
					if (LevelConfig.itemCounts[8] < this.refreshCost) {
						PopupScreen.open((byte) 1);
						return;
					} else {
						LevelConfig.itemCounts[8] -= this.refreshCost;
						GameScreen.saveProgress();
						System.out.println("寻宝园刷新消耗===" + this.refreshCost/STA.scale);
						com.tendcloud.tenddata.a_2.a("findBreak", this.refreshCost/STA.scale);
						findRefreshNum++;
						GameScreen.saveExtraState();
						Map<String, Integer> params = new HashMap<String, Integer>();
						params.put("FindRefreshNum", findRefreshNum);
						com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_FINDBREAK", params);
					}
				}
				if (GameScreen.gardenRefreshEffect == null) {
					GameScreen.gardenRefreshEffect = ParticleCache.create("Getitem");
				}
				if (GameScreen.gardenRefreshEffect != null) {
					GameScreen.gardenRefreshEffect.reset();
					GameScreen.gardenRefreshEffect.start();
				}
				if (this.prizeRowEffect == null) {
					this.prizeRowEffect = ParticleCache.create("levelup1");
				}
				if (this.prizeRowEffect != null) {
					this.prizeRowEffect.reset();
					this.prizeRowEffect.start();
				}
				allDone = true;
				GameAudio.playSound(RandomUtil.randomInRange(27, 28));
			}
			// Touch regions are dropped whether or not a refresh started. drawGarden registers them
			// again on the next frame.
			TouchRegions.clearRegions();
			return;
		}
	}

	private void cutFruit() {
		if (allDone) {
			return;
		}
		// The loop does not stop after a cut, so one swipe across several slots cuts each of them
		// and charges for each.
		for (int i = 0; i < GameScreen.prizeSlots.length; i++) {
			if (GameScreen.prizeSlots[i] == -1) {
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
					GamePlay.dragX, GamePlay.dragY);
			int distSq;
			// A zero-length swipe is a tap, so the distance is measured to the press point
			// instead.
			if (lengthSq == 0) {
				distSq = distanceSquared(this.cutOrigX, this.cutOrigY,
						GamePlay.dragX, GamePlay.dragY);
			} else {
				int cross = (GamePlay.dragX - this.lastTouchX) * (this.lastTouchY - this.cutOrigY)
						- (this.lastTouchX - this.cutOrigX) * (GamePlay.dragY - this.lastTouchY);
				// Cross product squared over segment length squared gives the squared
				// perpendicular distance to the infinite line through both touch points. Integer
				// division truncates toward zero.
				distSq = (int) Math.abs((long) cross * cross / lengthSq);
			}
			if (distSq > this.hitRadius * this.hitRadius) {
				continue;
			}
			// The line test alone would hit slots far past the swipe ends. This box, grown by
			// hitRadius on each side, keeps hits near the segment itself.
			boolean cutValid = false;
			if (this.cutOrigX < Math.min(this.lastTouchX,
					GamePlay.dragX)
					- this.hitRadius) {
				cutValid = false;
			} else if (this.cutOrigY < Math.min(this.lastTouchY,
					GamePlay.dragY)
					- this.hitRadius) {
				cutValid = false;
			} else if (this.cutOrigX > Math.max(this.lastTouchX,
					GamePlay.dragX)
					+ this.hitRadius) {
				cutValid = false;
			} else if (this.cutOrigY > Math.max(this.lastTouchY,
					GamePlay.dragY)
					+ this.hitRadius) {
				cutValid = false;
			} else {
				cutValid = true;
			}
			if (cutValid == false) {
				continue;
			}
			if (GameScreen.prizeSlots[i] != -1) {
				// Redraws until an uncut prize comes up, so each prize column is awarded at most
				// once. When every prize is already cut, the loop exits after the first pass.
				do {
					// collectedCount decides the draw. Outside charge mode the first cut is always prize
					// 3. Cuts 3 and 4 always aim at prize 0, and the rest are random in 1..8. The
					// first three cuts are free and later ones cost 5.
					switch (collectedCount) {
					case 0:
						if (gardenIntroDone == false) {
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
					if (collectedCount == 4 && GameScreen.prizeTable[3][0] == -1) {
						GameScreen.prizeNull = true;
						break;
					}
				} while (GameScreen.prizeTable[3][GameScreen.cutPrizeIndex] == -1
						&& !allPrizesCut());
			}
			// Type 10 carries no reward, and the fifth cut is always empty even when prize 0 was
			// still available.
			if (GameScreen.prizeTable[0][GameScreen.cutPrizeIndex] == 10
					|| allPrizesCut() || collectedCount == 4) {
				GameScreen.prizeNull = true;
			} else {
				GameScreen.prizeNull = false;
			}
			// The balance in itemCounts[8] is held multiplied by STA.scale, so the cost is scaled
			// before comparing. This check runs in both modes, though only charge mode deducts.
			if (LevelConfig.itemCounts[8] < GameScreen.cutCost*STA.scale) {
				PopupScreen.open((byte) 1);
				return;
			}
			// Outside charge mode, swipes in the first 30 ticks of the screen are ignored.
			// Returning here also skips the remaining slots.
			if (gardenIntroDone == false && this.idleTicks < 30) {
				return;
			}
			this.cutTimer = 0;
			GameScreen.prizeSlots[i] = -1;
			GameScreen.cutIndex = i;
			GameScreen.collectedCount++;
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
			if (GameScreen.gardenIntroDone) {
				LevelConfig.itemCounts[8] -= GameScreen.cutCost*STA.scale;
				System.out.println("切水果消耗===" + GameScreen.cutCost);
				com.tendcloud.tenddata.a_2.a("findCutFruit", GameScreen.cutCost);
				findCutNum++;
				GameScreen.saveExtraState();
				Map<String, Integer> params = new HashMap<String, Integer>();
				params.put("FindCutNum", findCutNum);
				com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_FINDNUM", params);
				// Type 10 gives nothing. Other types add the row 2 amount to the count of that
				// type, and type 8 is also reported as a reward in unscaled units.
				if (GameScreen.prizeTable[0][GameScreen.cutPrizeIndex] == 10) {
				} else {
					LevelConfig.itemCounts[GameScreen.prizeTable[0][GameScreen.cutPrizeIndex]] += GameScreen.prizeTable[2][GameScreen.cutPrizeIndex];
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

	private void drawGarden(ImageDrawer gardenDrawer) {
		this.drawBackground(gardenDrawer);
		if (GameScreen.cutActive) {
			// While the first queued popup has dy 0..5 the side panel fades out (dy 0 gives 1, dy
			// 5 gives 0). It then fades back in over cutTimer 36..40.
			if (ScorePopup.pending.size() > 0
					&& ((ScorePopup) ScorePopup.pending.get(0)).phase >= 0
					&& ((ScorePopup) ScorePopup.pending.get(0)).phase <= 5) {
				this.iconScale = (5 - ((ScorePopup) ScorePopup.pending.get(0)).phase)/5f;
			}
			if (this.cutTimer > 35 && this.cutTimer <= 40) {
				this.iconScale =  (this.cutTimer - 35)/5f;
			}
		}

		ResourceManager.getImage(17).getImage(1);
		// The button grows to 6/5 of its size while region 785 is pressed, and it scales with
		// iconScale.
		gardenDrawer.drawImageTransformed(
				ResourceManager.getImage(17).image,
				this.boardX + 715,
				307,
				(int)((TouchRegions.focusId == 785 ? 6 : 5) * (this.iconScale * ResourceManager.getImage(17).image.getWidth()) / 5f),
				(int)((TouchRegions.focusId == 785 ? 6 : 5) * (this.iconScale * ResourceManager.getImage(17).image.getHeight()) / 5f), 3, 0);

		TouchRegions.registerRegion(785, 630, 270, 170, 70);

		// time left until midnight, when the fruit refills
		int[] tempClock = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Each unit borrows one from the next larger one when any smaller unit is nonzero. At
		// 23:59:30 this gives 00:00:30.
		tempClock[2] = ((60 - calendar.get(Calendar.SECOND)) % 60);
		tempClock[1] = ((60 - calendar.get(Calendar.MINUTE) - (calendar
				.get(Calendar.SECOND) == 0 ? 0 : 1)) % 60);
		tempClock[0] = (24 - calendar.get(Calendar.HOUR_OF_DAY) - (calendar
				.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0 ? 0 : 1));

		// Reads 24:00:00 only during the second at midnight. It only starts a refresh if a frame
		// is drawn within that second.
		if (tempClock[0] == 24 && tempClock[1] == 0 && tempClock[2] == 0) {
			allDone = true;
		}
		this.countdownParts = tempClock;
		gardenDrawer.setColor(0xffffff);
		gardenDrawer.drawText((this.countdownParts[0] < 10 ? ("0" + this.countdownParts[0])
				: this.countdownParts[0])
				+ ":"
				+ (this.countdownParts[1] < 10 ? ("0" + this.countdownParts[1])
						: this.countdownParts[1])
				+ ":"
				+ (this.countdownParts[2] < 10 ? ("0" + this.countdownParts[2])
						: this.countdownParts[2]), this.boardX + 720, 345, 3);
		gardenDrawer.drawText("之后水果刷满", this.boardX + 720, 370, 3);

		if (GameScreen.refreshCount < 4) {
			ResourceManager.getImage(17).getImage(10);
			gardenDrawer.drawImageTransformed(ResourceManager.getImage(17).image, this.boardX + 729,
					255,
					(int) (ResourceManager.getImage(17).image.getWidth() * this.iconScale),
					(int) (ResourceManager.getImage(17).image.getHeight() * this.iconScale), 3, 0);
		} else {
			ResourceManager.getImage(17).getImage(24);
			gardenDrawer.drawImageTransformed(ResourceManager.getImage(17).image, this.boardX + 729,
					255,
					(int) (ResourceManager.getImage(17).image.getWidth() * this.iconScale),
					(int) (ResourceManager.getImage(17).image.getHeight() * this.iconScale), 3, 0);
		}

		if (ScorePopup.active.size() > 0) {
			Iterator popupIterator = ScorePopup.active.iterator();
			while (popupIterator.hasNext()) {
				ScorePopup activePopup = (ScorePopup) popupIterator.next();
				// Greys the refresh button while a prize is in flight, matching the check in
				// checkFindBreak. With several popups, the last one in the list decides the frame.
				if (activePopup.phase > 0 && activePopup.phase < 34) {
					ResourceManager.getImage(1).getGrayImage(3);
				} else {
					ResourceManager.getImage(1).getImage(3);
				}
			}
		} else {
			ResourceManager.getImage(1).getImage(3);
		}
		gardenDrawer.drawImageTransformed(ResourceManager.getImage(1).image, 810, 0 + this.topPanelY,
				(ResourceManager.getImage(1).image.getWidth() * (TouchRegions.focusId == 320 ? 6 : 5) / 5),
				(ResourceManager.getImage(1).image.getHeight() * (TouchRegions.focusId == 320 ? 6 : 5) / 5), 24, 0);

		TouchRegions.registerRegion(320, 700, 0, 100, 100);
		ResourceManager.getImage(9).getImage(177).setAlpha(0xff);
		gardenDrawer.drawCentered(ResourceManager.getImage(9).image, this.boardX + 655, 385, 20);
		ResourceManager.getImage(9).getImage(181).setAlpha(0xff);
		gardenDrawer.drawImageRegion(ResourceManager.getImage(9).image, this.boardX + 710,
				400,
				(ResourceManager.getImage(9).image.getWidth() * 11 / 13), 0,
				(ResourceManager.getImage(9).image.getWidth() / 13),
				ResourceManager.getImage(9).image.getHeight(), 20);
		drawNumber(ResourceManager.getImage(9).image, LevelConfig.itemCounts[8]/STA.scale, 13,
				this.boardX + 725, 400, 20);

		ResourceManager.getImage(17).getImage(18);
		gardenDrawer.drawCentered(ResourceManager.getImage(17).image, this.offsetX + 20, 105, 20);

		ResourceManager.getImage(17).getImage(15);
		gardenDrawer.drawCentered(ResourceManager.getImage(17).image, this.offsetX + 320, 145, 6);

		ResourceManager.getImage(17).getImage(collectedCount < 3 ? 11 : 13);
		gardenDrawer.drawCentered(ResourceManager.getImage(17).image, this.offsetX + 400, 145, 6);

		int x = -68;
		for (byte a = 0; a < 9; a++) {
			x += 73;
			// Only the first five prize backgrounds are drawn until the coin purchase is made.
			if (GamePlay.coinPurchased == false) {
				if (a < 5) {
					ResourceManager.getImage(17).getImage(16);
					gardenDrawer.drawImageTransformed(ResourceManager.getImage(17).image, x,
							0 + this.topPanelY,
							ResourceManager.getImage(17).image.getWidth(),
							116, 20, 0);
				}
			} else {
				ResourceManager.getImage(17).getImage(16);
				gardenDrawer.drawImageTransformed(ResourceManager.getImage(17).image, x,
						0 + this.topPanelY,
						ResourceManager.getImage(17).image.getWidth(),
						116, 20, 0);
			}
			if (GameScreen.prizeTable[0][a] != 10) {
				ResourceManager.getImage(9).getImage(83);
				gardenDrawer.drawImageRegionScaled(
						ResourceManager.getImage(9).image,
						0,
						GameScreen.prizeTable[0][a] * 21 + this.topPanelY,
						ResourceManager.getImage(9).image.getWidth(),
						ResourceManager.getImage(9).image.getHeight() / 10,
						a == 9 && GameScreen.prizeTable[0][9] == 8 || a == 8 ? x+20
								: a == 9 ? x + 24 : x + 25,
						0 + this.topPanelY + 100,
						ResourceManager.getImage(9).image.getWidth(),
						ResourceManager.getImage(9).image.getHeight() / 10, 3);

				ResourceManager.getImage(9).getImage(86);
				gardenDrawer.drawImageRegion(
						ResourceManager.getImage(9).image,
						a == 9 && GameScreen.prizeTable[0][9] == 8 || a == 8 ? x+27+16
								: x + 27 + 24,
						0 + this.topPanelY + 101,
						((ResourceManager.getImage(9).image.getWidth() / 11 * 10)),
						0,
						(ResourceManager.getImage(9).image.getWidth() / 11),
						ResourceManager.getImage(9).image.getHeight(), 3);

				this.drawNumber(ResourceManager.getImage(9).image,
						GameScreen.prizeTable[2][a]/STA.scale,
						11,
						a == 9 && GameScreen.prizeTable[0][9] == 8 || a == 8 ? x+27+20+12
								: a == 9 ? x + 25 + 20 + 21 : x + 25 + 20
										+ 16, 0 + this.topPanelY + 100, 3);
			}
		}
		this.drawPrizeRow(gardenDrawer);

		x = -68;
		int panelTop = this.topPanelY;
		// With no popups, marks come from row 1 of prizeTable. While popups are active they come
		// from prizeMarks.
		for (byte a = 0; a < 9; a++) {
			x += 73;
			if (ScorePopup.active.size() == 0) {
				if (prizeTable[1][a] == -1) {
					ResourceManager.getImage(17).getImage(25);
					gardenDrawer.drawCentered(ResourceManager.getImage(17).image, ResourceManager.getImage(17).image.getWidth()/2 + x, 20 + panelTop, 3);
				}
			} else {
				if (prizeMarks[a] == -1) {
					ResourceManager.getImage(17).getImage(25);
					gardenDrawer.drawCentered(ResourceManager.getImage(17).image, ResourceManager.getImage(17).image.getWidth()/2 + x, 20 + panelTop,3);
				}
			}
		}
		GameScreen.currentImage = ResourceManager.getImage(7).getImage(3);
		gardenDrawer.drawImageTransformed(GameScreen.currentImage,
				-20,
				this.boardY + 140,
				(int) (GameScreen.currentImage.getWidth() * 0.88),
				(int) (GameScreen.currentImage.getHeight() * 0.95), 20, 0);
		ResourceManager.getImage(17).getImage(4);
		gardenDrawer.drawCentered(ResourceManager.getImage(17).image, 30,
				this.boardY + 205, 20);

		if (GameScreen.cutActive) {
			if (GameScreen.prizeNull) {
				if (this.cutTimer < 15) {
					ResourceManager.getImage(17).getImage(19);
					gardenDrawer.drawCentered(ResourceManager.getImage(17).image,
							this.cutX, this.cutY, 3);
				}
			} else {
				if (this.cutTimer < 15) {
					ResourceManager.getImage(17).getImage(17);
					gardenDrawer.drawCentered(ResourceManager.getImage(17).image,
							this.cutX, this.cutY + 60, 3);
				}
			}
		}

		for (int i = 0; i < GameScreen.prizeSlots.length; i++) {
			if (i < 5) {
				this.markerX = i * 115 + 92;
				this.markerY = 252;
			} else {
				this.markerX = (i - 5) * 115 + 92;
				this.markerY = 377;
			}
			if (allDone) {
				// Fruit shrinks from full size to nothing over ticks 0..9, then grows back over
				// 9..19. It reaches 10/9 at tick 19 before snapping to 1 at tick 20.
				if (this.bounceTick >= 0 && this.bounceTick <= 9) {
					this.fruitScale = (9 - this.bounceTick)/9f;
				} else if (this.bounceTick >= 9 && this.bounceTick <= 19) {
					this.fruitScale = (this.bounceTick - 9)/9f;
				} else if (this.bounceTick > 19 && this.bounceTick <= 20) {
					this.fruitScale = 1;
				}
			} else {
				this.fruitScale = 1;
			}

			if (GameScreen.prizeSlots[i] == -1) {
				GameScreen.currentImage = ResourceManager.getImage(17).getImage(23);
			} else {
				GameScreen.currentImage = ResourceManager.getImage(5).getImage(GameScreen.prizeSlots[i]);
			}
			this.drawRotated(GameScreen.currentImage, this.markerX, this.markerY + this.boardY, this.fruitScale, this.fruitScale,
					GameScreen.frameOffsets[i]);
		}

		ScorePopup.render(gardenDrawer);

		if (GameScreen.gardenRefreshEffect != null) {
			gardenDrawer.drawParticles(GameScreen.gardenRefreshEffect, 715, 307);
		}

		if (this.prizeRowEffect != null) {
			// Follows bounceTick along the prize row, 71 pixels per tick starting from x 10.
			gardenDrawer.drawParticles(this.prizeRowEffect, this.bounceTick * 71 + 10, 55);
		}

		if (infoSprite != null) {
			gardenDrawer.drawParticles(infoSprite, 730, 400);
		}

		// slide-in animation of the panels
		if (this.gardenTick < 23) {
			if (this.gardenTick > 1 && this.gardenTick < 7) {
				this.topPanelY = (this.gardenTick - 2)*45 - 180;
				this.boardY = 300 - (this.gardenTick - 2)*75;
			}
			if (this.gardenTick >= 7 && this.gardenTick < 12) {
				this.offsetX = (this.gardenTick - 7)*75 - 300;
			}
			if (this.gardenTick >= 12 && this.gardenTick < 17) {
				this.boardX = 180 - (this.gardenTick - 12)*45;
			}
		}

	}

	/**
	 * With n = vipLevel/STA.scale in 0..3, this shows the first 5+n prizes, draws the next
	 * slot as the tappable unlock button (region 816) and greys the rest. Level 4 shows all nine.
	 * Any other level shows only the first five, with no button.
	 */
	private void drawPrizeRow(ImageDrawer prizeRowDrawer) {
		switch (GameScreen.vipLevel/STA.scale) {
		case 0:
			int x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 5) {
					GameScreen.currentImage = ResourceManager.getImage(9).getImage(
							GameScreen.prizeTable[0][a] + 73);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.topPanelY + 20, 20);
				} else if (a < 6) {
					GameScreen.currentImage = ResourceManager.getImage(17).getImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27,20);
					TouchRegions.registerRegion(816, x, 0 + this.topPanelY + 5,
							75, 110);
				} else {
					GameScreen.currentImage = ResourceManager.getImage(17).getGrayImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27,
							20);
				}
			}
			break;
		case 1:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 6) {
					GameScreen.currentImage = ResourceManager.getImage(9).getImage(
							GameScreen.prizeTable[0][a] + 73);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.topPanelY + 20, 20);
				} else if (a < 7) {
					GameScreen.currentImage = ResourceManager.getImage(17).getImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27, 20);
					TouchRegions.registerRegion(816, x, 0 + this.topPanelY + 5,
							75, 110);
				} else {
					GameScreen.currentImage = ResourceManager.getImage(17).getGrayImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27, 20);
				}
			}
			break;
		case 2:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 7) {
					GameScreen.currentImage = ResourceManager.getImage(9).getImage(
							GameScreen.prizeTable[0][a] + 73);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.topPanelY + 20, 20);
				} else if (a < 8) {
					GameScreen.currentImage = ResourceManager.getImage(17).getImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27,20);
					TouchRegions.registerRegion(816, x, 0 + this.topPanelY + 5,
							75, 110);
				} else {
					GameScreen.currentImage = ResourceManager.getImage(17).getGrayImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27,20);
				}
			}
			break;
		case 3:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 8) {
					GameScreen.currentImage = ResourceManager.getImage(9).getImage(
							GameScreen.prizeTable[0][a] + 73);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.topPanelY + 20,20);
				} else if (a < 9) {
					GameScreen.currentImage = ResourceManager.getImage(17).getImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27, 20);
					TouchRegions.registerRegion(816, x, 0 + this.topPanelY + 5,
							75, 110);
				} else {
					GameScreen.currentImage = ResourceManager.getImage(17).getGrayImage(0);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 19,
							0 + this.topPanelY + 27,  20);
				}
			}
			break;
		case 4:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				GameScreen.currentImage = ResourceManager.getImage(9).getImage(
						GameScreen.prizeTable[0][a] + 73);
				prizeRowDrawer.drawCentered(GameScreen.currentImage,
						x + 3, 0 + this.topPanelY + 20,  20);
			}
			break;
		default:
			x = -68;
			for (byte a = 0; a < 9; a++) {
				x += 73;
				if (a < 5) {
					GameScreen.currentImage = ResourceManager.getImage(9).getImage(
							GameScreen.prizeTable[0][a] + 73);
					prizeRowDrawer.drawCentered(GameScreen.currentImage, x + 3,
							0 + this.topPanelY + 20,20);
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
			int spinDirection) {
		int imgWidth = image.getWidth();
		int imgHeight = image.getHeight();
		switch (spinDirection) {
		case 0:
		case 3:

			GameApp.resources.drawImageCentered(
					image,
					(int) (x - ((float) imgWidth * mx / 2)),
					(int) (y - ((float) imgHeight * my / 2)),
					(int) ((float) imgWidth * mx),
					(int) ((float) imgHeight * my),
					this.gardenTick * this.rotateSpeed % 360);
			break;
		case 1:
		case 2:
			// Once animTick*rotateSpeed passes 360 this angle goes negative, because Java's %
			// keeps the sign of the left operand.
			GameApp.resources.drawImageCentered(
					image,
					(int) (x - ((float) imgWidth * mx / 2)),
					(int) (y - ((float) imgHeight * my / 2)),
					(int) ((float) imgWidth * mx),
					(int) ((float) imgHeight * my),
					(360 - this.gardenTick * this.rotateSpeed) % 360);
			break;
		}
	}

	private static void initAchievementList() {
		Achievements.refresh();
		GameApp.stage.clear();
		GameScreen.playEffect(
				ResourceManager.getImage(9).getImage(4), (byte) 6, 425,
				50, 20, 180, false);
		GameScreen.playEffect(
				ResourceManager.getImage(9).getImage(4), (byte) 6, 400,
				470, 33, 0, true);
	}

	/*
	 * Screen that snaps the scroll panel to pages and draws the overlay scenes chosen by changeScene.
	 * changeScene is static and touches only static state, so it can be called without an instance.
	 */
   /**
    * Counts up while GameFlags.mode is 0 and down while it is 1. changeScene resets it.
    */
   private static int frameCounter;
   private static boolean[] progressFlags = new boolean[3];
   int scrollOffset;
   private int guideStep;
   private int guideIdleTicks;
   private int lastPage;
   private int guideStartX;
   private int guideStartY;
   private int guideEndX;
   private int guideEndY;
   int targetPage;
   public Stage popupStage;

   // Eases the scroll panel toward the page nearest to the given offset.
   private void snapToPage(int offset) {
      // A finished item consumes this call. The ease is marked idle (-1) and the flag is cleared,
      // whatever the offset.
      if(this.listDragged) {
         this.pageSnapTicks = -1;
         this.listDragged = false;
      } else if(Math.abs(offset + 0) % this.pageWidth != 0) {
         if(this.pageSnapPending) {
            this.scrollPanel.fling(0, 0, 0);
            this.scrollOffset = offset;
            int nearest = Math.abs(offset + 0);
            this.targetPage = 0;

            // Only pages 0 to 27 are candidates, and the strict < keeps the lower page on a tie.
            // With pageWidth 98 and offset 120, page 0 is 120 away, page 1 is 22 and page 2 is 76,
            // so targetPage becomes 1.
            for(int page = 1; page < 28; ++page) {
               int distance = offset - (0 + page * this.pageWidth);
               if(Math.abs(offset - (0 + page * this.pageWidth)) < nearest) {
                  nearest = Math.abs(distance);
                  this.targetPage = page;
               }
            }

            this.pageSnapPending = false;
            this.pageSnapTicks = 0;
         } else {
            ++this.pageSnapTicks;
            this.lastPage = this.targetPage;
            // Outside pages 0 to 20, the panel settles on its own instead of easing toward
            // targetPage.
            if(this.scrollOffset < 0 || this.scrollOffset > 20 * this.pageWidth) {
               this.scrollPanel.act(0.1F);
            } else {
               // Linear ease over ten calls from the offset captured at release. With pageWidth
               // 98, scrollOffset 120 and targetPage 1, call 1 scrolls to 120 + (-22) * 1 / 10
               // = 118 and call 10 reaches 98. The exact-page branch then ends the ease.
               this.scrollPanel.setScrollY(this.scrollOffset + (this.pageWidth * this.targetPage - this.scrollOffset) * this.pageSnapTicks / 10);
            }
         }
      } else {
         this.pageSnapTicks = -1;
      }

   }

   // Stores the line endpoints ordered from left to right.
   private void initLine(int x1, int y1, int x2, int y2) {
      // Starting at -10 keeps the trail hidden for the first eleven drawItemTrail calls.
      this.guideStep = -10;
      this.guideIdleTicks = 0;
      // When both x values are equal, the second point is stored first. guideEndX and guideEndY
      // hold the right end's x and y.
      if(x1 < x2) {
         this.guideStartX = x1;
         this.guideStartY = y1;
         this.guideEndX = x2;
         this.guideEndY = y2;
      } else {
         this.guideStartX = x2;
         this.guideStartY = y2;
         this.guideEndX = x1;
         this.guideEndY = y1;
      }

   }

   private void drawItemTrail(ImageDrawer graphics) {
      if(this.guideStep > 0) {
         if(this.guideStep < 24) {
            ResourceManager.getImage(1).getImage(5);
            graphics.drawImage(ResourceManager.getImage(1).image, this.guideStartX, this.guideStartY, 20);
         } else if(this.guideStartX + (this.guideStep - 24) * 5 <= this.guideEndX) {
            ResourceManager.getImage(1).getImage(5);
            // After a 23-frame hold at the start point, the dot moves 5 px in x per frame, with y
            // kept on the straight line. From (100, 200) to (300, 100), step 34 gives x = 150 and
            // y = 200 + 50 * -100 / 200 = 175.
            graphics.drawImage(ResourceManager.getImage(1).image, this.guideStartX + (this.guideStep - 24) * 5, this.guideStartY + (this.guideStep - 24) * 5 * (this.guideEndY - this.guideStartY) / (this.guideEndX - this.guideStartX), 20);
         } else {
            // Past the end point the dot stays hidden for 200 frames. Then guideStep restarts at
            // 0, and the next pass begins without the initial delay.
            ++this.guideIdleTicks;
            if(this.guideIdleTicks >= 200) {
               this.guideStep = 0;
               this.guideIdleTicks = 0;
            }
         }
      }

      // Counts on every call, including the non-positive steps, so a negative start acts as a
      // delay.
      ++this.guideStep;
   }

   private static void drawDottedLine(ImageDrawer graphics, int x1, int y1, int x2, int y2) {
      // Swaps so that x1/y1 is the right end and x2/y2 the left. Dots are laid from the left end
      // toward the right.
      if(x1 <= x2) {
         int swapY = y2;
         y2 = y1;
         y1 = swapY;
         int swapX = x2;
         x2 = x1;
         x1 = swapX;
      }

      int angle = TrigTable.atan2Degrees(x2 - x1, y2 - y1);
      ResourceManager.getImage(1).getImage(9);

      // Dots are spaced image.getWidth() + 3 apart and the count is truncated, so the last dot stops
      // short of the right end. A vertical line gives a count of 0, so the division by x1 - x2
      // inside the loop is never reached.
      for(int step = 0; step < (x1 - x2) / (ResourceManager.getImage(1).image.getWidth() + 3); ++step) {
         // The per-dot y step is truncated to an int before it is multiplied by step.
         graphics.drawScaled(ResourceManager.getImage(1).image, (ResourceManager.getImage(1).image.getWidth() + 3) * step + x2, y2 - (ResourceManager.getImage(1).image.getWidth() + 3) * (y2 - y1) / (x1 - x2) * step, (float)(360 - angle));
      }

   }

   public static void changeScene(int scene, byte state) {
      frameCounter = 0;
      GameFlags.sceneId = scene;
      GameFlags.mode = state;
      GameFlags.active = true;
      if(state == 0) {
         // Per-scene setup runs only when the scene's guideSeen entry is false. The GameFlags
         // fields above are set either way.
         if(!GameFlags.guideSeen[scene]) {
            purchased = false;
            switch(scene) {
            case 0:
               if(backdrop == null) {
                  backdrop = ParticleCache.create("Getitem");
               }
               break;
            case 1:
               itemCollected = true;
               if(backdrop == null) {
                  backdrop = ParticleCache.create("Getitem");
               }
               break;
            case 3:
               // The task runs on the Timer's own thread after 2000 ms, not on the render thread.
               // pendingTask keeps the reference.
               timer.schedule(pendingTask = new DelayedStartTask(), 2000L);
               break;
            case 4:
               bonusReady = true;
               break;
            case 19:
               // progressFlags must be allocated before scene 19 is entered.
               if(!progressFlags[0]) {
                  progressFlags[0] = true;
               }
               break;
            default:
               break;
            }
         }
      } else if(state == 1) {
         // Gives mode 1 a 100-frame countdown before the overlay closes.
         purchased = true;
         frameCounter = 100;
      }

   }

   private void drawGuideScene(ImageDrawer graphics) {
      if(GameFlags.mode == 0) {
         switch(GameFlags.sceneId) {
         case 0:
            ResourceManager.getImage(1).getImage(10);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 140, 17);
            this.drawItemTrail(graphics);
            // Shows the dotted line for 21 of every 40 frames.
            if(frameCounter % 40 >= 0 && frameCounter % 40 <= 20) {
               drawDottedLine(graphics, this.guideStartX, this.guideStartY, this.guideEndX, this.guideEndY);
            }

            // Waits until more than five frames have passed since changeScene reset the counter.
            // changeScene(..., 1) sets frameCounter to 100, but the increment after this switch
            // still runs in the same frame, so the mode 1 countdown starts from 101.
            if(frameCounter > 5 && this.flyingItems.size() <= 0) {
               changeScene(GameFlags.sceneId, (byte)1);
               if(backdrop != null) {
                  backdrop.start();
               }
            }
            break;
         case 1:
            ResourceManager.getImage(1).getImage(12);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 90, 17);
            this.drawItemTrail(graphics);
            if(frameCounter % 40 >= 0 && frameCounter % 40 <= 20) {
               drawDottedLine(graphics, this.guideStartX, this.guideStartY, this.guideEndX, this.guideEndY);
            }

            if(frameCounter > 5 && this.flyingItems.size() <= 0) {
               changeScene(GameFlags.sceneId, (byte)1);
               if(backdrop != null) {
                  backdrop.start();
               }
            }
            break;
         case 2:
            graphics.fillRectStyled(0, 0, 800, 480, 0, 200);
            ResourceManager.getImage(15).getImage(80);
            graphics.drawImageTransformed(ResourceManager.getImage(15).image, 460, 385, ResourceManager.getImage(15).image.getWidth() * 5 / 4, ResourceManager.getImage(15).image.getHeight() * 5 / 4, 3, 0);
            ResourceManager.getImage(1).getImage(16);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 330, 3);
            ResourceManager.getImage(1).getImage(5);
            // frameCounter / 3 % 4 steps through the first four streakTable entries, three frames
            // each. The entry is doubled into a pixel offset from x 470.
            graphics.drawImageSized(ResourceManager.getImage(1).image, GamePlay.streakTable[frameCounter / 3 % 4] * 2 + 470, 395, 20, 0);
            break;
         case 3:
            ResourceManager.getImage(1).getImage(14);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 210, 17);
            break;
         case 4:
            graphics.fillRectStyled(0, 0, 800, 480, 0, 200);
            ResourceManager.getImage(15).getImage(41);
            graphics.drawImageSized(ResourceManager.getImage(15).image, 800, 160, 10, 2);
            ResourceManager.getImage(15).getImage(44);
            graphics.drawImageTransformed(ResourceManager.getImage(15).image, 755, 160, ResourceManager.getImage(15).image.getWidth(), ResourceManager.getImage(15).image.getHeight(), 3, 0);
            ResourceManager.getImage(1).getImage(15);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 240, 3);
            ResourceManager.getImage(1).getImage(5);
            graphics.drawImageSized(ResourceManager.getImage(1).image, GamePlay.streakTable[frameCounter / 3 % 4] * 2 + 670, 160, 20, 2);
            break;
         case 19:
            graphics.fillRectStyled(0, 0, 800, 480, 0, 200);
            // Only the three prefixes of progressFlags draw content: first only, first two, or all
            // three. Any other combination shows just the dim overlay.
            if(progressFlags[0] && !progressFlags[1] && !progressFlags[2]) {
               ResourceManager.getImage(15).getImage(85);
               graphics.drawImage(ResourceManager.getImage(15).image, 400, 240, 3);
            } else if(progressFlags[0] && progressFlags[1] && !progressFlags[2]) {
               for(int slot = 0; slot < 3; ++slot) {
                  ResourceManager.getImage(15).getImage(30);
                  graphics.drawImageTransformed(ResourceManager.getImage(15).image, 770 - slot * 52, 25, 50, 50, 3, 0);
               }

               ResourceManager.getImage(1).getImage(17);
               graphics.drawImage(ResourceManager.getImage(1).image, 600, 130, 3);
               ResourceManager.getImage(1).getImage(5);
               graphics.drawImageSized(ResourceManager.getImage(1).image, GamePlay.streakTable[frameCounter / 3 % 4] * 2 + 720, 50, 20, 0);
            } else if(progressFlags[0] && progressFlags[1] && progressFlags[2]) {
               ResourceManager.getImage(5).getImage(34);
               graphics.drawImage(ResourceManager.getImage(5).image, 400, 160, 3);
               ResourceManager.getImage(15).getImage(84);
               graphics.drawImage(ResourceManager.getImage(15).image, 400, 300, 3);
            }
            break;
         default:
            break;
         }

         // Wraps before Integer.MAX_VALUE so the increment never goes negative. The % 40 blink
         // test and the frameCounter / 3 % 4 index into streakTable rely on a non-negative
         // counter.
         if(++frameCounter >= 2147483646) {
            frameCounter = 0;
         }
      } else if(GameFlags.mode == 1) {
         switch(GameFlags.sceneId) {
         case 0:
            if(backdrop != null) {
               graphics.drawParticles(backdrop, 400, 240);
            }

            ResourceManager.getImage(1).getImage(11);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 240, 3);
            break;
         case 1:
            if(backdrop != null) {
               graphics.drawParticles(backdrop, 400, 240);
            }

            ResourceManager.getImage(1).getImage(13);
            graphics.drawImage(ResourceManager.getImage(1).image, 400, 240, 3);
            break;
         case 6:
            ResourceManager.getImage(9).getImage(162);
            graphics.drawImage(ResourceManager.getImage(9).image, 600, 395, 3);
            ResourceManager.getImage(1).getImage(5);
            graphics.drawImageTransformed(ResourceManager.getImage(1).image, GamePlay.streakTable[this.worldMapTick / 3 % 4] * 2 + 530, 455, (int)((double)ResourceManager.getImage(1).image.getWidth() * 0.6D), (int)((double)ResourceManager.getImage(1).image.getHeight() * 0.6D), 3, 2);
            break;
         default:
            break;
         }

         // Closes the overlay once the counter runs out, which takes about a hundred frames from
         // the value changeScene state 1 sets. Scene 6 instead drops the counter to -1, so it is
         // drawn for one more frame and closes on the next.
         if(frameCounter <= 0) {
            GameFlags.active = false;
            purchased = true;
            GameFlags.sceneId = -1;
            // Disposes and nulls the shared Getitem effect so the next changeScene to scene 0 or 1
            // creates a fresh one.
            if(backdrop != null) {
               backdrop.dispose();
               backdrop = null;
            }
         } else if(GameFlags.sceneId == 6) {
            frameCounter = -1;
         } else {
            --frameCounter;
         }
      } else if(GameFlags.mode == 3) {
         int scene = GameFlags.sceneId;
      }

   }

   // Rebuilds the stage with the animated actors for the given scene.
   private void setupStageActors(byte scene) {
      // The stage is created once and reused across scenes.
      if(this.popupStage == null) {
         this.popupStage = new Stage(new StretchViewport(800, 480), GameApp.resources.batch);
      }

      this.popupStage.clear();
      GameApp.addInputProcessor(this.popupStage);
      this.popupStage.clear();
      switch(scene) {
      // Scene 11 adds eight actors. The first seven share one identical action tree, and the
      // eighth, at (545, 380), uses its own.
      case 11: {
         Image image = ResourceManager.getImage(13).getImage(6);
         int width = image.getWidth();
         int height = image.getHeight();
         // Halves width and height with >> 1, so odd sizes round down (65 becomes 32).
         image.view.setOrigin(width >> 1, height >> 1);
         this.popupStage.addActor(configureActor(image.view, 447.0F, 139.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image1 = ResourceManager.getImage(13).getImage(4);
         int width1 = image1.getWidth();
         int height1 = image1.getHeight();
         image1.view.setOrigin(width1 >> 1, height1 >> 1);
         this.popupStage.addActor(configureActor(image1.view, 668.0F, 154.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image2 = ResourceManager.getImage(13).getImage(5);
         int width2 = image2.getWidth();
         int height2 = image2.getHeight();
         image2.view.setOrigin(width2 >> 1, height2 >> 1);
         this.popupStage.addActor(configureActor(image2.view, 565.0F, 207.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image3 = ResourceManager.getImage(13).getImage(8);
         int width3 = image3.getWidth();
         int height3 = image3.getHeight();
         image3.view.setOrigin(width3 >> 1, height3 >> 1);
         this.popupStage.addActor(configureActor(image3.view, 437.0F, 270.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image4 = ResourceManager.getImage(13).getImage(1);
         int width4 = image4.getWidth();
         int height4 = image4.getHeight();
         image4.view.setOrigin(width4 >> 1, height4 >> 1);
         this.popupStage.addActor(configureActor(image4.view, 668.0F, 282.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image5 = ResourceManager.getImage(13).getImage(9);
         int width5 = image5.getWidth();
         int height5 = image5.getHeight();
         image5.view.setOrigin(width5 >> 1, height5 >> 1);
         this.popupStage.addActor(configureActor(image5.view, 128.0F, 315.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image6 = ResourceManager.getImage(13).getImage(10);
         int width6 = image6.getWidth();
         int height6 = image6.getHeight();
         image6.view.setOrigin(width6 >> 1, height6 >> 1);
         this.popupStage.addActor(configureActor(image6.view, 215.0F, 365.0F, 3, 1.0F, 1.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.2F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.moveBy(0.0F, -2.0F, 0.2F), Actions.scaleTo(1.3F, 1.3F, 0.2F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.moveBy(0.0F, 2.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(-5.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.parallel(Actions.rotateTo(0.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 3.0F))))));
         Image image7 = ResourceManager.getImage(13).getImage(3);
         int width7 = image7.getWidth();
         int height7 = image7.getHeight();
         image7.view.setOrigin(width7 >> 1, height7 >> 1);
         this.popupStage.addActor(configureActor(image7.view, 545.0F, 380.0F, 3, 1.0F, 0.8F, Actions.parallel(Actions.sequence(Actions.delay(0.4F, Actions.scaleTo(1.0F, 1.2F, 0.2F)), Actions.sequence(Actions.scaleTo(1.0F, 0.9F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.1F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 0.9F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 1.0F))))));
         break;
      }
      // Scenes 12 to 16 each add one actor with the same frame and position it has in scene 11, so
      // move both together.
      case 12: {
         Image image = ResourceManager.getImage(13).getImage(6);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.setOrigin(width >> 1, height >> 1);
         this.popupStage.addActor(configureActor(image.view, 447.0F, 139.0F, 3, 0.0F, 0.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(0.2F, 0.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 13: {
         Image image = ResourceManager.getImage(13).getImage(5);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.setOrigin(width >> 1, height >> 1);
         this.popupStage.addActor(configureActor(image.view, 565.0F, 207.0F, 3, 0.0F, 0.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(0.2F, 0.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 14: {
         Image image = ResourceManager.getImage(13).getImage(8);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.setOrigin(width >> 1, height >> 1);
         this.popupStage.addActor(configureActor(image.view, 437.0F, 270.0F, 3, 0.0F, 0.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(0.2F, 0.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 15: {
         Image image = ResourceManager.getImage(13).getImage(1);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.setOrigin(width >> 1, height >> 1);
         this.popupStage.addActor(configureActor(image.view, 668.0F, 282.0F, 3, 0.0F, 0.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(0.2F, 0.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 16: {
         Image image = ResourceManager.getImage(13).getImage(4);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.setOrigin(width >> 1, height >> 1);
         this.popupStage.addActor(configureActor(image.view, 668.0F, 154.0F, 3, 0.0F, 0.0F, Actions.parallel(Actions.sequence(Actions.sequence(Actions.scaleTo(0.2F, 0.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F)), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.1F))))));
         break;
      }
      default:
         break;
      }

   }

	/*
	 * Screen whose intro is a timeline driven by idleTicks. Save-backed counters are kept in static
	 * fields.
	 */
    private static int savedCoins;
    int layoutX = 20;
    int layoutY = 463;
    int layoutStep = 50;
    private boolean stagePending;
    private boolean showingPrompt;
    public String[] labels;
    private final String[] roleNames = titleNames;

	/**
	 * Each block draws only inside its own idleTicks window, so changing one window's bounds
	 * shifts where that element appears or disappears.
	 */
	private void drawGardenIntro(ImageDrawer drawer) {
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
			} else if (idleTicks <= 70) {
				// Slide up: 61-70
				posX = 650;
				// At tick 61 this gives y = 397 and at tick 70 y = 280, which matches the held y
				// of ticks 71-81.
				posY = 410 - (idleTicks - 60) * 13;
			} else if (idleTicks <= 81) {
				// Hold: 71-81
				posX = 650;
				posY = 280;
			} else if (idleTicks <= 90) {
				// Slide right: 82-90
				posX = 800 - (90 - idleTicks) * 15;
				posY = 280;
			}

			if (idleTicks > 70 && idleTicks <= 81) {
				GameApp.stage.act(Gdx.graphics.getDeltaTime());
				GameApp.stage.draw();
			}

			if (idleTicks <= 70 || (idleTicks > 81 && idleTicks <= 90)) {
				ResourceManager.getImage(7).getImage(26);
				drawer.drawImageSized(ResourceManager.getImage(7).image, posX, posY, 6, 2);
			}

			if (idleTicks < 70 && backgroundSprite != null) {
				drawer.drawParticles(backgroundSprite, posX + 75, posY + 95);
				if (backgroundSprite.isComplete()) {
					backgroundSprite.reset();
				}
			}

			if (idleTicks > 25) {
				// Animate board sliding in
				if (idleTicks <= 30) {
					// At tick 26 this gives -180 and at tick 30 it gives 0, so the board ends at
					// its resting y.
					topPanelY = (idleTicks - 26) * 45 - 180;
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
							ResourceManager.getImage(17).getImage(16);
							drawer.drawImageTransformed(ResourceManager.getImage(17).image,
								gridStartX, topPanelY + 0, ResourceManager.getImage(17).image.getWidth(),
								116, 20, 0);
						}
					} else {
						ResourceManager.getImage(17).getImage(16);
						drawer.drawImageTransformed(ResourceManager.getImage(17).image,
							gridStartX, topPanelY + 0, ResourceManager.getImage(17).image.getWidth(),
							116, 20, 0);
					}

					// A value of 10 in prizeTable[0] leaves the column blank.
					if (prizeTable[0][col] != 10) {
						ResourceManager.getImage(9).getImage(83);
						int signX = (col == 9 && prizeTable[0][9] == 8) || col == 8 ? gridStartX + 20 : (col == 9 ? gridStartX + 24 : gridStartX + 25);
						// The source y steps by 21 per value, picking one of the rows in the strip
						// whose row height is image height / 10.
						drawer.drawImageRegionScaled(ResourceManager.getImage(9).image, 0, prizeTable[0][col] * 21 + topPanelY,
							ResourceManager.getImage(9).image.getWidth(),
							ResourceManager.getImage(9).image.getHeight() / 10,
							signX, topPanelY + 100,
							ResourceManager.getImage(9).image.getWidth(),
							ResourceManager.getImage(9).image.getHeight() / 10, 3);

						ResourceManager.getImage(9).getImage(86);
						int valX = (col == 9 && prizeTable[0][9] == 8) || col == 8 ? gridStartX + 27 + 16 : gridStartX + 27 + 24;
						// The source x is width / 11 * 10, which selects the last of eleven equal
						// cells.
						drawer.drawImageRegion(ResourceManager.getImage(9).image, valX, topPanelY + 101,
							ResourceManager.getImage(9).image.getWidth() / 11 * 10, 0,
							ResourceManager.getImage(9).image.getWidth() / 11,
							ResourceManager.getImage(9).image.getHeight(), 3);

						// The shown number is prizeTable[2] divided by STA.scale.
						drawNumber(ResourceManager.getImage(9).image, prizeTable[2][col] / STA.scale, 11,
							(col == 9 && prizeTable[0][9] == 8) || col == 8 ? gridStartX + 27 + 20 + 12 : (col == 9 ? gridStartX + 25 + 20 + 21 : gridStartX + 25 + 20 + 16),
							topPanelY + 100, 3);
					}
				}

				drawPrizeRow(drawer);

				// Draw slot indicators
				int bottomStartX = -68;
				for (int col = 0; col < 9; col++) {
					bottomStartX += 73;
					// With no ScorePopup active, the marker follows prizeTable[1]; otherwise it
					// follows prizeMarks.
					if (ScorePopup.active.size() == 0) {
						if (prizeTable[1][col] == -1) {
							ResourceManager.getImage(17).getImage(25);
							drawer.drawImage(ResourceManager.getImage(17).image,
								ResourceManager.getImage(17).image.getWidth() / 2 + bottomStartX, topPanelY + 20, 3);
						}
					} else if (prizeMarks[col] == -1) {
						ResourceManager.getImage(17).getImage(25);
						drawer.drawImage(ResourceManager.getImage(17).image,
							ResourceManager.getImage(17).image.getWidth() / 2 + bottomStartX, topPanelY + 20, 3);
					}
				}
			}

			if (idleTicks > 10) {
				// At tick 11 the offset is 220; it reaches 0 at tick 15.
				int slideOffset = idleTicks <= 15 ? (15 - idleTicks) * 55 : 0;
				_img = ResourceManager.getImage(7).getImage(3);
				currentImage = _img;
				drawer.drawImageTransformed(_img, -20, 140 + slideOffset, (int) (_img.getWidth() * 0.88), (int) (_img.getHeight() * 0.95), 20, 0);
				ResourceManager.getImage(17).getImage(4);
				drawer.drawImage(ResourceManager.getImage(17).image, 30, 205 + (idleTicks <= 15 ? (15 - idleTicks) * 55 : 0), 20);
			}

			// Blinking indicator while the timer is below 15
			if (cutActive) {
				if (prizeNull) {
					if (cutTimer < 15) {
						ResourceManager.getImage(17).getImage(19);
						drawer.drawImage(ResourceManager.getImage(17).image, cutX, cutY, 3);
					}
				} else if (cutTimer < 15) {
					ResourceManager.getImage(17).getImage(17);
					drawer.drawImage(ResourceManager.getImage(17).image, cutX, cutY + 60, 3);
				}
			}

			ScorePopup.render(drawer);

			if (backdrop != null) {
				drawer.drawParticles(backdrop, 715, 307);
			}

			if (infoSprite != null) {
				drawer.drawParticles(infoSprite, bounceTick * 71 + 10, 55);
			}

			if (badgeMid != null) {
				drawer.drawParticles(badgeMid, 730, 400);
			}

			if (idleTicks > 15) {
				markerX = 437;
				markerY = 252;
				if (allDone) {
					// Shrink then grow back over 20 ticks
					if (bounceTick >= 0 && bounceTick <= 9) {
						// With bounceTick 0..9, iconScale falls from 1 to 0, then rises back to 1 by
						// tick 19. Tick 9 matches the first branch and gives 0.
						iconScale = (9 - bounceTick) / 9.0f;
					} else if (bounceTick >= 9 && bounceTick <= 19) {
						iconScale = (bounceTick - 9) / 9.0f;
					} else if (bounceTick > 19 && bounceTick <= 20) {
						iconScale = 1.0f;
					}
				} else {
					// Fades in from 0 at tick 16 to 1 at tick 20.
					iconScale = idleTicks <= 20 ? (idleTicks - 16) / 4.0f : 1.0f;
				}

				// Draw icon at marker position
				if (prizeSlots[3] == -1) {
					_img = ResourceManager.getImage(17).getImage(23);
					currentImage = _img;
				} else {
					_img = ResourceManager.getImage(5).getImage(prizeSlots[3]);
					currentImage = _img;
				}
				drawRotated(_img, markerX, markerY + boardY, iconScale, iconScale, frameOffsets[3]);
			}

			// At tick 6 this gives x = 742; at tick 10 it gives 510.
			if (idleTicks > 5 && idleTicks <= 10) {
				ResourceManager.getImage(17).getImage(20);
				drawer.drawImage(ResourceManager.getImage(17).image,
					idleTicks <= 10 ? 800 - (idleTicks - 5) * 58 : 800 - 290, 320, 3);
			}

			if (idleTicks > 20 && idleTicks <= 60) {
				if (idleTicks == 30) {
					drawItemTrail(drawer);
					if (gardenTick % 20 >= 0 && gardenTick % 20 <= 10) {
						drawDottedLine(drawer, guideStartX, guideStartY, guideEndX, guideEndY);
					}
				}

				ResourceManager.getImage(17).getImage(21);
				if (idleTicks <= 55) {
					// Slides from x = 718 at tick 21 to 390 at tick 25, then holds. From tick 56
					// it moves left to 0 at tick 60.
					drawer.drawImage(ResourceManager.getImage(17).image,
						idleTicks <= 25 ? 800 - (idleTicks - 20) * 82 : 800 - 410, 340, 3);
				} else {
					drawer.drawImage(ResourceManager.getImage(17).image,
						idleTicks <= 60 ? (60 - idleTicks) * 78 : 0, 340, 3);
				}
			}

			if (idleTicks > 70 && idleTicks <= 90) {
				ResourceManager.getImage(17).getImage(22);
				if (idleTicks <= 80) {
					// Moves from 756 at tick 71 to 360 at tick 80, then from 360 at tick 81 to 0
					// at tick 90.
					drawer.drawImage(ResourceManager.getImage(17).image,
						800 - (idleTicks <= 80 ? (idleTicks - 70) * 44 : 440), 140, 3);
				} else {
					drawer.drawImage(ResourceManager.getImage(17).image,
						800 - (idleTicks <= 90 ? (idleTicks - 70) * 40 : 800), 140, 3);
				}
			}

			if ((idleTicks > 70 && idleTicks <= 81) || idleTicks == 10) {
				GameApp.stage.act(Gdx.graphics.getDeltaTime());
				GameApp.stage.draw();
			}
		}

		// Intro offsets for the first ticks
		if (idleTicks < 23) {
			if (idleTicks > 1 && idleTicks < 7) {
				topPanelY = (idleTicks - 2) * 45 - 180;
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
                playEffect(ResourceManager.getImage(9).getImage(119), (byte) 0, 710, 420, 3);
            } else if (!achievementsOpen) {
                if (stagePending) {
                    playStageEffect((byte) 7);
                } else {
                    drawHudButtons();
                }
            }
        } else if (mode == 6) {
            drawBanner();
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
     * SaveData.load() must run before any readField call. The bonusOpened, challengeBonusCounts and
     * savedUnlocks arrays must already be allocated, and their lengths set how many entries are
     * read.
     */
    private static void loadExtraState() {
        SaveData.load();
        savedCoins = SaveData.readField(17028, 0);
        for (int i = 0; i < bonusOpened.length; i++) {
            bonusOpened[i] = SaveData.readField(17092, i);
        }
        challengePlays = SaveData.readField(17284, 0);
        challengeWins = SaveData.readField(17348, 0);
        challengeFailures = SaveData.readField(17412, 0);
        for (int i = 0; i < challengeBonusCounts.length; i++) {
            challengeBonusCounts[i] = SaveData.readField(17476, i);
        }
        roleLevel = SaveData.readField(17665, 0);
        starLevelUps = SaveData.readField(17681, 0);
        findRefreshNum = SaveData.readField(17700, 0);
        findCutNum = SaveData.readField(17764, 0);
        for (int i = 0; i < savedUnlocks.length; i++) {
            savedUnlocks[i] = SaveData.readField(17828, i);
        }
    }

    /**
     * Writes the same fields to the same offsets, with the same per-index layout, that
     * loadExtraState reads; both methods must change together. SaveData.save() comes last so every
     * field is written before the data is persisted.
     */
    private static void saveExtraState() {
        SaveData.writeField(savedCoins, 17028, 0);
        for (int i = 0; i < bonusOpened.length; i++) {
            SaveData.writeField(bonusOpened[i], 17092, i);
        }
        SaveData.writeField(challengePlays, 17284, 0);
        SaveData.writeField(challengeWins, 17348, 0);
        SaveData.writeField(challengeFailures, 17412, 0);
        for (int i = 0; i < challengeBonusCounts.length; i++) {
            SaveData.writeField(challengeBonusCounts[i], 17476, i);
        }
        SaveData.writeField(roleLevel, 17665, 0);
        SaveData.writeField(starLevelUps, 17681, 0);
        SaveData.writeField(findRefreshNum, 17700, 0);
        SaveData.writeField(findCutNum, 17764, 0);
        for (int i = 0; i < savedUnlocks.length; i++) {
            SaveData.writeField(savedUnlocks[i], 17828, i);
        }
        SaveData.save();
    }

    public final void sendRoleEvent() {
        Map<String, Object> map = new HashMap<String, Object>();
        // characterIndex must be a valid index into roleNames. Because it is a byte, values above 127
        // become negative.
        map.put("RoleSelName", this.roleNames[GameScreen.characterIndex]);
        com.tendcloud.tenddata.d.a(STA.activity, "F2EVENT_JSNAME", map);
    }

    public static void initStatics() {
        GameScreen.levelUpVip();
        GameScreen.rebuildShop();
    }
}
