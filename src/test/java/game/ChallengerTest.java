package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;
import server.GameServer;

/**
 * A challenger from the server comes to the map of a player who has just cleared level 5: accepted, its
 * level is played and won for the reward popup 30 and its coins; the next one is declined.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengerTest {

	/** As the game marks a level cleared for the first time; on level 5 the map then sends the first challenger. */
	static void levelFiveCleared() throws Exception {
		StaminaTest.set("bonusPhase", true);
	}

	@Test
	public void aChallengerIsBeatenForCoinsAndTheNextDeclined() throws Exception {
		GameServer server = new GameServer(GameServer.PORT);
		server.start();
		GameHost host = GameHost.toTitleWithoutPopup();
		// three stars on each of the first five levels
		GameScreen.maxLevel = 5;
		for (int i = 0; i < 5; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		GameFlags.guideSeen[13] = GameFlags.guideSeen[15] = true;
		GameScreen.saveProgress();
		NameTest.toHall(host);

		levelFiveCleared();
		host.tap(770, 40);
		host.untilMode(10);
		host.until(() -> NetworkManager.challengerRole != null, 100);
		ChallengeTest.tapUntil(host, 600, 345, () -> GameScreen.paused); // accept
		assertEquals(NetworkManager.challengerRole.challengeLevel, GameScreen.level);
		ChallengeTest.play(host, true);
		int coins = LevelConfig.itemCounts[8];
		host.until(PopupScreen::isActive, 300);
		assertEquals(30, PopupScreen.screenType);
		assertEquals(coins + NetworkManager.opponentRole.playerLevel * STA.scale, LevelConfig.itemCounts[8]);
		ChallengeTest.tapUntil(host, 400, 330, () -> !PopupScreen.isActive());
		ChallengeTest.tapUntil(host, 710, 420, () -> GameScreen.mode == 7);

		host.untilBar();
		levelFiveCleared();
		host.tap(620, 430);
		host.untilMode(6);
		host.tap(770, 40);
		host.untilMode(10);
		ChallengeTest.tapUntil(host, 418, 360, () -> GameScreen.mode == 7); // decline
		server.stop();
	}
}
