/*
 * Callback run after a list finishes a layout pass.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told after each completed layout pass of a list.
 */
public interface LayoutCompletedListener {
    void onLayoutCompleted(RecyclerView.State state);
}
