/*
 * Drives the title screen through GameHost in one sequence that shares static game state: the tap
 * at (755, 30) toggles GameAudio.soundOn together with the first music track's volume, the volume
 * keys step the music stream, and BACK's popup is confirmed by a tap at (400, 330).
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/** The title: sound on and off (261), the volume keys, and BACK, whose popup 33 ends the game. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	@Test
	public void soundVolumeAndExit() {
		GameHost host = GameHost.toTitleWithoutPopup();
		assertTrue(GameAudio.soundOn);
		host.tap(755, 30);
		assertFalse(GameAudio.soundOn);
		assertEquals(0f, ResourceManager.getMusic(0).getVolume(), 0f);
		host.tap(755, 30);
		assertTrue(GameAudio.soundOn);
		assertEquals(1f, ResourceManager.getMusic(0).getVolume(), 0f);

		AudioManager audio = (AudioManager) STA.activity.getSystemService(Context.AUDIO_SERVICE);
		// The stream starts at 5 so the asserts show each key moves it by exactly one step: 5 up
		// to 6, then down twice to 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		host.key(GameHost.keyCode("VOLUME_UP"));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.key(GameHost.keyCode("VOLUME_DOWN"));
		host.key(GameHost.keyCode("VOLUME_DOWN"));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		host.key(GameHost.keyCode("BACK"));
		host.frames(15);
		assertEquals(33, PopupScreen.screenType);
		assertTrue(PopupScreen.isActive());
		host.tap(400, 330);
		host.frames(15);
		// The activity is read from the controller that GameHost built.
		assertTrue(host.controller.get().isFinishing());
	}
}
