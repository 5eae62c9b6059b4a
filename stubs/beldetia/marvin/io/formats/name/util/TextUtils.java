// Stand-in for the host toolkit's text helpers.
package beldetia.marvin.io.formats.name.util;

import java.util.regex.Pattern;

public class TextUtils {

    /**
     * Splits at each separator, keeping empty items.
     */
    public static String[] split(String s, char separator) {
        return s.split(Pattern.quote(String.valueOf(separator)), -1);
    }
}
