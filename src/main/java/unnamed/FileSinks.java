package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

/**
 * Opens file sinks and wraps sinks as buffered ByteSinks.
 */
public class FileSinks {

    public static Sink openSink(File file) throws IOException {
        return Okio.sink(file);
    }

    public static ByteSink wrap(Sink sink) {
        return new BufferedByteSink(Okio.buffer(sink));
    }

    /**
     * A ByteSink over an okio BufferedSink. Write errors of the chaining methods are thrown as
     * UncheckedIOException.
     */
    public static class BufferedByteSink implements ByteSink {
        public final BufferedSink out;

        public BufferedByteSink(BufferedSink out) {
            this.out = out;
        }

        interface Write {
            void run() throws IOException;
        }

        public ByteSink run(Write write) {
            try {
                write.run();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        @Override
        public long writeAll(Source source) throws IOException {
            return out.writeAll(source);
        }

        @Override
        public Buffer buffer() {
            return out.getBuffer();
        }

        @Override
        public ByteSink write(byte[] source, int offset, int byteCount) {
            return run(() -> out.write(source, offset, byteCount));
        }

        @Override
        public ByteSink writeBytes(byte[] source) {
            return run(() -> out.write(source));
        }

        @Override
        public ByteSink writeByte(int b) {
            return run(() -> out.writeByte(b));
        }

        @Override
        public ByteSink writeShort(int s) {
            return run(() -> out.writeShort(s));
        }

        @Override
        public ByteSink writeInt(int i) {
            return run(() -> out.writeInt(i));
        }

        @Override
        public ByteSink writeLong(long v) {
            return run(() -> out.writeLong(v));
        }

        @Override
        public ByteSink writeDecimalLong(long v) {
            return run(() -> out.writeDecimalLong(v));
        }

        @Override
        public ByteSink writeString(String string) {
            return run(() -> out.writeUtf8(string));
        }

        @Override
        public ByteSink writeByteString(ByteString byteString) {
            return run(() -> out.write(byteString));
        }

        @Override
        public ByteSink emitCompleteSegments() {
            return run(out::emitCompleteSegments);
        }

        @Override
        public ByteSink emit() {
            return run(out::emit);
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            out.write(source, byteCount);
        }

        @Override
        public Timeout timeout() {
            return out.timeout();
        }

        @Override
        public int write(ByteBuffer source) throws IOException {
            return out.write(source);
        }

        @Override
        public boolean isOpen() {
            return out.isOpen();
        }

        @Override
        public void close() throws IOException {
            out.close();
        }
    }
}
