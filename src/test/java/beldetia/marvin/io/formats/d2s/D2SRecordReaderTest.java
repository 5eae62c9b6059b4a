/*
 * Drives the record reader over in-memory UTF-8 text. It checks record names, end byte offsets,
 * skipping, seeking by record index, and close. It also checks how the comma-separated option
 * string becomes engine settings.
 */
package beldetia.marvin.io.formats.d2s;

import static org.junit.Assert.*;

import beldetia.marvin.io.MRecord;
import beldetia.naming.document.D2S;
import beldetia.struc.MPropertyContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class D2SRecordReaderTest {

    /**
     * Byte ends of the expected matches: "acetic acid" ends at 15, "ethanol" at 28 (its comma is
     * dropped), "c1ccccc1" at 47, and "CCO>>CC=O" at 61 (without its final period).
     */
    static final String TEXT = "Mix acetic acid with ethanol, then add c1ccccc1 and CCO>>CC=O.";

    static D2SRecordReader reader(String text, String options) throws IOException {
        return new D2SRecordReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), options);
    }

    static void assertRecord(String name, long end, MRecord record) {
        assertEquals(name, record.getName());
        assertEquals(end, record.getFileEndPosition());
    }

    @Test
    public void readsNamesAndSmilesInOrder() throws IOException {
        D2SRecordReader r = reader(TEXT, "smiles");
        assertRecord("acetic acid", 15, r.nextRecord());
        assertRecord("ethanol", 28, r.nextRecord());
        assertRecord("c1ccccc1", 47, r.nextRecord());
        assertRecord("CCO>>CC=O", 61, r.nextRecord());
        assertNull(r.nextRecord());
    }

    @Test
    public void skipRecordMovesPastOne() throws IOException {
        // Without "smiles" only names count, so after "ethanol" the SMILES strings yield no record
        // and the reader gives null.
        D2SRecordReader r = reader(TEXT, null);
        assertRecord("acetic acid", 15, r.skipRecord());
        assertRecord("ethanol", 28, r.nextRecord());
        assertNull(r.nextRecord());
    }

    @Test
    public void seeksBackToReleasedRecordsAndForward() throws IOException {
        // There are 1003 one-atom records; record i spans chars 2i to 2i+1, so k=0 ends at 1 and
        // k=1002 ends at 2*1002+1=2005.
        D2SRecordReader r = reader("C ".repeat(1003), "smiles");
        assertTrue(r.isSeekable());
        D2SImportModule module = new D2SImportModule();
        module.initMolImport(r.nextRecord(), "doc.txt");
        for (int i = 1; i <= 1000; i++) {
            r.nextRecord();
        }
        // Going back past a thousand records must rebuild the first one, keeping its matched text
        // and the document name from the earlier initMolImport.
        r.seek(0, 0, 0);
        MRecord rebuilt = r.nextRecord();
        assertRecord("C", 1, rebuilt);
        MPropertyContainer props = ((D2SRecordReader.LoadedMolRecord) rebuilt).molecule.properties();
        assertEquals("C", props.getObject("text"));
        assertEquals("doc.txt", props.getObject("document"));
        r.seek(0, 0, 1002);
        assertRecord("C", 2005, r.nextRecord());
        assertNull(r.nextRecord());
    }

    @Test(expected = IOException.class)
    public void seekMoreThan20000BackFails() throws IOException {
        D2SRecordReader r = reader("C ".repeat(20001), "smiles");
        while (r.nextRecord() != null) {
        }
        // With 20001 records read, seeking back to the first is expected to throw IOException.
        r.seek(0, 0, 0);
    }

    @Test
    public void parsesSignsCaseAndOsraStates() {
        // Option names ignore case; "-" turns an option off, while "+" or no sign turns it on.
        // OSRA has three states, Default meaning it was not mentioned.
        D2S.Options o = D2SRecordReader.parseOptions("-TEXT,+Smiles,osra");
        assertFalse(o.enableText);
        assertTrue(o.enableSmiles);
        assertEquals(D2S.Options.OnOffDefault.On, o.enableOSRA);
        assertEquals(D2S.Options.OnOffDefault.Off, D2SRecordReader.parseOptions("-osra").enableOSRA);
        assertEquals(D2S.Options.OnOffDefault.Default, D2SRecordReader.parseOptions(null).enableOSRA);
    }

    @Test
    public void parsesPagesAndTimeout() {
        // "page=3" sets both start and end page; a non-numeric timeout leaves 0 without failing,
        // unlike a non-numeric page.
        D2S.Options o = D2SRecordReader.parseOptions("page=3,timeout=x");
        assertEquals(3, o.startPage);
        assertEquals(3, o.endPage);
        assertEquals(0, o.timeout);
        try {
            D2SRecordReader.parseOptions("Page=x");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().endsWith("in option Page=x"));
        }
    }

    @Test(expected = NumberFormatException.class)
    public void badConfidenceThrows() {
        D2SRecordReader.parseOptions("confidence=high");
    }

    @Test
    public void nameImportOptionsReachN2sAndOthersAreIgnored() {
        // System.err is swapped to capture the unknown-option warning and restored in finally, so
        // later tests still print even if the assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out));
        try {
            assertTrue(D2SRecordReader.parseOptions("+RADICALS,bogus").n2sOptions.isAllowRadicals());
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("Ignoring unknown option: bogus"));
    }

    @Test
    public void optionsReachTheEngine() throws IOException {
        // "-text" turns off names, and SMILES is off by default, so this prose yields no record at
        // all.
        D2SRecordReader r = reader(TEXT, "-text");
        assertNull(r.nextRecord());
    }

    @Test
    public void closeClosesTheInput() throws IOException {
        // A one-element array lets the anonymous stream report back, because captured locals must
        // be effectively final.
        boolean[] closed = new boolean[1];
        D2SRecordReader r = new D2SRecordReader(new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        }, null);
        r.close();
        assertTrue(closed[0]);
    }
}
