/*
 * Hands molecules already parsed by D2SRecordReader on to the import pipeline: initMolImport takes
 * the molecule out of each record, and then readMol or readDocument delivers it. initMolImport has
 * to run first for each record, because both readers work on the molecule it stored.
 */
package beldetia.marvin.io.formats.d2s;

import beldetia.formats.MolFormatException;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import java.io.IOException;

public class D2SImportModule extends MolImportModule {

    private Molecule nextMolecule;

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
        // Options are ignored.
    }

    @Override
    public void initMolImport(MRecord record, String fname) {
        // The cast requires records made by D2SRecordReader; any other MRecord type throws
        // ClassCastException.
        D2SRecordReader.LoadedMolRecord rec = (D2SRecordReader.LoadedMolRecord) record;
        nextMolecule = rec.molecule;
        nextMolecule.setProperty("document", fname);
    }

    @Override
    public boolean isDocumentImporter() {
        return true;
    }

    @Override
    public MDocument readDocument(MDocument doc) throws IOException {
        // With no pending molecule there is no document to return.
        if (nextMolecule == null) {
            return null;
        }
        MDocument res = nextMolecule.getDocument();
        if (res == null) {
            res = new MDocument(nextMolecule);
        }
        return res;
    }

    @Override
    public boolean readMol(Molecule m) throws MolFormatException, IOException {
        if (nextMolecule != null) {
            // The target must be an RgMolecule, as createMol supplies, or the cast fails.
            copy(nextMolecule, (RgMolecule) m);
            return true;
        } else {
            return false;
        }
    }

    private static void copy(Molecule from, RgMolecule to) {
        // A reaction is wrapped as the root of a new RgMolecule so that clonecopy fills the whole
        // target; any other non-RgMolecule is copied only into the target's root.
        if (from instanceof RxnMolecule) {
            RgMolecule rg = new RgMolecule();
            rg.setRoot(from);
            from = rg;
        }
        if (from instanceof RgMolecule) {
            from.clonecopy(to);
        } else {
            from.clonecopy(to.getRoot());
        }
    }

    @Override
    public Molecule createMol() {
        return new RgMolecule();
    }

}
