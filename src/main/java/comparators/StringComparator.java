/*
 * Compares strings with String.compareTo, so uppercase letters sort before lowercase ones.
 */
package comparators;

import java.util.Comparator;

/**
 * Orders strings. Mode 1 sorts them in their natural order.
 */
public final class StringComparator implements Comparator<String> {
    public final int mode;

    public StringComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(String first, String second) {
        // A null string throws NullPointerException.
        return first.compareTo(second);
    }
}
