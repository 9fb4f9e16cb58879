package game;

import java.util.Vector;

/**
 * The floating scores. A coin that falls out through one of the five slots of the bottom bar
 * adds its score to the power and shows the amount rising from that slot. Each entry of effects
 * is an int[] of slot, amount and age in ticks.
 */
public final class EffectManager {

	/**
	 * Score of each slot in scaled units: the labels GameScreen draws over the bar read 100, 500,
	 * 1000, 500 and 100.
	 */
	public static final int[] scoreValues = new int[]{100*STA.scale, 500*STA.scale, 1000*STA.scale, 500*STA.scale, 100*STA.scale};
	// x of each slot's label
	private static final int[] slotX = new int[]{130, 275, 395, 520, 660};
	// ticks an amount stays up
	private static final int LIFE = 20;

	public static Vector effects = new Vector();

	public static void addEffect(int slot, int amount) {
		effects.add(new int[]{slot, amount, 0});
	}

	/**
	 * One tick: each amount ages, and is removed once its time is up.
	 */
	public static void updateEffects() {
		for (int i = effects.size() - 1; i >= 0; --i) {
			int[] effect = (int[])effects.get(i);
			if (++effect[2] >= LIFE) {
				effects.remove(i);
			}
		}
	}

	/**
	 * Each amount rises 3 px a tick from the bar and fades out, in the digits of the score.
	 */
	public static void drawEffects(ImageDrawer imageDrawer) {
		ResourceManager.getImage(15).getImage(97);
		for (int i = 0; i < effects.size(); ++i) {
			int[] effect = (int[])effects.get(i);
			GameScreen.drawNumberImage(ResourceManager.getImage(15).image, effect[1], slotX[effect[0]], 430 - effect[2] * 3, 255 - effect[2] * 255 / LIFE);
		}
		// the digit image is shared with the score, which is drawn opaque
		ResourceManager.getImage(15).image.setAlpha(255);
	}

	public static void clearEffects() {
		effects.clear();
	}

	/**
	 * The amounts hold nothing to release, so this only empties the list.
	 */
	public static void disposeEffects() {
		effects.clear();
	}
}
