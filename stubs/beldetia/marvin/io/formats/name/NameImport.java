// Stand-in for the host toolkit's name import: only the options that it hands to OPSIN.
package beldetia.marvin.io.formats.name;

import uk.ac.cam.ch.wwmm.opsin.NameToStructureConfig;

public class NameImport {

    /**
     * Applies "radicals", with an optional leading + or - and in any case, to the config.
     *
     * @return true when the option was taken, false for any other
     */
    public static boolean applyOption(String option, NameToStructureConfig config) {
        String opt = option.toLowerCase();
        boolean negative = opt.startsWith("-");
        if (negative || opt.startsWith("+")) {
            opt = opt.substring(1);
        }
        if (!opt.equals("radicals")) {
            return false;
        }
        config.setAllowRadicals(!negative);
        return true;
    }
}
