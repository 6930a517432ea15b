/*
 * Holds the title the list shows and the article's URL.
 */
package unnamed;

/**
 * One article of the feed.
 */
public class FeedItem {
    public String title;
    public String url;
}
