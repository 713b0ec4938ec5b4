/*
 * Adds navigation-bar lightness to LegacyLightStatusBar, using the same window flags and
 * decor-view visibility bits on the inherited window.
 */
package systembars;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class LegacyLightNavigationBar extends LegacyLightStatusBar {
    public LegacyLightNavigationBar(@NonNull Window window) {
        super(window);
    }

    @Override
    public final void setLightNavigationBars(boolean isLight) {
        // Turning light on clears translucency and makes the window draw bar backgrounds before
        // setting the bit. Turning it off only clears the bit and leaves the window flags as they
        // are.
        if (isLight) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //noinspection deprecation
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        } else {
            //noinspection deprecation
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
