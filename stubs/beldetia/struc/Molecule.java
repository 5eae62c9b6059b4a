// Stand-in for the host toolkit's molecule: the structure is kept as a SMILES string.
package beldetia.struc;

public class Molecule {

    private String smiles;
    private String name;
    private MPropertyContainer properties = new MPropertyContainer();
    MDocument document;

    public Molecule() {
    }

    public Molecule(String smiles, String name) {
        this.smiles = smiles;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public MPropertyContainer properties() {
        return properties;
    }

    public void setProperty(String key, String value) {
        properties.setObject(key, value);
    }

    public MDocument getDocument() {
        return document;
    }

    /**
     * Copies structure, name and properties into m.
     */
    public void clonecopy(Molecule m) {
        m.smiles = smiles;
        m.name = name;
        m.properties = new MPropertyContainer();
        for (String key : properties.getKeys()) {
            m.properties.setObject(key, properties.getObject(key));
        }
    }

    @Override
    public String toString() {
        return smiles;
    }
}
