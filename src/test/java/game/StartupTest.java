package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.GameHost;

/** Start-up: STA, logo, loading, title; the first run's save, read back by the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void launchShowsLogoLoadingAndTitleAndKeepsTheFirstRunSave() {
		GameHost host = GameHost.toTitle();
		assertEquals(Arrays.asList("2", "4", "7"), host.seen);
		assertEquals(100 * STA.scale, LevelConfig.itemCounts[8]);
		String save = RuntimeEnvironment.getApplication().getSharedPreferences("fruit2_vQQ", 0).getString("v", "");
		assertTrue(save.length() > 0);

		// the next start reads what this one saved
		LevelConfig.itemCounts[8] = 345 * STA.scale;
		GameScreen.saveProgress();
		LevelConfig.itemCounts[8] = 0;
		GamePlay.gameScreen.loadState();
		assertEquals(345 * STA.scale, LevelConfig.itemCounts[8]);
	}
}
