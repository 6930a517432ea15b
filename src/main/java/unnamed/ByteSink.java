/*
 * Declares a sink that is both an okio Sink and an NIO WritableByteChannel. It adds writes for
 * byte arrays, integers of several widths, decimal longs, strings and ByteStrings, plus a Buffer
 * accessor, emit steps and a flush that may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * Write methods return a ByteSink so calls can chain.
 */
public interface ByteSink extends Sink, WritableByteChannel {
    abstract long writeAll(Source source) throws IOException;

    abstract Buffer buffer();

    abstract ByteSink write(byte[] source, int offset, int byteCount);

    abstract ByteSink writeBytes(byte[] source);

    abstract ByteSink writeByte(int b);

    abstract ByteSink writeShort(int s);

    abstract ByteSink writeInt(int i);

    abstract ByteSink writeLong(long v);

    abstract ByteSink writeDecimalLong(long v);

    abstract ByteSink writeString(String string);

    abstract ByteSink writeByteString(ByteString byteString);

    abstract ByteSink emitCompleteSegments();

    abstract ByteSink emit();

    @Override
    abstract void flush() throws IOException;
}
