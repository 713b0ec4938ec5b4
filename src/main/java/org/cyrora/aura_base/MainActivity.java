package org.cyrora.aura_base;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import collections.ByteArrays;
import collections.MapFactory;
import engine.EngineActivity;
import formatting.ByteFormatter;
import handlers.IndexedHandler;
import messaging.DartChannel;
import replies.ReplyCallback;
import strings.StringFunctions;
import tuples.KeyValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

public final class MainActivity extends EngineActivity {

    public static final int DOCUMENT_HANDLER_INDEX = 0;

    /**
     * Name of the channel that carries document intents.
     */
    public final String channelName = "org.cyrora.base/intent";

    /**
     * The request number for picking a document. Android hands it back with the
     * answer so a picker started elsewhere is never mistaken for this one.
     */
    public final int pickRequestCode = 41201;

    /**
     * The channel that openDocument is sent on. Null until it has been set.
     */
    public DartChannel methodChannel;

    /**
     * The document described by the launch intent, kept from onCreate.
     */
    public Map initialResult;

    /**
     * The picker call waiting for its answer in onActivityResult, if one is open.
     */
    public ReplyCallback pendingCallback;

    /**
     * Copies a shared document into the app's own storage and describes it.
     *
     * The copy is named after the SHA-1 of its contents, and its length is counted while
     * it is being copied. The result holds a path and a name, or an error message;
     * null means the copy could not be moved into place.
     */
    public final Map stashDocument(Uri uri, String suggestedName) {
        File target = null;
        try {
            final File inbox = new File(getFilesDir(), "documents");
            inbox.mkdirs();
            // The copy goes to a temporary name first, since the final name is only known once the
            // whole content is hashed.
            target = new File(inbox, "incoming-" + System.nanoTime() + ".part");

            final MessageDigest digest = MessageDigest.getInstance("SHA-1");
            long bytes = 0;
            final InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return MapFactory.singleMap(new KeyValue("error",
                        "That file is empty, or the app that sent it no longer allows it to be read."));
            }
            // The provider's stream shares this try with the output file, so both are closed even
            // when reading fails.
            try (InputStream shared = in; FileOutputStream stash = new FileOutputStream(target)) {
                final byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = shared.read(buffer)) >= 0) {
                    // A zero-length read is not the end of the stream; only a negative count ends
                    // the loop.
                    if (read == 0) continue;
                    digest.update(buffer, 0, read);
                    stash.write(buffer, 0, read);
                    bytes += read;
                }
                // Forced to disk before the rename, so the file under its final name is complete.
                stash.getFD().sync();
            }

            // A stream that opens but yields nothing gets the same message as one that could not
            // be opened.
            if (bytes == 0) {
                Log.w("AuraBase", "nothing readable behind " + uri);
                return MapFactory.singleMap(new KeyValue("error",
                        "That file is empty, or the app that sent it no longer allows it to be read."));
            }

            final byte[] raw = digest.digest();
            // The name comes from the SHA-1 of the contents, so the same bytes always give the
            // same name.
            final String name = StringFunctions.toText(ByteArrays.join(raw, new ByteFormatter())) + ".aubs";
            final File keep = new File(inbox, name);
            // The name comes from the hash of the contents, so an existing file of the
            // same length is taken to hold the same bytes. Anything else is replaced.
            if (keep.exists() && keep.length() == bytes) {
                //noinspection ResultOfMethodCallIgnored
                target.delete();
                // Cleared so the finally block does not try to delete it again.
                target = null;
                Log.i("AuraBase", "already held: " + keep.getAbsolutePath());
                return MapFactory.mapOf(
                        new KeyValue("path", keep.getAbsolutePath()),
                        new KeyValue("name", suggestedName == null ? queryDisplayName(uri) : suggestedName));
            }
            //noinspection ResultOfMethodCallIgnored
            keep.delete();
            if (!target.renameTo(keep)) {
                // Null is kept apart from an error map; the temporary copy is still deleted in
                // finally.
                return null;
            }
            // The temporary file is now the kept one and must not be deleted in finally.
            target = null;
            Log.i("AuraBase", "stashed " + bytes + " bytes at " + keep.getAbsolutePath());

            // A name handed in by the caller is preferred to the provider's.
            return MapFactory.mapOf(
                    new KeyValue("path", keep.getAbsolutePath()),
                    new KeyValue("name", suggestedName == null ? queryDisplayName(uri) : suggestedName));
        } catch (SecurityException blocked) {
            // Caught before the general case so a missing read grant gets its own message.
            Log.w("AuraBase", "not allowed to read " + uri + ": " + blocked.getMessage());
            return MapFactory.singleMap(new KeyValue("error",
                    "Android did not allow this app to read that file. "
                            + "This happens with files handed over by their location instead of by the system's file picker. "
                            + "Opening it from inside this app works."));
        } catch (Exception problem) {
            Log.w("AuraBase", "could not read " + uri + ": " + problem.getMessage());
            // Other failures are sorted by message text: EACCES or "Permission denied" gets the
            // permission message, anything else the moved-or-deleted one.
            final String text =
                    (problem.getMessage() != null && StringFunctions.contains(problem.getMessage(), "EACCES")) ||
                    (problem.getMessage() != null && StringFunctions.contains(problem.getMessage(), "Permission denied"))
                    ? "Android did not allow this app to read that file. "
                            + "This happens with files handed over by their location instead of by the system's file picker. "
                            + "Opening it from inside this app works."
                    : "That document could not be read. It may have been moved or deleted.";
            return MapFactory.singleMap(new KeyValue("error", text));
        } finally {
            // Any path that leaves a temporary copy behind, including exceptions and a failed
            // rename, removes it here.
            if (target != null) {
                //noinspection ResultOfMethodCallIgnored
                target.delete();
            }
        }
    }

    /**
     * Asks the provider for the document's display name, and falls back to a guess
     * from the last path segment when it gives none.
     */
    public final String queryDisplayName(Uri uri) {
        try {
            String name = null;
            try (
                    Cursor cursor = getContentResolver().query(uri,
                            new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)
            ) {
                // Only the first row is read; a null or empty cursor leaves the name null.
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
            if (name != null) {
                return name;
            }
            // The provider did not answer. A last path segment that looks like a file
            // name is used instead, and the log marks it as a guess.
            final String path = uri.getLastPathSegment();
            String guess = null;
            if (path != null) {
                // A decoded last segment can still hold slashes, so only the part after the last
                // one is kept, e.g. "primary:Download/report.pdf" gives "report.pdf".
                int slash = path.lastIndexOf('/', StringFunctions.lastIndex(path));
                guess = slash == -1 ? path : path.substring(slash + 1, path.length());
                // Without a dot the segment is not taken as a file name, and null is returned.
                if (guess.indexOf('.') < 0) guess = null;
            }
            Log.i("AuraBase", "display name GUESSED from the path: " + (guess == null
                    ? "nothing usable" : guess)
                    + " (the provider gave no DISPLAY_NAME for " + uri + ")");
            return guess;
        } catch (Exception problem) {
            Log.w("AuraBase", "could not ask for a display name: " + problem.getMessage());
            // A failed query gives null, the same as a provider with no name.
            return null;
        }
    }

    public MainActivity() {
        super();
    }

    /**
     * Stashes the document an intent points at and describes it, or returns null
     * when the intent carries no data.
     */
    public final Map resultFromIntent(Intent intent) {
        final Uri uri = intent.getData();

        if (uri == null) {
            return null;
        }

        Log.i("AuraBase", "received action=" + intent.getAction()
                + " type=" + intent.getType() + " uri=" + uri);

        // The sender's title, if any, is used as the document's name.
        final String offered = intent.getStringExtra(Intent.EXTRA_TITLE);
        return stashDocument(uri, offered);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or with no call waiting, go to the superclass only.
        if (requestCode != pickRequestCode || pendingCallback == null) return;

        final ReplyCallback callback = pendingCallback;
        // Cleared before delivering, so a second result cannot answer the same call twice.
        pendingCallback = null;
        final Uri uri = data != null ? data.getData() : null;
        if (resultCode != RESULT_OK || uri == null) {
            // A cancelled or empty pick is answered with null.
            callback.deliver(null);
            return;
        }
        // A picked document has no offered title, so its name comes from the provider.
        callback.deliver(stashDocument(uri, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        methodChannel = new DartChannel(channelName, new IndexedHandler(DOCUMENT_HANDLER_INDEX, this));

        // The launch intent arrives here rather than in onNewIntent; its document is kept.
        if (getIntent() != null) {
            initialResult = resultFromIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);

        final Map result = resultFromIntent(intent);
        if (result == null) return; // Not a document: nothing to send.
        final DartChannel channel = methodChannel;
        if (channel == null) return; // No channel yet: the document is not sent.

        channel.send("openDocument", result, null);
    }
}
