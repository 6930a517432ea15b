/*
 * Routes config lookups to AnalyticsLogger's local config store and builds item events for it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class AppUtils {

    /**
     * The remote-config value of key, read from the local config store.
     */
    public static String getConfigValue(Context context, String key) {
        // A missing key returns null, except SERVERS_ARRAY, which returns "".
        return AnalyticsLogger.getRemoteConfigString(context, key);
    }

    /**
     * Logs an item event carrying only the non-null item fields.
     */
    public static void logItemEvent(Context context, String event, String itemId, String itemCategory,
                                    String itemVariant, String itemBrand, String itemListName,
                                    String itemName, String contentType) {
        // Keys and values pair up by index, so the two arrays must keep the same order.
        String[] keys = {"item_id", "item_category", "item_variant", "item_brand", "item_list_name",
                "item_name", "content_type"};
        String[] values = {itemId, itemCategory, itemVariant, itemBrand, itemListName, itemName, contentType};
        Bundle params = new Bundle();
        for (int i = 0; i < keys.length; i++) {
            // Null fields leave their key out entirely. With only itemId "42" given, the bundle
            // holds just item_id=42.
            if (values[i] != null) params.putString(keys[i], values[i]);
        }
        AnalyticsLogger.getInstance(context).logEvent(context, event, params);
    }
}
