/*
 * Validates HTTP header names and values and builds a Headers object from a flat array of
 * alternating names and values. of copies and trims every entry, then checks each name with
 * validateName and each value with validateValue, passing the value's name so the error message
 * can mention it. Any broken rule ends in an IllegalArgumentException, and no Headers object is
 * built.
 */
package app.carrier.util;

import http.Headers;
import httputil.HttpUtil;
import kotlin.internal.ProgressionUtilKt;
import kotlin.text.StringsKt;

public abstract class HttpHeaders {
    /**
     * Accepts only non-empty names in which every char lies between '!' (0x21) and '~' (0x7E), so
     * spaces, control chars and non-ASCII chars are rejected; for example, "X Id" fails at index
     * 1.
     */
    public static void validateName(final String name) {
        if (name.length() > 0) {
            int i = 0;
            for (int length = name.length(); i < length; ++i) {
                final char c = name.charAt(i);
                if ('!' <= c && c < '\u007f') {
                    continue;
                }
                final IllegalArgumentException ex = new IllegalArgumentException(HttpUtil.format("Unexpected char %#04x at %d in header name: %s", (int) c, i, name).toString());
                throw ex;
            }
            return;
        }
        throw new IllegalArgumentException("name is empty");
    }

    /**
     * A value may be empty, but each char must be a tab or lie within 0x20..0x7E. The value itself
     * is added to the message only when HttpUtil does not mark the name as sensitive.
     */
    public static void validateValue(final String value, final String name) {
        int i = 0;
        for (int length = value.length(); i < length; ++i) {
            final char c = value.charAt(i);
            if (c != '\t' && (' ' > c || c >= '\u007f')) {
                throw new IllegalArgumentException(new StringBuilder().append(HttpUtil.format("Unexpected char %#04x at %d in %s value", (int) c, i, name)).append(HttpUtil.isSensitiveHeader(name) ? "" : ": ".concat(value)).toString());
            }
        }
    }

    public static Headers of(final String... namesAndValues) {
        if (namesAndValues.length % 2 == 0) {
            // Works on a clone, so trimming never changes the caller's array.
            final String[] headers = namesAndValues.clone();
            for (int length = headers.length, i = 0; i < length; ++i) {
                final String s = headers[i];
                if (s != null) {
                    headers[i] = StringsKt.trim(s).toString();
                }
                else {
                    throw new IllegalArgumentException("Headers cannot be null");
                }
            }
            // names sit at even indices, each followed by its value
            final int last = ProgressionUtilKt.getProgressionLastElement(0, headers.length - 1, 2);
            // For 4 entries last is 2, which gives pairs at indices 0 and 2; with no entries it is
            // negative and nothing is checked.
            if (last >= 0) {
                int i = 0;
                while (true) {
                    final String name = headers[i];
                    final String value = headers[i + 1];
                    validateName(name);
                    validateValue(value, name);
                    if (i == last) {
                        break;
                    }
                    i += 2;
                }
            }
            return new Headers(headers);
        }
        throw new IllegalArgumentException("Expected alternating header names and values");
    }
}
