/*
 * Boots the app under Robolectric with native graphics and gives the phone carrier privileges and
 * an enabled eUICC. It then builds whichever activity the manifest's launch intent names. The
 * activity's decor view is drawn into a bitmap and written out as a PNG, and the text of one
 * TextView is printed.
 */
package com.albebex.wireless.carrierapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app on a phone with carrier privileges and eUICC enabled,
 * opens the launcher activity named in the manifest, saves the screen to target/start-screen.png
 * and prints the log view. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DishCarrierApp app = (DishCarrierApp) RuntimeEnvironment.getApplication();
        // Both flags are set before the activity is built, so its creation already sees a
        // privileged app and an enabled eUICC.
        shadowOf(app.getSystemService(TelephonyManager.class)).setHasCarrierPrivileges(true);
        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name in the launch intent, so the test follows whichever
        // activity the manifest marks as launcher. setup() takes it through create, start and
        // resume, which lays out the window before it is drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup laid it out, and createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory. Under Maven that is
        // the module root, and the target folder must already exist for the stream to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Log view:\n" + ((TextView) activity.findViewById(0x7f0801ff)).getText());
    }
}
