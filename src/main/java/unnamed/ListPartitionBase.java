/*
 * Provides cursor logic for read-only list iterators; subclasses supply only getItem.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Read-only list iterator over indexes 0..size-1, starting before position; items come from
 * getItem.
 */
public abstract class ListPartitionBase implements ListIterator {
    public final int size;
    /**
     * The cursor sits between items: next returns the item at position and previous the item at
     * position - 1.
     */
    public int position;

    /**
     * position is not range-checked; a value outside 0..size is simply used by the comparisons and
     * passed to getItem.
     */
    public ListPartitionBase(int size, int position) {
        this.size = size;
        this.position = position;
    }

    public abstract Object getItem(int index);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        // Example with size 3 and position 1: next returns item 1 and moves to 2, then previous
        // returns item 1 again.
        return this.getItem(this.position++);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object previous() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        }
        return this.getItem(--this.position);
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override
    public final void remove() {
        // All three mutators throw, so the iterator can only read.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object item) {
        throw new UnsupportedOperationException();
    }
}
