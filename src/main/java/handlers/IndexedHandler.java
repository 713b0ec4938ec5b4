/*
 * Dispatches a Dart-side method call to one job, chosen by the index the handler was built with,
 * and casts the target to the type that job needs. Each call ends at most once with reply.deliver.
 * The document picker is the exception: its reply is handed to MainActivity and delivered later,
 * from the activity result. An unknown method gets no reply at index 0 or 4, but gets a null reply
 * at index 6.
 */
package handlers;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import appearance.SystemBarsController;
import locale.LocaleChannelHandler;
import org.cyrora.aura_base.MainActivity;
import replies.ReplyCallback;

import java.util.Map;

/**
 * Takes the Dart side's calls on a channel; the index chooses the job done for the target:
 * 0 documents (MainActivity), 4 string resources (LocaleChannelHandler), 6 system bar icons
 * (SystemBarsController).
 */
public final class IndexedHandler {
    /**
     * Fixed at construction; an index that no case matches makes every call return without a
     * reply.
     */
    public final int index;
    /**
     * Must be of the type that the index's case casts to, or each call throws ClassCastException.
     */
    public final Object target;

    public IndexedHandler(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    public final void onMethodCall(String method, Object arguments, ReplyCallback reply) {
        switch (index) {
            case MainActivity.DOCUMENT_HANDLER_INDEX: {
                final MainActivity activity = (MainActivity) target;
                if (method.equals("getInitialDocument")) {
                    reply.deliver(activity.initialResult);
                } else if (method.equals("pickDocument")) {
                    // Answered in MainActivity.onActivityResult.
                    activity.pendingCallback = reply;
                    activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*"), activity.pickRequestCode);
                }
                break;
            }
            case 4: {
                if (!method.equals("getStringResource")) break;
                final LocaleChannelHandler handler = (LocaleChannelHandler) target;
                // The arguments must be a map with a "key" and an optional "locale" tag.
                final Map call = (Map) arguments;
                final String tag = (String) call.get("locale");
                // A copy is changed instead of the live configuration, so the app's own resources
                // keep their locale.
                final Configuration configuration =
                        new Configuration(handler.context.getResources().getConfiguration());
                // A null tag keeps the current locale; a malformed one such as "e" throws
                // IllformedLocaleException from parseLocaleTag before any reply.
                if (tag != null) {
                    configuration.setLocale(LocaleChannelHandler.parseLocaleTag(tag));
                }
                final Resources resources =
                        handler.context.createConfigurationContext(configuration).getResources();
                // getIdentifier gives 0 when no string of that name exists, so an unknown key
                // answers null instead of throwing.
                final int id = resources.getIdentifier(
                        (String) call.get("key"), "string", handler.context.getPackageName());
                reply.deliver(id == 0 ? null : resources.getString(id));
                break;
            }
            case 6: {
                final SystemBarsController controller = (SystemBarsController) target;
                if (method.equals("setLightStatusBars")) {
                    // The argument is unboxed, so a null or non-Boolean argument throws before any
                    // reply.
                    controller.setLightStatusBars((Boolean) arguments);
                } else if (method.equals("setLightNavigationBars")) {
                    controller.setLightNavigationBars((Boolean) arguments);
                }
                // Sent after either method, and also after an unknown one.
                reply.deliver(null);
                break;
            }
        }
    }
}
