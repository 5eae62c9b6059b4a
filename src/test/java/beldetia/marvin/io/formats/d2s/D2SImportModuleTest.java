/*
 * Runs the import module on the first record that a reader with the "smiles" option finds in a
 * short text. The tests expect the root to be a plain molecule for a name or the whole reaction
 * for reaction SMILES. They expect the file name given to initMolImport to be stored on it, and
 * the calls to give nothing before any record.
 */
package beldetia.marvin.io.formats.d2s;

import static org.junit.Assert.*;

import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import java.io.IOException;

import org.junit.Test;

public class D2SImportModuleTest {

    static Molecule importRoot(D2SImportModule module, String text) throws IOException {
        // The "smiles" option lets SMILES strings such as "CCO>>CC=O" become records; "doc.txt" is
        // the file name that should reappear as the "document" property.
        module.initMolImport(D2SRecordReaderTest.reader(text, "smiles").nextRecord(), "doc.txt");
        // The cast relies on createMol returning an RgMolecule, and readMol must report true once
        // a record is loaded.
        RgMolecule mol = (RgMolecule) module.createMol();
        assertTrue(module.readMol(mol));
        return mol.getRoot();
    }

    @Test
    public void plainMoleculeGoesIntoTheRoot() throws IOException {
        Molecule root = importRoot(new D2SImportModule(), "ethanol");
        assertFalse(root instanceof RxnMolecule);
        assertEquals("ethanol", root.getName());
        assertEquals("doc.txt", root.properties().getObject("document"));
    }

    @Test
    public void reactionBecomesTheRootWhole() throws IOException {
        Molecule root = importRoot(new D2SImportModule(), "CCO>>CC=O");
        // A reaction is not nested inside a plain root: the root itself is the RxnMolecule, and
        // its SMILES is the matched text.
        assertTrue(root instanceof RxnMolecule);
        assertEquals("CCO>>CC=O", root.toString());
    }

    @Test
    public void nothingBeforeARecord() throws IOException {
        D2SImportModule module = new D2SImportModule();
        // No initMolImport call has been made, so readMol gives false and readDocument gives null.
        assertFalse(module.readMol(module.createMol()));
        assertNull(module.readDocument(null));
    }

    @Test
    public void readDocumentHoldsTheMolecule() throws IOException {
        D2SImportModule module = new D2SImportModule();
        importRoot(module, "ethanol");
        assertTrue(module.isDocumentImporter());
        MDocument doc = module.readDocument(null);
        assertNotNull(doc);
        // Repeated calls return the same document instance rather than a new one each time.
        assertSame(doc, module.readDocument(null));
    }
}
