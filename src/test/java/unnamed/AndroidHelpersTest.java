/*
 * Checks three small platform helpers under Robolectric, with the plain Application class since no
 * app code is needed. MemoryInfoProvider must convert memory figures to kilobytes. ListViewCompat
 * must check and perform scrolling on a laid-out list. ErrnoChecker must match on the error number
 * itself.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.io.IOException;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidHelpersTest {
    @Test
    public void memoryInfoProviderReportsKilobytesSaturated() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 8 << 30 bytes is 8 GiB; in kilobytes that is 8 << 20 = 8388608, which the provider must
        // report.
        info.totalMem = 8L << 30;
        shadowOf(am).setMemoryInfo(info);
        // The memory class is in megabytes, so 256 becomes 256 * 1024 = 262144 kilobytes.
        shadowOf(am).setMemoryClass(256);
        MemoryInfoProvider provider = new MemoryInfoProvider(context);
        assertEquals(8 << 20, provider.getTotalMemory());
        assertEquals(256 * 1024, provider.getMemoryClass());
        assertEquals(Runtime.getRuntime().maxMemory() / 1024, provider.getMaxMemory());
        // Long.MAX_VALUE bytes in kilobytes is still beyond int range, so the provider must cap it
        // at Integer.MAX_VALUE rather than wrap.
        info.totalMem = Long.MAX_VALUE;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(Integer.MAX_VALUE, new MemoryInfoProvider(context).getTotalMemory());
    }

    @Test
    public void listViewCompatScrollsTheList() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Collections.nCopies(50, "item")));
        // Measuring and laying out at 200 by 300 pixels gives the list child views, and so a range
        // to scroll over.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 300);
        assertTrue(ListViewCompat.canScrollList(list, 1));
        // At the top the list can scroll down (1) but not up (-1); after scrolling 500 pixels it
        // can scroll up.
        assertFalse(ListViewCompat.canScrollList(list, -1));
        ListViewCompat.scrollListBy(list, 500);
        assertTrue(ListViewCompat.canScrollList(list, -1));
    }

    @Test
    public void errnoCheckerSpotsOnlyEacces() {
        ErrnoException denied = new ErrnoException("open", OsConstants.EACCES);
        assertTrue(ErrnoChecker.isPermissionDenied(denied));
        assertFalse(ErrnoChecker.isPermissionDenied(new ErrnoException("open", OsConstants.ENOENT)));
        // An ErrnoException wrapped as the cause of another exception does not count; only the
        // exception passed in is checked.
        assertFalse(ErrnoChecker.isPermissionDenied(new IOException(denied)));
    }
}
