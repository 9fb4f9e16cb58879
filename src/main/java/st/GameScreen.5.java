package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.StringUtil;
import com.dralatec.pub.TouchRegions;
import com.dralatec.scroll.ScrollPanel;
import st.tables.EnemyTable;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;

public final class GameScreen
  implements Input.TextInputListener, com.dralatec.pub.GameScreen, com.dralatec.pub.Tickable,
  com.dralatec.scroll.ScrollListener
{
  public static Scene[] rects;
  public static int startBonus;
  public static int listSize;
  public static boolean isReady;
  public static SpriteEffect starLeftSprite;
  public static SpriteEffect starRightSprite;
  public static int maxLevel;
  public static byte challengeIndex;
  public static int animTick2;
  public static boolean gameOver2;
  private static boolean bonusPhase;
  private static int frameTimer;
  private static boolean multiTarget;
  public static int countdown3;
  public static boolean purchased;
  public static com.dralatec.assets.AssetSet sharedAssets;
  private static boolean finished2;
  public static int phase;
  public static byte mode3;
  public static int mode = 2;
  public static int nextState = -1;
  private static int comboTimer = 0;
  private static int bonusCounter = 0;
  public static boolean paused = false;
  public static Countdown grid = new Countdown(11, 10);

  public static final int[][] buttonRects = { { 60, 445, 24, 16 }, { 190, 445, 42, 16 }, { 320, 445, 40, 16 }, { 435, 445, 40, 16 }, { 565, 445, 42, 16 }, { 715, 445, 24, 16 } };

  public static final int[][] layout;
  private static int baseTimer;
  private static int frameCount;
  private static int groupIndex;
  private static int spawnIndex;
  public static int cellRow;
  public static int N_count;
  public static int animFrame;
  public static int level;
  private static int barStep;
  public static byte bladeType;
  public static int coins2;
  public static final int cellSize;
  public static byte roleIndex;
  public static int[] upgradeLevels;
  public static Image[] images;
  private static boolean[] skillFlags;
  public static int finishTimer;
  public static boolean keepPopups;
  private static int attackCooldown;
  private static int cooldown0;
  private static int cooldown1;
  private static int bombCooldown;
  private static int[] savedUnlocks;
  int[] gridPos;
  int animTick;
  int stepCount;
  private int age;
  private int[] groups;
  private int[] groupDelays;
  private byte[][] pileColors;
  private byte[] madWaterIndexes;
  private byte[] madWaterTypes;
  private int clearedCount;
  private int columnBase;
  private boolean adHidden;
  private int maxBar;
  private boolean fadeRequested;
  private int selectedIndex;
  private boolean closing;
  private int animTick6;
  private SpriteEffect backgroundSprite;
  private boolean busy2;
  private int gameOverTimer;
  private SpriteEffect bgSpriteA;
  private SpriteEffect bgSpriteB;
  public com.dralatec.assets.AssetEntry assetEntry;
  private boolean anyKeyHeld = false;
  private int animPhase = -1;
  private boolean exitDialogShown = false;
  int comboTick = 0;
  private Countdown countdown2 = new Countdown(11, 10);
  private Countdown effects = new Countdown(11, 10);
  private int[] pieceSequence = null;
  private int comboLength;
  private int[] levelCoords;
  private int scoreValue;
  private int groupCursor;
  private int spawnCount;
  private int madStage;
  private int madIndex;
  int zOrder;
  private int animTimer2;
  private int comboStep;
  private int chainIndex;
  private int comboFlag;
  private boolean hasBonus;
  private int animStep;
  private boolean bookOpen;
  private boolean busy;
  private boolean active;
  private int exitTimer;
  private int listHeight;
  private int dragCount;
  private int elapsedTime;
  private int defaultCoins;
  private final int[] characterPrices;
  public Stage stage;
  private ScrollPanel scrollPanel;
  private boolean leaveConfirmed;
  private boolean[] buttonEnabled;

  /**
   * This tries to start the selected skills. With no coins left it opens popup 24 and charges
   * nothing. On levels 2 to 4 it also starts without charging until unlock slot 8, 10 or 12 is
   * set. Otherwise it needs counts[8] to cover the total cost, or it opens popup 1.
   */
  private void useSkill()
  {
    if (coins2 / STA.scale <= 0)
    {
      PopupScreen.open((byte) 24);
    } else if (((level == 2) && (!GameFlags.levelUnlocked[8])) || ((level == 3) && (!GameFlags.levelUnlocked[10])) || ((level == 4) && (!GameFlags.levelUnlocked[12])))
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
      if (!GameFlags.levelUnlocked[8]) {
        if (((skillFlags[0]) && (skillFlags[1])) || (maxLevel > 2))
          GameFlags.levelUnlocked[8] = true;
      }
      else if (!GameFlags.levelUnlocked[10]) {
        if ((skillFlags[2]) || (maxLevel > 3)) {
          GameFlags.levelUnlocked[10] = true;
        }
      }
      else if ((!GameFlags.levelUnlocked[12]) && (
        (skillFlags[3]) || (maxLevel > 4))) {
        GameFlags.levelUnlocked[12] = true;
      }

      saveState2();
    }
    else if (LevelConfig.counts[8] >= totalSkillCost())
    {
      // Modes 7 and 5 pay in stars through addStars and leave counts[8] untouched. Other modes
      // subtract the raw cost from counts[8]. With a cost of 300 and STA.scale 100, for example,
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
        LevelConfig.counts[8] -= totalSkillCost();
        System.out
          .println("技能消耗===" + totalSkillCost() / STA.scale);
        com.tendcloud.tenddata.a_2.a("useSkill", totalSkillCost() / 
          STA.scale);
      }
      if (!GameFlags.levelUnlocked[8]) {
        if (((skillFlags[0]) && (skillFlags[1])) || (maxLevel > 2))
          GameFlags.levelUnlocked[8] = true;
      }
      else if (!GameFlags.levelUnlocked[10]) {
        if ((skillFlags[2]) || (maxLevel > 3)) {
          GameFlags.levelUnlocked[10] = true;
        }
      }
      else if ((!GameFlags.levelUnlocked[12]) && (
        (skillFlags[3]) || (maxLevel > 4))) {
        GameFlags.levelUnlocked[12] = true;
      }

      saveState2();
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
          SaveData.write(bytes[i], 14001, i);
        }
        SaveData.commit();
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
          SaveData.write(bytes[i], 14001, i);
        }
        SaveData.commit();
        nextState = 6;
        return;
      }
      Gdx.input.getTextInput(this, "请重新输入", "您输入的名称不合法");
    }
  }

  private static void drawCoins()
  {
    // counts[8] is stored divided by STA.scale, so the saved value is in display units rather than
    // raw units.
    SaveData.write(LevelConfig.counts[8] / STA.scale, 9236, 8);
    SaveData.commit();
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
      if ((GamePlay.state != 7) && (!GameFlags.active) && (!busy2) && ((hasBonus) || ((level != 0) || (
        (mode != 3) && (mode != 4)))))
      {
        if (!finished2) return;

        AudioManager2.playSound(22);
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
        } else if (adHidden) {
          beginNewRound();
        } else if (bookOpen) {
          animStep = 6;
          busy = true;
          stage.d();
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
            stage.a();
            // This scrolls to the row of animTick2. For example, row 3 with 80-pixel rows gives
            // 240.
            scrollPanel.scrollTo(animTick2 * listHeight + 0);
            DralaTecGame.touchInput.reset();
          } else if (gameOver2) {
            initResources();
            ensureStage();
            setupScrollPanel();
          }
        } else if (paused) {
          if ((!exitDialogShown) && (animPhase < 1000)) {
            triggerBonus();
          }
        }
        else if (active) {
          if (exitTimer < 0)
            exitLevel();
        }
        else if (fadeRequested) {
          startFade();
        } else if (gameOver2) {
          gameOverTimer = 6;
          gameOver2 = false;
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
          drawMenu();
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
        else if ((mode != 0) && (!Settings.blocked)) {
          GamePlay.changeState(7);
          animTick6 = 0;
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
    if (LevelConfig.counts[8] < totalSkillCost()) {
      for (int i = 0; i < skillFlags.length; i++) {
        skillFlags[i] = false;
      }
    }
    if (!hasBonus)
      drawMenu();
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
      drawMenu();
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
    // This is true only while touchReleased is set, and only when the press point lies in the 100
    // by 100 square starting at x, y.
    return (GamePlay.touchReleased) && 
      (GamePlay.pressX >= x) && (GamePlay.pressX < x + 100) && 
      (GamePlay.pressY >= y) && (GamePlay.pressY < y + 100);
  }

  @Override
  public final boolean keyDown(int keycode)
  {
    int i = mode;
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
    switch (roleIndex) {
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

    attackCooldown = -1;
    cooldown0 = -1;
    cooldown1 = -1;
    bombCooldown = -1;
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
    this.countdown2.reset();
    grid.reset();
    this.effects.reset();
    ItemRegistry.items.clear();
    if (!hasBonus) {
      if (!hasBonus) {
        com.tendcloud.tenddata.b.a("第" + (level + 1) + "关");
      } else {
        com.tendcloud.tenddata.b.a("踢馆挑战");
      }
    }
    if (skillFlags[1]) {
      countdown3 = 40;
      // The star particles are created once and kept in statics. Each level only restarts them.
      if (starLeftSprite == null) {
        starLeftSprite = ParticleCache.instance.create("starleft");
      }
      if (starRightSprite == null) {
        starRightSprite = ParticleCache.instance.create("starright");
      }
      starLeftSprite.restart();
      starRightSprite.restart();
    }
    cellRow = 0;
    N_count = 0;
    animFrame = 0;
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
      saveState();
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
      startBonus = 3;
    }
    else {
      startBonus = 0;
      if ((level == 0) && (!hasBonus)) {
        startBonus = 3;
      }
    }
    comboTimer = 0;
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
      EnemyTable.readIndex(ResourceManager.getPack(11).openStream(2));
      DataInputStream dis = ResourceManager.getPack(11).openStream(1);
      EnemyTable.readData(dis);
      dis.close();
    }
    catch (Exception e)
    {
    }
    scoreValue = 0;
    groupCursor = 0;
    spawnCount = 0;
    maxBar = EnemyTable.barLimits[level];
    if (skillFlags[3]) {
      String[] groupLists = EnemyTable.groupLists;
      int i = level;
      // Skill 3 appends the mad groups to the end of this level's list in the shared table, so
      // they spawn after the regular groups. Delays are appended the same way below, keeping both
      // lists aligned entry for entry.
      groupLists[i] = (groupLists[i] + "~" + 
        EnemyTable.groupLists[madIndex]);
    }
    // Lists are '~'-separated integers. For example, "3~7~2" gives groups {3, 7, 2}, and
    // scoreValue becomes the sum of their group sizes. A non-numeric entry throws here, outside
    // the try.
    String[] sa = StringUtil.split(EnemyTable.groupLists[level], "~");
    groups = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groups[i] = Integer.parseInt(sa[i]);
      scoreValue += EnemyTable.groupSizes[groups[i]];
    }
    System.out.println("本关水果总数为： ================= " + scoreValue);
    if (skillFlags[3]) {
      String[] delayLists = EnemyTable.delayLists;
      int i = level;
      delayLists[i] = (delayLists[i] + "~" + EnemyTable.delayLists[madIndex]);
    }
    sa = StringUtil.split(EnemyTable.delayLists[level], "~");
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
    sa = StringUtil.split(EnemyTable.groupLists[madStage], "~");
    madWaterIndexes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterIndexes[i] = Byte.parseByte(sa[i]);
      baseTimer += EnemyTable.groupSizes[madWaterIndexes[i]];
    }
    System.out.println("疯狂水果阵，水果总数： ============ " + baseTimer);
    sa = StringUtil.split(EnemyTable.delayLists[madStage], "~");
    madWaterTypes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterTypes[i] = Byte.parseByte(sa[i]);
    }
    // There is one colour row per table entry, parsed from that entry's pile list.
    pileColors = new byte[EnemyTable.entries.length][];
    for (int i = 0; i < EnemyTable.entries.length; i++) {
      sa = StringUtil.split(EnemyTable.pileLists[i], "~");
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
      EnemyTable.readIndex(ResourceManager.getPack(11).openStream(2));
      DataInputStream dis = ResourceManager.getPack(11).openStream(1);
      EnemyTable.readData(dis);
      dis.close();
    }
    catch (Exception e)
    {
    }
    scoreValue = 0;
    groupCursor = 0;
    spawnCount = 0;
    maxBar = EnemyTable.barLimits[levelIndex];
    String[] sa = StringUtil.split(EnemyTable.groupLists[levelIndex], "~");
    groups = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groups[i] = Integer.parseInt(sa[i]);
      scoreValue += EnemyTable.groupSizes[groups[i]];
    }
    System.out.println("本关水果总数为： ================= " + scoreValue);
    sa = StringUtil.split(EnemyTable.delayLists[levelIndex], "~");
    groupDelays = new int[sa.length];
    for (int i = 0; i < sa.length; i++) {
      groupDelays[i] = Integer.parseInt(sa[i]);
    }
    baseTimer = 0;
    frameCount = 0;
    groupIndex = 0;
    spawnIndex = 0;
    sa = StringUtil.split(EnemyTable.groupLists[madStage], "~");
    madWaterIndexes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterIndexes[i] = Byte.parseByte(sa[i]);
      baseTimer += EnemyTable.groupSizes[madWaterIndexes[i]];
    }
    sa = StringUtil.split(EnemyTable.delayLists[madStage], "~");
    madWaterTypes = new byte[sa.length];
    for (int i = 0; i < sa.length; i++) {
      madWaterTypes[i] = Byte.parseByte(sa[i]);
    }
    pileColors = new byte[EnemyTable.entries.length][];
    for (int i = 0; i < EnemyTable.entries.length; i++) {
      sa = StringUtil.split(EnemyTable.pileLists[i], "~");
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
        DralaTecGame.resources.drawImageRegion(image, posX, posY, 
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
        DralaTecGame.resources.drawImageRegion(image, posX, posY, 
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
        DralaTecGame.resources.drawText(
          "" + number % 10, 
          posX, posY, alignment);
        number /= 10;
        posX -= 20;
      }
    }
    else
    {
      DralaTecGame.resources.drawText("0", posX, posY, alignment);
    }
  }
}
