package game;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;

/**
 * Only the fling callback c acts, and every callback returns false so the event is not marked as
 * handled.
 */
public final class GestureHandler implements GestureListener {

    public static boolean gestureEnabled; // 是否启用手势控制

    // —— 使能且当前画面为 7 时，按第一个参数的正负切换方向 —— //
    @Override
    public final boolean c(float velocityX, float velocityY) {
        if (gestureEnabled && GameScreen.mode == 7) {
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
    public final boolean b(float x, float y) { return false; }

    @Override
    public final boolean a(float x, float y, float deltaX, float deltaY) { return false; }

    @Override
    public final boolean a(Vector2 initialPointer1, Vector2 initialPointer2,
                           Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public final boolean a(float x, float y) { return false; }

    @Override
    public final boolean k_() { return false; }

    @Override
    public final boolean l_() { return false; }
}
