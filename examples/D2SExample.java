/*
 * Runs a text file through the d2s path in two passes. First each line goes, with its 1-based
 * number, to the recognizer, which may drop "d2s" from the list of possible formats. Then the file
 * is opened again as a stream and read record by record. Each record feeds one import module,
 * which fills an R-group molecule whose root holds the structure. The recognizer's result is only
 * printed and does not stop the second pass.
 */
import beldetia.formats.recognizer.RecognizerList;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.formats.d2s.D2SImportModule;
import beldetia.marvin.io.formats.d2s.D2SRecognizer;
import beldetia.marvin.io.formats.d2s.D2SRecordReader;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Reads a plain-text file as the host toolkit would (recognizer, record reader, import module) and
 * prints each structure found: name, SMILES and the byte position just after it.
 * Usage: D2SExample file [options]
 */
public class D2SExample {

    public static void main(String[] args) throws IOException {
        // With no file argument this throws ArrayIndexOutOfBoundsException; the options string
        // stays null when not given.
        String file = args[0];
        String options = args.length > 1 ? args[1] : null;

        RecognizerList formats = new RecognizerList("d2s");
        D2SRecognizer recognizer = new D2SRecognizer("d2s");
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            recognizer.tryToRecognize(lines.get(i), i + 1, formats);
        }
        System.out.println("d2s still possible: " + formats.contains("d2s"));

        D2SRecordReader reader = new D2SRecordReader(new FileInputStream(file), options);
        D2SImportModule module = new D2SImportModule();
        MRecord record;
        while ((record = reader.nextRecord()) != null) {
            // initMolImport must come before readMol, since a module that has seen no record reads
            // nothing; the same module is reused for every record.
            module.initMolImport(record, file);
            RgMolecule mol = (RgMolecule) module.createMol();
            module.readMol(mol);
            Molecule root = mol.getRoot();
            // The root is printed as name, SMILES and the byte offset just after the match, for
            // example "ethanol" ending at 28 in "Mix acetic acid with ethanol,".
            System.out.println(root.getName() + "\t" + root + "\t" + record.getFileEndPosition());
        }
        reader.close();
    }
}
