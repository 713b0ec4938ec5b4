/*
 * Sets status-bar lightness on the given window through window flags and the deprecated decor-view
 * visibility bits, passing the P version code to SystemBarsController.
 */
package systembars;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import appearance.SystemBarsController;

public class LegacyLightStatusBar extends SystemBarsController {
    public final Window window;

    public LegacyLightStatusBar(@NonNull Window window) {
        super(Build.VERSION_CODES.P);

        this.window = window;
    }

    @Override
    public final void setLightStatusBars(boolean isLight) {
        // Each branch reads the current visibility and ORs in or masks out only the light-status
        // bit, so other visibility bits survive. Only the light case touches the window flags.
        if (isLight) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //noinspection deprecation
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            //noinspection deprecation
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }
}
