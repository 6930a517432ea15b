/*
 * Checks two small bridges to Play services types. WebViewSetup.zza should leave a zzcgv web view
 * with JavaScript on and the default user agent of its own context. LifecycleInflater.inflate
 * should pass its activity and two bundles, in that order, to the delegate held by a
 * DeferredLifecycleHelper.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.internal.ads.zzcgv;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkViewJobsTest {
    @Test
    public void webViewSetUpForItsContext() {
        Context context = RuntimeEnvironment.getApplication();
        zzcgv webView = new zzcgv(context);
        new WebViewSetup().zza(webView, new HashMap<>());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.getDefaultUserAgent(context), webView.getSettings().getUserAgentString());
    }

    @Test
    public void inflaterPassesStateToHelpersDelegate() {
        List<Object> inflated = new ArrayList<>();
        // A dynamic proxy acts as the delegate: it records the arguments of onInflate and returns
        // null from every call.
        LifecycleDelegate delegate = (LifecycleDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LifecycleDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInflate")) {
                        inflated.addAll(Arrays.asList(args));
                    }
                    return null;
                });
        DeferredLifecycleHelper<LifecycleDelegate> helper = new DeferredLifecycleHelper<LifecycleDelegate>() {
            @Override
            protected void createDelegate(OnDelegateCreatedListener<LifecycleDelegate> listener) {
                listener.onDelegateCreated(delegate);
            }
        };
        // onCreate makes the helper call createDelegate, so inflate has a delegate to forward to.
        helper.onCreate(null);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Bundle state = new Bundle();
        Bundle state2 = new Bundle();
        new LifecycleInflater(helper, activity, state, state2).inflate(null);
        assertEquals(List.of(activity, state, state2), inflated);
    }
}
