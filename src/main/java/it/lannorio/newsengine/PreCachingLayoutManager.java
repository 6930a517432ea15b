/*
 * LinearLayoutManager that reports every completed layout pass to an optional
 * LayoutCompletedListener. It also asks RecyclerView to lay out extra space beyond the visible
 * area, so items are prepared before they scroll into view.
 */
package it.lannorio.newsengine;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.LayoutCompletedListener;

public class PreCachingLayoutManager extends LinearLayoutManager {
    /**
     * -1 marks the value as unset. Any value of 0 or below makes getExtraLayoutSpace fall back to
     * 600.
     */
    public int extraSpace = -1;
    public Context context = null;
    public LayoutCompletedListener preCacheCallback;

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    // callback notified after each completed layout pass
    public void setPreCacheCallback(LayoutCompletedListener precacheCallback) {
        this.preCacheCallback = precacheCallback;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The base class finishes its own bookkeeping before the callback sees the state.
        super.onLayoutCompleted(state);
        if (preCacheCallback != null) {
            preCacheCallback.onLayoutCompleted(state);
        }
    }

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        // Extra space is in pixels. For example, 1200 returns 1200, while 0 or -1 returns 600.
        if (this.extraSpace > 0) {
            return this.extraSpace;
        }
        return 600;
    }
}
