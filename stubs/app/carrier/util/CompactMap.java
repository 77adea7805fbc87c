// Stand-in for the library's array-backed map: keys and values in insertion order, walked by CollectionIterator.
package app.carrier.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class CompactMap extends AbstractMap {
    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int entryCount;
    // Every structural change adds 32, the step CollectionIterator.remove expects.
    public int modCount;

    public Object[] keyArray() {
        return keys;
    }

    public Object[] valueArray() {
        return values;
    }

    public int indexOf(Object key) {
        for (int i = 0; i < entryCount; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int size() {
        return entryCount;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        return index < 0 ? null : values[index];
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        if (entryCount == keys.length) {
            keys = Arrays.copyOf(keys, entryCount * 2);
            values = Arrays.copyOf(values, entryCount * 2);
        }
        keys[entryCount] = key;
        values[entryCount] = value;
        entryCount++;
        modCount += 32;
        return null;
    }

    @Override
    public Object remove(Object key) {
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        Object old = values[index];
        System.arraycopy(keys, index + 1, keys, index, entryCount - index - 1);
        System.arraycopy(values, index + 1, values, index, entryCount - index - 1);
        entryCount--;
        keys[entryCount] = null;
        values[entryCount] = null;
        modCount += 32;
        return old;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new CollectionIterator(CompactMap.this, 1);
            }

            @Override
            public int size() {
                return entryCount;
            }
        };
    }
}
