/*
 * Destination for timestamped log messages, which can be read back as bytes or as text.
 */
package unnamed;

/**
 * Where UserLog's entries go.
 */
public interface LogWriter {
    void write(long timestamp, String message);

    byte[] getBytes();

    void close();

    void flush();

    String getText();
}
