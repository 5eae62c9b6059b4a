/*
 * Streams the chemical structures that the D2S extractor finds in a document as MRecords, and
 * keeps earlier ones so that seek can move backwards. nextRecord asks ensure for the structure at
 * the current position; ensure pulls structures from D2S in order, records each one's byte offset
 * and caches it. Past 1000 structures the oldest molecules are replaced by snapshots of their
 * properties, and past 20000 even those snapshots are dropped. Older records are therefore rebuilt
 * by re-importing saved text, or can no longer be reached. parseOptions turns the comma-separated
 * option string into D2S.Options.
 */
package beldetia.marvin.io.formats.d2s;

import beldetia.common.util.LongVector;
import beldetia.formats.MolImporter;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.AbstractMRecordReader;
import beldetia.marvin.io.formats.name.NameImport;
import beldetia.marvin.io.formats.name.util.TextUtils;
import beldetia.naming.document.D2S;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;
import beldetia.util.LoggingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An AbstractMRecordReader that passes through input documents while returning
 * all chemical structures encountered as MRecords.
 */
public class D2SRecordReader extends AbstractMRecordReader {

    private D2S d2s;

    /**
     * Indexed by record number; an entry is null once its molecule has been reclaimed.
     */
    private ArrayList<Molecule> structures = new ArrayList<Molecule>();
    /**
     * Property snapshots of reclaimed molecules, indexed like structures; an entry is null where
     * nothing was saved or the snapshot was dropped.
     */
    private ArrayList<HashMap<String, Object>> properties = new ArrayList<HashMap<String, Object>>();
    /**
     * Byte offset of each loaded structure, index-aligned with structures.
     */
    private LongVector filePositions = new LongVector();
    /**
     * Index of the record that nextRecord returns next; seek can move it.
     */
    private int position;

    public D2SRecordReader(InputStream istr, String opts) throws IOException {
        super(istr, opts);
        d2s = new D2S(istr, parseOptions(opts));
    }

    @Override
    public MRecord nextRecord() throws MRecordParseException, IOException {

        // A null result means the input has fewer structures, which ends the records.
        Molecule next = ensure(position);
        if (next == null) {
            return null;
        }

        long filePos = filePositions.get(position);

        position += 1;

        return new LoadedMolRecord(next, filePos);
    }

    /**
     * The oldest molecules are reclaimed, not the newest: adding the 1000th structure reclaims
     * index 0 and the 1001st reclaims index 1, so 999 recent molecules stay loaded. When the count
     * reaches 20000, the snapshot at index 0 is dropped.
     */
    final int MAX_KEPT_STRUCTURES = 1000;
    final int MAX_KEPT_RECORDS = 20 * 1000;

    /**
     * Ensure that the molecule with the given position (0-based) has been
     * loaded, reading all structures up to and including this one.
     *
     * @param target as in 0 -> return FIRST molecule
     * @return the molecule, or null if the input has fewer structures
     */
    private Molecule ensure(int target) throws IOException {

        // Each pass reads exactly one structure in input order, so a list index always equals its
        // record number.
        while (structures.size() <= target) {
            if (!d2s.hasNext()) {
                return null;
            }

            Molecule m = d2s.next();

            structures.add(m);
            if (structures.size() >= MAX_KEPT_STRUCTURES) {
                reclaimMemory(structures.size() - MAX_KEPT_STRUCTURES);
            }
            if (structures.size() >= MAX_KEPT_RECORDS) {
                // Set to null, don't remove altogether.
                properties.set(structures.size() - MAX_KEPT_RECORDS, null);
            }

            // The offset travels in the "byte" property. It is cleared here so that it stays out
            // of the molecule's properties and any saved snapshot, and a missing offset becomes 0.
            Long filePos = (Long) m.properties().getObject("byte");
            m.properties().set("byte", null);
            if (filePos == null) {
                filePos = 0L;
            }
            filePositions.add(filePos);
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("Loaded structure #" + structures.size());
            }

            // The structure just read is the requested one, so it is returned without a cache
            // lookup.
            if (structures.size() == target + 1) {
                return m;
            }
        }

        // The structure may already be loaded
        Molecule saved = structures.get(target);
        if (saved != null) {
            return saved;
        }

        // We nulled out the molecule to reclaim memory - but can still
        // reconstruct it from the saved props list.
        HashMap<String, Object> props = properties.get(target);
        // Rebuilds the molecule by importing its saved "text" in d2s format with this reader's
        // options, then restores every saved property. The result is not cached, so each request
        // re-imports.
        String sourceText = (String) props.get("text");
        Molecule res = MolImporter.importMol(sourceText, "d2s:" + getOptions());
        for (Map.Entry<String, Object> e : props.entrySet()) {
            res.properties().setObject(e.getKey(), e.getValue());
        }
        return res;
    }

    private void reclaimMemory(int rank) {
        // Nulls the cached molecule and stores a copy of its properties at the same index, padding
        // the list as needed.
        Molecule m = structures.set(rank, null);
        MPropertyContainer propCon = m.properties();
        HashMap<String, Object> props = new HashMap<String, Object>(propCon.size());
        for (String key : propCon.getKeys()) {
            props.put(key, propCon.getObject(key));
        }
        set(properties, rank, props);
    }

    private <T> void set(List<T> list, int rank, T value) {
        // Pads with nulls so that rank becomes a valid index; for example, an empty list with rank
        // 2 becomes [null, null, value].
        while (list.size() <= rank) {
            list.add(null);
        }
        list.set(rank, value);
    }

    @Override
    public void close() {
        d2s.close();
        super.close();
    }

    @Override
    public MRecord skipRecord() throws MRecordParseException, IOException {
        // This generates the molecule as well.
        return nextRecord();
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public void seek(long p, int lcount, int k) throws IOException {
        // Only index k is used; p and lcount are ignored. A backward seek fails only when both the
        // molecule and its snapshot are gone. Any other seek just sets position, and a forward one
        // loads the skipped structures on the next read.
        if (k < position && structures.get(k) == null && properties.get(k) == null) {
            String msg = "Cannot seek backwards by more than " + MAX_KEPT_RECORDS + " structures";
            throw new IOException(msg);
        }
        position = k;
    }

    /**
     * Record carrying an already loaded molecule.
     */
    static class LoadedMolRecord extends MRecord {

        final Molecule molecule;

        LoadedMolRecord(Molecule m, long fileEndPosition) {
            // The molecule's byte offset becomes the record's end position, and the molecule's
            // name becomes the record's name.
            super(0, fileEndPosition, 0, m.getName(), null, null);
            this.molecule = m;
        }
    }

    public static D2S.Options parseOptions(String options) {
        D2S.Options res = new D2S.Options();
        // A null or empty string gives the default options.
        if (options == null || options.length() == 0) {
            return res;
        }
        String[] opts = TextUtils.split(options, ',');
        for (String opt : opts) {
            if (opt.length() == 0) {
                continue;
            }
            String originalOption = opt;
            // Matching is case-insensitive, so values such as content-type or insidetag reach D2S
            // in lower case. A leading "-" disables an option, while "+" or no prefix enables it;
            // for example, "-CAS" calls enableCAS(false).
            opt = opt.toLowerCase();
            boolean negative = false;
            if (opt.startsWith("-")) {
                negative = true;
                opt = opt.substring(1);
            } else if (opt.startsWith("+")) {
                opt = opt.substring(1);
            }
            if (opt.equals("cas")) {
                res.enableCAS(!negative);
            } else if (opt.startsWith("smiles")) {
                res.enableSmiles = !negative;
            } else if (opt.equals("strictstructureformats")) {
                res.strictStructureFormats = !negative;
            } else if (opt.startsWith("inchi")) {
                res.enableInChI = !negative;
            } else if (opt.equals("osra")) {
                // OSRA is three-state: naming it forces On or Off, and leaving it out keeps the
                // default.
                res.enableOSRA = negative ? D2S.Options.OnOffDefault.Off : D2S.Options.OnOffDefault.On;
            } else if (opt.equals("osrarendered")) {
                res.runOsraOnRenderedPDF = !negative;
            } else if (opt.startsWith("confidence=")) {
                String c = opt.substring("confidence=".length());
                // A malformed confidence throws NumberFormatException out of parseOptions, whereas
                // a bad timeout only warns and keeps the default.
                res.confidence = Double.parseDouble(c);
            } else if (opt.equals("filterosr")) {
                res.filterOSR = !negative;
            } else if (opt.equals("text")) {
                res.enableText = !negative;
            } else if (opt.equals("ole")) {
                res.enableOle = !negative;
            } else if (opt.equals("acronyms")) {
                res.enableAcronyms = !negative;
            } else if (opt.equals("vernacular")) {
                res.enableVernacular = !negative;
            } else if (opt.startsWith("content-type=")) {
                String val = opt.substring("content-type=".length());
                res.contentType = val;
            } else if (opt.equals("metadata")) {
                res.metadata = !negative;
            } else if (opt.equals("metadatamol")) {
                res.metadataMol = !negative;
            } else if (opt.startsWith("timeout=")) {
                String val = opt.substring("timeout=".length());
                try {
                    res.timeout = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    String message = "Invalid timeout length: " + val;
                    System.err.println(message);
                    logger.warning(message);
                }
            } else if (opt.startsWith("insidetag=")) {
                String tag = opt.substring("insidetag=".length());
                res.insideTag(tag);
            } else if (opt.startsWith("startpage=")) {
                String pageStr = opt.substring("startpage=".length());
                int page = parsePage(pageStr, originalOption);
                res.setStartPage(page);
            } else if (opt.startsWith("endpage=")) {
                String pageStr = opt.substring("endpage=".length());
                int page = parsePage(pageStr, originalOption);
                res.setEndPage(page);
            } else if (opt.startsWith("page=")) {
                String pageStr = opt.substring("page=".length());
                int page = parsePage(pageStr, originalOption);
                res.setStartPage(page);
                res.setEndPage(page);
            } else if (opt.equals("pdfboxcharpos")) {
                res.pdfboxCharPos = !negative;
            } else if (opt.equals("keepimages")) {
                res.keepImages = !negative;
            } else if (!NameImport.applyOption(originalOption, res.n2sOptions)) {
                System.err.println("Ignoring unknown option: " + opt);
            }
        }
        return res;
    }

    private static int parsePage(String pageStr, String originalOption) {
        try {
            return Integer.parseInt(pageStr);
        } catch (NumberFormatException e) {
            // Malformed page numbers stop option parsing with a message that quotes the original
            // option.
            throw new RuntimeException("Invalid page number: " + pageStr + " in option " + originalOption);
        }
    }

    private static final Logger logger = LoggingUtil.getLogger(D2SRecordReader.class);
}
