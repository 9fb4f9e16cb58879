/*
 * Swipe trail built from line segments kept in the static trails list. addPoint adds a segment
 * from the previous point to the new one and keeps at most four. renderAll draws them newest to
 * oldest in three nested widths using the current blade's colors, then shrinks each one and drops
 * it once its width reaches zero. clearAll empties the list but keeps prevX and prevY, so the next
 * segment still starts from the last point.
 */
package game;

import com.badlogic.gdx.graphics.Mesh;
import com.dralatec.pub.TrigTable;

import java.util.Vector;

public final class Trail {

  public static Vector trails = new Vector();
  public static Trail current = null;
  public static int prevX;
  public static int prevY;
  public int angle = 0;
  private static Mesh mesh = null;
  public int endX = 0;
  public int endY = 0;
  public int startX = 0;
  public int startY = 0;
  private boolean vertical = false;
  private boolean dead = false;
  private int age;
  private float slope = 0.0F;
  private float perpSlope = 0.0F;
  public float r = 0.0F;
  public float g = 0.0F;
  public float b = 0.0F;
  public float a = 0.0F;
  private boolean horizontal = false;
  private int width = 32;

  public static void addPoint(int x, int y) {
    // A new segment is 20 wide, or 4 wider than the current one when that is at least 20. With the
    // cap of 32 in the constructor, quick successive points with no shrinking in between give 20,
    // 24, 28, 32, 32.
    int width = 20;
    if(current != null) {
      if(current.width >= 20)
        width = current.width + 4;
    }

    Trail trail = new Trail(prevX, prevY, x, y, width);
    trails.add(trail);
    // The oldest segment is dropped once more than four exist.
    if(trails.size() > 4) {
      trails.remove(0);
    }

    prevX = x;
    prevY = y;
    current = trail;
  }

  public static void clearAll() {
    trails.clear();
    current = null;
  }

  public static void renderAll(ImageDrawer imageDrawer) {
    int trailCount = trails.size();
    if(trailCount > 0) {
      // Walks backward so removing the current index never skips an unvisited segment.
      for(int trailIndex = trailCount - 1; trailIndex >= 0; trailIndex--) {
        Trail trail = (Trail)trails.get(trailIndex);
        if(trail != null) {
          int segmentType;
          // The oldest segment (index 0) tapers to a point at its start, the newest to a point at
          // its end, and middle ones are full-width quads.
          if(trailIndex == 0)
            segmentType = 1;
          else if(trailIndex == trails.size() - 1 && trails.size() - 1 > 0)
            segmentType = 0;
          else
            segmentType = 2;
          // Drawing happens only without GL 2.0, but the aging and removal below run either way.
          if(!STA.gl20Available) {
            trail.drawSegment(imageDrawer, trail.width, GameScreen.trailColors[GameScreen.bladeType][0], segmentType);
            trail.drawSegment(imageDrawer, trail.width / 2, GameScreen.trailColors[GameScreen.bladeType][1], segmentType);
            trail.drawSegment(imageDrawer, trail.width / 4, GameScreen.trailColors[GameScreen.bladeType][2], segmentType);
          }
          trail.age++;
          if(trail.age >= 0x7ffffffe) {
            trail.age = 0;
          }
          // Every fourth render the width drops by 4 from 24 up, by 12 from 16 to 23, and
          // otherwise by 16. A width of 32 goes 28, 24, 20, 8, -8, and the segment then dies.
          if(trail.age % 4 == 0) {
            if(trail.width >= 24)
              trail.width -= 4;
            else if(trail.width >= 16)
              trail.width -= 12;
            else
              trail.width -= 16;
          }
          if(trail.width <= 0) {
            trail.dead = true;
          }
          if(trail.dead) {
            trails.remove(trailIndex);
          }
        }
      }

    }
  }

  private Trail(int startX, int startY, int endX, int endY, int width) {
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    // Vertical and horizontal segments are flagged so the slope division never divides by zero.
    if(endX - startX == 0)
      vertical = true;
    else if(endY - startY == 0)
      horizontal = true;
    else {
      slope = (float)(endY - startY) / (float)(endX - startX);
      perpSlope = -1F / slope;
    }
    this.width = width;
    if(this.width > 32)
      this.width = 32;
    angle = TrigTable.atan2Degrees(endX - startX, startY - endY);
  }

  private void drawSegment(ImageDrawer imageDrawer, int width, int color, int segmentType) {
    if(width <= 0)
      return;
    int halfWidth = width / 2;
    imageDrawer.setColor(color);
    // Corners sit halfWidth out along the two directions perpendicular to the segment angle.
    int sideAngleA = TrigTable.normalizeAngle(angle + 90);
    int sideAngleB = TrigTable.normalizeAngle(angle - 90);
    int cornerA[] = null;
    int cornerB[] = null;
    switch(segmentType) {
      case 1:
        cornerA = MathUtils.offsetPoint(endX, endY, halfWidth, sideAngleA);
        cornerB = MathUtils.offsetPoint(endX, endY, halfWidth, sideAngleB);
        imageDrawer.fillTriangle(startX, startY, cornerA[0], cornerA[1], cornerB[0], cornerB[1]);
        break;

      case 0:
        cornerA = MathUtils.offsetPoint(startX, startY, halfWidth, sideAngleA);
        cornerB = MathUtils.offsetPoint(startX, startY, halfWidth, sideAngleB);
        imageDrawer.fillTriangle(endX, endY, cornerA[0], cornerA[1], cornerB[0], cornerB[1]);
        break;

      // Two triangles sharing the bs-ae diagonal fill the quad between both ends.
      case 2:
        int as[] = MathUtils.offsetPoint(startX, startY, halfWidth, sideAngleA);
        int bs[] = MathUtils.offsetPoint(startX, startY, halfWidth, sideAngleB);
        int ae[] = MathUtils.offsetPoint(endX, endY, halfWidth, sideAngleA);
        int be[] = MathUtils.offsetPoint(endX, endY, halfWidth, sideAngleB);
        imageDrawer.fillTriangle(as[0], as[1], bs[0], bs[1], ae[0], ae[1]);
        imageDrawer.fillTriangle(bs[0], bs[1], ae[0], ae[1], be[0], be[1]);
        break;
    }
  }

}
