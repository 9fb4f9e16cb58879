/*
 * Keeps up to 50 rectangular touch regions keyed by id in parallel static arrays and resolves
 * touch events against them. reset must run first, as it allocates the arrays; registerRegion
 * fills slots and clearRegions frees them all. onPress and onRelease divide screen coordinates by
 * GameApp.scaleX/scaleY. onPress sets pendingId and focusId to the first hit region, commitPending
 * promotes pendingId to selectedId, and onRelease sets releasedId. tick counts calls in pressCount
 * and clears a set releasedId, so a release stays visible until the next tick.
 */
package com.dralatec.pub;

public final class TouchRegions {
    // 268435455 marks "no id" and unused region slots
    private static int pendingId;
    public static int selectedId;
    public static int focusId;
    public static int releasedId;
    public static int pressCount;
    public static int dragCount;
    public static int dragActive;
    public static int touchX;
    public static int touchY;
    private static short[] regionWidth;
    private static short[] regionHeight;
    private static short[] regionX;
    private static short[] regionY;
    private static int[] regionIds;
    public static int tapCount = 0;

    public static final void reset() {
        selectedId = 268435455;
        focusId = 268435455;
        releasedId = 268435455;
        pendingId = 268435455;
        pressCount = 0;
        // The arrays only exist after this call, so every other method needs reset to have run
        // first.
        regionIds = new int[50];
        regionX = new short[50];
        regionY = new short[50];
        regionWidth = new short[50];
        regionHeight = new short[50];
        clearRegions();
    }

    /**
     * Marks an id as pending and focused without a touch; it only becomes selectedId after
     * commitPending.
     */
    public static final void selectId(int newId) {
        pendingId = newId;
        focusId = newId;
        pressCount = 0;
    }

    public static final void setReleasedId(int releasedRegionId) {
        releasedId = releasedRegionId;
        selectedId = 268435455;
        focusId = 268435455;
    }

    public static final void clearRegions() {
        for (int i = 0; i < 50; ++i) {
            regionIds[i] = 268435455;
        }
        focusId = 268435455;
        selectedId = 268435455;
        dragActive = 0;
        dragCount = 0;
    }

    public static final void onPress(int touchX, int touchY) {
        // Dividing by the scale maps screen pixels to region space; with scaleX 2.0, x 300 becomes
        // 150. The parameters shadow the static fields, hence the qualified assignments below.
        touchX = (int) ((float) touchX / GameApp.scaleX);
        touchY = (int) ((float) touchY / GameApp.scaleY);
        pressCount = 0;
        TouchRegions.touchX = touchX;
        TouchRegions.touchY = touchY;
        pendingId = 268435455;
        focusId = 268435455;
        for (int i = 0; i < 50; ++i) {
            // Edges are inclusive, so x 10 with width 20 matches 10..30; the first hit in slot
            // order wins.
            if (regionIds[i] == 268435455 || touchX < regionX[i]
                || touchY < regionY[i]
                || touchX > regionX[i] + regionWidth[i]
                || touchY > regionY[i] + regionHeight[i]) {
                continue;
            }
            pendingId = regionIds[i];
            focusId = regionIds[i];
            break;
        }
    }

    public static final void onMove(int x, int y) {
        x = (int) ((float) x / GameApp.scaleX);
        y = (int) ((float) y / GameApp.scaleY);
        touchX = x;
        touchY = y;
    }

    public static final void onRelease(int touchX, int touchY) {
        touchX = (int) ((float) touchX / GameApp.scaleX);
        touchY = (int) ((float) touchY / GameApp.scaleY);
        // There is no break, so the last matching slot wins, and releasedId stays unchanged when
        // nothing is hit.
        for (int i = 0; i < 50; ++i) {
            if (regionIds[i] == 268435455 || touchX < regionX[i]
                || touchY < regionY[i]
                || touchX > regionX[i] + regionWidth[i]
                || touchY > regionY[i] + regionHeight[i]) {
                continue;
            }
            releasedId = regionIds[i];
        }
        selectedId = 268435455;
        focusId = 268435455;
    }

    /**
     * Returns the slot index, -3 while a popup is active, or -2 when all slots are taken. An
     * existing id is updated in place before a free slot is claimed; the search starts at 1, so
     * slot 0 is never assigned here. Coordinates are stored as shorts.
     */
    public static final int registerRegion(int regionId, int x, int y, int width, int height) {
        if (PopupScreen.isActive()) {
            return -3;
        }
        for (int index = 1; index < 50; ++index) {
            if (regionIds[index] == regionId) {
                regionX[index] = (short) x;
                regionY[index] = (short) y;
                regionWidth[index] = (short) width;
                regionHeight[index] = (short) height;
                return index;
            }
        }
        for (int index = 1; index < 50; ++index) {
            if (regionIds[index] == 268435455) {
                regionIds[index] = regionId;
                regionX[index] = (short) x;
                regionY[index] = (short) y;
                regionWidth[index] = (short) width;
                regionHeight[index] = (short) height;
                return index;
            }
        }
        return -2;
    }

    public static final int registerRegionEx(int regionId, int x, int y, int width, int height, boolean forceUpdateExisting) {
        // Forcing repeats registerRegion's update-or-claim search but without the popup check.
        if (forceUpdateExisting) {
            for (int index = 1; index < 50; ++index) {
                if (regionIds[index] != regionId) {
                    continue;
                }
                regionX[index] = (short) x;
                regionY[index] = (short) y;
                regionWidth[index] = (short) width;
                regionHeight[index] = (short) height;
                return index;
            }
            for (int index = 1; index < 50; ++index) {
                if (regionIds[index] != 268435455) {
                    continue;
                }
                regionIds[index] = regionId;
                regionX[index] = (short) x;
                regionY[index] = (short) y;
                regionWidth[index] = (short) width;
                regionHeight[index] = (short) height;
                return index;
            }
            return -2;
        }
        return registerRegion(regionId, x, y, width, height);
    }

    public static final void commitPending() {
        selectedId = pendingId;
        pendingId = 268435455;
    }

    public static final void tick() {
        // pressCount counts ticks since the last press, selectId or reset.
        ++pressCount;
        if (releasedId != 268435455) {
            releasedId = 268435455;
            focusId = 268435455;
        }
    }
}
