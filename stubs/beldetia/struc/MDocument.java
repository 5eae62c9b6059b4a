// Stand-in for the host toolkit's document: it only becomes the document of its molecule.
package beldetia.struc;

public class MDocument {

    public MDocument(Molecule m) {
        m.document = this;
    }
}
