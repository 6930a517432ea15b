/*
 * Per-session user log that forwards writes, reads and flushes to a swappable writer. The writer
 * is a no-op until open names a session. open closes the current writer, then, for a non-null
 * session id, opens a FileLogWriter on that session's file with a size of 65536.
 */
package unnamed;

import java.io.File;

public class UserLog {
    /**
     * Shared writer with no state: writes are dropped, and getBytes and getText return null.
     */
    public static final NoOpLogWriter NO_OP = new NoOpLogWriter();
    public final FileStorage storage;
    public LogWriter delegate;

    public UserLog(FileStorage storage) {
        this.storage = storage;
        this.delegate = NO_OP;
    }

    /**
     * Opens the session's file right away; a null sessionId keeps the no-op writer.
     */
    public UserLog(FileStorage storage, String sessionId) {
        this(storage);
        this.open(sessionId);
    }

    public void openFile(File file, int maxSize) {
        this.delegate = new FileLogWriter(file, maxSize);
    }

    public byte[] getBytes() {
        return this.delegate.getBytes();
    }

    public void flush() {
        this.delegate.flush();
    }

    public String getText() {
        return this.delegate.getText();
    }

    public final File getLogFile(String sessionId) {
        // Storage resolves the file from the session id and the fixed name "userlog".
        return this.storage.getFile(sessionId, "userlog");
    }

    public final void open(String sessionId) {
        // Closing and resetting to NO_OP before reopening means the old file is always closed, and
        // a null sessionId leaves logging off.
        this.delegate.close();
        this.delegate = NO_OP;
        if (sessionId != null) {
            this.openFile(this.getLogFile(sessionId), 65536);
        }
    }

    public void write(long timestamp, String message) {
        this.delegate.write(timestamp, message);
    }

    public static final class NoOpLogWriter implements LogWriter {
        public NoOpLogWriter() {
        }

        public void write(long timestamp, String message) {
        }

        public byte[] getBytes() {
            return null;
        }

        public void close() {
        }

        public void flush() {
        }

        public String getText() {
            return null;
        }
    }
}
