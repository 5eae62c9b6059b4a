// Stand-in for the host toolkit's document-to-structure engine: UTF-8 plain text only.
package beldetia.naming.document;

import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

import uk.ac.cam.ch.wwmm.opsin.NameToStructure;
import uk.ac.cam.ch.wwmm.opsin.NameToStructureConfig;

/**
 * Finds, word by word, a SMILES (with enableSmiles) or else the longest name of up to 3 words that
 * OPSIN parses (with enableText). Trailing . , ; : are not part of a match.
 */
public class D2S {

    private static final int MAX_NAME_WORDS = 3;
    private static final SmilesParser SMILES = new SmilesParser(SilentChemObjectBuilder.getInstance());
    private static final Pattern WORD = Pattern.compile("\\S+");
    private static final Pattern TRAILING_PUNCTUATION = Pattern.compile("[.,;:]+$");

    private final InputStream in;
    private final Options options;
    private final String text;
    /** Start and end of each whitespace-separated word. */
    private final List<int[]> words = new ArrayList<int[]>();
    /** The next word to try; the offsets are in chars and UTF-8 bytes, just after the last match. */
    private int word;
    private int charPos;
    private long bytePos;
    private Molecule found;

    public D2S(InputStream in, Options options) throws IOException {
        this.in = in;
        this.options = options;
        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            words.add(new int[] {m.start(), m.end()});
        }
    }

    public boolean hasNext() {
        while (found == null && word < words.size()) {
            found = find();
        }
        return found != null;
    }

    public Molecule next() {
        hasNext();
        Molecule res = found;
        found = null;
        return res;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Tries the matches that start at the current word and moves past the one found, or past that
     * word alone.
     */
    private Molecule find() {
        if (options.enableSmiles) {
            String match = candidate(word);
            Molecule m = match.isEmpty() ? null : parseSmiles(match);
            if (m != null) {
                return found(m, word);
            }
        }
        if (options.enableText) {
            for (int end = Math.min(words.size(), word + MAX_NAME_WORDS) - 1; end >= word; end--) {
                String match = candidate(end);
                String smiles = NameToStructure.getInstance().parseChemicalName(match, options.n2sOptions).getSmiles();
                if (smiles != null) {
                    return found(new Molecule(smiles, match), end);
                }
            }
        }
        word++;
        return null;
    }

    /**
     * The text from the current word to the end of word last, without trailing punctuation.
     */
    private String candidate(int last) {
        String s = text.substring(words.get(word)[0], words.get(last)[1]);
        return TRAILING_PUNCTUATION.matcher(s).replaceFirst("");
    }

    private Molecule found(Molecule m, int last) {
        String match = m.getName();
        int end = words.get(word)[0] + match.length();
        bytePos += text.substring(charPos, end).getBytes(StandardCharsets.UTF_8).length;
        charPos = end;
        m.properties().setObject("text", match);
        m.properties().setObject("byte", bytePos);
        word = last + 1;
        return m;
    }

    /**
     * The molecule that s names and holds where CDK parses it, a reaction where s holds '>';
     * else null.
     */
    private static Molecule parseSmiles(String s) {
        try {
            if (s.indexOf('>') >= 0) {
                SMILES.parseReactionSmiles(s);
                return new RxnMolecule(s, s);
            }
            SMILES.parseSmiles(s);
            return new Molecule(s, s);
        } catch (InvalidSmilesException e) {
            return null;
        }
    }

    /**
     * The engine's settings. This stand-in acts on enableSmiles, enableText and n2sOptions and keeps
     * the rest for the real engine.
     */
    public static class Options {

        public enum OnOffDefault {
            On, Off, Default
        }

        public boolean cas;
        public boolean enableSmiles;
        public boolean strictStructureFormats;
        public boolean enableInChI;
        public OnOffDefault enableOSRA = OnOffDefault.Default;
        public boolean runOsraOnRenderedPDF;
        public double confidence;
        public boolean filterOSR;
        public boolean enableText = true;
        public boolean enableOle;
        public boolean enableAcronyms;
        public boolean enableVernacular;
        public String contentType;
        public boolean metadata;
        public boolean metadataMol;
        public int timeout;
        public String insideTag;
        public int startPage;
        public int endPage;
        public boolean pdfboxCharPos;
        public boolean keepImages;
        public NameToStructureConfig n2sOptions = new NameToStructureConfig();

        public void enableCAS(boolean enable) {
            cas = enable;
        }

        public void insideTag(String tag) {
            insideTag = tag;
        }

        public void setStartPage(int page) {
            startPage = page;
        }

        public void setEndPage(int page) {
            endPage = page;
        }
    }
}
