// Stand-in for the host toolkit's exception for input that holds no molecule.
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {

    public MolFormatException(String message) {
        super(message);
    }
}
