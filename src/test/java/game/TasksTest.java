/*
 * Checks that tasks preset as done are counted on the task panel, that tapping the first reward
 * box pays coins and raises a popup, and that the reloaded save holds the new values; GameHost
 * drives it by taps and by stepping frames.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/** Three daily tasks done: the task panel (275) counts them, opens the first reward box (288) and saves it. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	@Test
	public void doneTasksOpenTheFirstRewardBox() {
		GameHost host = GameHost.toTitleWithoutPopup();
		assertEquals(3, TaskManager.tasks.size());
		GameScreen.maxLevel = 3;
		GameFlags.guideSeen[22] = true; // the task guide was seen
		GameScreen.saveProgress();
		// today's three tasks played to their targets
		Arrays.fill(TaskManager.progress, 99);
		TaskManager.progress[17] = 0;
		TaskManager.timerStartMinute -= 16;
		host.tap(400, 240);
		host.untilMode(7);
		host.frames(10);
		host.tap(760, 40);
		host.until(() -> TaskManager.completedTotal == 3 * STA.scale && TaskManager.tickCounter == 0, 400);
		assertEquals(3, TaskManager.tasks.size());
		// Coins are read only after the count has settled, so the check below sees just the box's
		// reward.
		int coins = LevelConfig.itemCounts[8];
		host.tap(400, 160);
		host.until(() -> TaskManager.claimed[0], 400);
		assertEquals(coins + TaskManager.rolledRewards[1] * STA.scale, LevelConfig.itemCounts[8]);
		host.frames(10);
		assertTrue(PopupScreen.isActive());
		host.tap(400, 330);
		host.frames(10);
		SaveData.load();
		assertEquals(3, SaveData.readField(8929, 0));
		assertEquals(1, SaveData.readField(8945, 3));
		assertEquals(1, SaveData.readField(17092, 0));
		// Counts in memory are multiplied by STA.scale while the save stores the plain number,
		// hence the division.
		assertEquals(LevelConfig.itemCounts[8] / STA.scale, SaveData.readField(9236, 8));
	}
}
