/*
 * Read-only view of a stored feed item: its identity, its texts, four timestamps, and its read and
 * starred flags.
 */
package unnamed;

import java.util.Date;

/**
 * A feed item as the database keeps it.
 */
public interface ReadItem {

    String getGuid();

    String getLink();

    String getTitle();

    String getDescription();

    String getAuthor();

    Date getPublishedAt();

    Date getUpdatedAt();

    Date getSavedAt();

    Date getReadAt();

    String getSummary();

    Boolean getRead();

    Boolean getStarred();
}
