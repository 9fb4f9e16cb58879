/*
 * Random integers from one shared time-seeded generator, plus percent-to-0..255 scaling.
 */
package com.dralatec.pub;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random(System.currentTimeMillis());

    public static final int percentToByte(int percent) {
        return percent * 255 / 100;
    }

    public static final int randomInRange(int min, int max) {
        if (max - min + 1 == 0) {
            Logger.log("Warning", "NextInt max - min + 1 == 0");
        } else {
            // The absolute remainder modulo n = max-min+1 is an offset 0..n-1, so min 3, max 7
            // yields 3..7.
            min += Math.abs(random.nextInt() % (max - min + 1));
        }
        return min;
    }
}
