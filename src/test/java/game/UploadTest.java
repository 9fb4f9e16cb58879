package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;
import server.GameServer;

/**
 * A registered player with the activation plays a level of the map: at its result the score goes to the
 * server's stand-in under the player's name.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Test
	public void aLevelsScoreIsUploaded() throws Exception {
		GameServer server = new GameServer(GameServer.PORT);
		server.start();
		GameHost host = GameHost.toTitleWithoutPopup();
		// a paying player on level 13 with 33 stars
		GameScreen.maxLevel = 12;
		for (int i = 0; i < 11; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		GameFlags.guideSeen[13] = GameFlags.guideSeen[15] = GameFlags.guideSeen[17] = true;
		host.buyActivation();
		GameScreen.saveProgress();
		NameTest.toHall(host);
		host.tap(770, 40);
		host.untilMap();
		host.frames(20);

		ChallengeTest.tapUntil(host, 340, 135, () -> GameScreen.paused); // level 12
		ChallengeTest.tapUntil(host, 400, 395, () -> GameScreen.mode == 2);
		host.until(() -> {
			if (GameScreen.mode == 3 && ChallengeTest.score() == 0)
				ChallengeTest.slice(host);
			return GameScreen.mode == 5;
		}, 3000);
		host.until(() -> server.bestScore("Ninja", 11) >= 0, 100);
		assertEquals(ChallengeTest.score() / STA.scale, server.bestScore("Ninja", 11));
		server.stop();
	}
}
