package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The panel before a level: level 3's start meets the paywall (popup 10), which the activation
 * purchase opens; then on level 2 a chosen skill costs its price in 忍币, too few 忍币 open popup 1
 * and no stamina popup 24. In the level, BACK pauses it and the pause menu's 324 quits to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillPanelTest {

	static void untilPanel(GameHost host, int level) {
		host.until(() -> GameScreen.paused && GameScreen.level == level && (Integer)FirstLevelTest.field("animPhase") > 10, 300);
	}

	@Test
	public void skillsCostCoinsAndNeedStamina() {
		GameHost host = GameHost.toTitle();
		host.frames(10);
		host.tap(140, 365);
		host.frames(10);
		host.tap(400, 320);
		host.frames(10);
		// a player who has cleared levels 1 and 2 and seen their guides
		GameScreen.maxLevel = 2;
		GameFlags.levelUnlocked[5] = GameFlags.levelUnlocked[6] = GameFlags.levelUnlocked[7] = true;
		host.tap(400, 240);
		host.untilMode(7);
		untilPanel(host, 2);
		host.tap(400, 395);
		host.frames(20);
		assertTrue(PopupScreen.isActive() && PopupScreen.screenType == 10 && GameScreen.mode == 7);
		// only a test's own call makes the billing stand-in answer paid
		mm.purchasesdk.Purchase.answer = 104;
		host.tap(545, 370);
		host.frames(30);
		assertTrue(GamePlay.coinPurchased);
		host.tap(400, 330);
		host.frames(30);

		host.tap(600, 90);
		host.frames(40);
		host.tap(250, 135);
		untilPanel(host, 1);
		host.tap(260, 300);
		host.frames(10);
		int coins = LevelConfig.counts[8];
		LevelConfig.counts[8] = 5 * STA.scale;
		host.tap(400, 395);
		host.frames(20);
		assertTrue(PopupScreen.isActive() && PopupScreen.screenType == 1);
		host.tap(750, 100);
		host.frames(20);
		LevelConfig.counts[8] = coins;
		// stamina spent just now: the clock gives nothing back for half an hour
		GameScreen.coins2 = 0;
		host.frames(5);
		GameScreen.coins2 = 0;
		host.tap(400, 395);
		host.frames(20);
		assertTrue(PopupScreen.isActive() && PopupScreen.screenType == 24);
		host.tap(750, 100);
		host.frames(20);
		GameScreen.coins2 = 5 * STA.scale;
		host.tap(400, 395);
		host.untilMode(0);
		assertEquals(coins - 10 * STA.scale, LevelConfig.counts[8]);

		host.frames(5);
		host.tap(520, 380);
		host.frames(20);
		host.tap(520, 380);
		host.untilMode(3);
		host.key(GameHost.keyCode("BACK"));
		host.untilMode(4);
		host.tap(770, 40);
		host.untilMode(7);
	}
}
