/*
 * Wraps the list of articles belonging to one feed slot.
 */
package unnamed;

import java.util.List;

/**
 * The articles of one feed slot.
 */
public class ContentGroup {
    public List<FeedItem> items;
}
