/*
 * Iterates a CompactMap by index over its key and value arrays, returning keys, IndexedEntry
 * objects or values according to mode. Both next() and remove() compare the map's modCount with a
 * snapshot taken at construction, and remove() advances the snapshot to cover its own change.
 */
package app.carrier.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CollectionIterator implements Iterator {
    public final CompactMap collection;
    public int expectedModCount;
    public int nextIndex;
    public int lastIndex;
    public final CompactMap expectedCollection;
    // 0 = keys, 1 = entries, anything else = values
    public final int mode;

    public CollectionIterator(CompactMap map, int mode) {
        this.mode = mode;
        this.collection = map;
        this.expectedCollection = map;
        this.expectedModCount = map.modCount;
        this.nextIndex = map.isEmpty() ? -1 : 0;
        this.lastIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        return this.nextIndex >= 0;
    }

    @Override
    public final Object next() {
        CompactMap map = this.collection;
        CompactMap expected = this.expectedCollection;
        // Checked before hasNext(), so a changed map throws this even after iteration has
        // finished.
        if (expected.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int index = this.nextIndex;
        this.lastIndex = index;
        Object element = this.mode == 0 ? map.keyArray()[index]
                : this.mode == 1 ? new IndexedEntry(map, index) : map.valueArray()[index];
        int following = this.nextIndex + 1;
        // -1 marks the end: with 3 entries, the call that returns index 2 computes 3, which is not
        // below 3, so nextIndex becomes -1.
        this.nextIndex = following < expected.entryCount ? following : -1;
        return element;
    }

    @Override
    public final void remove() {
        CompactMap map = this.expectedCollection;
        if (map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        StateChecks.checkState("no calls to next() since the last call to remove()", this.lastIndex >= 0);
        // Raised by 32 before the removal, so the next call to next() passes only if the map's
        // remove changes modCount by exactly that amount.
        this.expectedModCount += 32;
        map.remove(map.keyArray()[this.lastIndex]);
        // Moves the cursor back one slot to match the removal; clearing lastIndex makes a second
        // remove() fail its state check until next() runs again.
        this.nextIndex--;
        this.lastIndex = -1;
    }
}
