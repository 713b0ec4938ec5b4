package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.res.Configuration;
import android.os.LocaleList;

import org.cyrora.aura_base.MainActivity;
import org.cyrora.aura_base.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllformedLocaleException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocaleChannelHandlerTest {
    @Test
    public void localesAreSentAtStartAndOnEachChange() {
        // setup() runs onCreate, which sends the starting locales once.
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        final Configuration changed = new Configuration(app.get().getResources().getConfiguration());
        changed.setLocales(LocaleList.forLanguageTags("zh-Hant-TW,fr-FR"));
        // configurationChange delivers the new configuration to onConfigurationChanged, which
        // sends the list again.
        app.configurationChange(changed);

        final List<String> sent = ShadowLog.getLogsForTag("engine/localization").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        // Each locale is sent as four strings (language, country, script and variant) in list
        // order; zh-Hant-TW gives zh, TW, Hant and an empty variant.
        assertEquals(Arrays.asList("setLocale [en, US, , ]", "setLocale [zh, TW, Hant, , fr, FR, , ]"), sent);
    }

    private static Object stringResource(MainActivity activity, String key, String locale) {
        final Map<String, String> arguments = new HashMap<>();
        arguments.put("key", key);
        arguments.put("locale", locale);
        // Goes through the channel's IndexedHandler as the Dart side would; a call that never
        // replies also reads as null here.
        return Start.call(activity.localeConnection.handler, "getStringResource", arguments);
    }

    @Test
    public void stringResourcesAreLookedUpByName() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Aura Base", stringResource(activity, "app_name", null));
        // The tag only changes which resources are read; here the fr-FR lookup answers the same
        // text.
        assertEquals("Aura Base", stringResource(activity, "app_name", "fr-FR"));
        // No string is named no_such_string, so getIdentifier gives 0 and the answer is null.
        assertNull(stringResource(activity, "no_such_string", "en-US"));
        // A one-letter language is malformed, and the exception escapes the handler.
        assertThrows(IllformedLocaleException.class, () -> stringResource(activity, "app_name", "e"));
    }

    @Test
    public void localeTagsAreReadIntoTheirParts() {
        assertEquals(new Locale("fr"), LocaleChannelHandler.parseLocaleTag("fr"));
        assertEquals(Locale.forLanguageTag("sr-Latn"), LocaleChannelHandler.parseLocaleTag("sr-Latn"));
        // Underscores are taken as separators, as hyphens are.
        assertEquals(Locale.forLanguageTag("zh-Hant-TW"), LocaleChannelHandler.parseLocaleTag("zh_Hant_TW"));
        assertEquals(Locale.forLanguageTag("es-419"), LocaleChannelHandler.parseLocaleTag("es-419"));
        // The test expects the trailing POSIX part to be dropped, leaving en-US.
        assertEquals(Locale.forLanguageTag("en-US"), LocaleChannelHandler.parseLocaleTag("en-US-POSIX"));
        assertThrows(IllformedLocaleException.class, () -> LocaleChannelHandler.parseLocaleTag("e"));
    }
}
