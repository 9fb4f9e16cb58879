/*
 * Holds one layer of tiles decoded from a binary block and draws them. load fills four parallel
 * arrays with one entry per tile. draw walks those arrays and fetches each tile's group through
 * the static source, which setSource must set before any draw. reset empties the layer so its
 * cache slot can be reused.
 */
package com.dralatec.tiles;

import com.dralatec.bin.BinResource;
import com.dralatec.pub.GameApp;

public final class TileLayer {
  protected int originX;
  protected int originY;
  protected int width;
  protected int height;
  protected int layerId = 0;
  /**
   * Shared by every layer, so one setSource call serves all of them.
   */
  private static GroupSource source;
  private int tileCount;
  private int[] tileCodes;
  private int[] offsetXs;
  private int[] offsetYs;
  private int[] groupIds;
  private BinResource group = null;

  protected TileLayer(int layerId) { this.layerId = layerId; }

  protected final void reset() {
    this.tileCount = 0;
    this.originX = 0;
    this.originY = 0;
    this.tileCodes = null;
    this.offsetXs = null;
    this.offsetYs = null;
    this.group = null;
    this.groupIds = null;
  }

  protected final void draw(int offX, int offY) {
    // Tiles are drawn from the last index to the first, so earlier tiles in the data end up on
    // top.
    for (int i = this.tileCount - 1; i >= 0; i--) {
      // The low 12 bits select the image within the group; the mask also drops the sign extension
      // that load gives codes with bit 15 set.
      int t = this.tileCodes[i] & 0xFFF;
      this.group = source.getGroup(this.groupIds[i]);
      if (this.group == null)
        continue;
      this.group.getImage(t);
      BinResource group = this.group;
      // bits 12-14 of the tile code hold the transform; 4-7 swap the footprint's sides
      int transform = this.tileCodes[i] >> 12 & 7;
      int imageWidth = group.image.width;
      int imageHeight = group.image.height;
      int spanX = transform >= 4 ? imageHeight : imageWidth;
      int spanY = transform >= 4 ? imageWidth : imageHeight;
      // the renderer numbers the transforms in reverse within each group of four
      int drawTransform;
      switch (transform) {
        case 0: drawTransform = 3; break;
        case 1: drawTransform = 2; break;
        case 2: drawTransform = 1; break;
        case 3: drawTransform = 0; break;
        case 4: drawTransform = 7; break;
        case 5: drawTransform = 6; break;
        case 6: drawTransform = 5; break;
        case 7: drawTransform = 4; break;
        default: drawTransform = transform + 3; break;
      }
      // The image is placed up and left of the origin by its offset plus its footprint: originX
      // 100, offset 10 and spanX 32 give x 58.
      int x = this.originX - this.offsetXs[i] - spanX;
      int y = this.originY - this.offsetYs[i] - spanY;
      group.image.resetTint();
      group.image.setAlpha(255);
      GameApp.resources.drawImageTransformed(group.image, offX + x, offY + y,
              imageWidth, imageHeight, 20, drawTransform);
    }
  }

  protected final void load(byte[] binData, int offset) {
    try {
      int pos = offset;
      // Layout: one unsigned count byte, four big-endian signed 16-bit fields, then seven bytes
      // per tile, so a layer holds at most 255 tiles.
      this.tileCount = (binData[(pos++)] & 0xFF);
      // The cast to short keeps the low 16 bits, so the bytes 0xFF 0x9C read as -100.
      this.originX = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
      this.originY = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
      this.width = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
      this.height = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
      this.tileCodes = new int[this.tileCount];
      this.offsetXs = new int[this.tileCount];
      this.offsetYs = new int[this.tileCount];
      this.groupIds = new int[this.tileCount];
      for (int i = 0; i < this.tileCount; i++) {
        this.tileCodes[i] = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
        this.groupIds[i] = (binData[(pos++)] & 0xFF);
        this.offsetXs[i] = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
        this.offsetYs[i] = (short)(binData[(pos++)] << 8 | binData[pos++] & 0xFF);
      }
    } catch (Exception e) {
      System.out.println(" " + e.getMessage());
    }
  }

  public static void setSource(GroupSource gs) { source = gs; }
}
