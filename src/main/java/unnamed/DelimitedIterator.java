/*
 * Finds separators for SplittingIterator by testing single characters against the owner splitter's
 * matcher.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzful;

/**
 * Splits at every character the splitter's matcher matches; each separator is one character.
 */
public final class DelimitedIterator extends SplittingIterator {
    public final DelimitedSplitter owner;

    public DelimitedIterator(DelimitedSplitter owner, zzful parent, CharSequence sequence) {
        super(parent, sequence);
        this.owner = owner;
    }

    @Override
    public int separatorStart(int start) {
        // The scan starts at start and returns the first matching index, or -1 when no character
        // in the rest matches.
        for (int i = start; i < this.sequence.length(); i++) {
            if (this.owner.splitter.matches(this.sequence.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int separatorEnd(int separatorPosition) {
        // A separator at index 4 means the next piece starts at 5.
        return separatorPosition + 1;
    }
}
