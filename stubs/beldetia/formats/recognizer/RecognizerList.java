// Stand-in for the host toolkit's list of the formats that the input may still be in.
package beldetia.formats.recognizer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RecognizerList {

    private final Set<String> formats;

    public RecognizerList(String... formats) {
        this.formats = new HashSet<String>(Arrays.asList(formats));
    }

    public void remove(String format) {
        formats.remove(format);
    }

    public boolean contains(String format) {
        return formats.contains(format);
    }
}
