package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The panel before a level: on level 2 a chosen skill costs its price in 忍币 and no stamina opens
 * popup 24. In the level, BACK pauses it and the pause menu's 324 quits to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillPanelTest {

	static void untilPanel(GameHost host, int level) {
		host.until(() -> GameScreen.paused && GameScreen.level == level && (Integer)FirstLevelTest.field("animPhase") > 10, 300);
	}

	@Test
	public void skillsCostCoinsAndNeedStamina() throws Exception {
		GameHost host = GameHost.toTitle();
		host.frames(10);
		host.tap(140, 365);
		host.frames(10);
		host.tap(400, 320);
		host.frames(10);
		// a player who has cleared levels 1 and 2, seen their guides and bought the activation at the paywall
		GameScreen.maxLevel = 2;
		GameFlags.guideSeen[5] = GameFlags.guideSeen[6] = GameFlags.guideSeen[7] = true;
		StaminaTest.set("finished2", true);
		host.buyActivation();
		host.tap(400, 240);
		host.untilMode(7);
		ChallengeTest.tapUntil(host, 250, 135, () -> GameScreen.paused);
		untilPanel(host, 1);
		host.tap(260, 300);
		host.frames(10);
		int coins = LevelConfig.itemCounts[8];
		// stamina spent just now: the clock gives nothing back for half an hour
		GameScreen.staminaPoints = 0;
		host.frames(5);
		GameScreen.staminaPoints = 0;
		host.tap(400, 395);
		host.frames(20);
		assertTrue(PopupScreen.isActive() && PopupScreen.screenType == 24);
		host.tap(750, 100);
		host.frames(20);
		GameScreen.staminaPoints = 5 * STA.scale;
		host.tap(400, 395);
		host.untilMode(0);
		assertEquals(coins - 10 * STA.scale, LevelConfig.itemCounts[8]);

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
