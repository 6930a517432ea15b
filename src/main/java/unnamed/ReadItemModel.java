/*
 * Holds one read item as public fields with getters and setters that implement ReadItem. It also
 * opens the Realm database for these items through a shared static configuration. Construction
 * calls prepare() on any subclass instance that implements Preparable. getRealm first waits for
 * remote configuration to finish Realm setup, then builds the configuration once, then opens an
 * instance. If any step fails, it logs the error and returns null.
 */
package unnamed;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;

import java.util.Date;

public class ReadItemModel extends BaseModel implements ReadItem {

    /**
     * Built on the first getRealm call that finds it null, then reused by all later calls.
     */
    public static RealmConfiguration realmConfig;

    public String guid;
    public String link;
    public String title;
    public String description;
    public String author;
    public Date publishedAt;
    public Date updatedAt;
    public Date savedAt;
    public Date readAt;
    public String summary;
    public Boolean read;
    public Boolean starred;


    /**
     * Because this runs in the superclass constructor, a Preparable subclass gets prepare() called
     * before its own field initializers and constructor body run.
     */
    public ReadItemModel() {
        if (this instanceof  Preparable) {
            ((Preparable) this).prepare();
        }
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public Date getPublishedAt() {
        return publishedAt;
    }

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public Date getSavedAt() {
        return savedAt;
    }

    @Override
    public Date getReadAt() {
        return readAt;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public Boolean getRead() {
        return read;
    }

    @Override
    public Boolean getStarred() {
        return starred;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setSavedAt(Date savedAt) {
        this.savedAt = savedAt;
    }

    public void setReadAt(Date readAt) {
        this.readAt = readAt;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setGuid(String guid) {this.guid = guid;}

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setStarred(Boolean starred) {this.starred = starred;}

    /**
     * Returns null instead of throwing when waiting, configuration or opening fails, so callers
     * must check the result.
     */
    public static Realm getRealm() {
        Realm realm = null;
        try {
            // Blocks until Realm initialization is reported done, so the database is not opened
            // before setup finishes.
            RemoteConfigManager.getInstance().waitRealmInit();

            if (null == realmConfig) {
                // Schema version 4 with ReadItemMigration lets files written under older schema
                // versions be upgraded when opened.
                realmConfig = new RealmConfiguration.Builder()
                        .name("ReadItem.realm")
                        .schemaVersion(4)
                        .migration(new ReadItemMigration())
                        .build();
            }

            realm = Realm.getInstance(realmConfig);
        } catch (final Exception | RealmError e) {
            // Both ordinary exceptions and RealmError end here; only the message is logged and
            // realm stays null.
            AppLogger.error("ReadItemModel", e.getMessage());
        }

        return realm;
    }

}
