// Stand-in for the engine's channel to the Dart side, a host that is not rebuilt here. What send()
// passes is written to the log under the channel's name; the Dart side's stand-in (the start
// command, the tests) calls the handler itself.
package messaging;

import android.util.Log;

import handlers.IndexedHandler;
import replies.ReplyCallback;

public final class DartChannel {
    public final String name;
    public final IndexedHandler handler;

    public DartChannel(String name, IndexedHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    /**
     * No Dart side answers here, so the callback is never called.
     */
    public void send(String method, Object arguments, ReplyCallback callback) {
        Log.i(name, method + " " + arguments);
    }
}
