// Stand-in for the engine's activity that runs the app's Dart screens, a host that is not rebuilt
// here. It joins the app's locale and system bar code as the engine would; the Dart side's
// stand-in reaches their channels through the public fields.
package engine;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import appearance.SystemBarsController;
import handlers.IndexedHandler;
import locale.LocaleChannelHandler;
import messaging.DartChannel;
import messaging.LocaleChannelConnection;
import systembars.LegacyLightNavigationBar;
import systembars.LegacyLightStatusBar;
import systembars.ModernSystemBars;

public class EngineActivity extends Activity {
    public LocaleChannelConnection localeConnection;
    private LocaleChannelHandler localeHandler;
    public DartChannel systemBarsChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localeConnection = new LocaleChannelConnection();
        localeHandler = new LocaleChannelHandler(this, localeConnection);
        localeHandler.sendLocales(getResources().getConfiguration());

        // The view that the engine draws the Dart screens on; it gives the window its decor.
        setContentView(new View(this));
        final SystemBarsController systemBars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new ModernSystemBars(getWindow())
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new LegacyLightNavigationBar(getWindow())
                : new LegacyLightStatusBar(getWindow());
        systemBarsChannel = new DartChannel("engine/systembars", new IndexedHandler(6, systemBars));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeHandler.sendLocales(newConfig);
    }
}
