/*
 * Turns a path of points into two triangle strips, one on each side, and draws them in one colour.
 * setPath rebuilds the vertex and texture coordinate lists by calling buildStrip once per side and
 * records where the second strip starts. render then walks both lists in step and restarts the
 * strip at that index.
 */
package app.path.render;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Renders a trail along a path as two triangle strips.
 */
public final class TrailRenderer {

    Array texCoords = new Array();
    Array vertices = new Array();
    /** Index of the first vertex of the second strip. */
    int breakIndex;
    Vector2 tmp = new Vector2();
    public float startWidth = 30F;
    public float capLength = 8.5F;
    /**
     * A copy, so changing this colour leaves the shared white constant alone.
     */
    public Color color = new Color(Color.WHITE);
    
    ImmediateModeRenderer20 renderer = new ImmediateModeRenderer20(false, true, 1);
    
    public final void render(Camera camera) {
        if (this.vertices.size <= 0) {
            return;
        }
        // 5 = GL_TRIANGLE_STRIP
        this.renderer.begin(camera.combined, 5);
        for (int i = 0; i < this.vertices.size; i++) {
            // Ending and restarting here keeps the two sides from being joined by triangles across
            // the break.
            if (i == this.breakIndex) { 
                this.renderer.end();
                this.renderer.begin(camera.combined, 5); 
            }
            Vector2 vp = (Vector2)this.vertices.get(i);
            Vector2 uv = (Vector2)this.texCoords.get(i);
            this.renderer.color(this.color.r, this.color.g,
                    this.color.b, this.color.a);
            this.renderer.texCoord(uv.x, 0f);
            this.renderer.vertex(vp.x, vp.y, 0f);
        }
        this.renderer.end();
    }

    private int buildStrip(Array path, int dir) {
        int startIndex = this.vertices.size;
        // Without a cap the strip begins on the path's own first Vector2, held by reference rather
        // than copied.
        if (this.capLength <= 0.0F) {
            this.vertices.add(path.get(0));
        } else {
            Vector2 start = (Vector2)path.get(0);
            Vector2 next = (Vector2)path.get(1);
            // The cap offset is not normalised, so its length scales with the first segment: start
            // (0,0), next (2,0) and capLength 8.5 give (-17,0).
            this.tmp.set(start).sub(next).scl(this.capLength);
            this.vertices.add(new Vector2(start.x + this.tmp.x, start.y + this.tmp.y));
        }
        this.texCoords.add(new Vector2(0.0F, 0.0F));
        for (int i = 1; i < path.size - 1; i++) {
            Vector2 start = (Vector2)path.get(i);
            Vector2 next = (Vector2)path.get(i + 1);
            this.tmp.set(start).sub(next).nor();
            // Rotating the direction by 90 degrees gives the side offset, and dir 1 or -1 picks
            // the side.
            this.tmp.set(-this.tmp.y, this.tmp.x);
            // Width tapers along the path toward 5: with 10 points and startWidth 30, point 1 is 5
            // + 30 * 0.9 = 32 wide, so it sits 16 from the centre.
            float width = 5 + this.startWidth * (1.0F - i / (float)path.size);
            this.tmp.scl(width / 2.0F);
            this.tmp.scl(dir);
            this.vertices.add(new Vector2(start.x + this.tmp.x, start.y + this.tmp.y));
            this.texCoords.add(new Vector2(0.0F, 0.0F));
            this.vertices.add(new Vector2(start.x, start.y));
            this.texCoords.add(new Vector2(1.0F, 0.0F));
        }
        if (this.capLength <= 0.0F) {
            this.vertices.add(path.get(path.size - 1));
        } else {
            Vector2 beforeEnd = (Vector2)path.get(path.size - 2);
            Vector2 end = (Vector2)path.get(path.size - 1);
            this.tmp.set(end).sub(beforeEnd).scl(this.capLength);
            this.vertices.add(new Vector2(end.x + this.tmp.x, end.y + this.tmp.y));
        }
        this.texCoords.add(new Vector2(0.0F, 0.0F));
        // On the first call this count equals the start of the second strip, because setPath
        // cleared the list beforehand.
        return this.vertices.size - startIndex;
    }

    /**
     * Sets the path for the trail to render along.
     * @param path List of Vector2's defining the path that this trail will follow.
     */
    public final void setPath(Array path) {
        this.vertices.clear();
        this.texCoords.clear();
        // buildStrip reads path.get(1) and the last two points, so a shorter path leaves both
        // lists empty and render draws nothing.
        if (path.size >= 2) {
            this.breakIndex = buildStrip(path, 1);
            buildStrip(path, -1);
        }
    }
    
}
