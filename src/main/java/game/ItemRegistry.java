/*
 * Holds one shared static Vector that register appends FallingItem objects to.
 */
package game;

import java.util.Vector;

public final class ItemRegistry
{
	public static Vector items;
	
	static {
		ItemRegistry.items = new Vector();
	}
	
	public static void register(final FallingItem item) {
		ItemRegistry.items.add(item);
	}
}
