/*
 * Feeds lines, numbered from 1, to a fresh recognizer and checks whether "d2s" is still in the
 * list afterwards. Prose should keep the format, while tabs, digit-heavy lines and long unbroken
 * words should remove it.
 */
package beldetia.marvin.io.formats.d2s;

import static org.junit.Assert.*;

import beldetia.formats.recognizer.RecognizerList;

import org.junit.Test;

public class D2SRecognizerTest {

    static boolean keeps(String... lines) {
        RecognizerList list = new RecognizerList("d2s");
        D2SRecognizer r = new D2SRecognizer("d2s");
        for (int i = 0; i < lines.length; i++) {
            r.tryToRecognize(lines[i], i + 1, list);
        }
        // After the last line, the recognizer must not ask for more input.
        assertFalse(r.needsMore());
        return list.contains("d2s");
    }

    @Test
    public void keepsProse() {
        assertTrue(keeps("Mix acetic acid", "with ethanol, then add c1ccccc1."));
    }

    @Test
    public void removesNonProse() {
        assertFalse(keeps("Mix\tacetic acid"));
        assertFalse(keeps("12345 6789 ab"));
        assertFalse(keeps("abcdefghijklmnopqrstuvwxyz"));
    }

    @Test
    public void countsOverAllLines() {
        assertTrue(keeps("abcdefghijklmnopqrs"));
        // One 19-letter word passes, but the same line twice removes the format, so the verdict
        // builds up over all lines rather than each line alone.
        assertFalse(keeps("abcdefghijklmnopqrs", "abcdefghijklmnopqrs"));
    }
}
