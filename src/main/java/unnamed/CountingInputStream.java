/*
 * Stream wrapper that counts the bytes reads actually deliver and reports how many remain before a
 * limit the caller supplies. Reads are never refused at the limit, and skip and reset pass
 * straight through without changing the count.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends FilterInputStream {
    public long bytesRead;
    public final long limit;

    public CountingInputStream(InputStream stream, long limit) {
        super(stream);
        this.bytesRead = 0L;
        this.limit = limit;
    }

    @Override
    public final int read() throws IOException {
        int result = super.read();
        // The end-of-stream marker -1 is not counted as a byte.
        if (result != -1) {
            ++this.bytesRead;
        }

        return result;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        if (count != -1) {
            this.bytesRead += count;
        }

        return count;
    }

    /**
     * Becomes negative once more than limit bytes have been read; e.g. limit 100 with 30 bytes
     * read gives 70, and 130 read gives -30.
     */
    public final long remaining() {
        return this.limit - this.bytesRead;
    }
}
