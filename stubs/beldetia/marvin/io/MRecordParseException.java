// Stand-in for the host toolkit's exception for a record that cannot be parsed.
package beldetia.marvin.io;

import java.io.IOException;

public class MRecordParseException extends IOException {
}
