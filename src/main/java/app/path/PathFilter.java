package app.path;

import com.badlogic.gdx.utils.Array;

/**
 * A filter that post-processes a list of points to make them look nicer.
 */
public interface PathFilter {
    
    /**
     * @param rawPath path with the raw|as-is points
     * @param filteredPath result filtered points
     */
    public abstract void filter(Array rawPath, Array filteredPath);
}
