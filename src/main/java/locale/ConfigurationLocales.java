/*
 * Static helpers that read and write a Configuration's locales. The setter unwraps the platform
 * LocaleList held inside a LocaleListCompat.
 */
package locale;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class ConfigurationLocales {
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, LocaleListCompat localeListCompat) {
        configuration.setLocales(localeListCompat.impl.list);
    }
}
