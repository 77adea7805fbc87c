/*
 * Small character helpers: a radix range check, plus case-insensitive and whitespace tests on
 * single chars.
 */
package app.carrier.util;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public abstract class TextChars {
    /**
     * Accepts 2 through 36 inclusive; for example, 16 passes, while 1 or 37 throw an
     * IllegalArgumentException that names the range.
     */
    public static void checkRadix(final int radix) {
        final IntProgression validRange = new IntRange(2, 36);
        if (2 <= radix && radix <= validRange.getLast()) {
            return;
        }
        throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
    }

    public static final boolean charEquals(final char first, final char second, final boolean ignoreCase) {
        boolean result = true;
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Comparing the upper cases first and then the lower cases of those upper forms also
        // matches letters whose upper forms differ but whose lower forms agree.
        final char upperFirst = Character.toUpperCase(first);
        final char upperSecond = Character.toUpperCase(second);
        if (upperFirst != upperSecond && Character.toLowerCase(upperFirst) != Character.toLowerCase(upperSecond)) {
            result = false;
        }
        return result;
    }

    public static final boolean isWhitespace(final char c) {
        // isSpaceChar also counts no-break spaces, which isWhitespace excludes.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
