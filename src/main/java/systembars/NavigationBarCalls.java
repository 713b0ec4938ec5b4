/*
 * Static helpers for the light navigation bar bit, the counterpart of ControllerCalls for the
 * status bar.
 */
package systembars;

import android.view.WindowInsetsController;

/**
 * Sets or clears the light navigation bar appearance alone; the controller's other bits stay.
 */
public final class NavigationBarCalls {
    public static void setLightNavigationBars(WindowInsetsController controller) {
        // Passing the flag as both value and mask turns on that one bit; the other appearance bits
        // lie outside the mask.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        // A value of 0 under the same mask turns the bit off.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
