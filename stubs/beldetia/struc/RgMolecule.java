// Stand-in for the host toolkit's R-group molecule: only its root structure.
package beldetia.struc;

public class RgMolecule extends Molecule {

    private Molecule root = new Molecule();

    public Molecule getRoot() {
        return root;
    }

    public void setRoot(Molecule m) {
        root = m;
    }

    /**
     * Copies the root into the root of m, which must be an RgMolecule; a reaction stays one.
     */
    @Override
    public void clonecopy(Molecule m) {
        Molecule copy = root instanceof RxnMolecule ? new RxnMolecule() : new Molecule();
        root.clonecopy(copy);
        ((RgMolecule) m).setRoot(copy);
    }
}
