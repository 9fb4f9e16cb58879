package app.path;

import com.badlogic.gdx.utils.Array;

/**
 * An Array subclass that lets us prepend a value. The array never grows: once the backing
 * array is full, the last element drops off.
 */
public final class PrependArray extends Array {

    public PrependArray(Class classType) {
        super(false, 10, classType);
    }

    public final void prepend(Object value) {
        Object[] items = this.items;
        // Size is capped at the backing length, so once it is full the shift overwrites and loses
        // the oldest element.
        size = Math.min(size + 1, items.length);
        for (int i = size - 1; i > 0; i--) {
            items[i] = items[i - 1];
        }
        items[0] = value;
    }

}
