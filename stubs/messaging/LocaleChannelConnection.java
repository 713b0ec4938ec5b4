// Stand-in for the engine's locale channel, a host that is not rebuilt here: setLocale is sent on
// channel, and the Dart side's calls on the locale channel go to handler.
package messaging;

import handlers.IndexedHandler;

public final class LocaleChannelConnection {
    public final DartChannel channel = new DartChannel("engine/localization", null);
    public IndexedHandler handler;
}
