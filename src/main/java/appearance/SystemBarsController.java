/*
 * Base type for the icon controllers that IndexedHandler drives at index 6; EngineActivity picks a
 * subclass by SDK level, and only the status bar call must be given.
 */
package appearance;

/**
 * Turns the system bars' icons light or dark, in the way the device's API level allows.
 */
public abstract class SystemBarsController {
    /**
     * Subclasses name the API level their calls were written for; nothing here depends on it.
     */
    public SystemBarsController(int apiLevel) {
    }

    public abstract void setLightStatusBars(boolean isLight);

    /**
     * A level with no light navigation bar leaves the navigation bar as it is.
     */
    public void setLightNavigationBars(boolean isLight) {
    }
}
