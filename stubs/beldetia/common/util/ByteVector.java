// Stand-in for the host toolkit's growable array of bytes; nothing here adds to it, so it stays empty.
package beldetia.common.util;

public class ByteVector {

    private final byte[] data = new byte[0];

    public byte[] toArray() {
        return data.clone();
    }
}
