package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;

/**
 * Pausing level 1: the pause button and the menu's resume (323) and restart (322); an Android pause
 * during play comes back to the pause menu, and one outside play to the overlay that a tap on 323
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	@Test
	public void pauseMenuAndAndroidPause() throws InterruptedException {
		GameHost host = GameHost.toTitle();
		host.frames(10);
		host.tap(140, 365);
		host.frames(10);
		host.tap(400, 320);
		host.frames(10);
		host.tap(400, 240);
		host.untilMode(3);
		host.until(() -> !((java.util.List<?>)FirstLevelTest.field("flyingItems")).isEmpty(), 200);

		host.tap(50, 430);
		host.untilMode(4);
		host.tap(480, 240);
		host.untilMode(3);

		host.renderer.finish(host.controller::pause);
		host.controller.resume();
		host.untilMode(4);
		assertFalse(GamePlay.overlayVisible);

		// the restart empties the sky of the fruit launched so far
		assertFalse(((java.util.List<?>)FirstLevelTest.field("flyingItems")).isEmpty());
		host.tap(320, 240);
		host.untilMode(2);
		assertTrue(((java.util.List<?>)FirstLevelTest.field("flyingItems")).isEmpty());

		host.renderer.finish(host.controller::pause);
		host.controller.resume();
		host.frames(3);
		assertTrue(GamePlay.overlayVisible);
		host.tap(400, 240);
		assertFalse(GamePlay.overlayVisible);
	}
}
