/*
 * Rejects input that does not look like free text. Each line is scanned for control characters and
 * for its share of letters and whitespace, and the "d2s" entry is removed from the recognizer list
 * once the input fails these tests. The counters build up over every line passed in, so the ratios
 * cover all input seen so far, not just the current line.
 */
package beldetia.marvin.io.formats.d2s;

import beldetia.common.util.ByteVector;
import beldetia.formats.recognizer.Recognizer;
import beldetia.formats.recognizer.RecognizerList;
import beldetia.util.LoggingUtil;

import java.util.logging.Logger;

import org.apache.tika.Tika;

/**
 * Recognizes text-like input (PDFs, Word documents, etc) that is not a molecule
 * in some other format.
 */
public class D2SRecognizer extends Recognizer {

    private String ourFormat;

    public D2SRecognizer(String fmt) {
        this.ourFormat = fmt;
    }

    ByteVector data = new ByteVector();

    /**
     * Running totals kept across calls to tryToRecognize.
     */
    int nbChars;
    int nbLetters;
    int nbWhitespace;

    private boolean needsMore;

    @Override
    public void tryToRecognize(String line, int linenum, RecognizerList reclist) {
        int i = line.length();
        while (--i >= 0) {
            char c = line.charAt(i);
            // Any control character rules the input out at once, and Java counts tab as one.
            if (Character.getType(c) == Character.CONTROL) {
                reclist.remove("d2s");
                return;
            }
            nbChars++;
            if (Character.isLetter(c)) {
                nbLetters++;
            }
            if (Character.isWhitespace(c)) {
                nbWhitespace++;
            }
        }
        if (notFreeTextLike()) {
            reclist.remove("d2s");
        }
    }

    private boolean notFreeTextLike() {
        // Integer division sets the thresholds: for 100 characters, at least 50 must be letters
        // and at least 5 whitespace. Under 20 characters the whitespace threshold is 0, so that
        // test cannot fail.
        if (nbLetters < nbChars / 2) {
            return true;
        }
        if (nbWhitespace < nbChars / 20) {
            return true;
        }
        return false;
    }

    private enum Result {

        Recognized, Failed, NeedsMore;
    }

    private Result recognize() {
        // Tika guesses a MIME type from the buffered bytes; null gives Failed and any type gives
        // NeedsMore.
        Tika t = new Tika();
        String mime = t.detect(data.toArray());
        logger.fine("Currently recognized mime type: " + mime);
        if (mime == null) {
            return Result.Failed;
        }
        return Result.NeedsMore;
    }

    @Override
    public boolean needsMore() {
        return needsMore;
    }

    private static final Logger logger = LoggingUtil.getLogger(D2SRecognizer.class);

}
