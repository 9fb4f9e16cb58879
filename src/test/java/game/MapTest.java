package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The world map on a later start: page arrows, a locked level and a boss level's star banner, the bottom
 * buttons below their star gates, help and back, and a level node that opens the level's skill panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	static int banner() {
		return (Integer) FirstLevelTest.field("bonusTimer") < 0 ? -1 : (Integer) FirstLevelTest.field("bonusType");
	}

	static void popup(GameHost host, int type) {
		host.frames(15);
		assertTrue(PopupScreen.isActive());
		assertEquals(type, PopupScreen.screenType);
		host.tap(400, 330);
		host.frames(10);
	}

	@Test
	public void mapShowsPagesLevelsAndGatedButtons() throws Exception {
		GameHost host = GameHost.toTitleWithoutPopup();
		// a player who has reached level 13 with 8 stars
		GameScreen.maxLevel = 12;
		for (int i = 0; i < 4; i++)
			GameScreen.levelStars[i] = 2 * STA.scale;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilMode(7);
		host.frames(10);
		assertEquals(8, GameScreen.phase);
		assertEquals(1, GameScreen.mapPage);
		assertEquals(-1, banner());

		host.tap(340, 220); // level 16, locked
		assertEquals(4, banner());
		host.tap(50, 300);
		host.until(() -> GameScreen.mapPage == 0 && GameScreen.slideTimer < 0, 200);
		host.tap(750, 300);
		host.until(() -> GameScreen.mapPage == 1 && GameScreen.slideTimer < 0, 200);
		host.tap(50, 300);
		host.until(() -> GameScreen.mapPage == 0 && GameScreen.slideTimer < 0, 200);
		host.tap(650, 305); // level 10 needs 20 stars
		assertEquals(0, banner());
		assertFalse(GameScreen.paused);

		host.tap(520, 430); // treasure garden, 10 stars
		popup(host, 19);
		host.tap(620, 430); // challenge hall, 15 stars
		popup(host, 20);
		host.tap(720, 430); // achievements, 20 stars
		popup(host, 21);
		assertEquals(7, GameScreen.mode);
		assertFalse(GameFlags.guideSeen[13] || GameFlags.guideSeen[15] || GameFlags.guideSeen[17]);

		host.tap(40, 140); // help, and back to the map
		host.untilState(9);
		host.frames(15);
		host.tap(760, 40);
		host.untilState(6);
		host.frames(5);
		assertEquals(7, GameScreen.mode);

		host.tap(350, 135); // level 3
		assertEquals(2, GameScreen.level);
		assertTrue(GameScreen.paused);
		assertEquals(100 * STA.scale, LevelConfig.itemCounts[8]);
	}
}
