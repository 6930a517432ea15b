/*
 * Parses the server's slot JSON into AdSlotData entries, each with a ContentGroup of FeedItems,
 * keeping the order of the arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed as the server sends it: {"slots":[{"name":..,"adIndex":..,"items":[{"title":..,"url":..}]}]}.
 */
public class SlotConfig {
    public List<AdSlotData> slots = new ArrayList<>();

    /**
     * adIndex defaults to 1, an ad row after the first article.
     */
    public static SlotConfig fromJson(String json) throws JSONException {
        SlotConfig config = new SlotConfig();
        // A missing slots or items array throws JSONException and fails the whole parse. A missing
        // adIndex, title or url does not.
        JSONArray slots = new JSONObject(json).getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            AdSlotData data = new AdSlotData();
            // In ConsentAdsTest's FEED the first slot has no adIndex and so gets 1, while the
            // second slot sets 2.
            data.adIndex = slot.optInt("adIndex", 1);
            data.contentGroup = new ContentGroup();
            data.contentGroup.items = new ArrayList<>();
            JSONArray items = slot.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                FeedItem item = new FeedItem();
                // Each item object is fetched once for its title and again for its url.
                item.title = items.getJSONObject(j).optString("title");
                item.url = items.getJSONObject(j).optString("url");
                data.contentGroup.items.add(item);
            }
            config.slots.add(data);
        }
        return config;
    }
}
