package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;
import mm.purchasesdk.Purchase;

/**
 * Orders answered paid, as this test itself tells the billing SDK's stand-in to answer: the activation at the
 * paywall gives 100 coins and popup 15; a coin pack gives its coins (twice the pack on the first purchase), VIP +1,
 * full stamina and popups 4 then 6; the save holds it all.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPaidTest {

	static void buy(GameHost host, int coins) {
		host.frames(15);
		host.tap(400, 200);
		host.until(() -> PopupScreen.isActive() && LevelConfig.itemCounts[8] == coins * STA.scale, 200);
		assertEquals(4, PopupScreen.screenType);
		host.frames(20);
		host.tap(400, 330);
		host.frames(20);
		assertEquals(6, PopupScreen.screenType);
		host.tap(400, 330);
		host.frames(20);
	}

	@Test
	public void paidOrdersGrantTheActivationAndCoinPacks() {
		GameHost host = GameHost.toTitle();
		Purchase.answer = 102;
		host.frames(20);
		host.tap(750, 100);
		host.frames(10);
		GameScreen.maxLevel = 9;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilMode(7);
		host.frames(10);
		host.tap(350, 135);
		host.frames(40);
		host.tap(400, 390); // the paywall
		host.frames(15);
		host.tap(545, 370);
		host.frames(15);
		assertTrue(GamePlay.coinPurchased);
		assertEquals(15, PopupScreen.screenType);
		assertEquals(200 * STA.scale, LevelConfig.itemCounts[8]);
		assertEquals(0, GameScreen.vipLevel);
		host.tap(400, 330);
		host.frames(20);
		host.tap(600, 90);
		host.until(() -> !GameScreen.paused, 100);

		GameScreen.staminaPoints = STA.scale;
		host.tap(760, 185);
		buy(host, 200 + 1200); // pack 2, first purchase
		assertEquals(STA.scale, GameScreen.vipLevel);
		assertEquals(5 * STA.scale, GameScreen.staminaPoints);
		host.tap(630, 30);
		buy(host, 1400 + 600);
		assertEquals(2 * STA.scale, GameScreen.vipLevel);
		SaveData.load();
		assertEquals(1, SaveData.readByte(13393));
		assertEquals(2000, SaveData.readField(9236, 8));
		assertEquals(2, SaveData.readByte(9217));
	}
}
