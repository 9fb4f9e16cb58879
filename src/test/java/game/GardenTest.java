package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The treasure garden from the map at 10 stars: its first visit's script (one prize fruit cut along the guide line),
 * then a prize fruit cut by a swipe, four free refreshes and a fifth one paid in coins, and the way back to the map,
 * where the role list still scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class GardenTest {

	static int[] slots() {
		return (int[]) FirstLevelTest.field("prizeSlots");
	}

	@Test
	public void cutRefreshAndLeave() {
		GameHost host = GameHost.toTitleWithoutPopup();
		// a player past level 5 with 12 stars
		GameScreen.maxLevel = 5;
		for (int i = 0; i < 4; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilMode(7);
		host.until(() -> PopupScreen.isActive() && PopupScreen.screenType == 19, 400); // the garden is unlocked
		host.frames(10);
		host.tap(400, 330);
		host.frames(10);
		host.tap(520, 430);
		host.untilMode(40);

		host.until(() -> FirstLevelTest.field("idleTicks").equals(10), 200);
		host.tap(400, 240);
		host.until(() -> FirstLevelTest.field("idleTicks").equals(30), 200);
		host.drag(386, 303, 486, 203, 10); // along the guide line through the one fruit
		assertEquals(-1, slots()[3]);
		host.until(() -> FirstLevelTest.field("idleTicks").equals(80), 200);
		host.tap(400, 240);
		host.until(() -> GameScreen.gardenIntroDone && !GameScreen.allDone, 200); // ten new fruit
		assertEquals(0, GameScreen.collectedCount);

		int items = 0;
		for (int count : LevelConfig.itemCounts)
			items += count;
		host.drag(92, 190, 92, 320, 8); // cuts the first fruit, free
		host.until(() -> FirstLevelTest.field("cutActive").equals(false), 200);
		assertEquals(-1, slots()[0]);
		assertEquals(1, GameScreen.collectedCount);
		int after = 0;
		for (int count : LevelConfig.itemCounts)
			after += count;
		assertEquals(items + (GameScreen.prizeNull ? 0 : GameScreen.prizeTable[2][GameScreen.cutPrizeIndex]), after); // its prize, nothing paid

		for (int i = 0; i < 5; i++) { // four free refreshes, then one for coins
			int coins = LevelConfig.itemCounts[8];
			host.tap(715, 305);
			host.until(() -> !GameScreen.allDone, 100);
			assertTrue(slots()[0] != -1);
			assertEquals(coins - (i < 4 ? 0 : STA.scale), LevelConfig.itemCounts[8]);
		}
		assertEquals(5, FirstLevelTest.field("refreshCount"));
		SaveData.load();
		assertEquals(LevelConfig.itemCounts[8] / STA.scale, SaveData.readField(9236, 8));
		assertEquals(1, SaveData.readField(17700, 0));

		host.tap(750, 50);
		host.untilBar();
		host.tap(420, 430); // the role list scrolls where it is drawn, as before the visit
		host.frames(30);
		RolesTest.nextRole(host);
		assertEquals(1, GameScreen.viewedRole);
	}
}
