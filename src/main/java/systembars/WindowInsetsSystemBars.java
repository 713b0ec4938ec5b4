/*
 * Sets status- and navigation-bar lightness by writing each change twice: as a deprecated
 * decor-view visibility bit, and through the window's WindowInsetsController via
 * NavigationBarCalls and ControllerCalls. The base receives the R version code.
 */
package systembars;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.annotation.NonNull;

import appearance.SystemBarsController;
import insets.ControllerCalls;

public class WindowInsetsSystemBars extends SystemBarsController {
    public final Window window;
    public final WindowInsetsController insetsController;

    public WindowInsetsSystemBars(@NonNull Window window) {
        super(Build.VERSION_CODES.R);

        // The controller is fetched once here and kept for every later call.
        this.insetsController = window.getInsetsController();
        this.window = window;
    }

    @Override
    public final void setLightNavigationBars(boolean isLight) {
        // The visibility bit is set or masked with a read-modify-write that keeps the other bits,
        // and only when a window is held. The controller call runs either way.
        if (isLight) {
            if (window != null) {
                //noinspection deprecation
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            NavigationBarCalls.setLightNavigationBars(this.insetsController);

        } else {
            if (window != null) {
                //noinspection deprecation
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            NavigationBarCalls.clearLightNavigationBars(this.insetsController);
        }
    }

    @Override
    public final void setLightStatusBars(boolean isLight) {
        // Mirrors the navigation-bar method for the status bar, with ControllerCalls taking the
        // controller.
        if (isLight) {
            if (window != null) {
                //noinspection deprecation
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            ControllerCalls.setLightStatusBars(this.insetsController);
        } else {
            if (window != null) {
                //noinspection deprecation
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // Clearing uses the same cached controller as setting.
            ControllerCalls.clearLightStatusBars(this.insetsController);
        }
    }
}
