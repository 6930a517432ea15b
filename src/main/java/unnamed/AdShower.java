/*
 * Contract for showing an ad over an activity and reporting the AdResult through a callback.
 */
package unnamed;

import android.app.Activity;

public interface AdShower {
    void show(Activity activity, ShowCallback callback);

    interface ShowCallback {
        void onAdResult(AdResult result);
    }
}
