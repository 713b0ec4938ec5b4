/*
 * Robolectric tests of the system bar icon controllers. The first test drives the activity's own
 * controller through the channel handler, and after each call checks both the insets controller's
 * appearance and the decor view's legacy light flags. The second builds the two legacy controllers
 * directly on a window to check the window flags they change.
 */
package systembars;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
import static org.junit.Assert.assertEquals;

import android.view.Window;

import appearance.SystemBarsController;
import org.cyrora.aura_base.MainActivity;
import org.cyrora.aura_base.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemBarsTest {
    /**
     * The two legacy light icon flags in the decor view's system UI visibility.
     */
    private static final int LIGHT_FLAGS = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

    private static int lightFlags(Window window) {
        return window.getDecorView().getSystemUiVisibility() & LIGHT_FLAGS;
    }

    @Test
    public void dartSideSetsAndClearsLightIcons() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Window window = activity.getWindow();
        final int light = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;
        // Appearance bits other than the two light ones, recorded so each assertion can show they
        // were left alone.
        final int others = window.getInsetsController().getSystemBarsAppearance() & ~light;

        Start.call(activity.systemBarsChannel.handler, "setLightStatusBars", true);
        Start.call(activity.systemBarsChannel.handler, "setLightNavigationBars", true);
        // Both light bits are on and nothing else moved.
        assertEquals(others | light, window.getInsetsController().getSystemBarsAppearance());
        assertEquals(LIGHT_FLAGS, lightFlags(window));

        Start.call(activity.systemBarsChannel.handler, "setLightStatusBars", false);
        // Clearing the status icons leaves the navigation bit set.
        assertEquals(others | APPEARANCE_LIGHT_NAVIGATION_BARS, window.getInsetsController().getSystemBarsAppearance());
        assertEquals(SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightFlags(window));

        Start.call(activity.systemBarsChannel.handler, "setLightNavigationBars", false);
        assertEquals(others, window.getInsetsController().getSystemBarsAppearance());
        assertEquals(0, lightFlags(window));
    }

    @Test
    public void legacyLevelsSetTheWindowFlags() {
        final Window window = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow();
        final int bars = FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION | FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        // setFlags(flags, mask) sets both translucent flags and clears
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the test can see which flags each controller
        // changes.
        window.setFlags(FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION, bars);

        // A level with no light navigation bar leaves it as it is.
        final SystemBarsController statusOnly = new LegacyLightStatusBar(window);
        // LegacyLightStatusBar is expected to keep the base method that does nothing, so
        // translucent navigation survives.
        statusOnly.setLightNavigationBars(true);
        statusOnly.setLightStatusBars(true);
        // The status call cleared translucent status and set the draws-backgrounds flag, while
        // translucent navigation stayed.
        assertEquals(FLAG_TRANSLUCENT_NAVIGATION | FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, window.getAttributes().flags & bars);
        assertEquals(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightFlags(window));

        final SystemBarsController both = new LegacyLightNavigationBar(window);
        both.setLightNavigationBars(true);
        // The navigation call also clears translucent navigation.
        assertEquals(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, window.getAttributes().flags & bars);
        assertEquals(LIGHT_FLAGS, lightFlags(window));

        both.setLightStatusBars(false);
        both.setLightNavigationBars(false);
        // Clearing both leaves no light flag.
        assertEquals(0, lightFlags(window));
    }
}
