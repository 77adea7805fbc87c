// Stand-in for the compat library's LocaleList factory.
package locale;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListHelper {
    public static LocaleList forLocales(Locale... locales) {
        return new LocaleList(locales);
    }
}
