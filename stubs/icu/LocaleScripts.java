// Stand-in for the compat library's ICU helpers: likely-subtag script lookup through android.icu.
package icu;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class LocaleScripts {
    public static ULocale toULocale(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static ULocale addLikelySubtags(ULocale locale) {
        return ULocale.addLikelySubtags(locale);
    }

    public static String getScript(ULocale locale) {
        return locale.getScript();
    }
}
