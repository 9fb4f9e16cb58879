package game;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * Stamina (5 hearts): a level left from the pause menu costs one, the map's "+" refills them for 20 coins (popup
 * 24), and one comes back after half an hour, across midnight too; the save keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class StaminaTest {

	static void set(String name, Object value) throws Exception {
		java.lang.reflect.Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts level 6 from the map and leaves it from the pause menu. */
	static void failLevel(GameHost host) {
		host.tap(350, 220);
		host.frames(40);
		host.tap(400, 390);
		host.untilMode(3);
		host.tap(50, 430);
		host.frames(20);
		host.tap(770, 40);
		host.untilBar();
	}

	@Test
	public void staminaCostRefillAndRecovery() throws Exception {
		GameHost host = GameHost.toTitleWithoutPopup();
		// a player on a later day (the first day costs no stamina), past level 6, who has bought the activation
		GameScreen.maxLevel = 6;
		GameFlags.guideSeen[22] = true; // the task guide, which a task done in level 6 would lay over the map's levels, was seen
		host.buyActivation();
		set("finished2", true);
		GameScreen.heartDrainPaused = false;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilBar();

		failLevel(host);
		assertEquals(4 * STA.scale, GameScreen.staminaPoints);
		host.tap(245, 20); // stamina +
		host.frames(15);
		assertEquals(24, PopupScreen.screenType);
		host.tap(400, 330);
		host.frames(15);
		assertEquals(5 * STA.scale, GameScreen.staminaPoints);
		assertEquals(180 * STA.scale, LevelConfig.itemCounts[8]);
		SaveData.load();
		assertEquals(5, SaveData.readField(16433, 0));
		assertEquals(180, SaveData.readField(9236, 8));

		failLevel(host);
		assertEquals(4 * STA.scale, GameScreen.staminaPoints);
		Calendar now = Calendar.getInstance();
		set("lastRecoverMinute", now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 30); // half an hour ago
		host.frames(5);
		assertEquals(5 * STA.scale, GameScreen.staminaPoints);
		SaveData.load();
		assertEquals(5, SaveData.readField(16433, 0));

		GameScreen.staminaPoints = 4 * STA.scale;
		now = Calendar.getInstance();
		set("lastRecoverMinute", (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 1) % 1440); // yesterday, before midnight
		host.frames(5);
		assertEquals(5 * STA.scale, GameScreen.staminaPoints);
	}
}
