/*
 * Static helpers over WindowInsetsController, a class that exists from API level 30; each takes
 * the controller it changes.
 */
package insets;

import android.view.WindowInsetsController;

/**
 * Sets or clears the light status bar appearance alone; the controller's other bits stay.
 */
public final class ControllerCalls {
    public static void setLightStatusBars(WindowInsetsController controller) {
        // setSystemBarsAppearance(appearance, mask) changes only the bits in the mask, setting
        // them to the matching bits of appearance.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        // Zero in the masked bit clears it.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
