/*
 * Applies light status bar and light navigation bar appearance through a WindowInsetsController
 * and, when a window is set, mirrors each change on the window's legacy decor view flags. The
 * controller always receives the change; the decor view is updated only while window is non-null.
 */
package app.insets;

import app.insets.SystemBarsAppearanceBase;

import input.SoftwareKeyboardController;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class SystemBarsController extends SystemBarsAppearanceBase {
    public final WindowInsetsController controller;
    /**
     * Left null by the constructor; while null, only the insets controller is updated.
     */
    public Window window;

    public SystemBarsController(WindowInsetsController windowInsetsController, SoftwareKeyboardController softwareKeyboardController) {
        this.controller = windowInsetsController;
    }

    // The legacy decor view flag is kept in sync with the insets controller appearance.
    @Override
    public final void setLightStatusBars(boolean enableLightStatusBars) {
        if (enableLightStatusBars) {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // OR sets only the 8192 bit and keeps the rest, so flags of 16 become 8208; the
                // AND with its complement below clears just that bit again.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
            SystemBarsHelper.setLightStatusBars(controller);
        } else {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~8192);
            }
            SystemBarsHelper.clearLightStatusBars(controller);
        }
    }

    @Override
    public final void setLightNavigationBars(boolean enableLightNavigationBars) {
        WindowInsetsController windowInsetsController = this.controller;
        if (enableLightNavigationBars) {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // The same set and clear pattern as for the status bar, using bit 16.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            }
            SystemBarsHelper.setLightNavigationBars(windowInsetsController);
        } else {
            Window window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~16);
            }
            SystemBarsHelper.clearLightNavigationBars(windowInsetsController);
        }
    }
}
