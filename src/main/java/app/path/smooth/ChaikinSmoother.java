package app.path.smooth;

import app.path.PathFilter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Implements a Chaikin-curve smoothing algorithm.
 */
public final class ChaikinSmoother implements PathFilter {
    /**
     * The number of iterations to use when smoothing
     */
    public static int iterations = 2;
    /**
     * The minimum segment size to smooth. Points closer than this to the last kept point are
     * removed before smoothing.
     */
    public static float minSegment = 35.0F;
    /**
     * Holds the thinned path and each pass's input; subdivide writes only to output, so this can
     * be refilled from output between passes.
     */
    private Array buffer = new Array(Vector2.class);
    
    /**
     * Applies Chaikin smoothing/interpolation to the control points.
     * Control points must be in 2D.
     * @param input The original, unsmoothed path
     * @param output Where we're going to put any new path points
     */
    @Override
    public final void filter(Array input, Array output) {
        float minLengthSq;
        output.clear();
        // Two or fewer points are copied unchanged; thinning applies only beyond three points.
        if (input.size <= 2) {
            output.addAll(input);
        } else {
            if (minSegment > 0.0F && input.size > 3) {
                minLengthSq = minSegment * minSegment;
                Array buffer = this.buffer;
                int size = input.size;
                Vector2 v = new Vector2();
                Vector2 last = (Vector2)input.get(0);
                buffer.clear();
                buffer.add(last);
                for (int i = 1; i < size; i++) {
                    v = (Vector2)input.get(i);
                    float dx = v.x - last.x;
                    float dy = v.y - last.y;
                    // Squared distances avoid a square root: minSegment 35 drops points within
                    // 1225 squared units.
                    if (dx * dx + dy * dy <= minLengthSq)
                        continue;
                    buffer.add(v);
                    last = v;
                }
                // v is the last input point; adding it when it was dropped keeps the path's end.
                if (!last.equals(v))
                    buffer.add(v);
                input = buffer;
            }
            if (iterations <= 0) {
                output.addAll(input);
            } else if (iterations == 1) {
                subdivide(input, output);
            } else {
                // Each pass turns n points into 2n (both ends plus two per segment), so 4 become
                // 8, then 16.
                int i = iterations;
                do {
                    subdivide(input, output);
                    this.buffer.clear();
                    this.buffer.addAll(output);
                    input = this.buffer;
                } while (--i > 0);
            }
        }
    }
    
    private static void subdivide(Array input, Array output) {
        output.clear();
        output.ensureCapacity(input.size * 2);
        Vector2 point = (Vector2)input.get(0);
        output.add(point);
        for (int i = 0; i < input.size - 1; i++) {
            Vector2 prev = (Vector2)input.get(i);
            Vector2 cur = (Vector2)input.get(i + 1);
            // Each segment yields its quarter and three-quarter points, e.g. (0,0)-(8,0) gives
            // (2,0) and (6,0).
            Vector2 q = new Vector2(0.75F * prev.x + 0.25F * cur.x, 0.75F * prev.y + 0.25F * cur.y);
            Vector2 r = new Vector2(0.25F * prev.x + 0.75F * cur.x, 0.25F * prev.y + 0.75F * cur.y);
            output.add(q);
            output.add(r);
        }
        point = (Vector2)input.get(input.size - 1);
        output.add(point);
    }

}
