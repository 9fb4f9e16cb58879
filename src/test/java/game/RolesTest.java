package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The role panel from the map: a locked role bought for coins (popup 7) takes the blade of its kind, then is levelled
 * up with 200 coins (power) and with items (popup 29); the save keeps it all.
 */
@RunWith(RobolectricTestRunner.class)
public class RolesTest {

	/** Drags the role list up by one role, one step a frame as a finger does. */
	static void nextRole(GameHost host) {
		host.renderer.down(150, 370);
		for (int i = 0; i <= 20; i++) {
			host.renderer.move(150, 370 - 14 * i);
			host.frame();
		}
		host.renderer.up(150, 90);
		host.frames(40);
	}

	static void confirm(GameHost host, int popup) {
		host.frames(15);
		assertEquals(popup, PopupScreen.screenType);
		host.tap(400, 330);
		host.frames(15);
	}

	@Test
	public void unlockLevelUpAndBlade() {
		GameHost host = GameHost.toTitleWithoutPopup();
		// a player past level 3 who has bought the activation, with 1000 coins and 10 of items 1 and 5
		GameScreen.maxLevel = 3;
		host.buyActivation();
		LevelConfig.itemCounts[8] = 1000 * STA.scale;
		LevelConfig.itemCounts[1] = LevelConfig.itemCounts[5] = 10 * STA.scale;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilBar();

		host.tap(420, 430); // roles
		host.frames(30);
		assertTrue(GameScreen.active);
		nextRole(host);
		nextRole(host);
		assertEquals(2, GameScreen.viewedRole);
		host.tap(660, 420); // unlock the ice role for 300 coins
		confirm(host, 7);
		assertTrue(GameScreen.itemPurchased[2]);
		assertEquals(2, GameScreen.characterIndex);
		assertEquals(2, GameScreen.bladeType);
		host.tap(400, 330); // popup 8
		host.until(() -> LevelConfig.itemCounts[8] == 700 * STA.scale, 100);

		host.frames(20);
		host.tap(710, 420); // level up with power, 200 coins
		host.until(() -> GameScreen.upgradeLevels[2] == 43 * STA.scale && LevelConfig.itemCounts[8] == 500 * STA.scale, 200);
		host.frames(20);
		host.tap(580, 425); // level up with items
		confirm(host, 29);
		host.until(() -> GameScreen.upgradeLevels[2] == 44 * STA.scale, 200);
		assertEquals(0, LevelConfig.itemCounts[1]);

		SaveData.load();
		assertEquals(500, SaveData.readField(9236, 8));
		assertEquals(1, SaveData.readField(9041, 2));
		assertEquals(2, SaveData.readByte(9201));
		assertEquals(44, SaveData.readField(9121, 2));
		assertEquals(1, SaveData.readField(17681, 0));
	}
}
