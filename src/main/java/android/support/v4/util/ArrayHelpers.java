package android.support.v4.util;

/**
 * Shared empty arrays and array sizing for IntSparseArray.
 */
class ArrayHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Rounds a capacity of 4-byte slots up so the array fills an allocation bucket
     * (a power of two less 12 bytes of header): 10 becomes 13.
     */
    static int idealSize(int need) {
        need *= 4;
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                need = (1 << i) - 12;
                break;
            }
        }
        return need / 4;
    }
}
