package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.dralatec.pub.PopupScreen;

import game.GamePlay;
import game.GameScreen;
import game.STA;

/**
 * Launches STA under Robolectric with the renderer's stand-in, drives frames and touches, and runs the
 * main thread's messages after each frame, as Android's main looper would. Used by the tests and the
 * start command.
 */
public class GameHost {
	public final ActivityController<STA> controller;
	public final Renderer renderer;
	/** The states and modes in the order the game went through them, e.g. "2", "4", "7", "6/2". */
	public final java.util.List<String> seen = new java.util.ArrayList<>();
	private int lastState = -1, lastMode = -1;

	public GameHost() {
		// The host's media player plays any music file for two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(STA.class).setup();
		idle();
		renderer = Renderer.start(controller.get());
		idle();
	}

	/** Runs what was posted to the main thread (billing answers, dialogs, runOnUiThread). */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame, then the main thread's messages; prints each change of state and mode. */
	public void frame() {
		renderer.frame();
		idle();
		if (GamePlay.state != lastState || GameScreen.mode != lastMode) {
			lastState = GamePlay.state;
			lastMode = GameScreen.mode;
			seen.add(lastState + (lastState == 6 ? "/" + lastMode : ""));
			System.out.println("[host] state " + lastState + (lastState == 6 ? " mode " + lastMode : ""));
		}
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Draws frames until the condition holds; fails after the given number of frames. */
	public void until(java.util.function.BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++)
			frame();
		if (!condition.getAsBoolean())
			throw new AssertionError("not reached after " + maxFrames + " frames: state " + GamePlay.state + " mode " + GameScreen.mode);
	}

	public void untilState(int state) {
		until(() -> GamePlay.state == state, 1500);
	}

	public void untilMode(int mode) {
		until(() -> GamePlay.state == 6 && GameScreen.mode == mode, 1500);
	}

	public void tap(float x, float y) {
		renderer.down(x, y);
		frame();
		renderer.up(x, y);
		frame();
		frames(2);
	}

	public void drag(float x1, float y1, float x2, float y2, int steps) {
		renderer.down(x1, y1);
		frame();
		for (int i = 1; i <= steps; i++) {
			renderer.move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frame();
			frame();
			frame();
		}
		renderer.up(x2, y2);
		frame();
		frames(2);
	}

	public void key(int keyCode) {
		renderer.key(keyCode);
		frames(3);
	}

	/** Buys the activation as a paying player does: an order for point 0, answered paid by the billing
	 * stand-in at this test's own call; then closes the popup that thanks for it. */
	public void buyActivation() {
		mm.purchasesdk.Purchase.answer = 104;
		STA.instance.setStage(0);
		until(() -> PopupScreen.isActive() && PopupScreen.screenType == 15, 200);
		mm.purchasesdk.Purchase.answer = 401;
		frames(10);
		for (int i = 0; i < 20 && PopupScreen.isActive(); i++)
			tap(400, 330);
		frames(10);
	}

	/** Waits for the world map's bottom bar to have slid in, so that its buttons (256-260) answer a tap. */
	public void untilBar() {
		untilMode(7);
		until(() -> {
			try {
				java.lang.reflect.Field tick = GameScreen.class.getDeclaredField("worldMapTick");
				tick.setAccessible(true);
				return tick.getInt(GamePlay.gameScreen) > 5;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}, 300);
		frame();
	}

	/** Waits for the world map; a challenger who comes by on the way (mode 10) is declined. */
	public void untilMap() {
		until(() -> GamePlay.state == 6 && (GameScreen.mode == 7 || GameScreen.mode == 10), 1500);
		frames(5);
		for (int i = 0; i < 60 && GameScreen.mode == 10; i++)
			tap(418, 360);
		untilMode(7);
	}

	/** Starts the game and waits for the title screen. */
	public static GameHost toTitle() {
		GameHost host = new GameHost();
		host.untilState(7);
		return host;
	}

	/** Starts the game, waits for the title screen and leaves the daily-login popup it shows. */
	public static GameHost toTitleWithoutPopup() {
		GameHost host = toTitle();
		host.frames(20);
		host.tap(750, 100);
		host.frames(10);
		return host;
	}

	public static int keyCode(String name) {
		return KeyEvent.keyCodeFromString("KEYCODE_" + name);
	}
}
