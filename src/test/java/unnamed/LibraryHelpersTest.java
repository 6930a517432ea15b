/*
 * Tests assorted library helpers, each built directly with small inputs. They cover a sorted map
 * with a fixed-size array part, list-field schemas that work through raw field offsets, a lazily
 * parsed number, a counting stream, a shared flag and a one-shot future. String splitters, a list
 * view iterator and a size-capped user log in a temporary folder are checked too. pieces drains an
 * iterator into a list so that results compare as lists.
 */
package unnamed;

import static org.junit.Assert.*;

import com.google.android.gms.internal.ads.zzftk;
import com.google.android.gms.internal.ads.zzful;
import com.google.android.gms.internal.ads.zzfwu;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.*;
import java.util.concurrent.ExecutionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryHelpersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Msg and SubMsg give the schemas a real field to reach by offset. The subclass instances
     * check that an offset taken from Msg works on them.
     */
    static class Msg {
        List items;
    }

    static class SubMsg extends Msg {
        List more;
    }

    /**
     * Collects only what an iterator has left, so after partial iteration it returns the unvisited
     * elements.
     */
    static List pieces(Iterator it) {
        List out = new ArrayList();
        it.forEachRemaining(out::add);
        return out;
    }

    @Test
    public void smallSortedMapEvictsRemovesAndFreezes() {
        // With an array part of 2, putting 5, 2 and 3 keeps the two smallest keys, 2 and 3, sorted
        // in the array and moves 5 to overflow.
        SmallSortedMap map = SmallSortedMap.newSmallSortedMap(2);
        map.put(5, "e");
        map.put(2, "b");
        map.put(3, "c");
        assertEquals(3, map.getListEntry(1).getKey());
        assertEquals(Collections.singletonMap(5, "e"), map.overflow);
        Iterator it = map.entrySet().iterator();
        // Removing the first entry, key 2, through the iterator leaves 3 and 5 for the rest of the
        // walk.
        it.next();
        it.remove();
        assertEquals("[3=c, 5=e]", pieces(it).toString());
        map.put(9, "i");
        // After makeImmutable, both put and setValue on an entry tied to the map throw.
        map.makeImmutable();
        assertTrue(map.isImmutable());
        assertThrows(UnsupportedOperationException.class, () -> map.put(1, "a"));
        assertThrows(UnsupportedOperationException.class, () -> new OwnedEntry(map, 3, "c").setValue("x"));
        // A null key can be stored, but it makes makeImmutable throw IllegalArgumentException.
        SmallSortedMap nullKey = SmallSortedMap.newSmallSortedMap(1);
        nullKey.put(null, "n");
        assertThrows(IllegalArgumentException.class, nullKey::makeImmutable);
    }

    @Test
    public void listFieldSchemasCopyFreezeAndMerge() throws Exception {
        // The offset comes from Msg's declaration and is used on SubMsg instances through the
        // shared UNSAFE handle.
        long offset = UnsafeListFieldSchema.UNSAFE.objectFieldOffset(Msg.class.getDeclaredField("items"));
        for (ListFieldSchema schema : new ListFieldSchema[] {ListFieldSchema.getFull(), ListFieldSchema.getLite()}) {
            Msg a = new SubMsg();
            Msg b = new SubMsg();
            b.items = Arrays.asList("x", "y");
            // mutableListAt creates a list in the empty field for the add. After
            // makeImmutableListAt the field rejects adds. mergeListsAt must then leave a mutable
            // list holding a's items followed by b's, which is why the later add of z succeeds.
            schema.mutableListAt(a, offset).add("w");
            schema.makeImmutableListAt(a, offset);
            assertThrows(UnsupportedOperationException.class, () -> a.items.add("z"));
            schema.mergeListsAt(a, b, offset);
            a.items.add("z");
            assertEquals(Arrays.asList("w", "x", "y", "z"), a.items);
        }
    }

    @Test
    public void lazyNumberFallsBackToWiderParsers() {
        assertEquals(7, new LazyNumber("7").intValue());
        // 3000000000 overflows an int parse, so the value falls back to a long parse and is
        // narrowed to the cast value. 1.5e3 falls back further to a decimal parse, giving 1500.
        assertEquals((int) 3000000000L, new LazyNumber("3000000000").intValue());
        assertEquals(1500, new LazyNumber("1.5e3").intValue());
        // longValue of 2.9 truncates to 2.
        assertEquals(2L, new LazyNumber("2.9").longValue());
        assertThrows(NumberFormatException.class, () -> new LazyNumber("x").floatValue());
    }

    @Test
    public void countingInputStreamCountsDeliveredBytes() throws Exception {
        // After a one-byte read and an 8-byte array read over 5 bytes, the next read reports end
        // of stream and remaining() answers -1.
        CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(new byte[5]), 4);
        in.read();
        in.read(new byte[8], 0, 8);
        assertEquals(-1, in.read());
        assertEquals(-1L, in.remaining());
    }

    @Test
    public void featureFlagOverrideIsSharedAndOffByDefault() {
        // getInstance must hand back one shared object, and that object's default value is false.
        assertSame(FeatureFlagOverride.getInstance(), FeatureFlagOverride.getInstance());
        assertEquals("firebase_performance_collection_deactivated", FeatureFlagOverride.getInstance().getFeatureKey());
        assertFalse(FeatureFlagOverride.getInstance().getDefaultValue());
    }

    @Test
    public void settableResultFutureCompletesOnce() throws Exception {
        // The first completion wins: after set, setException returns false and get still gives v.
        SettableResultFuture ok = SettableResultFuture.create();
        assertTrue(ok.set("v"));
        assertFalse(ok.setException(new RuntimeException()));
        assertEquals("v", ok.get());
        SettableResultFuture failed = SettableResultFuture.create();
        IllegalStateException error = new IllegalStateException();
        failed.setException(error);
        // A failure set by setException comes out of get wrapped in ExecutionException, with the
        // same object as its cause.
        assertSame(error, assertThrows(ExecutionException.class, failed::get).getCause());
    }

    @Test
    public void splittersCutAtMatchesAndInChunks() {
        zzftk comma = new zzftk() {
            public boolean matches(char c) {
                return c == ',';
            }
        };
        // Empty pieces between and after commas are kept, so a,,b, splits into a, empty, b and
        // empty.
        assertEquals(Arrays.asList("a", "", "b", ""), pieces(new DelimitedSplitter(comma).split(new zzful(), "a,,b,")));
        // 9000 characters come out as 4000, 4000 and 1000: chunks are at most 4000 long, and the
        // last holds the rest.
        List chunks = pieces(new SplitChunkIterator(null, new zzful(), "x".repeat(9000)));
        assertEquals(Arrays.asList("x".repeat(4000), "x".repeat(4000), "x".repeat(1000)), chunks);
    }

    @Test
    public void listPartitionViewWalksBothWays() {
        // The view starts at index 1, so the first next gives b. After c, previous walks back over
        // c, and previousIndex is 1.
        ListPartitionView view = new ListPartitionView(new zzfwu("a", "b", "c"), 1);
        assertEquals("b", view.next());
        assertEquals("c", view.next());
        assertFalse(view.hasNext());
        assertEquals("c", view.previous());
        assertEquals(1, view.previousIndex());
    }

    @Test
    public void userLogKeepsTimestampedEntriesUnderTheCap() throws Exception {
        FileStorage storage = new FileStorage(tmp.getRoot());
        // Each entry is written as the timestamp, a space, the text and a newline, UTF-8 encoded.
        UserLog log = new UserLog(storage, "s1");
        log.write(1L, "hello");
        assertEquals("1 hello\n", log.getText());
        assertArrayEquals("1 hello\n".getBytes("UTF-8"), log.getBytes());
        // With a cap of 12 bytes, the three lines take 7 + 7 + 4 = 18 bytes, which is too many.
        // The oldest line is dropped, leaving 11 bytes.
        log.openFile(storage.getFile("s2", "userlog"), 12);
        log.write(1L, "aaaa");
        log.write(2L, "bbbb");
        log.write(3L, "c");
        assertEquals("2 bbbb\n3 c\n", log.getText());
        // Opening with null leaves no file behind the log, and getText then answers null.
        log.open(null);
        assertNull(log.getText());
    }
}
