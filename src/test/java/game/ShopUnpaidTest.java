package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * Each offer, opened where the game opens it (the activation's paywall in level 6 and at a level start, a shortage of coins, the
 * map's coin buttons 834 and 265), sends its order through the billing SDK's stand-in, which answers unpaid: sound
 * is muted while the order is out and restored after, nothing is granted and the paywall stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopUnpaidTest {

	/** Taps the offer at (x, y) in the open popup and follows its order for the given point to the unpaid answer. */
	static void unpaid(GameHost host, int popup, int x, int y, int point) {
		host.until(() -> PopupScreen.isActive() && PopupScreen.screenType == popup, 100);
		host.frames(10); // the popup grows a fifth each frame; its offers answer once it has grown
		int coins = LevelConfig.itemCounts[8], vip = GameScreen.vipLevel;
		long answers = ShadowLog.getLogsForTag("IAPListener").stream().filter(log -> log.msg.endsWith("= 401")).count();
		host.renderer.down(x, y);
		host.frame();
		host.renderer.up(x, y);
		for (int i = 0; i < 30 && GameAudio.soundOn; i++)
			host.renderer.frame(); // the answer waits on the main thread
		assertFalse(GameAudio.soundOn);
		assertEquals(point, STA.stage);
		host.frames(10);
		assertTrue(GameAudio.soundOn);
		assertEquals(answers + 1, ShadowLog.getLogsForTag("IAPListener").stream().filter(log -> log.msg.endsWith("= 401")).count());
		assertFalse(PopupScreen.isActive());
		assertEquals(coins, LevelConfig.itemCounts[8]);
		assertEquals(vip, GameScreen.vipLevel);
	}

	@Test
	public void everyOfferAnsweredUnpaidGrantsNothing() {
		GameHost host = GameHost.toTitleWithoutPopup();
		GameScreen.maxLevel = 9;
		GameFlags.guideSeen[22] = true; // the task guide, which a task done in level 6 would lay over the map's levels, was seen
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilMode(7);

		// level 6 before the paywall was ever met: it opens in the level, at the tenth group
		ChallengeTest.tapUntil(host, 350, 220, () -> GameScreen.paused);
		host.until(() -> (Integer)FirstLevelTest.field("animPhase") > 10, 300);
		host.tap(400, 390);
		host.until(() -> {
			if (GameFlags.active)
				host.tap(400, 240);
			return PopupScreen.isActive();
		}, 6000);
		assertEquals(3, GameScreen.mode);
		unpaid(host, 10, 545, 370, 0);
		host.tap(50, 430);
		host.untilMode(4);
		host.tap(770, 40);
		host.untilMode(7);
		host.frames(10);

		ChallengeTest.tapUntil(host, 350, 135, () -> GameScreen.paused); // level 3: its start opens the activation's paywall
		SkillPanelTest.untilPanel(host, 2);
		host.tap(400, 390);
		unpaid(host, 10, 545, 370, 0);
		assertFalse(GamePlay.coinPurchased);
		host.tap(400, 390);
		host.until(() -> PopupScreen.isActive() && PopupScreen.screenType == 10, 100);
		host.frames(10);
		host.tap(750, 50);
		host.frames(15);
		assertEquals(7, GameScreen.mode);

		// a player who holds the activation and has spent his coins
		host.buyActivation();
		LevelConfig.itemCounts[8] = 0;
		host.tap(600, 90);
		host.until(() -> !GameScreen.paused, 100);
		ChallengeTest.tapUntil(host, 250, 135, () -> GameScreen.paused); // level 2 with a skill too dear
		SkillPanelTest.untilPanel(host, 1);
		host.tap(260, 300);
		host.tap(400, 390);
		unpaid(host, 1, 400, 200, 2);
		host.tap(600, 90);
		host.until(() -> !GameScreen.paused, 100);
		host.tap(760, 185);
		unpaid(host, 1, 600, 200, 3);
		host.tap(630, 30);
		unpaid(host, 2, 400, 200, 2);
	}
}
