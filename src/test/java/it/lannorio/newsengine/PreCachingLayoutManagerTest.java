/*
 * Checks that PreCachingLayoutManager lays out rows beyond the visible area and reports every
 * layout pass to its callback. A 300-pixel square list of twenty 100-pixel rows is laid out twice,
 * once with extraSpace at -1 for the default and once at 100.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreCachingLayoutManagerTest {

    @Test
    public void laysOutExtraSpaceAndTellsTheCallback() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        PreCachingLayoutManager manager = new PreCachingLayoutManager(list.getContext());
        // A one-element array lets the lambda add to a count it could not assign as a local
        // variable.
        int[] laidOut = {0};
        // The callback gets the layout state, so each pass adds the adapter's 20 items; two passes
        // make 40.
        manager.setPreCacheCallback(state -> laidOut[0] += state.getItemCount());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(row) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            public int getItemCount() { return 20; }
        });
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        for (int extra : new int[]{-1, 100}) {
            manager.extraSpace = extra;
            // requestLayout marks the list dirty, so the second pass lays out again with the new
            // extraSpace instead of being skipped. The expected counts are (300 + 600) / 100 = 9
            // rows, then (300 + 100) / 100 = 4.
            list.requestLayout();
            list.measure(size, size);
            list.layout(0, 0, 300, 300);
            // 300 shown plus 600 by default, else the extra space set
            assertEquals(extra < 0 ? 9 : 4, list.getChildCount());
        }
        assertEquals(40, laidOut[0]); // told after each layout, with the state of 20 rows
    }
}
