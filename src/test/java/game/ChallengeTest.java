package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;
import server.GameServer;

/**
 * The challenge hall with the server's stand-in: the tiers behind their star gates, an opponent from the
 * server whose level is played, lost and won (the opponent falls and is saved), the tier chest once
 * the tier's three have fallen, and a paid refresh of the tier.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	/** The score of the level being played, held multiplied by STA.scale. */
	static int score() {
		return (Integer) FirstLevelTest.field("levelScore");
	}

	/** Taps until the game answers; a tap before the button is there does nothing. */
	static void tapUntil(GameHost host, int x, int y, BooleanSupplier done) {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
			host.tap(x, y);
		assertTrue(done.getAsBoolean());
	}

	/** Drags across a whole fruit on screen with no bomb near the cut, as a player slices it. */
	@SuppressWarnings("unchecked")
	static void slice(GameHost host) {
		Vector<FallingItem> items = (Vector<FallingItem>) FirstLevelTest.field("flyingItems");
		next: for (FallingItem item : items) {
			if (!item.onScreen || item.type == GameScreen.COL_BOMB || item.x < 60 || item.x > 740 || item.y < 60 || item.y > 420)
				continue;
			for (FallingItem bomb : items)
				if (bomb.type == GameScreen.COL_BOMB && Math.abs(bomb.x - item.x) < 180 && Math.abs(bomb.y - item.y) < 80)
					continue next;
			host.drag(item.x - 120, item.y, item.x + 120, item.y, 3);
			return;
		}
	}

	/** Starts the level from its skill panel and plays it to the challenge result, beating the opponent if win. */
	static void play(GameHost host, boolean win) {
		tapUntil(host, 400, 395, () -> GameScreen.mode == 2);
		host.until(() -> {
			if (GameFlags.active)
				host.tap(400, 240); // the challenge's guide
			else if (win && GameScreen.mode == 3 && score() / STA.scale <= NetworkManager.opponentRole.points)
				slice(host);
			return GameScreen.mode == 9;
		}, 3000);
	}

	@Test
	public void tiersOpponentsLossWinChestAndRefresh() throws Exception {
		GameServer server = new GameServer(GameServer.PORT);
		server.start();
		GameHost host = GameHost.toTitleWithoutPopup();
		// a paying player on level 13 with 33 stars, who has felled two of the first tier's three before
		GameScreen.maxLevel = 12;
		for (int i = 0; i < 11; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		GameFlags.guideSeen[13] = GameFlags.guideSeen[15] = GameFlags.guideSeen[17] = true;
		host.buyActivation();
		NetworkManager.slotBeaten[0][0] = NetworkManager.slotBeaten[0][1] = true;
		GameScreen.saveProgress();
		NameTest.toHall(host);
		host.until(() -> NetworkManager.slots[0][0] != null, 100);
		PlayerPanel[] tier = NetworkManager.slots[0];
		assertTrue(tier[0].hidden && tier[1].hidden && !tier[2].hidden);
		host.frames(10);

		host.tap(75, 380); // tier 2 needs 90 stars
		assertEquals(0, GameScreen.challengeIndex);
		host.tap(75, 260); // tier 1 needs 30
		assertEquals(1, GameScreen.challengeIndex);
		host.until(() -> NetworkManager.slots[1][0] != null, 100);
		host.tap(75, 140);
		assertEquals(0, GameScreen.challengeIndex);

		// the third opponent's level: lost, the opponent stands
		tapUntil(host, 500, 295, () -> GameScreen.paused);
		assertEquals(tier[2].challengeLevel, GameScreen.level);
		play(host, false);
		host.until(() -> SaveData.readField(17412, 0) == 1, 200); // a failure counted
		tapUntil(host, 710, 420, () -> GameScreen.mode == 6);
		tapUntil(host, 400, 240, () -> GameFlags.guideSeen[20]); // the guide to the chest
		assertFalse(tier[2].hidden);
		// won: it falls, and the save keeps it
		tapUntil(host, 500, 295, () -> GameScreen.paused);
		play(host, true);
		tapUntil(host, 710, 420, () -> GameScreen.mode == 6);
		host.until(() -> tier[2].hidden, 100);
		assertEquals(1, SaveData.readField(14321, 2));
		assertEquals(1, SaveData.readField(17348, 0)); // a win counted

		host.tap(500, 110); // the chest
		host.until(PopupScreen::isActive, 200);
		assertEquals(9, PopupScreen.screenType);
		assertTrue(NetworkManager.slotBonusClaimed[0]);
		assertEquals(1, SaveData.readField(14465, 0));
		tapUntil(host, 400, 330, () -> !PopupScreen.isActive());

		int coins = LevelConfig.itemCounts[8];
		host.tap(710, 420); // a new three for 20 coins
		host.until(() -> LevelConfig.itemCounts[8] == coins - 20 * STA.scale && !tier[2].hidden, 200);
		assertFalse(NetworkManager.slotBonusClaimed[0]);
		server.stop();
	}
}
