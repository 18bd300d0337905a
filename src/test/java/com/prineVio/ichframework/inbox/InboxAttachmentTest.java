package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * In a thread picked in the inbox, a file of a message is downloaded from the stand-in's
 * file host to Downloads and opened in a viewer; with no viewer it cannot be opened, and a file
 * the host no longer has fails.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxAttachmentTest extends InboxTest {

    /**
     * The phone's external storage, with its Downloads folder: one for all the tests, since the
     * app's file provider keeps the folders of its first use.
     */
    private static final Path STORAGE = storage();

    /**
     * Kept between taps in one test, so the thread opens once and later taps reuse it.
     */
    private InboxMessageThreadActivity activity;

    private static Path storage() {
        try {
            // Made once for the class; a static initializer cannot throw a checked exception, so
            // the IOException is wrapped.
            return Files.createTempDirectory("inbox-storage");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens the lab results thread from the inbox (once) and taps its PDF. */
    private void tapTheLabResults() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front, so reading storage never waits on a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The storage root and the public folders both point at the temporary folder, so Downloads
        // resolves inside it.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        // Deleted before each tap, so the file found on disk afterwards comes from this tap's
        // download.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lab-results.pdf").delete();
        if (activity == null) {
            activity = openThread(1);
        }
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        // The lab results thread holds exactly one message.
        waitUntil(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 1);
        // Laid out so the message row exists as child 0.
        layOut(chat);
        View pdf = chat.getChildAt(0).findViewById(R.id.imagePost1Doc);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        pdf.performClick();
    }

    /**
     * Does the download manager's work for the next request: fetches its URL into its
     * destination and reports success, or failure when the host answers with an error.
     */
    private File downloadAsTheSystem() throws Exception {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 when nothing is pending; when several are, the last one found is served.
        long pending = -1;
        try (Cursor all = manager.query(new DownloadManager.Query())) {
            while (all.moveToNext()) {
                int status = all.getInt(all.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Requests finished by an earlier tap are skipped.
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                    pending = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
                }
            }
        }
        DownloadManager.Request request = shadowOf(manager).getRequest(pending);
        File destination = new File(shadowOf(request).getDestination().getPath());
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
        // Any answer other than 200, such as one for a file the host no longer has, marks the
        // request failed.
        if (connection.getResponseCode() != 200) {
            shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            Files.write(destination.toPath(), in.readAllBytes());
        }
        // Success is reported only after the file is written, so the app never sees success with
        // nothing on disk.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return destination;
    }

    @Test
    public void attachmentIsDownloadedAndOpened() throws Exception {
        tapTheLabResults();
        File file = downloadAsTheSystem();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("lab-results.pdf", file.getName());
        // A PDF starts with the bytes "%PDF", so the saved file holds the host's document and not
        // an error page.
        assertArrayEquals("%PDF".getBytes(), java.util.Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));
    }

    @Test
    public void attachmentWithoutViewerOrGoneFromTheHostSaysSo() throws Exception {
        // Starting an activity with no match now fails, as on a phone with no PDF viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapTheLabResults();
        // The download itself succeeds here; only opening the file fails.
        downloadAsTheSystem();
        waitUntil(() -> activity.getString(R.string.unable_to_open_file).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject file = server.records().byId("files", "file-1");
        // With the record gone the host answers with an error, so the download is marked failed.
        server.records().remove("files", "file-1");
        tapTheLabResults();
        downloadAsTheSystem();
        waitUntil(() -> activity.getString(R.string.activity_not_show_attachment_error).equals(ShadowToast.getTextOfLatestToast()));
        // the stand-in runs for the whole class: the other test needs the file
        server.records().add("files", file);
    }

    @Test
    public void downloadCancelledFromTheNotificationSaysSo() throws Exception {
        tapTheLabResults();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor all = manager.query(new DownloadManager.Query())) {
            while (all.moveToNext()) {
                // Removing every request, as cancelling from the notification does, leaves no
                // download for the app to finish.
                manager.remove(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
        }
        waitUntil(() -> activity.getString(R.string.activity_not_show_attachment_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
