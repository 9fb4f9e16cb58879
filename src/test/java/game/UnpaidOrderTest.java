package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.GameHost;

/** An order goes from STA through the billing SDK's stand-in and comes back unpaid to GamePlay. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderTest {

	@Test
	public void orderAnsweredUnpaidReachesThePurchaseResultAsAFailure() {
		GameHost host = GameHost.toTitle();
		boolean soundOn = AudioManager2.soundOn;
		assertTrue(soundOn);
		STA.instance.setStage(0);
		assertFalse(AudioManager2.soundOn);
		host.frame();
		assertTrue(ShadowLog.getLogsForTag("IAPListener").stream().anyMatch(log -> log.msg.endsWith("status code = 401")));
		assertFalse(GamePlay.coinPurchased);
		assertEquals(100 * STA.scale, LevelConfig.counts[8]);
		assertEquals(soundOn, AudioManager2.soundOn);
	}
}
