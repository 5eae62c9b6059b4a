// Stand-in for the host toolkit's record reader base.
package beldetia.marvin.io.formats;

import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public abstract class AbstractMRecordReader {

    private final InputStream in;
    private final String options;

    protected AbstractMRecordReader(InputStream in, String options) {
        this.in = in;
        this.options = options == null ? "" : options;
    }

    public String getOptions() {
        return options;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public abstract MRecord nextRecord() throws MRecordParseException, IOException;

    public abstract MRecord skipRecord() throws MRecordParseException, IOException;

    public abstract boolean isSeekable();

    public abstract void seek(long p, int lcount, int k) throws IOException;
}
