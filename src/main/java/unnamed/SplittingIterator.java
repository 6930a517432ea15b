/*
 * Yields the pieces between separators. Subclasses locate the separators through separatorStart
 * and separatorEnd.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzful;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the pieces of sequence. A piece runs from where the previous one's separator ends to
 * where the next separator starts, or to the end of the sequence when there is none.
 */
public abstract class SplittingIterator implements Iterator {
    public final CharSequence sequence;
    /** Start of the next piece, or -1 once the last piece was returned. */
    public int offset;

    /**
     * parent is not kept. offset starts at 0, so the first piece begins at the start of the
     * sequence.
     */
    public SplittingIterator(zzful parent, CharSequence sequence) {
        this.sequence = sequence;
    }

    /** Where the next separator at or after start begins, or -1 if there is none. */
    public abstract int separatorStart(int start);

    /** Where the piece after the separator at separatorPosition begins. */
    public abstract int separatorEnd(int separatorPosition);

    @Override
    public boolean hasNext() {
        return this.offset != -1;
    }

    @Override
    public Object next() {
        if (this.offset == -1) {
            throw new NoSuchElementException();
        }
        int start = this.offset;
        // With a one-character comma separator on "a,b": separatorStart(0) is 1 and offset becomes
        // 2, giving "a". Then separatorStart(2) is -1, so end is 3, offset becomes -1 and "b" is
        // returned. An empty sequence yields a single empty piece.
        int end = this.separatorStart(start);
        if (end == -1) {
            end = this.sequence.length();
            this.offset = -1;
        } else {
            this.offset = this.separatorEnd(end);
        }
        return this.sequence.subSequence(start, end).toString();
    }
}
