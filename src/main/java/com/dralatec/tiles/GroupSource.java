/*
 * Supplies the BinResource for a tile group id, which TileLayer draws through.
 */
package com.dralatec.tiles;

import com.dralatec.bin.BinResource;

public abstract interface GroupSource {
  public abstract BinResource getGroup(int id);
}
