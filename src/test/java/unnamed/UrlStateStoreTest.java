/*
 * Tests UrlStateStore against Realm under Robolectric. markKnown and the
 * setFlaggedFor/setBlockedFor calls write ReadItemModel records, keyed by URL in the title field.
 * refresh(date) loads records from that date into memory. isFlagged and isBlocked answer from
 * memory, unless the date asked about is not newer than the loaded one; then they look up the
 * store. Listeners are told each changed URL, and null on refresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlStateStoreTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Set a minute back, so refresh(since) loads the records each test writes.
     */
    private final Date since = new Date(System.currentTimeMillis() - 60000);
    private UrlStateStore store;

    @Before
    public void setUp() {
        // Clearing the singleton gives each test a fresh store holding only its own listener.
        UrlStateStore.instance = null;
        store = UrlStateStore.getInstance();
        store.addListener(heard::add);
    }

    private static RequestInfo info(String url) {
        RequestInfo info = new RequestInfo();
        info.url = url;
        return info;
    }

    private static List<ReadItemModel> find(String url) {
        Realm realm = ReadItemModel.getRealm();
        List<ReadItemModel> found = realm.where(ReadItemModel.class).equalTo("title", url).findAll();
        realm.close();
        return found;
    }

    @Test
    public void keepsUrlStatesAcrossRefreshes() {
        Date now = new Date();
        store.markKnown(info("job/a"));
        assertFalse(store.setFlaggedFor(info("job/b"), true));
        assertFalse(store.setBlockedFor(info("job/c"), true));
        // The writes reach only the store; memory learns of them at the next refresh, so job/a is
        // not known yet.
        assertFalse(store.isUrlKnown("job/a"));
        store.refresh(since);
        assertTrue(store.isUrlKnown("job/a") && store.isFlagged("job/b", now) && store.isBlocked("job/c", now));
        assertFalse(store.isFlagged("job/a", now) || store.isBlocked("job/b", now));
        store.setFlagged("job/a", true);
        store.setBlocked("job/c", false);
        store.refresh(since);
        store.refresh(new Date(since.getTime() - 1));
        assertTrue(store.isFlagged("job/a", now) && store.isFlagged("job/b", now));
        assertFalse(store.isBlocked("job/c", now));
        // The two refreshes above add a single null, so one of them notifies no listener.
        assertEquals(Arrays.asList("job/a", "job/b", "job/c", null, "job/a", "job/c", null), heard);
    }

    @Test
    public void setOnlyWritesExistingRecordsAndForVariantsCreate() {
        Date now = new Date();
        store.refresh(since);
        // set/d has no record, so these calls change only memory and notify listeners; no record
        // is written.
        store.setFlagged("set/d", true);
        store.setBlocked("set/d", true);
        assertTrue(find("set/d").isEmpty());
        assertTrue(store.isFlagged("set/d", now) && store.isBlocked("set/d", now));
        assertEquals(Arrays.asList(null, "set/d", "set/d"), heard);
        // setBlockedFor does create the record, and it comes out starred with no read value.
        assertFalse(store.setBlockedFor(info("set/d"), true));
        assertTrue(find("set/d").get(0).getStarred());
        assertNull(find("set/d").get(0).getRead());
    }

    @Test
    public void looksUpStoreForDatesNotNewerThanLoaded() {
        store.setFlaggedFor(info("old/e"), true);
        store.setBlockedFor(info("old/e"), true);
        // The loaded date is a minute in the future, so refresh finds no records from then on and
        // memory stays empty.
        Date loaded = new Date(System.currentTimeMillis() + 60000);
        Date newer = new Date(loaded.getTime() + 1);
        store.refresh(loaded);
        assertFalse(store.isUrlKnown("old/e"));
        // At the loaded date the store is looked up and finds both flags. One millisecond later
        // memory answers instead, and it holds nothing.
        assertTrue(store.isFlagged("old/e", loaded) && store.isBlocked("old/e", loaded));
        assertFalse(store.isFlagged("old/e", newer) || store.isBlocked("old/e", newer));
    }

    @Test
    public void markKnownRefreshesAndRemoveRecordDeletes() throws InterruptedException {
        store.refresh(since);
        store.setFlaggedFor(info("rm/f"), true);
        Date created = find("rm/f").get(0).getPublishedAt();
        // The pause makes the next write's timestamp later than the creation time at millisecond
        // resolution.
        Thread.sleep(5);
        store.markKnown(info("rm/f"));
        store.markKnown(info("rm/f"));
        List<ReadItemModel> found = find("rm/f");
        // Two markKnown calls update the one record, which becomes read and gets a newer
        // publishedAt.
        assertEquals(1, found.size());
        assertTrue(found.get(0).getRead() && found.get(0).getPublishedAt().after(created));
        store.removeRecord(found.get(0));
        // removeRecord clears the URL from both memory and the store.
        assertFalse(store.isUrlKnown("rm/f"));
        assertTrue(find("rm/f").isEmpty());
    }
}
