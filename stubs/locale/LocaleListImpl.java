// Stand-in for the compat library's LocaleList holder: wraps the platform list.
package locale;

import android.os.LocaleList;

public final class LocaleListImpl {
    public final LocaleList list;

    public LocaleListImpl(LocaleList list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListImpl && list.equals(((LocaleListImpl) other).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
