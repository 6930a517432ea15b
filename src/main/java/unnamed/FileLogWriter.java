/*
 * Appends single-line entries to a size-capped file and trims whole entries from the front when
 * the cap would be passed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Writes entries, one a line as "timestamp message", to a file. The file stays within maxSize
 * bytes: when an entry would pass it, the oldest entries are dropped first. Each call opens and
 * closes the file itself. Failures are logged, not thrown.
 */
public class FileLogWriter implements LogWriter {
    public static final String TAG = "FileLogWriter";
    public final File file;
    public final int maxSize;

    public FileLogWriter(File file, int maxSize) {
        this.file = file;
        this.maxSize = maxSize;
    }

    @Override
    public void write(long timestamp, String message) {
        // Newlines inside the message become spaces, so each entry is exactly one line; the
        // trimming depends on that.
        byte[] entry = (timestamp + " " + message.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8);
        try (RandomAccessFile raf = new RandomAccessFile(this.file, "rw")) {
            int length = (int) raf.length();
            // The fast path: when the entry fits, it is appended at the end.
            if (length + entry.length <= this.maxSize) {
                raf.seek(length);
                raf.write(entry);
                return;
            }
            // The slow path holds the old content plus the new entry in memory before trimming.
            byte[] all = new byte[length + entry.length];
            raf.readFully(all, 0, length);
            System.arraycopy(entry, 0, all, length, entry.length);
            int start = 0;
            // Example with maxSize 20: the file holds a 13-byte entry and a 12-byte entry arrives,
            // 25 bytes in all. The loop skips past the first '\n' to start 13. The remaining 12
            // bytes fit, so it stops.
            while (all.length - start > this.maxSize) {
                // Drops the oldest entry: every entry ends with a line break.
                while (all[start++] != '\n') {
                }
            }
            // setLength(0) moves the file pointer back to 0, so the kept bytes are written from
            // the start.
            raf.setLength(0);
            raf.write(all, start, all.length - start);
        } catch (IOException e) {
            AppLogger.error(TAG, "Could not write " + this.file, e);
        }
    }

    /**
     * The file's content, empty when nothing was written; null when it cannot be read.
     */
    @Override
    public byte[] getBytes() {
        // A missing file gives an empty array instead of an error.
        if (!this.file.exists()) {
            return new byte[0];
        }
        try (RandomAccessFile raf = new RandomAccessFile(this.file, "r")) {
            // The cast to int is enough while the file stays within maxSize.
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            AppLogger.error(TAG, "Could not read " + this.file, e);
            return null;
        }
    }

    @Override
    public String getText() {
        byte[] bytes = this.getBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Nothing to do: every write goes straight to the file, which no call leaves open.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
