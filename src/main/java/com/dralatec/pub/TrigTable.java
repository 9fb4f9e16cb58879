/*
 * Integer trigonometry in whole degrees with results scaled by 1024, read from two lookup tables.
 * sin and cos fold an angle in 0..359, as normalizeAngle produces, into one quadrant of sineTable
 * by symmetry and pick the sign. The scaled variants multiply by a scale and divide by 1024.
 * atan2Degrees scans tangentTable for the first entry not below the scaled ratio and maps that
 * index into a quadrant.
 */
package com.dralatec.pub;

public final class TrigTable {
    // sine of 0..90 degrees, scaled by 1024
    private static int[] sineTable;
    // tangent of 0..89 degrees, scaled by 1024
    private static int[] tangentTable;

    public static final int normalizeAngle(int angle) {
        // -30 becomes 330 and 400 becomes 40.
        while (angle < 0) {
            angle += 360;
        }
        return angle % 360;
    }

    public static final int scaledSin(int angle, int scale) {
        // Multiplying before dividing keeps precision: a table value of 512 with scale 100 gives
        // 50.
        return TrigTable.sin(angle) * scale / 1024;
    }

    public static final int scaledCos(int angle, int scale) {
        return TrigTable.cos(angle) * scale / 1024;
    }

    public static final int sin(int angle) {
        int result;
        // angle / 90 picks the quadrant; 120 is quadrant 1 and reads -sineTable[60], while 360 or
        // more falls to the default 0.
        switch (angle / 90) {
            default: {
                result = 0;
                break;
            }
            case 0: {
                result = sineTable[angle];
                break;
            }
            case 1: {
                result = -sineTable[180 - angle];
                break;
            }
            case 2: {
                result = -sineTable[angle - 180];
                break;
            }
            case 3: {
                result = sineTable[360 - angle];
            }
        }
        return result;
    }

    public static final int cos(int angle) {
        int result;
        // Same folding as sin but with cos's quadrant signs: 120 reads sineTable[30].
        switch (angle / 90) {
            default: {
                result = 0;
                break;
            }
            case 0: {
                result = sineTable[90 - angle];
                break;
            }
            case 1: {
                result = sineTable[angle - 90];
                break;
            }
            case 2: {
                result = -sineTable[270 - angle];
                break;
            }
            case 3: {
                result = -sineTable[angle - 270];
            }
        }
        return result;
    }

    public static final int atan2Degrees(int y, int x) {
        if (y != 0) {
            // n is |x/y| scaled by 1024; y 1, x 1 gives 1024, first matched at index 45, so the
            // result is 45.
            int n = Math.abs((x << 10) / y);
            for (int i = 0; i < 90; ++i) {
                if (n <= tangentTable[i]) {
                    // With x >= 0, y > 0 gives i and y < 0 gives 180-i; with x < 0 they give 360-i
                    // and 180+i.
                    if (x >= 0) {
                        return y > 0 ? i : 180 - i;
                    }
                    return y > 0 ? 360 - i : i + 180;
                }
            }
            // Ratios past the last table entry fall back to 90 or 270 by the sign of x, as y 0
            // does below.
            if (x < 0) {
                return 270;
            }
            return 90;
        }
        else {
            if (x < 0) {
                return 270;
            }
            return 90;
        }
    }

    static {
        sineTable = new int[]{1024, 1024, 1023, 1023, 1022, 1020, 1018, 1016, 1014, 1011, 1008, 1005, 1002, 998, 994, 989, 984, 979, 974, 968, 962, 956, 949, 943, 935, 928, 920, 912, 904, 896, 887, 878, 868, 859, 849, 839, 828, 818, 807, 796, 784, 773, 761, 749, 737, 724, 711, 698, 685, 672, 658, 644, 630, 616, 602, 587, 573, 558, 543, 527, 512, 496, 481, 465, 449, 433, 416, 400, 384, 367, 350, 333, 316, 299, 282, 265, 248, 230, 213, 195, 178, 160, 143, 125, 107, 89, 71, 54, 36, 18, 0};
        tangentTable = new int[]{0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024, 1060, 1098, 1137, 1178, 1220, 1265, 1311, 1359, 1409, 1462, 1518, 1577, 1639, 1704, 1774, 1847, 1926, 2010, 2100, 2196, 2300, 2412, 2534, 2668, 2813, 2974, 3152, 3349, 3571, 3822, 4107, 4435, 4818, 5268, 5807, 6465, 7286, 8340, 9743, 11704, 14644, 19539, 29324, 58665};
    }

}
