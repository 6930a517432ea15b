/*
 * Static helpers that pass list scroll checks and scroll-by calls straight to the ListView's own
 * canScrollList and scrollListBy through the nested Impl class.
 */
package unnamed;

import android.widget.ListView;

public abstract class ListViewCompat {
    /**
     * A negative direction asks whether the list can scroll up, and a positive one asks whether it
     * can scroll down.
     */
    public static boolean canScrollList(ListView listView, int direction) {
        return Impl.canScrollList(listView, direction);
    }

    public static void scrollListBy(ListView listView, int distance) {
        Impl.scrollListBy(listView, distance);
    }

    public abstract static class Impl {
        public static boolean canScrollList(ListView listView, int direction) {
            return listView.canScrollList(direction);
        }

        public static void scrollListBy(ListView listView, int distance) {
            listView.scrollListBy(distance);
        }
    }
}
