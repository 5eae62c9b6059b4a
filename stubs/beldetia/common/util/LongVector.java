// Stand-in for the host toolkit's growable array of longs.
package beldetia.common.util;

import java.util.Arrays;

public class LongVector {

    private long[] data = new long[16];
    private int size;

    public void add(long value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, 2 * size);
        }
        data[size++] = value;
    }

    public long get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
        }
        return data[index];
    }
}
