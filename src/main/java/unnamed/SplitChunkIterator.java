package unnamed;

import com.google.android.gms.internal.ads.zzful;

public final class SplitChunkIterator extends SplittingIterator {
    public final SplitStrategy splitStrategy;

    public SplitChunkIterator(SplitStrategy splitStrategy, zzful separatorStrategy, CharSequence splistString) {
        super(separatorStrategy, splistString);
        this.splitStrategy = splitStrategy;
    }

    @Override
    public final int separatorStart(int start) {
        return start;
    }

    // Chunks are a fixed 4000 characters; -1 once the next chunk would start past the end.
    @Override
    public final int separatorEnd(int separatorPosition) {
        int startNext = separatorPosition+4000;
        return startNext < this.sequence.length() ? startNext : -1;
    }

}
