/*
 * Drives PopupHelper on a real Activity. It checks which popup type is chosen for the screen
 * width, that offsets and epicenter follow gravity, and how dismissal reaches the listener and a
 * new popup is built.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
// The library parts need no app: the plain Application runs them.
@Config(application = android.app.Application.class)
public class PopupHelperTest {
    @Test
    public void choosesPopupByScreenWidthAndShowsAtOffsets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        MenuBuilder menu = new MenuBuilder(activity).add("One").add("Two");
        PopupHelper helper = new PopupHelper(0, activity, anchor, menu, false);
        // 320dp wide by default: under the 720dp cascading minimum.
        MenuPopup standard = helper.getPopup();
        assertTrue(standard instanceof StandardMenuPopup);
        // getPopup caches the popup it built, returning the same instance until dismissal.
        assertSame(standard, helper.getPopup());

        int[] dismissed = new int[1];
        // The listener wraps a second helper whose dismiss only counts calls, so the count shows
        // the listener forwarded the dismissal.
        helper.dismissListener = new DismissListener(new PopupHelper(0, activity, anchor, menu, false) {
            @Override
            public void dismiss() {
                dismissed[0]++;
            }
        });
        helper.gravity = Gravity.END;
        // With END gravity the x offset is moved left by the anchor's width: 100 minus that width.
        helper.showPopup(100, 40, true, false);
        assertTrue(helper.isShowing());
        int shifted = 100 - anchor.getWidth();
        assertEquals(shifted, standard.horizontalOffset);
        // The epicenter is a square 48 dp wide centred on the shifted point. At density 1 that
        // gives half = 24 and a top of 40 - 24 = 16.
        int half = (int) (activity.getResources().getDisplayMetrics().density * 24);
        assertEquals(new Rect(shifted - half, 40 - half, shifted + half, 40 + half), standard.epicenter);
        // Gravity set after the popup was built reaches only the next popup.
        assertEquals(Gravity.START, standard.gravity);

        standard.window.dismiss();
        // Dismissal reaches the helper only after the main looper runs the posted callback.
        ShadowLooper.idleMainLooper();
        assertFalse(helper.isShowing());
        assertEquals(1, dismissed[0]);
        // 800 dp is above the 720 dp minimum, so a helper built now gets CascadingMenuPopup.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        MenuPopup cascading = new PopupHelper(0, activity, anchor, menu, false).getPopup();
        assertTrue(cascading instanceof CascadingMenuPopup);
        // After dismissal the first helper builds a fresh popup, which picks up the END gravity
        // set earlier.
        assertNotSame(standard, helper.getPopup());
        assertEquals(Gravity.END, helper.getPopup().gravity);
    }
}
