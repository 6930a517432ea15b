/*
 * Implements SplitStrategy by keeping the given zzftk and, on each split call, returning a new
 * DelimitedIterator built from this splitter, the parent zzful and the sequence.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzftk;
import com.google.android.gms.internal.ads.zzful;

import java.util.Iterator;

public final class DelimitedSplitter implements SplitStrategy {
    public final zzftk splitter;

    public DelimitedSplitter(zzftk splitter) {
        this.splitter = splitter;
    }

    @Override
    public final Iterator split(zzful parent, CharSequence sequence) {
        return new DelimitedIterator(this, parent, sequence);
    }
}
