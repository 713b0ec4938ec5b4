/*
 * Converts locale data for a messaging channel. parseLocaleTag builds a Locale from a tag string,
 * and sendLocales sends a Configuration's locales as a flat string list under "setLocale". The
 * constructor replaces the connection's handler with an IndexedHandler holding index 4 and this
 * instance.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import handlers.IndexedHandler;
import messaging.LocaleChannelConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocaleChannelHandler {
    public final LocaleChannelConnection channel;
    public final Context context;

    public LocaleChannelHandler(
            @NonNull final Context context,
            @NonNull final LocaleChannelConnection channel) {

        this.context = context;
        this.channel = channel;

        this.channel.handler = new IndexedHandler(4, this);
    }

    @NonNull
    public static Locale parseLocaleTag(@NonNull String localeTag) {
        final Locale.Builder localeBuilder = new Locale.Builder();

        // Underscores become hyphens before splitting, so "zh_Hant_TW" gives [zh, Hant, TW]:
        // language zh, script Hant, region TW.
        final String[] subtags = localeTag
                .replace('_', '-')
                .split("-");

        localeBuilder.setLanguage(subtags[0]);

        int index = 1;

        // Only a four-character second subtag is taken as a script. A two- or three-character
        // subtag after it becomes the region, and any later subtags are dropped.
        if (subtags.length > index && subtags[index].length() == 4) {

                localeBuilder.setScript(subtags[index]);

            index += 1;
        }

        if (subtags.length > index
                && (subtags[index].length() >= 2)
                && (subtags[index].length() <= 3)) {

                localeBuilder.setRegion(subtags[index]);
        }

        return localeBuilder.build();
    }

    public final void sendLocales(@NonNull Configuration configuration) {
        final List<Locale> locales = new ArrayList<>();
        final LocaleList localeList = configuration.getLocales();
        final int localeCount = localeList.size();

        for (int i = 0; i < localeCount; ++i) {
            locales.add(localeList.get(i));
        }

        final List<String> localeStrings = new ArrayList<>();

        // Each locale adds four strings in a fixed order: language, country, script, variant, each
        // empty where unset. So en-US then fr gives [en, US, "", "", fr, "", "", ""].
        for (Locale locale : locales) {
            localeStrings.add(locale.getLanguage());
            localeStrings.add(locale.getCountry());
            localeStrings.add(locale.getScript());
            localeStrings.add(locale.getVariant());
        }

        this.channel.channel.send("setLocale", localeStrings, null);
    }
}
