/*
 * Indexes into a zzfwu list, passing its size and the given position to ListPartitionBase, while
 * getItem reads straight from that list.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfwu;

public final class ListPartitionView extends ListPartitionBase {
    public final zzfwu source;

    public ListPartitionView(zzfwu source, int position) {
        super(source.size(), position);
        this.source = source;
    }

    @Override
    public final Object getItem(int i) {
        return this.source.get(i);
    }
}
