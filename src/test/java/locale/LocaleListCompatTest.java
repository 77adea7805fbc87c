/*
 * Tests LocaleListCompat parsing, equality and its round trip through a Configuration. Also checks
 * LocaleUtils.sameLocale matching and when CallbackSlot notifies a newly set listener.
 */
package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The library parts need no app: the plain Application runs them.
@Config(application = android.app.Application.class)
public class LocaleListCompatTest {
    @Test
    public void tagsParseAndReachConfiguration() {
        // null and empty input both give the shared EMPTY instance, not a new empty list.
        assertSame(LocaleListCompat.EMPTY, LocaleListCompat.forLanguageTags(null));
        assertSame(LocaleListCompat.EMPTY, LocaleListCompat.forLanguageTags(""));
        // The trailing comma still yields a third entry, so the size is 3 and toString ends with
        // ",]".
        LocaleListCompat list = LocaleListCompat.forLanguageTags("en-US,fr,");
        assertEquals(3, list.size());
        assertEquals("[en_US,fr,]", list.toString());
        assertEquals(list, LocaleListCompat.forLanguageTags("en-US,fr,"));
        // Order counts: the same tags in a different order are not equal.
        assertFalse(list.equals(LocaleListCompat.forLanguageTags("fr,en-US,")));

        Configuration configuration = new Configuration();
        // Setting the locales and reading them back keeps both tags and their order.
        ConfigurationLocales.setLocales(configuration, LocaleListCompat.forLanguageTags("de-AT,de"));
        assertEquals("de-AT,de", ConfigurationLocales.getLocales(configuration).toLanguageTags());
    }

    @Test
    public void localesMatchByLanguageAndLikelyScript() {
        // Region alone does not separate locales with the same language.
        assertTrue(LocaleUtils.sameLocale(Locale.forLanguageTag("en-US"), Locale.forLanguageTag("en-GB")));
        assertFalse(LocaleUtils.sameLocale(Locale.forLanguageTag("en-US"), Locale.forLanguageTag("fr-FR")));
        // zh-TW and zh-CN differ, as do sr-Latn and sr-Cyrl, so same language alone is not enough.
        assertFalse(LocaleUtils.sameLocale(Locale.forLanguageTag("zh-TW"), Locale.forLanguageTag("zh-CN")));
        assertFalse(LocaleUtils.sameLocale(Locale.forLanguageTag("sr-Latn"), Locale.forLanguageTag("sr-Cyrl")));
        // Pseudo-locales match only themselves.
        assertFalse(LocaleUtils.sameLocale(new Locale("en", "XA"), Locale.forLanguageTag("en-US")));
        assertTrue(LocaleUtils.sameLocale(new Locale("en", "XA"), new Locale("en", "XA")));
    }

    @Test
    public void callbackSlotNotifiesOnlyWhenResumedAndChanged() {
        CallbackSlot slot = new CallbackSlot();
        int[] calls = new int[1];
        CancelListener listener = () -> calls[0]++;
        // While not resumed, setting a listener stores it but notifies nothing.
        slot.setCallback(listener);
        assertEquals(0, calls[0]);
        slot.resumed = true;
        // Resumed, but setting the same listener again is no change, so calls stays 0.
        slot.setCallback(listener);
        assertEquals(0, calls[0]);
        CancelListener other = () -> calls[0] += 10;
        // Resumed and a different listener: the new one is called once, adding 10.
        slot.setCallback(other);
        assertEquals(10, calls[0]);
        // Clearing while resumed notifies nothing.
        slot.setCallback(null);
        assertEquals(null, slot.callback);
        assertEquals(10, calls[0]);
    }
}
