// Stand-in for the host toolkit's reaction: a Molecule whose SMILES is a reaction SMILES.
package beldetia.struc;

public class RxnMolecule extends Molecule {

    public RxnMolecule() {
    }

    public RxnMolecule(String smiles, String name) {
        super(smiles, name);
    }
}
