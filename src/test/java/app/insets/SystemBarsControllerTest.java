/*
 * Checks two insets parts under Robolectric. SystemBarsController sets the light status and
 * navigation bar appearance on a WindowInsetsController and, once it has a window, also sets the
 * matching decor view system UI flags without disturbing other bits. ViewPropertyAdapter reads and
 * writes view properties and decides whether a value changed according to the value class it was
 * built with.
 */
package app.insets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The library parts need no app: the plain Application runs them.
@Config(application = android.app.Application.class)
public class SystemBarsControllerTest {
    @Test
    public void lightBarsSetOnlyTheirOwnBits() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        View decor = window.getDecorView();
        WindowInsetsController insets = decor.getWindowInsetsController();
        // Starts with a null window, so the first call can reach only the insets controller.
        SystemBarsController controller = new SystemBarsController(insets, null);
        // An unrelated flag that every later check expects to survive.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Without a window only the insets controller changes.
        controller.setLightStatusBars(true);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
        // 8 is WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS.
        assertEquals(8, insets.getSystemBarsAppearance() & 8);

        // Setting the field directly gives the controller a window for the calls that follow.
        controller.window = window;
        controller.setLightNavigationBars(true);
        // 16 is View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, added next to the low-profile bit; the
        // mask 24 covers both light appearance bits, the status bit set earlier and the navigation
        // bit set now.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE | 16, decor.getSystemUiVisibility());
        assertEquals(24, insets.getSystemBarsAppearance() & 24);
        controller.setLightStatusBars(false);
        controller.setLightNavigationBars(false);
        // Clearing both light settings leaves the low-profile bit in place.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
        assertEquals(0, insets.getSystemBarsAppearance() & 24);
    }

    @Test
    public void viewPropertiesReadWriteAndCompareByKind() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        ViewPropertyAdapter focusable = new ViewPropertyAdapter(1, Boolean.class, 0, 28, 0);
        ViewPropertyAdapter paneTitle = new ViewPropertyAdapter(2, CharSequence.class, 8, 28, 1);
        ViewPropertyAdapter heading = new ViewPropertyAdapter(3, Boolean.class, 0, 28, 2);
        focusable.writeValue(view, true);
        paneTitle.writeValue(view, "Pane");
        assertTrue((Boolean) focusable.readValue(view));
        // heading was never written, yet it reads as false and not null, or the unboxing would
        // throw.
        assertFalse((Boolean) heading.readValue(view));
        assertEquals("Pane", paneTitle.readValue(view).toString());
        heading.writeValue(view, true);
        assertTrue(view.isAccessibilityHeading());

        // For a Boolean adapter, null counts as false: null against false is no change, null
        // against true is a change.
        assertFalse(focusable.isValueChanged(null, false));
        assertTrue(heading.isValueChanged(null, true));
        // CharSequence values compare by content, so a String and a StringBuilder with the same
        // text count as equal.
        assertFalse(paneTitle.isValueChanged("a", new StringBuilder("a")));
        assertTrue(paneTitle.isValueChanged(null, "a"));
        // Writing null clears the pane title, and it reads back as null.
        paneTitle.writeValue(view, null);
        assertNull(paneTitle.readValue(view));
    }
}
