// Stand-in for the host toolkit's logging helper.
package beldetia.util;

import java.util.logging.Logger;

public class LoggingUtil {

    public static Logger getLogger(Class<?> c) {
        return Logger.getLogger(c.getName());
    }
}
