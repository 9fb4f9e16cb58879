package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;

/**
 * After level 1 the map opens level 2's panel; its start (276) shows the story pages, which two taps
 * turn, then the level, whose time runs. Played without a slice it ends with no star and level 3
 * still closed, as the save holds, and the result's retry (270, 340) starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryTest {

	@Test
	public void storyPagesLevelWithoutStarsAndRetry() {
		GameHost host = GameHost.toTitle();
		host.frames(10);
		host.tap(140, 365);
		host.frames(10);
		host.tap(400, 320);
		host.frames(10);
		// a player who has cleared level 1 and seen the map's first guides
		GameScreen.maxLevel = 1;
		GameFlags.levelUnlocked[5] = GameFlags.levelUnlocked[6] = true;
		host.tap(400, 240);
		host.untilMode(7);
		host.until(() -> GameScreen.paused && GameScreen.level == 1 && (Integer)FirstLevelTest.field("animPhase") > 10, 300);
		host.tap(400, 395);
		host.untilMode(0);
		host.frames(5);
		host.tap(520, 380);
		host.frames(20);
		assertEquals(0, GameScreen.mode);
		host.tap(520, 380);
		host.untilMode(2);
		host.untilMode(3);

		host.until(() -> GameScreen.mode == 5, 3000);
		assertTrue((Integer)FirstLevelTest.field("age") < 60 * 20);
		assertEquals(0, (int)(Integer)FirstLevelTest.field("clearedCount"));
		assertEquals(1, GameScreen.maxLevel);
		SaveData.load();
		assertEquals(1, SaveData.readByte(8033));
		assertEquals(0, SaveData.readBits(6433, 1));

		host.until(() -> (Integer)FirstLevelTest.field("elapsedTime") >= 100, 300);
		host.tap(320, 390);
		host.until(() -> GameScreen.paused && (Integer)FirstLevelTest.field("animPhase") > 10, 300);
		host.tap(400, 395);
		host.untilMode(0);
	}
}
