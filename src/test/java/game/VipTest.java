package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/** The VIP panel from the map: the next tier is bought for coins (popup 5) and grants its items (popup 6); the save keeps it. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

	@Test
	public void vipUpgradeForCoins() {
		GameHost host = GameHost.toTitleWithoutPopup();
		// a player with 21 stars and 1000 coins who has bought the activation and seen the map's unlock guides
		GameScreen.maxLevel = 7;
		for (int i = 0; i < 7; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		GameFlags.guideSeen[13] = GameFlags.guideSeen[15] = GameFlags.guideSeen[17] = true;
		host.buyActivation();
		LevelConfig.itemCounts[8] = 1000 * STA.scale;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilMode(7);
		host.frames(40);

		host.tap(50, 50); // VIP
		host.frames(40);
		host.tap(650, 400); // upgrade to VIP 1
		host.frames(15);
		assertEquals(5, PopupScreen.screenType);
		host.tap(400, 330);
		host.frames(15);
		assertEquals(6, PopupScreen.screenType);
		assertEquals(1 * STA.scale, GameScreen.vipLevel);
		assertEquals(500 * STA.scale, LevelConfig.itemCounts[8]);
		assertEquals(20 * STA.scale, LevelConfig.itemCounts[4]); // 10 and 10 of items 0 and 1, 20 and 20 of items 3 and 4
		SaveData.load();
		assertEquals(1, SaveData.readByte(9217));
		assertEquals(500, SaveData.readField(9236, 8));
		assertEquals(20, SaveData.readField(9236, 4));
	}
}
