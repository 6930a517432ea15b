package unnamed;

import com.google.android.gms.internal.ads.zzful;

public final class SplitChunkIterator extends SplittingIterator {
    public final SplitStrategy splitStrategy;

    public SplitChunkIterator(SplitStrategy splitStrategy, zzful separatorStrategy, CharSequence sequence) {
        super(separatorStrategy, sequence);
        this.splitStrategy = splitStrategy;
    }

    // Chunks are a fixed 4000 characters; -1 once the next chunk would start at or past the end.
    @Override
    public final int separatorStart(int start) {
        int startNext = start+4000;
        return startNext < this.sequence.length() ? startNext : -1;
    }

    // The separator is empty: the next chunk starts where this one ends.
    @Override
    public final int separatorEnd(int separatorPosition) {
        return separatorPosition;
    }

}
