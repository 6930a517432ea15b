/*
 * Pairs a slot's article group with the place its ad row takes in the list.
 */
package unnamed;

/**
 * One slot of the feed: its articles and the position of its ad row, which follows
 * the first adIndex articles.
 */
public class AdSlotData {
    public int adIndex;
    public ContentGroup contentGroup;
}
