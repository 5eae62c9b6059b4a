// Stand-in for the host toolkit's record: one structure's name and end position in its file.
package beldetia.marvin.io;

public class MRecord {

    private final long fileEndPosition;
    private final String name;

    public MRecord(long fileStartPosition, long fileEndPosition, int lineCount, String name, String header,
            String body) {
        this.fileEndPosition = fileEndPosition;
        this.name = name;
    }

    public long getFileEndPosition() {
        return fileEndPosition;
    }

    public String getName() {
        return name;
    }
}
