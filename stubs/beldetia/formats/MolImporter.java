// Stand-in for the host toolkit's importer: it reads the "d2s" format only, as the host reads a file.
package beldetia.formats;

import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.formats.d2s.D2SImportModule;
import beldetia.marvin.io.formats.d2s.D2SRecordReader;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MolImporter {

    /**
     * Imports the first structure in the text; format is "d2s:" followed by the reader's options.
     */
    public static Molecule importMol(String text, String format) throws IOException {
        String options = format.substring(format.indexOf(':') + 1);
        D2SRecordReader reader = new D2SRecordReader(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), options);
        try {
            MRecord record = reader.nextRecord();
            if (record == null) {
                throw new MolFormatException("No structure in: " + text);
            }
            D2SImportModule module = new D2SImportModule();
            module.initMolImport(record, null);
            RgMolecule mol = (RgMolecule) module.createMol();
            module.readMol(mol);
            return mol.getRoot();
        } finally {
            reader.close();
        }
    }
}
