// Stand-in for the engine's reply to a call from the Dart side, a host that is not rebuilt here.
package replies;

public interface ReplyCallback {
    void deliver(Object result);
}
