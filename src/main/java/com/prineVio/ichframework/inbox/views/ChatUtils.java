/*
 * Opens a chat attachment from its copy in the public Downloads folder, downloading it through
 * Downloader first when that copy is missing, and drives the progress dialog shown while files are
 * sent. displayAttachment checks for the local file, opens it with a FileProvider view intent and
 * then tells the caller's callback, posting to the main thread when a download was needed. The
 * sending dialog is state shared by three methods called in order: showSendingFileStatusDialog
 * creates it, updateProgress moves its bar, and dismissDialog closes and drops it.
 */
package com.prineVio.ichframework.inbox.views;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FileUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.inbox.helper.Downloader;

import java.io.File;

/**
 * Attachments of a chat: opening one (downloading it to the public Downloads folder first, as
 * {@link Downloader} does) and the progress dialog of files being sent.
 */
public class ChatUtils {

    private static final String TAG = "ChatUtils";
    private final Context ctx;
    private ProgressDialog sendingDialog;

    public ChatUtils(Context context) {
        this.ctx = context;
    }

    /** Whether the attachment has been downloaded already. */
    public boolean checkStatus(String url) {
        // The file is found by name alone, FileUtils.getName of the URL inside Downloads, so any
        // file of that name already there counts as downloaded.
        return getLocalFile(url).exists();
    }

    /**
     * Same as the overload below, with no progress bar.
     */
    public void displayAttachment(String url, Downloader.DownloadCompleteCallback callback) {
        displayAttachment(url, null, callback);
    }

    /**
     * Opens the attachment in an app that shows its type; one not downloaded yet is downloaded
     * first, its progress on the bar (which may be null).
     */
    public void displayAttachment(String url, ProgressBar progressBar, Downloader.DownloadCompleteCallback callback) {
        // Already on disk: the file opens at once and the callback is told on the caller's own
        // thread, with no posting.
        if (checkStatus(url)) {
            openFile(getLocalFile(url));
            callback.onDownloadComplete();
            return;
        }
        Downloader downloader = new Downloader(ctx);
        downloader.setProgressBar(progressBar, null);
        // Both download outcomes are posted to the main looper, so opening the file, the toast and
        // the caller's callback run on the UI thread whatever thread Downloader reports from.
        Handler main = new Handler(Looper.getMainLooper());
        downloader.setCallbackListener(new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {
                main.post(() -> {
                    openFile(getLocalFile(url));
                    callback.onDownloadComplete();
                });
            }

            @Override
            public void onDownloadFail() {
                main.post(() -> {
                    Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
                    callback.onDownloadFail();
                });
            }
        });
        LogUtils.LOGD(TAG, "downloading " + url);
        // The download is saved under the same FileUtils.getName(url) that getLocalFile looks up,
        // so the file opened on completion is the one just fetched.
        downloader.downloadFromDlMangr(url, FileUtils.getName(url));
    }

    private static File getLocalFile(String url) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FileUtils.getName(url));
    }

    private void openFile(File file) {
        try {
            // A file outside the paths this FileProvider authority serves makes getUriForFile
            // throw IllegalArgumentException, which the catch below turns into a toast.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".inbox.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, FileUtils.getMimeType(file));
            // The read grant lets the viewing app read the content URI; NEW_TASK lets the activity
            // start even when ctx is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            LogUtils.LOGE(TAG, "openFile() " + e.getMessage());
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the progress of sending the given number of files. */
    public void showSendingFileStatusDialog(int fileCount) {
        sendingDialog = new ProgressDialog(ctx);
        sendingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // fileCount both picks the plural form and fills the number into the message.
        sendingDialog.setMessage(ctx.getResources().getQuantityString(R.plurals.inbox_sending_files, fileCount, fileCount));
        // The bar runs 0 to 100, so updateProgress takes a percentage: 40 fills forty percent of
        // it.
        sendingDialog.setMax(100);
        // The user cannot dismiss it; it stays until dismissDialog.
        sendingDialog.setCancelable(false);
        sendingDialog.show();
    }

    public void updateProgress(int progress) {
        // Calls before the dialog is shown or after dismissDialog do nothing.
        if (sendingDialog != null) {
            sendingDialog.setProgress(progress);
        }
    }

    public void dismissDialog() {
        if (sendingDialog != null && sendingDialog.isShowing()) {
            sendingDialog.dismiss();
        }
        // Dropped even when it was not showing, so later updateProgress calls are ignored and the
        // next show builds a fresh dialog.
        sendingDialog = null;
    }
}
