/*
 * Downloads a URL through the system DownloadManager into the public Downloads directory under a
 * caller-chosen file name, then follows its progress. downloadFromDlMangr sets fileName, builds
 * the request from it and enqueues it, then starts a background thread that queries the download
 * row, turns bytes into a percentage and posts it to handler. handler updates the optional
 * ProgressBar and TextView on its own thread. The thread ends on success, failure or a vanished
 * row, and reports through the DownloadCompleteCallback if one is set.
 */
package com.prineVio.ichframework.inbox.helper;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FileUtils;
import com.prineVio.ichframework.Utills.LogUtils;

import java.io.File;


public class Downloader {
    private Context ctx = null;
    private DownloadManager dMgr = null;
    private boolean isDownloading = true;
    private String fileName;
    private long enqueue;
    private ProgressBar progressbar = null;
    private TextView downloadStatus = null;
    private DownloadCompleteCallback downloadCompleteListener = null;

    /**
     * Builds a view intent for fileName in the public Downloads directory, typed by
     * FileUtils.getMimeType; any exception shows the attachment error toast.
     */
    Handler handlerDelay = new Handler() {
        public void handleMessage(Message msg) {
            try {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS, fileName);

                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, FileUtils.getMimeType(file));
            } catch (ActivityNotFoundException err) {
                Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs Downloader; build it on the UI thread so these view updates run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The percentage arrives in msg.what; values above 100 are ignored so the bar and
            // label never pass 100.
            int count = msg.what;
            if (progressbar != null && count <= 100)
                progressbar.setProgress(count);

            if (downloadStatus != null && count <= 100) {
                String percentage = getPercentage(count);
                downloadStatus.setText(percentage);
            }
        }
    };

    public Downloader(Context ctx) {
        this.ctx = ctx;
    }

    public void setProgressBar(ProgressBar progressbar, TextView downloadStatus) {
        this.progressbar = progressbar;
        this.downloadStatus = downloadStatus;
    }


    /**
     * Returns "success" as soon as the request is enqueued and the polling thread has started, not
     * when the download finishes; "fail" means something threw before that point, such as
     * getSystemService or enqueue.
     */
    public String downloadFromDlMangr(String url, final String fm) {
        String status = "fail";
        try {
            // Must be set before getDownloadRequest, which reads fileName to choose the
            // destination.
            this.fileName = fm;
            dMgr = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request downloadRequest = getDownloadRequest(url);
            final long downloadId = dMgr.enqueue(downloadRequest);

            // Polls the download manager and reports progress until the download ends
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Despite the name, true means polling should continue; it turns false only on
                    // a successful or failed status.
                    boolean isDownloadFinished = true;
                    while (isDownloadFinished) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = dMgr.query(query);
                        // An empty cursor also counts as a failure; the cursor is closed before
                        // leaving so it is not leaked.
                        if (!c.moveToFirst()) {
                            // The row is gone once the download has been removed or cancelled.
                            c.close();
                            if (downloadCompleteListener != null) {
                                downloadCompleteListener.onDownloadFail();
                            }
                            break;
                        }
                        int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int size = c.getInt(sizeIndex);

                        int totalSizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int totalSize = c.getInt(totalSizeIndex);

                        // On success the path is resolved and showDownload fires
                        // onDownloadComplete; the progress update below still runs once more
                        // before the loop exits.
                        if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            String path = getPathFromCursor(c);
                            showDownload(path);
                            isDownloadFinished = false;
                        } else if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            if (downloadCompleteListener != null) {
                                downloadCompleteListener.onDownloadFail();
                            }
                            isDownloadFinished = false;
                        }

                        // A total of 0 (size not yet known) becomes 1 to avoid division by zero;
                        // the long cast keeps size * 100 from overflowing int, e.g. 512000 bytes
                        // of 2048000 gives 51200000 / 2048000 = 25.
                        totalSize = totalSize == 0 ? 1 : totalSize;
                        int percentCount = (int) ((long) size * 100L / totalSize);
                        update(percentCount);
                        c.close();
                    }
                }
            }).start();
            status = "success";
        } catch (Exception e) {
            LogUtils.LOGE("Downloader", "download path :: " + e.getMessage());
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Converts the row's local file URI into an absolute path, returns null when there is no local
     * URI, and falls back to the bare fileName if reading the column throws.
     */
    private String getPathFromCursor(Cursor cursor) {
        try {
            String path = null;
            String result = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (result != null) {
                File file = new File(Uri.parse(result).getPath());
                path = file.getAbsolutePath();
            }
            LogUtils.LOGD("Downloader", "download path :: " + path);
            return path;
        } catch (Exception e) {
            LogUtils.LOGD("Downloader", " getPathFromCursor() :: " + e.getMessage());
            return fileName;
        }
    }

    /**
     * Ignores path and only signals completion; it is protected so a subclass can use the path.
     */
    protected void showDownload(String path) {
        if (downloadCompleteListener != null)
            downloadCompleteListener.onDownloadComplete();
    }

    /**
     * The notification is visible while downloading and stays after completion, and the media
     * scanner may index the saved file.
     */
    private DownloadManager.Request getDownloadRequest(String url) {
        DownloadManager.Request dm = new DownloadManager.Request(Uri.parse(url));
        dm.setDescription("Sampleco");
        dm.setTitle("Download");
        dm.allowScanningByMediaScanner();
        dm.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        dm.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return dm;
    }

    /**
     * Passes the percentage as the message's what code so handler can read it without a payload
     * object.
     */
    protected void update(int percent) {
        handler.sendEmptyMessage(percent);
    }

    protected String getPercentage(int percentage) {
        return String.valueOf(percentage) + " %";
    }

    /**
     * Both callback methods are invoked on the polling thread, not on handler's thread, so a
     * listener must switch threads itself before touching views.
     */
    public void setCallbackListener(DownloadCompleteCallback listener) {
        downloadCompleteListener = listener;
    }

    public interface DownloadCompleteCallback {
        void onDownloadComplete();

        void onDownloadFail();
    }

}
