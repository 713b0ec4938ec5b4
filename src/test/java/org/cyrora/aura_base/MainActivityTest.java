/*
 * Robolectric tests of how MainActivity takes documents. A launched or picked document is copied
 * into the app's documents folder, under a name fixed by its content, and answered as a map of
 * path and name, or of error. Launch documents come from getInitialDocument, later intents are
 * sent as openDocument on the log-backed intent channel, and picked ones answer the pickDocument
 * call once. Files and content Uris are faked with a temporary folder and Robolectric's content
 * resolver shadow.
 */
package org.cyrora.aura_base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for the files it writes.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private String file(String name, String content) throws Exception {
        // Returns the written file's path, ready for Start.view.
        return Files.write(folder.getRoot().toPath().resolve(name), content.getBytes()).toString();
    }

    /**
     * A content Uri whose provider serves the bytes, and the display name when one is given.
     */
    private static Uri served(String uri, String displayName) {
        final Uri document = Uri.parse(uri);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(document, () -> new ByteArrayInputStream(uri.getBytes()));
        if (displayName != null) {
            // The fake cursor reports a first row and returns the display name for any column it
            // is asked for.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(document, new BaseCursor() {
                @Override public boolean moveToFirst() { return true; }
                @Override public String getString(int column) { return displayName; }
                @Override public void close() { }
            });
        }
        return document;
    }

    private static Map initialDocument(Intent intent) {
        // setup() creates and resumes the activity on the intent before getInitialDocument is
        // asked.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return (Map) Start.call(activity.methodChannel.handler, "getInitialDocument", null);
    }

    @Test
    public void launchDocumentIsStashedUnderItsHash() throws Exception {
        final Map document = initialDocument(Start.view(file("notes.txt", "notes")));
        final File kept = new File((String) document.get("path"));

        assertEquals("notes.txt", document.get("name"));
        // The copy sits in a documents folder, under a name fixed for these bytes, with the .aubs
        // ending.
        assertEquals("documents/3add7b9612102f2a7dbe4ed4fe886e07e847c24d.aubs",
                kept.getParentFile().getName() + "/" + kept.getName());
        assertArrayEquals("notes".getBytes(), Files.readAllBytes(kept.toPath()));
        // An intent with no document gives a null answer, not an error map.
        assertNull(initialDocument(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void documentWhileRunningIsSentAsOpenDocument() throws Exception {
        final String path = file("notes.txt", "notes");
        final ActivityController<MainActivity> app =
                Robolectric.buildActivity(MainActivity.class, Start.view(path)).setup();
        // The text of this answer map is what the later openDocument message must repeat.
        final Object first = Start.call(app.get().methodChannel.handler, "getInitialDocument", null);

        // The same bytes again are found under the same path.
        app.newIntent(Start.view(path));
        // newIntent hands the intent to the running activity; its message is logged under the
        // intent channel's name as the method followed by the same map.
        assertEquals("openDocument " + first, ShadowLog.getLogsForTag("org.cyrora.base/intent").get(0).msg);
    }

    @Test
    public void unreadableDocumentsAnswerWithAnError() throws Exception {
        // An empty file counts as unreadable and has its own message.
        assertEquals("That file is empty, or the app that sent it no longer allows it to be read.",
                initialDocument(Start.view(file("empty.txt", ""))).get("error"));
        // A path that does not exist gives a message different from the empty file's.
        assertEquals("That document could not be read. It may have been moved or deleted.",
                initialDocument(Start.view(folder.getRoot() + "/gone.txt")).get("error"));

        final Uri denied = Uri.parse("content://docs/denied");
        // A provider refusing access shows up as SecurityException; only the start of the error
        // text is fixed, so more may follow.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(denied, () -> {
            throw new SecurityException("no grant");
        });
        assertTrue(((String) initialDocument(new Intent(Intent.ACTION_VIEW, denied)).get("error"))
                .startsWith("Android did not allow this app to read that file."));
    }

    @Test
    public void nameComesFromTheTitleTheProviderOrThePath() {
        final Uri named = served("content://docs/named", "Provider.pdf");

        // EXTRA_TITLE wins over the provider's display name.
        assertEquals("Title.pdf", initialDocument(new Intent(Intent.ACTION_VIEW, named)
                .putExtra(Intent.EXTRA_TITLE, "Title.pdf")).get("name"));
        assertEquals("Provider.pdf", initialDocument(new Intent(Intent.ACTION_VIEW, named)).get("name"));
        // With no title or display name, the name comes from the decoded last path segment;
        // primary%3ADownload%2Freport.pdf decodes to primary:Download/report.pdf, and the part
        // after its last slash is report.pdf.
        assertEquals("report.pdf", initialDocument(new Intent(Intent.ACTION_VIEW,
                served("content://docs/document/primary%3ADownload%2Freport.pdf", null))).get("name"));
        // A segment like 12 gives no name at all, rather than 12.
        assertNull(initialDocument(new Intent(Intent.ACTION_VIEW,
                served("content://docs/document/12", null))).get("name"));
    }

    private static List<Object> answersToPick(int resultCode, Uri picked) {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<Object> answers = new ArrayList<>();
        // The handler is called directly so that every answer is kept, not only the last as
        // Start.call would keep.
        activity.methodChannel.handler.onMethodCall("pickDocument", null, answers::add);

        final IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(41201, picker.requestCode);
        // The same result arrives twice, so the tests can count how many answers follow.
        shadowOf(activity).receiveResult(picker.intent, resultCode, new Intent().setData(picked));
        shadowOf(activity).receiveResult(picker.intent, resultCode, new Intent().setData(picked));
        return answers;
    }

    @Test
    public void pickedDocumentIsStashedAndAnsweredOnce() {
        final List<Object> answers = answersToPick(Activity.RESULT_OK, served("content://docs/picked", "Picked.pdf"));

        // Only one answer, despite the two results.
        assertEquals(1, answers.size());
        final Map document = (Map) answers.get(0);
        assertEquals("Picked.pdf", document.get("name"));
        // The copy lands in the app's files/documents folder.
        assertTrue(new File((String) document.get("path")).getParent().endsWith("files/documents"));
    }

    @Test
    public void cancelledPickAnswersNull() {
        // A cancelled pick still answers, once, with null.
        assertEquals(Arrays.asList((Object) null), answersToPick(Activity.RESULT_CANCELED, null));
    }
}
