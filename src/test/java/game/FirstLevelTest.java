package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralatec.pub.PopupScreen;

import host.GameHost;

/**
 * The first run plays level 1 to its result: the level's title, the fruit its table launches,
 * slices and their score, the guides (a slice of three, the stump, a bomb, the skill button and its
 * cool-down), the gun granted, then three stars, the next level open, the reward and the save.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLevelTest {

	/** A private field of the game screen. */
	static Object field(String name) {
		try {
			java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(GamePlay.gameScreen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The fruit, bombs and boxes in the air, from left to right. */
	@SuppressWarnings("unchecked")
	static List<FallingItem> inAir() {
		List<FallingItem> items = new ArrayList<>();
		for (FallingItem item : (List<FallingItem>)field("flyingItems"))
			if (item.onScreen && item.y > 60 && item.y < 420) items.add(item);
		items.sort((a, b) -> a.x - b.x);
		return items;
	}

	static void cut(GameHost host, FallingItem item) {
		host.drag(item.x, item.y - 80, item.x + 2, item.y + 80, 4);
	}

	@Test
	public void firstLevelIsPlayedToItsResult() {
		GameHost host = GameHost.toTitle();
		host.frames(10);
		host.tap(140, 365);
		host.frames(10);
		host.tap(400, 320);
		host.frames(10);
		host.tap(400, 240);
		host.untilMode(2);
		host.frames(30);
		assertEquals(2, GameScreen.mode);
		host.untilMode(3);
		GameScreen.levelStars[0] = 2 * STA.scale; // as if an earlier play had left two stars: three still pay the reward

		// the table's first group: one fruit from the middle of the bottom edge; a cut scores
		host.until(() -> inAir().size() > 0, 200);
		FallingItem first = inAir().get(0);
		assertEquals(400, first.x);
		cut(host, first);
		assertTrue(((List<?>)field("flyingItems")).isEmpty());
		host.until(() -> (Integer)field("levelScore") > 0, 300);

		int coins = LevelConfig.itemCounts[8], boxes = 0;
		boolean combo = false, skill = false;
		java.util.Set<Integer> guides = new java.util.TreeSet<>(), popups = new java.util.TreeSet<>();
		for (int i = 0; i < 3000 && GameScreen.mode == 3; i++) {
			host.frames(3);
			List<FallingItem> items = inAir();
			if (GameFlags.active)
				guides.add(GameFlags.sceneId);
			if (PopupScreen.isActive()) {
				popups.add((int)PopupScreen.screenType);
				host.tap(400, 330);
			} else if (GameFlags.active && GameFlags.sceneId == 2) {
				host.tap(400, 240); // the guide to the stump goes on at a tap
			} else if (GameFlags.active && GameFlags.sceneId == 4) {
				// the guide to the skill button (700, 110): it cuts all and starts its cool-down,
				// and a second press during the cool-down does nothing
				host.tap(750, 160);
				int cooldown = (Integer)field("bladeSkillCooldown");
				assertTrue(GameFlags.guideSeen[4] && cooldown >= 0 && (items.isEmpty() || inAir().size() < items.size()));
				host.frames(5);
				host.tap(750, 160);
				assertTrue((Integer)field("bladeSkillCooldown") > cooldown);
				assertEquals(0, TaskManager.progress[28]);
				skill = true;
			} else if ((Integer)field("groupCursor") == 1) {
				// three fruit held by their guide: one slice through all three, along the guide's line from
				// the first to the third (launched a tick apart, they stand at different heights)
				if (items.size() == 3 && GameFlags.active && GameFlags.sceneId == 1 && !combo) {
					FallingItem left = items.get(0), right = items.get(2);
					float dy = (right.y - left.y) * 50f / (right.x - left.x);
					host.drag(left.x - 50, left.y - dy, right.x + 50, right.y + dy, 5);
					host.frames(10);
					combo = TaskManager.progress[27] == 3;
				}
			} else {
				for (FallingItem item : items) {
					if (item.type == GameScreen.COL_BOMB) {
						// a slice with the bomb, once its guide has closed by itself, costs one of the level's three lives
						if (GameScreen.score == 3 && guides.contains(3) && !GameFlags.active) cut(host, item);
						break;
					}
					// the box that starts a burst of fruit is cut once
					if (item.type != GameScreen.COL_SLOW_BOX || boxes++ == 0) {
						cut(host, item);
						break;
					}
				}
			}
		}
		assertTrue(combo && skill);
		// the guides to three fruit in one slice, the stump, the bomb and the skill
		assertTrue(guides.toString(), guides.containsAll(java.util.Arrays.asList(1, 2, 3, 4)));
		assertTrue(popups.contains(34)); // the gun, granted at the ninth group
		assertTrue(GameFlags.guideSeen[23]);
		assertEquals(2, GameScreen.score);

		// three stars, the next level open, the three-star reward, and the save holds them
		assertEquals(5, GameScreen.mode);
		assertEquals(3, GameScreen.levelStars[0] / STA.scale);
		assertEquals(1, GameScreen.maxLevel);
		assertEquals(coins + LevelData.threeStarCoins, LevelConfig.itemCounts[8]);
		SaveData.load();
		assertEquals(1, SaveData.readByte(8033));
		assertEquals(3, SaveData.readField(6433, 0));
		assertEquals(coins / STA.scale + 1, SaveData.readField(9236, 8));
	}
}
