package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * With 21 stars the map's guides unlock the treasure garden, the challenge hall and the achievements in turn;
 * the achievements (259) then show a reached one, claimed through its region 4096 + index, in a list that scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

	@Test
	public void guidesUnlockTheButtonsAndAnAchievementIsClaimed() {
		GameHost host = GameHost.toTitleWithoutPopup();
		GameScreen.maxLevel = 7;
		for (int i = 0; i < 7; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		Achievements.progress[0] = 10 * STA.scale; // the shadowless blade used 10 times
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilMode(7);
		int[] popups = {19, 20, 21}, flags = {13, 15, 17};
		for (int i = 0; i < 3; i++) {
			host.until(() -> PopupScreen.isActive() && PopupScreen.screenType >= 19, 600);
			assertEquals(popups[i], PopupScreen.screenType);
			host.frames(10);
			host.tap(400, 330);
			host.frames(10);
			assertTrue(GameFlags.guideSeen[flags[i]]);
		}
		SaveData.load();
		for (int flag : flags)
			assertEquals(1, SaveData.readField(16449, flag));

		host.frames(20);
		host.tap(720, 430);
		host.frames(30);
		assertTrue(GameScreen.achievementsOpen);
		assertEquals(0, Achievements.visibleIndices[0]);
		host.tap(715, 104); // row 0: region 4096
		assertEquals(1, Achievements.levels[0]);
		assertEquals(Achievements.rewards[0][1], LevelConfig.itemCounts[Achievements.rewards[0][0]]);
		SaveData.load();
		assertEquals(1, SaveData.readField(9812, 0));
		assertEquals(10, SaveData.readField(9236, Achievements.rewards[0][0]));
		host.drag(400, 400, 400, 150, 3); // the list scrolls under a drag over its middle
		assertTrue(((ScrollPane) FirstLevelTest.field("scrollPanel")).getScrollY() > 0);

		// the stars goal, reached past the levels the list shows, moves to the front: it stays hidden, the others stay
		Achievements.levels[Achievements.ACHIEVEMENT_TYPE_10] = 5;
		Achievements.progress[Achievements.ACHIEVEMENT_TYPE_10] = 300 * STA.scale;
		Achievements.refresh();
		java.util.List<Integer> shown = new java.util.ArrayList<>();
		for (int id : Achievements.visibleIndices)
			shown.add(id);
		assertTrue(shown.toString(), shown.contains(0) && !shown.contains(10));
	}
}
