/*
 * Adds a tag to a string set kept under PREF_TAGS in the default shared preferences. Each call
 * reads the whole set, copies it and writes it back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the tags of the notifications received, as a string set in the default preferences.
 */
public class NotificationTags {
    public static final String PREF_TAGS = "ReceivedNotificationTags";

    /** Adds the tag as it is, null included. */
    public static void markReceived(Context context, String tag) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Works on a copy rather than on the set the preferences return. A missing key starts from
        // an empty set.
        Set<String> tags = new HashSet<>(prefs.getStringSet(PREF_TAGS, new HashSet<>()));
        tags.add(tag);
        // A tag that is already present leaves the set unchanged. apply writes asynchronously.
        prefs.edit().putStringSet(PREF_TAGS, tags).apply();
    }
}
