/*
 * Wraps a platform LocaleList through LocaleListImpl. forLanguageTags splits a comma-separated tag
 * string, parses each part and wraps the result, and returns the shared EMPTY instance for null or
 * empty input. size, hashCode and toString delegate to the wrapped list, and equals compares the
 * wrapped impls.
 */
package locale;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY;
    public final LocaleListImpl impl;

    static {
        LocaleList localeList = LocaleListHelper.forLocales();
        EMPTY = new LocaleListCompat(new LocaleListImpl(localeList));
    }

    public LocaleListCompat(LocaleListImpl localeListImpl) {
        this.impl = localeListImpl;
    }

    public static LocaleListCompat forLanguageTags(String list) {
        if (list == null || list.isEmpty()) {
            return EMPTY;
        }
        // A limit of -1 keeps trailing empty parts, so "en,fr," gives three entries and the last
        // one is parsed from "".
        String[] split = list.split(",", -1);
        int length = split.length;
        Locale[] localeArr = new Locale[length];
        for (int i = 0; i < length; i++) {
            localeArr[i] = LocaleUtils.parseLocaleTag(split[i]);
        }
        return new LocaleListCompat(new LocaleListImpl(LocaleListHelper.forLocales(localeArr)));
    }

    public final int size() {
        return this.impl.list.size();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof LocaleListCompat) && this.impl.equals(((LocaleListCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.list.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.list.toString();
    }
}
