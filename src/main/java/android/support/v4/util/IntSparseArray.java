/*
 * An int-keyed map kept in parallel key and value arrays, where a slot whose value is the shared
 * DELETED sentinel counts as removed until gc compacts it away. The garbage flag defers that
 * compaction, and size, keyAt and valueAt run gc first when the flag is set, so indexes always
 * refer to live entries. copy duplicates both arrays, and toString prints the entries in index
 * order.
 */
package android.support.v4.util;

public class IntSparseArray<E> implements Cloneable {
    private static final Object DELETED = new Object();
    private boolean garbage = false;
    private int[] keys;
    private int size;
    private Object[] values;

    public IntSparseArray() {
        this(10);
    }

    /**
     * A capacity of zero shares the helper's empty arrays; any other value is replaced by
     * ArrayHelpers.idealSize before both arrays are allocated.
     */
    public IntSparseArray(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayHelpers.EMPTY_INTS;
            this.values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelpers.idealSize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
        this.size = 0;
    }

    /**
     * Slides live entries down over sentinel slots, preserving their order, with o as the next
     * write position; for example values [a, DELETED, b] with size 3 become [a, b, null] with size
     * 2.
     */
    private void gc() {
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Nulls the vacated slot so the array keeps no second reference to the moved
                    // value.
                    values[i] = null;
                }
                o++;
            }
        }
        this.garbage = false;
        this.size = o;
    }

    public int keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }


    /**
     * Object.clone copies the fields, then both arrays are cloned so the copy's slots are
     * independent while the stored values stay shared.
     */
    public IntSparseArray<E> copy() {
        IntSparseArray<E> clone = null;
        try {
            clone = (IntSparseArray) super.clone();
            clone.keys = (int[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return (E) this.values[index];
    }

    /**
     * Only the first size slots are nulled, and the arrays keep their capacity.
     */
    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public String toString() {
        // Calling size() here runs gc before the loop reads this.size directly.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(i));
            buffer.append('=');
            Object value = valueAt(i);
            // A value that is this map itself is printed as a placeholder rather than appended.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
