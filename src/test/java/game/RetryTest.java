package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;

/**
 * Level 4's start (276) shows the story pages, which two taps turn, then the level, whose time runs.
 * Played without a slice it ends with no star and level 5 still closed, as the save holds, and the
 * result's retry (270, 340) starts it again. Played half, it ends with one or two stars, the retry
 * still offered; back on the map, level 5's panel opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryTest {

	static void storyAndStart(GameHost host) {
		host.until(() -> GameScreen.paused && GameScreen.level == 3 && (Integer)FirstLevelTest.field("animPhase") > 10, 300);
		host.tap(400, 395);
		host.untilMode(0);
		host.frames(5);
		host.tap(520, 380);
		host.frames(20);
		assertEquals(0, GameScreen.mode);
		host.tap(520, 380);
		host.untilMode(2);
		host.untilMode(3);
	}

	@Test
	public void storyPagesLevelWithoutStarsRetryAndHalfPlayed() {
		GameHost host = GameHost.toTitleWithoutPopup();
		// a player who has cleared level 3, seen the guides of the map and its skills and bought the activation
		GameScreen.maxLevel = 3;
		for (int i = 5; i <= 12; i++)
			GameFlags.guideSeen[i] = true;
		host.buyActivation();
		host.tap(400, 240);
		host.untilMode(7);
		ChallengeTest.tapUntil(host, 450, 135, () -> GameScreen.paused);
		storyAndStart(host);

		host.until(() -> GameScreen.mode == 5, 3000);
		assertTrue((Integer)FirstLevelTest.field("age") < 90 * 20);
		assertEquals(0, (int)(Integer)FirstLevelTest.field("clearedCount"));
		assertEquals(3, GameScreen.maxLevel);
		SaveData.load();
		assertEquals(3, SaveData.readByte(8033));
		assertEquals(0, SaveData.readField(6433, 3));

		host.until(() -> (Integer)FirstLevelTest.field("elapsedTime") >= 100, 300);
		host.tap(320, 390);
		storyAndStart(host);

		// fruit cut one by one until the score passes 60% of the 3-star bar, while the coins that cut fruit
		// drop (grid), which score (at most 1100 each) when they fall out at the bottom, cannot take it to
		// the bar; left are bombs and specials (23 and up: one doubles the score) and fruit with another in
		// reach of the same swipe
		int bar = (Integer)FirstLevelTest.field("maxBar");
		host.until(() -> {
			int score = ChallengeTest.score() / STA.scale, falling = 0;
			for (FallingItem item : GameScreen.grid)
				if (item.falling && !item.leftScreen)
					falling++;
			List<FallingItem> inAir = FirstLevelTest.inAir();
			if (GameScreen.mode == 3 && score < bar * 60 / 100 && score + 1100 * (falling + 1) < bar)
				next: for (FallingItem item : inAir) {
					if (item.falling || item.type >= 23)
						continue;
					for (FallingItem other : inAir)
						if (other != item && Math.abs(other.x - item.x) < 80 && Math.abs(other.y - item.y) < 140)
							continue next;
					FirstLevelTest.cut(host, item);
					break;
				}
			return GameScreen.mode == 5;
		}, 3000);
		int stars = (Integer)FirstLevelTest.field("clearedCount");
		assertTrue(stars == 1 || stars == 2);
		assertEquals(4, GameScreen.maxLevel);
		host.until(() -> (Integer)FirstLevelTest.field("elapsedTime") >= 100, 300);
		host.tap(480, 390); // the result's skip, beside the retry
		host.untilMode(7);
		host.until(() -> GameScreen.paused, 1500);
		assertEquals(4, GameScreen.level);
	}
}
