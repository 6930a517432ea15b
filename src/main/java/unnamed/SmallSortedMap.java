/*
 * Map that keeps up to maxSize entries in a sorted list searched by binary search and puts the
 * rest into a TreeMap overflow. Every list key stays below every overflow key: inserts landing
 * past the list's end go to overflow, a full list pushes its last entry into overflow, and
 * removals refill the list with the smallest overflow entry. Storage starts as shared empty
 * collections that are replaced on the first write. After makeImmutable, every write path, entry
 * setValue and iterator remove throws UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class SmallSortedMap extends AbstractMap {
    /**
     * How many entries the sorted list holds before further entries spill to overflow.
     */
    public final int maxSize;
    /**
     * Kept sorted by key. It is an empty placeholder until the first insert swaps in an ArrayList.
     */
    public List list;
    /**
     * Entries whose keys exceed every list key. It becomes a TreeMap on the first spill and an
     * unmodifiable wrapper after freezing.
     */
    public Map overflow;
    public boolean immutableFlag;
    /**
     * Created on the first entrySet call and reused after that.
     */
    public volatile EntrySet entrySetView;
    /**
     * Descending view of the overflow TreeMap, read by ReverseEntryIterator. Being a view, it
     * follows later overflow writes.
     */
    public Map descendingOverflow;
    /**
     * Created on the first getKeySetView call and reused after that.
     */
    public volatile KeySet keySetView;

    /**
     * Static accessors through which the iterators, entries and OwnedEntry reach the map's list,
     * overflow and mutability check.
     */
    public static void ensureMutableOf(SmallSortedMap map) {
        map.ensureMutable();
    }

    public static List getListOf(SmallSortedMap map) {
        return map.list;
    }

    public static Map getOverflowOf(SmallSortedMap map) {
        return map.overflow;
    }

    public static Object removeAtOf(SmallSortedMap map, int index) {
        return map.removeAt(index);
    }

    public static Map getDescendingOverflowOf(SmallSortedMap map) {
        return map.descendingOverflow;
    }

    /**
     * The base class does not override put, so AbstractMap.put would throw
     * UnsupportedOperationException. This subclass routes put to putEntry and casts the key to
     * Comparable, so a non-Comparable key throws ClassCastException.
     */
    public static SmallSortedMap newSmallSortedMap(int arraySize) {
        return new SmallSortedMap(arraySize) {
            @Override
            public void makeImmutable() {
                // Before freezing, the first list key and the first overflow key, where present,
                // are passed to KeyChecker.check.
                if (!this.isImmutable()) {
                    if (this.getListSize() > 0) {
                        KeyChecker.check(this.getListEntry(0).getKey());
                    }

                    Iterator iterator = this.getOverflowEntries().iterator();
                    if (iterator.hasNext()) {
                        KeyChecker.check(((Map.Entry)iterator.next()).getKey());
                    }
                }

                // Runs even when the map is already immutable; the base method then does nothing.
                super.makeImmutable();
            }

            @Override
            public Object put(Object key, Object value) {
                return super.putEntry((Comparable)key, value);
            }
        };
    }

    public SmallSortedMap(int maxSize) {
        this.maxSize = maxSize;
        this.list = Collections.emptyList();
        this.overflow = Collections.emptyMap();
        this.descendingOverflow = Collections.emptyMap();
    }

    /**
     * Throws on a frozen map before any allocation. The ArrayList is presized to maxSize, and
     * putEntry never lets the list exceed that size.
     */
    public final void ensureListMutable() {
        this.ensureMutable();
        if (this.list.isEmpty() && !(this.list instanceof ArrayList)) {
            this.list = new ArrayList(this.maxSize);
        }

    }

    // Returns the index of the key in the sorted list, or -(insertion point + 1) if absent
    public final int findIndex(Comparable key) {
        // Checks the last entry first, so inserting keys in ascending order costs one comparison
        // each; e.g. keys [10,20,30] and key 40 give -(3+1) = -4, insertion point 3. A null key
        // throws NullPointerException once the list is non-empty.
        int size = this.list.size();
        int high = size - 1;
        if (high >= 0) {
            int lastCompare = key.compareTo(((Entry)this.list.get(high)).getKey());
            if (lastCompare > 0) {
                return -(size + 1);
            }

            if (lastCompare == 0) {
                return high;
            }
        }

        int low = 0;

        while(low <= high) {
            // size is reused as the midpoint. Example: for key 15 in [10,20,30], the check against
            // 30 is negative; mid 1 (20) sets high to 0; mid 0 (10) sets low to 1; the loop ends
            // and returns -(1+1) = -2.
            size = (low + high) / 2;
            int compare = key.compareTo(((Entry)this.list.get(size)).getKey());
            if (compare < 0) {
                high = size - 1;
            } else {
                if (compare <= 0) {
                    return size;
                }

                low = size + 1;
            }
        }

        return -(low + 1);
    }

    /**
     * Guard at the start of every write path; it throws once makeImmutable has run.
     */
    public final void ensureMutable() {
        if (this.immutableFlag) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Empties the existing ArrayList and TreeMap in place, so descendingOverflow still views the
     * same overflow map.
     */
    public void clear() {
        this.ensureMutable();
        if (!this.list.isEmpty()) {
            this.list.clear();
        }

        if (!this.overflow.isEmpty()) {
            this.overflow.clear();
        }

    }

    public boolean containsKey(Object key) {
        // A non-Comparable key throws ClassCastException. The list is searched before overflow.
        Comparable comparableKey = (Comparable)key;
        return this.findIndex(comparableKey) >= 0 || this.overflow.containsKey(comparableKey);
    }

    public Set entrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySet();
        }

        return this.entrySetView;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SmallSortedMap)) {
            // A map of another type is compared through AbstractMap's entry-by-entry check.
            return super.equals(o);
        } else {
            SmallSortedMap other = (SmallSortedMap)o;
            int size = this.size();
            if (size != other.size()) {
                return false;
            } else {
                // When the list sizes match, entries are compared position by position, which is
                // valid because both lists are key-sorted. The overflow maps are compared only
                // when entries exist beyond the list; otherwise the entry sets are compared.
                int listSize = this.getListSize();
                if (listSize != other.getListSize()) {
                    return this.entrySet().equals(other.entrySet());
                } else {
                    for(int i = 0; i < listSize; ++i) {
                        if (!this.getListEntry(i).equals(other.getListEntry(i))) {
                            return false;
                        }
                    }

                    return listSize != size ? this.overflow.equals(other.overflow) : true;
                }
            }
        }
    }

    public Object get(Object key) {
        Comparable comparableKey = (Comparable)key;
        int index = this.findIndex(comparableKey);
        if (index >= 0) {
            return ((Entry)this.list.get(index)).getValue();
        } else {
            return this.overflow.get(comparableKey);
        }
    }

    public Set getKeySetView() {
        if (this.keySetView == null) {
            this.keySetView = new KeySet();
        }

        return this.keySetView;
    }

    public int hashCode() {
        int listSize = this.getListSize();
        // Sums the entry hashes as the Map contract requires, so the result equals that of any
        // equal map. The overflow map's own hash is also such a sum and is skipped when empty.
        int hash = 0;

        for(int i = 0; i < listSize; ++i) {
            hash += ((Entry)this.list.get(i)).hashCode();
        }

        if (this.getOverflowSize() > 0) {
            hash += this.overflow.hashCode();
        }

        return hash;
    }

    public java.util.Map.Entry getListEntry(int index) {
        return (java.util.Map.Entry)this.list.get(index);
    }

    public int getListSize() {
        return this.list.size();
    }

    public int getOverflowSize() {
        return this.overflow.size();
    }

    public Iterable getOverflowEntries() {
        // Returns the shared empty iterable instead of calling entrySet on an empty overflow.
        return this.overflow.isEmpty() ? EmptyIterables.getEmptyIterable() : this.overflow.entrySet();
    }

    /**
     * Only write paths call this, because it checks mutability. On first use it replaces the empty
     * placeholder with a TreeMap and rebinds descendingOverflow to that map's descending view.
     */
    public final SortedMap getSortedOverflow() {
        this.ensureMutable();
        if (this.overflow.isEmpty() && !(this.overflow instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflow = treeMap;
            this.descendingOverflow = treeMap.descendingMap();
        }

        return (SortedMap)this.overflow;
    }

    public boolean isImmutable() {
        return this.immutableFlag;
    }

    /**
     * The overflow maps are wrapped unmodifiable. The list stays an ArrayList, and the write
     * methods that touch it call ensureMutable first.
     */
    public void makeImmutable() {
        if (!this.immutableFlag) {
            this.overflow = this.overflow.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.overflow);
            this.descendingOverflow = this.descendingOverflow.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.descendingOverflow);
            this.immutableFlag = true;
        }
    }

    /**
     * Returns the previous value when the key exists, otherwise null. With maxSize 2 and list
     * [10,20], putting 15 gives insertion point 1, moves 20 to overflow and leaves [10,15].
     * Putting 25 then gives insertion point 2, which is not below maxSize, so 25 goes into
     * overflow. A key already in overflow also lands there, because its insertion point is the end
     * of a full list, and TreeMap.put replaces its value.
     */
    public Object putEntry(Comparable key, Object value) {
        this.ensureMutable();
        int index = this.findIndex(key);
        if (index >= 0) {
            return ((Entry)this.list.get(index)).setValue(value);
        } else {
            this.ensureListMutable();
            int insertAt = -(index + 1);
            if (insertAt >= this.maxSize) {
                return this.getSortedOverflow().put(key, value);
            } else {
                if (this.list.size() == this.maxSize) {
                    // Evicting the largest list entry keeps every overflow key above every list
                    // key.
                    Entry last = (Entry)this.list.remove(this.maxSize - 1);
                    this.getSortedOverflow().put(last.getKey(), last.getValue());
                }

                this.list.add(insertAt, new Entry(key, value));
                return null;
            }
        }
    }

    public Object remove(Object key) {
        this.ensureMutable();
        Comparable comparableKey = (Comparable)key;
        int index = this.findIndex(comparableKey);
        if (index >= 0) {
            return this.removeAt(index);
        } else {
            // When overflow is empty, null is returned without touching the placeholder.
            return this.overflow.isEmpty() ? null : this.overflow.remove(comparableKey);
        }
    }

    /**
     * Refilling from the first, smallest overflow entry keeps the list sorted and full, because
     * that entry exceeds every remaining list key. With maxSize 2, list [10,15] and overflow
     * {20,25}, removing index 0 leaves [15,20] and {25}.
     */
    public final Object removeAt(int index) {
        this.ensureMutable();
        Object removed = ((Entry)this.list.remove(index)).getValue();
        if (!this.overflow.isEmpty()) {
            Iterator iterator = this.getSortedOverflow().entrySet().iterator();
            this.list.add(new Entry((java.util.Map.Entry)iterator.next()));
            iterator.remove();
        }

        return removed;
    }

    public int size() {
        return this.list.size() + this.overflow.size();
    }

    /**
     * List entry with a fixed key and a value that changes through setValue while the map is
     * mutable. It orders by key, and it compares and hashes like any Map.Entry.
     */
    public class Entry implements java.util.Map.Entry, Comparable {
        public final Comparable key;
        public Object value;

        public Entry(java.util.Map.Entry entry) {
            this((Comparable)entry.getKey(), entry.getValue());
        }

        public Entry(Comparable key, Object value) {
            this.key = key;
            this.value = value;
        }

        public int compareToEntry(Entry other) {
            return this.getKey().compareTo(other.getKey());
        }

        public final boolean valuesEqual(Object first, Object second) {
            return first == null ? second == null : first.equals(second);
        }

        public Comparable getKey() {
            return this.key;
        }

        public int compareTo(Object other) {
            // Throws ClassCastException unless other is an Entry of this map class.
            return this.compareToEntry((Entry)other);
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof java.util.Map.Entry)) {
                return false;
            } else {
                java.util.Map.Entry other = (java.util.Map.Entry)o;
                return this.valuesEqual(this.key, other.getKey()) && this.valuesEqual(this.value, other.getValue());
            }
        }

        public Object getValue() {
            return this.value;
        }

        public int hashCode() {
            int keyHash = this.key == null ? 0 : this.key.hashCode();
            int valueHash = this.value == null ? 0 : this.value.hashCode();
            // Uses the Map.Entry formula, so the result matches entries of other map types.
            return keyHash ^ valueHash;
        }

        public Object setValue(Object newValue) {
            // Checks the enclosing map, so a frozen map rejects writes made through its entries.
            SmallSortedMap.ensureMutableOf(SmallSortedMap.this);
            Object oldValue = this.value;
            this.value = newValue;
            return oldValue;
        }

        public String toString() {
            String keyString = String.valueOf(this.key);
            String valueString = String.valueOf(this.value);
            StringBuilder builder = new StringBuilder(keyString.length() + 1 + valueString.length());
            builder.append(keyString);
            builder.append("=");
            builder.append(valueString);
            return builder.toString();
        }
    }

    /**
     * Inherits the entry-based contains, remove and size from EntrySet and changes only iteration.
     * Entries come in descending key order, and their iterator does not support remove.
     */
    public class KeySet extends EntrySet {
        public KeySet() {
            super();
        }

        public Iterator iterator() {
            return new ReverseEntryIterator();
        }
    }

    /**
     * Live view: every operation reads or writes the enclosing map, so a change on either side
     * shows on the other.
     */
    public class EntrySet extends AbstractSet {
        public EntrySet() {
        }

        @Override
        public boolean add(Object entry) {
            return this.addEntry((java.util.Map.Entry) entry);
        }

        /**
         * Adds only when the same key-value pair is absent. A key present with another value is
         * overwritten, and true is returned.
         */
        public boolean addEntry(java.util.Map.Entry entry) {
            if (!this.contains(entry)) {
                SmallSortedMap.this.putEntry((Comparable)entry.getKey(), entry.getValue());
                return true;
            } else {
                return false;
            }
        }

        public void clear() {
            SmallSortedMap.this.clear();
        }

        public boolean contains(Object o) {
            // Casts to Map.Entry, so other types throw ClassCastException. Values match by
            // identity or by equals.
            java.util.Map.Entry entry = (java.util.Map.Entry)o;
            Object existing = SmallSortedMap.this.get(entry.getKey());
            Object value = entry.getValue();
            return existing == value || existing != null && existing.equals(value);
        }

        public Iterator iterator() {
            return new EntryIterator();
        }

        public boolean remove(Object o) {
            java.util.Map.Entry entry = (java.util.Map.Entry)o;
            // Removes by key only after contains confirms that the same value is mapped.
            if (this.contains(entry)) {
                SmallSortedMap.this.remove(entry.getKey());
                return true;
            } else {
                return false;
            }
        }

        public int size() {
            return SmallSortedMap.this.size();
        }
    }

    /**
     * Walks overflow from the largest key down through descendingOverflow, then the list from its
     * end down to index 0.
     */
    public class ReverseEntryIterator implements Iterator {
        public int position;
        public Iterator overflowIterator;

        public ReverseEntryIterator() {
            // Starts one past the last list index because next pre-decrements.
            this.position = SmallSortedMap.getListOf(SmallSortedMap.this).size();
        }

        public final Iterator getOverflowIterator() {
            if (this.overflowIterator == null) {
                this.overflowIterator = SmallSortedMap.getDescendingOverflowOf(SmallSortedMap.this).entrySet().iterator();
            }

            return this.overflowIterator;
        }

        public java.util.Map.Entry next() {
            if (this.getOverflowIterator().hasNext()) {
                return (java.util.Map.Entry)this.getOverflowIterator().next();
            } else {
                return (java.util.Map.Entry)SmallSortedMap.getListOf(SmallSortedMap.this).get(--this.position);
            }
        }

        public boolean hasNext() {
            // The upper-bound check stops list reads if the list has shrunk below position.
            return this.position > 0 && this.position <= SmallSortedMap.getListOf(SmallSortedMap.this).size() || this.getOverflowIterator().hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Walks the list in ascending order, then the overflow in TreeMap order. Because of the key
     * split, the combined order is fully ascending.
     */
    public class EntryIterator implements Iterator {
        public int position;
        public boolean canRemove;
        public Iterator overflowIterator;

        public EntryIterator() {
            // Starts at -1 so the first next reads index 0.
            this.position = -1;
        }

        public final Iterator getOverflowIterator() {
            if (this.overflowIterator == null) {
                this.overflowIterator = SmallSortedMap.getOverflowOf(SmallSortedMap.this).entrySet().iterator();
            }

            return this.overflowIterator;
        }

        public java.util.Map.Entry next() {
            // Set on each next, so one remove may follow it.
            this.canRemove = true;
            ++this.position;
            if (this.position < SmallSortedMap.getListOf(SmallSortedMap.this).size()) {
                return (java.util.Map.Entry)SmallSortedMap.getListOf(SmallSortedMap.this).get(this.position);
            } else {
                return (java.util.Map.Entry)this.getOverflowIterator().next();
            }
        }

        public boolean hasNext() {
            // Overflow emptiness is checked first, so the overflow iterator is created only when
            // there is overflow to walk.
            return this.position + 1 < SmallSortedMap.getListOf(SmallSortedMap.this).size() || !SmallSortedMap.getOverflowOf(SmallSortedMap.this).isEmpty() && this.getOverflowIterator().hasNext();
        }

        public void remove() {
            if (!this.canRemove) {
                throw new IllegalStateException("remove() was called before next()");
            } else {
                this.canRemove = false;
                SmallSortedMap.ensureMutableOf(SmallSortedMap.this);
                // Post-decrement: removeAt shifts later entries left and may append the smallest
                // overflow entry, so stepping back makes the next call read the entry now at the
                // removed index. For list [10,20,30], removing 20 at position 1 sets position to
                // 0, and next returns 30 from index 1.
                if (this.position < SmallSortedMap.getListOf(SmallSortedMap.this).size()) {
                    SmallSortedMap.removeAtOf(SmallSortedMap.this, this.position--);
                } else {
                    // Past the list, removal goes through the overflow iterator itself, which
                    // keeps that iterator consistent.
                    this.getOverflowIterator().remove();
                }
            }
        }
    }

    /**
     * Shared empty Iterator and Iterable with no state: next throws NoSuchElementException and
     * remove is unsupported.
     */
    public abstract static class EmptyIterables {
        public static final Iterator emptyIterator = new Iterator() {
            public boolean hasNext() {
                return false;
            }

            public Object next() {
                throw new NoSuchElementException();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
        public static final Iterable emptyIterable = new Iterable() {
            public Iterator iterator() {
                return EmptyIterables.getEmptyIterator();
            }
        };

        public static Iterator getEmptyIterator() {
            return emptyIterator;
        }

        public static Iterable getEmptyIterable() {
            return emptyIterable;
        }
    }
}
