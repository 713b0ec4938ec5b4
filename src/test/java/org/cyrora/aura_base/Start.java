/*
 * A runnable Robolectric test that doubles as a start command, and supplies the helpers the other
 * tests share: view builds the launch intent for a file path, and call plays the Dart side on a
 * channel handler.
 */
package org.cyrora.aura_base;

import android.content.Intent;
import android.net.Uri;

import handlers.IndexedHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Starts the app with Robolectric as the host: MainActivity is launched on the first file named in
 * -Ddocuments (a comma-separated list), each further file reaches it as a new intent. It prints what
 * getInitialDocument answers and, through the log, what the channels sent.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static Intent view(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path).getAbsoluteFile()));
    }

    /**
     * Calls a channel's handler as the Dart side does, and returns what it answered.
     */
    public static Object call(IndexedHandler handler, String method, Object arguments) {
        // The one-slot array lets the lambda store the answer; with no reply, or a later one such
        // as the picker's, null is returned.
        final Object[] answer = new Object[1];
        handler.onMethodCall(method, arguments, result -> answer[0] = result);
        return answer[0];
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        // Without -Ddocuments, getProperty gives null and this line throws NullPointerException;
        // the first entry is always launched.
        final String[] documents = System.getProperty("documents").split(",");
        final ActivityController<MainActivity> app =
                Robolectric.buildActivity(MainActivity.class, view(documents[0])).setup();
        System.out.println("getInitialDocument answered "
                + call(app.get().methodChannel.handler, "getInitialDocument", null));
        for (int i = 1; i < documents.length; i++) {
            // Each further file reaches the running activity through newIntent, so its message
            // shows in the log.
            app.newIntent(view(documents[i]));
        }
    }
}
