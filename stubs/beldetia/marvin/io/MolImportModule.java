// Stand-in for the host toolkit's import module base.
package beldetia.marvin.io;

import beldetia.formats.MolFormatException;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.io.IOException;

public abstract class MolImportModule {

    public abstract void setOptions(String options) throws IllegalArgumentException;

    public abstract void initMolImport(MRecord record, String fname);

    public abstract boolean isDocumentImporter();

    public abstract MDocument readDocument(MDocument doc) throws IOException;

    public abstract boolean readMol(Molecule m) throws MolFormatException, IOException;

    public abstract Molecule createMol();
}
