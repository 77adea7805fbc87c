/*
 * Parses language tags and decides whether two locales are close enough to count as a match.
 */
package locale;

import icu.LocaleScripts;

import java.util.Locale;

public abstract class LocaleUtils {
    public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

    public static Locale parseLocaleTag(String str) {
        return Locale.forLanguageTag(str);
    }

    /**
     * Equal locales match at once. Otherwise the languages must match and neither locale may be a
     * pseudo-locale. Then the scripts, after likely subtags are added, must be equal. If the first
     * locale's script comes out empty, its country must be empty or equal to the second's. For
     * example, en-US and en-GB both resolve to the Latn script and so match.
     */
    public static boolean sameLocale(Locale locale, Locale locale2) {
        if (locale.equals(locale2)) {
            return true;
        }
        if (!locale.getLanguage().equals(locale2.getLanguage())) {
            return false;
        }
        for (Locale locale3 : PSEUDO_LOCALES) {
            if (locale3.equals(locale)) {
                return false;
            }
        }
        for (Locale locale4 : PSEUDO_LOCALES) {
            if (locale4.equals(locale2)) {
                return false;
            }
        }
        String script = LocaleScripts.getScript(LocaleScripts.addLikelySubtags(LocaleScripts.toULocale(locale)));
        if (!script.isEmpty()) {
            return script.equals(LocaleScripts.getScript(LocaleScripts.addLikelySubtags(LocaleScripts.toULocale(locale2))));
        }
        String country = locale.getCountry();
        return country.isEmpty() || country.equals(locale2.getCountry());
    }
}
