package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The daily login reward (popup 23): once a calendar day, its reward growing with the streak of days; the save
 * keeps it for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyLoginTest {

	/** What the next start does: reads the save, then loads and shows the title. */
	static void nextStart(GameHost host) {
		GamePlay.gameScreen.loadState();
		GamePlay.changeState(4);
		host.untilState(4);
		host.untilState(7);
		host.frames(20);
	}

	@Test
	public void rewardOnceADayWithTheStreak() {
		GameHost host = GameHost.toTitle();
		host.frames(20);
		assertEquals(23, PopupScreen.screenType);
		assertEquals(0, GamePlay.streakReward);
		host.tap(141, 365); // day 1: 5 coins
		host.frames(20);
		assertEquals(105 * STA.scale, LevelConfig.itemCounts[8]);
		assertFalse(GamePlay.dailyLoginFlag);
		SaveData.load();
		assertEquals(105, SaveData.readField(9236, 8));
		host.tap(400, 320);

		nextStart(host); // the same day
		assertFalse(PopupScreen.isActive());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		SaveData.writeField(yesterday.get(Calendar.MONTH) * 100 + yesterday.get(Calendar.DATE), 8052, 0);
		SaveData.save();
		nextStart(host); // the next day
		assertTrue(PopupScreen.isActive());
		assertEquals(23, PopupScreen.screenType);
		assertEquals(1, GamePlay.streakReward);
		host.tap(141 + 86, 365); // day 2: 10 coins
		host.frames(20);
		assertEquals(115 * STA.scale, LevelConfig.itemCounts[8]);
		SaveData.load();
		assertEquals(115, SaveData.readField(9236, 8));
		assertEquals(1, SaveData.readField(11604, 24));
		host.tap(400, 320);
	}
}
