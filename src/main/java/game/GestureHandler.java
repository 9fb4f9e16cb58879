/*
 * Connects libGDX gesture detection to the game screen. A horizontal fling calls
 * GameScreen.moveLeft or GameScreen.moveRight, but only while the static gestureEnabled switch is
 * on and GameScreen.mode equals 7.
 */
package game;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;

/**
 * Only the fling callback acts, and every callback returns false so the event is not marked as
 * handled.
 */
public final class GestureHandler implements GestureListener {

    /**
     * This switch is static, so it gates every instance at once. It starts false, so fling does
     * nothing until other code sets it.
     */
    public static boolean gestureEnabled; // 是否启用手势控制

    // —— 使能且当前画面为 7 时，按第一个参数的正负切换方向 —— //
    @Override
    public final boolean fling(float velocityX, float velocityY, int button) {
        if (gestureEnabled && GameScreen.mode == 7) {
            // Only the sign of velocityX matters: a positive (rightward) fling calls moveLeft, and
            // zero or negative calls moveRight. velocityY and button are ignored.
            if (velocityX > 0.0F) {
                GameScreen.moveLeft();
            } else {
                GameScreen.moveRight();
            }
        }
        return false;
    }

    // —— 其余回调均为空实现 —— //
    @Override
    public final boolean longPress(float x, float y) { return false; }

    @Override
    public final boolean pan(float x, float y, float deltaX, float deltaY) { return false; }

    @Override
    public final boolean panStop(float x, float y, int pointer, int button) { return false; }

    @Override
    public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
                           Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public final void pinchStop() { }

    @Override
    public final boolean zoom(float initialDistance, float distance) { return false; }

    @Override
    public final boolean touchDown(float x, float y, int pointer, int button) { return false; }

    @Override
    public final boolean tap(float x, float y, int count, int button) { return false; }
}
