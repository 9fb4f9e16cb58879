/*
 * Keeps up to eleven decoded tile layers from one binary resource and tracks the one last
 * requested, which draw, getWidth and getHeight use. getLayer returns the current layer if its id
 * matches. Otherwise it returns a cached layer, or decodes a new one into the first empty slot,
 * or, once every slot is full, evicts slots in round-robin order.
 */
package com.dralatec.tiles;

import com.dralatec.bin.BinResource;

public final class TileLayerCache {
  private BinResource groupData;
  private int cacheSize = 0;
  private TileLayer[] layers;
  private TileLayer current;
  private int nextSlot = 0;

  public TileLayerCache(String path) {
    try {
      this.groupData = BinResource.load(path);
    } catch (Exception e) {
      System.out.println("error when new SimpleGroups's binData!" + e.getMessage());
    }
    this.cacheSize = 11;
    this.layers = new TileLayer[this.cacheSize];
    this.current = null;
  }

  public final void draw(int offX, int offY) { if (this.current != null) this.current.draw(offX, offY); }

  public final int getWidth() { return this.current != null ? this.current.width : 0; }

  public final int getHeight() { return this.current != null ? this.current.height : 0; }

  public final TileLayer getLayer(int id) {
    int i;
    if ((this.current == null) || (this.current.layerId != id)) {
      for (i = 0; i < this.cacheSize; i++) {
        if ((this.layers[i] == null) || (this.layers[i].layerId != id))
          continue;
        this.current = this.layers[i];
        return this.current;
      }
      // No cached layer has this id, so an empty slot is filled before anything is evicted.
      for (i = 0; i < this.cacheSize; i++) {
        if (this.layers[i] != null)
          continue;
        this.layers[i] = new TileLayer(id);
        this.layers[i].load(this.groupData.getData(), this.groupData.getSafeOffset(id));
        this.current = this.layers[i];
        return this.current;
      }
      // Every slot is full: the layer at nextSlot is reset and replaced, and nextSlot advances
      // modulo 11, so slots are evicted in the order 0, 1, ..., 10, 0.
      this.current = null;
      this.current = new TileLayer(id);
      this.current.load(this.groupData.getData(), this.groupData.getSafeOffset(id));
      this.layers[this.nextSlot].reset();
      this.layers[this.nextSlot] = null;
      this.layers[this.nextSlot] = this.current;
      this.nextSlot += 1;
      this.nextSlot %= this.cacheSize;
      return this.current;
    }
    return this.current;
  }
}
