/*
 * Single-method interface for objects that advance by one tick.
 */
package com.dralatec.pub;

public interface Tickable {
	public void tick();
}
