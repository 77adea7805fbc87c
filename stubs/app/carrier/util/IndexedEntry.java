// Stand-in for the library's map entry that reads and writes a CompactMap slot by index.
package app.carrier.util;

import java.util.AbstractMap;
import java.util.Map;

public final class IndexedEntry implements Map.Entry {
    public final CompactMap map;
    public final int index;

    public IndexedEntry(CompactMap map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return map.keyArray()[index];
    }

    @Override
    public Object getValue() {
        return map.valueArray()[index];
    }

    @Override
    public Object setValue(Object value) {
        Object old = getValue();
        map.valueArray()[index] = value;
        return old;
    }

    @Override
    public boolean equals(Object other) {
        return new AbstractMap.SimpleEntry(getKey(), getValue()).equals(other);
    }

    @Override
    public int hashCode() {
        return new AbstractMap.SimpleEntry(getKey(), getValue()).hashCode();
    }
}
