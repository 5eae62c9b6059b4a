// Stand-in for the host toolkit's format recognizer base.
package beldetia.formats.recognizer;

public abstract class Recognizer {

    public abstract void tryToRecognize(String line, int linenum, RecognizerList reclist);

    public abstract boolean needsMore();
}
