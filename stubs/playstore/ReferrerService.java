// Stand-in for the Play Store's install-referrer service: answers with the referrer the run hands it.
package playstore;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * The binder the install-referrer library reads: each request is answered with the referrer and
 * the install begin time (seconds) under the keys ReferrerDetails reads.
 */
public class ReferrerService extends IGetInstallReferrerService.Stub {
    public final String referrer;
    public final long installBeginSeconds;

    public ReferrerService(String referrer, long installBeginSeconds) {
        this.referrer = referrer;
        this.installBeginSeconds = installBeginSeconds;
    }

    @Override
    public Bundle c(Bundle request) {
        // Sets no click time or instant flag; ReferrerDetails reads them as 0 and false.
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        return answer;
    }
}
