package app.path;

import app.path.smooth.ChaikinSmoother;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Collects points as the user draws on the screen. Manages the raw points and the smoothed
 * points as separate lists.
 */
public final class DrawInputHandler extends InputAdapter {
    /**
     * The pointer that draws the line; touches and drags of other pointers are ignored.
     */
    private int drawPointer = 0;
    /**
     * Least amount of distance between points as we're drawing, in pixels.  After we have
     * more than one point down, this spacing applies.
     */
    public int spacing = 20;
    /**
     * Least amount of distance for a new point while at most one point is down, in pixels.
     */
    public int firstSpacing = 10;
    
    /**
     * Last accepted point; drag spacing is measured from here, not from the latest touch position.
     */
    private Vector2 lastPoint = new Vector2();
    private boolean dragging = false;
    
    private PathFilter smoother = new ChaikinSmoother();
    /** List where we collect the raw, as-drawn points */
    private PrependArray rawPoints;
    /**
     * Smoothed points, rebuilt by clearing and refilling this same list, so the reference from
     * getPoints stays current.
     */
    public Array points;
    
    /**
     * Create a new drawing input handler.
     */
    public DrawInputHandler() {
        this.rawPoints = new PrependArray(Vector2.class);
        this.points = new Array(true, 10, Vector2.class);
        updatePath();
    }
    
    public final Array getPoints() {
        return this.points;
    }
    
    private void updatePath() {
        this.smoother.filter(this.rawPoints, this.points);
    }
    
    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer != this.drawPointer)
            return false;
        this.dragging = true;
        // A new touch starts a fresh stroke, so earlier raw points are discarded.
        this.rawPoints.clear();
        // Input y counts down from the top; subtracting it from the screen height makes y count
        // upward.
        this.lastPoint = new Vector2(x, Gdx.graphics.getHeight() - y);
        this.rawPoints.prepend(this.lastPoint);
        updatePath();
        return true;
    }
    
    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        updatePath();
        this.dragging = false;
        return false;
    }
    
    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        if (pointer == this.drawPointer) {
            this.dragging = true;
            Vector2 point = new Vector2(x, Gdx.graphics.getHeight() - y);
            float dx = point.x - this.lastPoint.x;
            float dy = point.y - this.lastPoint.y;
            float dist = (float)Math.sqrt(dx * dx + dy * dy);
            // With at most one point down, a move of firstSpacing is enough; e.g. 15 px is kept
            // then, but 20 is needed afterward.
            if ((dist < this.spacing && (this.rawPoints.size > 1 || dist < this.firstSpacing)))
                return false;
            this.rawPoints.prepend(point);
            this.lastPoint = point;
            updatePath();
            return true;
        } else {
            return false;
        }
    }

}
