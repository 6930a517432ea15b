package unnamed;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Utility to record known, flagged and blocked URLs
 */
public class UrlStateStore
{
    /**
     * Created lazily by getInstance. Until refresh runs, the three URL lists stay null. Lookups
     * then fall back to the database or return false, and the setters skip the lists.
     */
    public static UrlStateStore instance;
    public Date pubDate;
    public ArrayList knownUrls;
    public ArrayList flaggedUrls;
    public ArrayList blockedUrls;
    /**
     * Listeners are called in the order they were added, on the thread that calls notifyListeners.
     */
    public ArrayList listeners = new ArrayList();

    /**
     * Returns a singleton instance of the store
     * @return a singleton of the store
     */
    public static UrlStateStore getInstance()
    {
        // The instance is built on the first call and returned unchanged afterwards. The field is
        // public, so other code may also set or clear it directly.
        if (instance == null)
        {
            instance = new UrlStateStore();
        }
        return instance;
    }

    /**
     * Adds a listener to be notified when the state of a URL changes
     * @param listener The listener
     */
    public void addListener(final UrlListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a listener so that it is no longer notified when the state of a URL changes
     * @param listener The listener
     */
    public void removeListener(final UrlListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Forgets the URL of the record and deletes the record
     * @param record The record to remove
     */
    public void removeRecord(final ReadItemModel record)
    {
        // A null record is ignored. The URL is held in the record's title (see toRecord), which is
        // why the title is what gets removed from the lists.
        if (record != null)
        {
            if (knownUrls != null)
            {
                knownUrls.removeAll(Collections.singleton(record.getTitle()));
                flaggedUrls.removeAll(Collections.singleton(record.getTitle()));
                blockedUrls.removeAll(Collections.singleton(record.getTitle()));
            }
            record.deleteFromDb();
        }
    }


    /**
     * Creates a DB record from request info
     *
     * @param info item
     * @return record object
     */
    public ReadItemModel toRecord(final RequestInfo info) {
        // A null description stays null, and a missing date becomes the current time. The URL goes
        // into the title, which is the field refresh and removeRecord use for the known list.
        ReadItemModel record = new ReadItemModel();
        record.setDescription(info.description != null ? info.description.toString() : null);
        record.setUpdatedAt(info.date != null ? info.date : new Date());
        record.setAuthor(info.author);
        record.setLink(info.link);
        record.setTitle(info.url);
        record.setGuid(info.guid);
        return record;
    }

    /**
     * Determine if the URL is known
     * @param url The URL
     * @return true - if the url is known
     */
    public boolean isUrlKnown(String url)
    {
        // Returns false before the first refresh, since knownUrls is null until then.
        return knownUrls != null && knownUrls.contains(url);
    }

    /**
     * Determine if the URL is blocked
     * @param url The URL
     * @param pubDate Publication date of the URL
     * @return true - if the url is blocked
     */
    public boolean isBlocked(String url, Date pubDate)
    {
        // A cached hit wins outright. Blocked state lives in the record's starred field; isFlagged
        // uses the read field the same way.
        if (blockedUrls != null && blockedUrls.contains(url))
        {
            return true;
        }
        // Entries not newer than the loaded date aren't cached, so look them up in the DB
        if (this.pubDate != null && pubDate != null && this.pubDate.compareTo(pubDate) >= 0)
        {
            // With a stored pubDate of 1000 ms, a URL dated 1000 or earlier is looked up here. One
            // dated 1001 returns false without a lookup. A record whose starred value is null also
            // gives false.
            Realm realm = ReadItemModel.getRealm();
            if (realm != null)
            {
                ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", url).findFirst();
                Boolean starred = r != null ? r.getStarred() : null;
                realm.close();
                if (starred != null)
                {
                    return starred;
                }
            }
        }
        return false;
    }

    /**
     * Determine if the URL is flagged
     * @param url The URL
     * @param pubDate Publication date of the URL
     * @return true - if the url is flagged
     */
    public boolean isFlagged(String url, Date pubDate)
    {
        if (flaggedUrls != null && flaggedUrls.contains(url))
        {
            return true;
        }
        // Entries not newer than the loaded date aren't cached, so look them up in the DB
        if (this.pubDate != null && pubDate != null && this.pubDate.compareTo(pubDate) >= 0)
        {
            Realm realm = ReadItemModel.getRealm();
            if (realm != null)
            {
                ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", url).findFirst();
                Boolean read = r != null ? r.getRead() : null;
                realm.close();
                if (read != null)
                {
                    return read;
                }
            }
        }
        return false;
    }

    /**
     * Notifies listeners that the state of a URL changed
     * @param url The URL that changed
     */
    public final void notifyListeners(String url)
    {
        if (listeners != null)
        {
            // A listener must not add or remove listeners inside onUrlChanged. Changing the
            // ArrayList during this for-each makes its iterator throw
            // ConcurrentModificationException.
            for (final UrlListener listener : (ArrayList<UrlListener>) listeners)
            {
                listener.onUrlChanged(url);
            }
        }
    }

    /**
     * Updates the blocked status of a URL. Only URLs that already have an entry are updated.
     * @param url The URL
     * @param blocked True to mark the URL as blocked, false to mark it as unblocked
     */
    public void setBlocked(String url, Boolean blocked)
    {
        Realm realm = ReadItemModel.getRealm();
        if (realm != null)
        {
            // The record is looked up before the transaction opens. If the write throws, the
            // method returns early, and the cached list and the listeners are left untouched.
            ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", url).findFirst();
            try {
                realm.beginTransaction();
                // With no matching record nothing is written. The cached list below is still
                // updated and listeners are still notified.
                if (r != null) {
                    r.setStarred(blocked);
                    Date d = new Date();
                    r.setPublishedAt(d);
                    r.setReadAt(d);
                    realm.commitTransaction();
                }else {
                    realm.cancelTransaction();
                }
                realm.close();
            } catch(IllegalAccessError ex) {
                release(realm);
                AppLogger.error(" DB ERROR","error writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return;
            } catch(IllegalStateException ex) {
                release(realm);
                AppLogger.error(" DB ERROR","exception writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return;
            }
        }
        // Skipped before the first refresh. Anything other than Boolean.TRUE, including null,
        // removes the URL. ArrayList keeps duplicates and remove drops one copy, so blocking twice
        // and unblocking once leaves the URL listed.
        if (blockedUrls != null)
        {
            if (Boolean.TRUE == blocked)
            {
                blockedUrls.add(url);
            }
            else
            {
                blockedUrls.remove(url);
            }
        }
        notifyListeners(url);
    }

    /**
     * Updates the flagged status of a URL. Only URLs that already have an entry are updated.
     * @param url The URL
     * @param flagged True to mark the URL as flagged, false to mark it as unflagged
     */
    public void setFlagged(String url, Boolean flagged)
    {
        // Same steps as setBlocked, but on the read field, with savedAt as the second timestamp.
        Realm realm = ReadItemModel.getRealm();
        if (realm != null)
        {
            ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", url).findFirst();
            try {
                realm.beginTransaction();
                if(r != null) {
                    r.setRead(flagged);
                    Date d = new Date();
                    r.setPublishedAt(d);
                    r.setSavedAt(d);
                    realm.commitTransaction();
                }else {
                    realm.cancelTransaction();
                }
                realm.close();
            } catch(IllegalAccessError ex) {
                release(realm);
                AppLogger.error(" DB ERROR","error writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return;
            } catch(IllegalStateException ex) {
                release(realm);
                AppLogger.error(" DB ERROR","exception writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return;
            }
        }
        if (flaggedUrls != null)
        {
            if (Boolean.TRUE == flagged)
            {
                flaggedUrls.add(url);
            }
            else
            {
                flaggedUrls.remove(url);
            }
        }
        notifyListeners(url);
    }

    /**
     * Like setFlagged, but creates a record from requestInfo when none matches the URL. Returns
     * true only when the database write threw, and then the list and listeners are not touched. A
     * null handle skips the write and returns false.
     */
    public boolean setFlaggedFor(RequestInfo requestInfo, Boolean flagged) {
        Realm realm = ReadItemModel.getRealm();
        if (realm != null)
        {
            ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", requestInfo.url).findFirst();
            try {
                realm.beginTransaction();
                if(r != null) {
                    r.setRead(flagged);
                    Date d = new Date();
                    r.setPublishedAt(d);
                    r.setSavedAt(d);
                }else {
                    r = toRecord(requestInfo);
                    r.setRead(flagged);
                    Date d = new Date();
                    r.setPublishedAt(d);
                    r.setSavedAt(d);
                    realm.copyToRealm(r);
                }
                realm.commitTransaction();
                realm.close();
            } catch(IllegalAccessError ex) {
                release(realm);
                AppLogger.error(" DB ERROR","error writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return true;
            } catch(IllegalStateException ex) {
                release(realm);
                AppLogger.error(" DB ERROR","exception writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return true;
            }
        }
        if (flaggedUrls != null)
        {
            if (Boolean.TRUE == flagged)
            {
                flaggedUrls.add(requestInfo.url);
            }
            else
            {
                flaggedUrls.remove(requestInfo.url);
            }
        }
        notifyListeners(requestInfo.url);
        return false;
    }

    /**
     * Blocked counterpart of setFlaggedFor: it uses the starred field and the readAt timestamp,
     * with the same return rule.
     */
    public boolean setBlockedFor(RequestInfo requestInfo, Boolean blocked) {
        Realm realm = ReadItemModel.getRealm();
        if (realm != null) {
            ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", requestInfo.url).findFirst();
            try {
                realm.beginTransaction();
                    if(r != null) {
                        r.setStarred(blocked);
                        Date d = new Date();
                        r.setPublishedAt(d);
                        r.setReadAt(d);
                    }else {
                        r = toRecord(requestInfo);
                        r.setStarred(blocked);
                        Date d = new Date();
                        r.setPublishedAt(d);
                        r.setReadAt(d);
                        realm.copyToRealm(r);
                    }
                realm.commitTransaction();
                realm.close();
            } catch(IllegalAccessError ex) {
                release(realm);
                AppLogger.error(" DB ERROR","error writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return true;
            } catch(IllegalStateException ex) {
            release(realm);
            AppLogger.error(" DB ERROR","exception writing to db",ex);
            ErrorReporter.log("Realm error catched");
            ErrorReporter.recordException(ex);
            return true;
            }
        }
        if (blockedUrls != null) {
            if (Boolean.TRUE == blocked) {
                blockedUrls.add(requestInfo.url);
            } else {
                blockedUrls.remove(requestInfo.url);
            }
        }
        notifyListeners(requestInfo.url);
        return false;
    }

    /**
     * Creates the record from requestInfo if it is missing. Otherwise only its publish time is
     * refreshed; the read and starred flags are left as they are.
     */
    public void markKnown(RequestInfo requestInfo) {
        Realm realm = ReadItemModel.getRealm();
        if (realm != null) {
            ReadItemModel r = realm.where(ReadItemModel.class).equalTo("title", requestInfo.url).findFirst();
            try {
                realm.beginTransaction();
                if(r != null) {
                    r.setPublishedAt(new Date());
                }else {
                    r = toRecord(requestInfo);
                    r.setPublishedAt(new Date());
                    realm.copyToRealm(r);
                }
                realm.commitTransaction();
                realm.close();
            } catch(IllegalAccessError ex) {
                release(realm);
                AppLogger.error(" DB ERROR","error writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return;
            } catch(IllegalStateException ex) {
                release(realm);
                AppLogger.error(" DB ERROR","exception writing to db",ex);
                ErrorReporter.log("Realm error catched");
                ErrorReporter.recordException(ex);
                return;
            }
        }
        if (knownUrls != null) {
            knownUrls.add(requestInfo.url);
        }
        notifyListeners(requestInfo.url);
    }

    /**
     * Refresh the known, blocked and flagged URLs in the store
     * @param firstDate The first date that these values are known from
     */
    public void refresh(Date firstDate)
    {
        // Reloads only when nothing is loaded yet or firstDate is earlier than the loaded date; an
        // equal or later date is a no-op. firstDate must not be null once pubDate is set, since
        // after(null) throws NullPointerException.
        if (pubDate == null || pubDate.after(firstDate))
        {
            this.pubDate = firstDate;
            // Fresh lists are set before the database is read, so a null handle leaves them empty
            // rather than null.
            knownUrls = new ArrayList();
            flaggedUrls = new ArrayList();
            blockedUrls = new ArrayList();
            Realm realm = ReadItemModel.getRealm();
            if (realm != null) {
                Iterable<ReadItemModel> records =
                        realm.where(ReadItemModel.class).greaterThan("publishedAt", pubDate).findAll();
                for(ReadItemModel record : records) {
                    knownUrls.add(record.getTitle());
                    if(record.getRead() != null && record.getRead()) {
                        flaggedUrls.add(record.getTitle());
                    }
                    if(record.getStarred() != null && record.getStarred()) {
                        blockedUrls.add(record.getTitle());
                    }
                }
                realm.close();
            }
            // After a reload listeners get null instead of a URL, so onUrlChanged must accept
            // null.
            notifyListeners(null);
        }
    }

    /**
     * Cancels the write if it is still open and closes the handle, after a write threw
     * @param realm The handle
     */
    private static void release(Realm realm)
    {
        if (realm.isInTransaction())
        {
            realm.cancelTransaction();
        }
        realm.close();
    }

    /**
     * Interface to be implemented by listeners that want to be notified when the state of an URL changes
     */
    public interface UrlListener
    {
        /**
         * Called when the state of a URL has changed
         * @param url The URL whose state changed
         */
        void onUrlChanged(final String url);
    }
}
