/*
 * Shows a task's attachments and a goal's attachments in two horizontal lists and previews the
 * selected item in a shared area. Images load into a zoomable image view through Picasso, video
 * and audio play in a WebView, and documents are handed to an external viewer. The argument bundle
 * carries the lists under "pocTaskAttachment" and "pocAttachment". onActivityCreated sorts each
 * list by type priority, builds its adapter, and loads the first task item, or the first goal item
 * when the task list is absent or empty. A click in either list clears the other list's selection
 * and goes through loadAttachment. selectedAttachmentUrl feeds the fullscreen button, and playback
 * is stopped on pause and when the view is destroyed.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.ZoomImageView;
import com.prineVio.ichframework.livehelp.common.DownloadVideoFilesService;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prineVio.ichframework.planofcare.adapters.PocAttachmentListAdapter;
import com.prineVio.ichframework.planofcare.listener.IAttachmentClickListener;
import com.prineVio.ichframework.planofcare.model.Attachment;
import com.prineVio.ichframework.planofcare.view.FullscreenAttachmentActivity;
import com.selbevan.hcp.connect.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TaskManagerAttachmentFragment extends Fragment implements IAttachmentClickListener {

    private RecyclerView recyclerViewGoalAttachments, recyclerViewTaskAttachments;
    private WebView webViewPoc;
    private ZoomImageView ivImagePoc;
    private PocAttachmentListAdapter goalAttachmentListAdapter, taskAttachmentListAdapter;
    private ImageView ivFullScreen;
    /**
     * Starts empty, so the fullscreen button sends an empty URL until an attachment has been
     * loaded.
     */
    private String selectedAttachmentUrl = "";
    private Context mContext;
    private ProgressBar progressbarPoc;
    private FrameLayout attachmentViewContainer;
    private TextView tvNoDataPoc;
    private LinearLayout llGoalAttachmentLayout,llTaskAttachmentLayout;
    /**
     * Prefix for document-type attachments. The file URL is encoded before it is appended.
     */
    private static final String URL = "https://docs.google.com/gview?embedded=true&url=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taskmaneger_attachment_fragment, container, false);
        // mContext is captured here because the fullscreen click handler, Picasso and the document
        // viewer all use it later.
        mContext = getActivity();
        initView(view);
        return view;
    }


    private void initView(View view) {
        llGoalAttachmentLayout = (LinearLayout) view.findViewById(R.id.llGoalAttachmentLayout);
        llTaskAttachmentLayout = (LinearLayout) view.findViewById(R.id.llTaskAttachmentLayout);
        recyclerViewGoalAttachments = (RecyclerView) view.findViewById(R.id.recyclerViewAttachment);
        recyclerViewGoalAttachments.setHasFixedSize(true);
        recyclerViewGoalAttachments.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        ivImagePoc = (ZoomImageView) view.findViewById(R.id.ivImagePoc);
        webViewPoc = (WebView) view.findViewById(R.id.webViewPoc);
        ivFullScreen = (ImageView) view.findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fullscreen activity with the most recently loaded URL. loadAttachment
                // updates that URL even when the type ends in noDataFound.
                Intent fullScreenIntent = new Intent(mContext, FullscreenAttachmentActivity.class);
                fullScreenIntent.putExtra("url", selectedAttachmentUrl);
                mContext.startActivity(fullScreenIntent);
            }
        });

        progressbarPoc = (ProgressBar) view.findViewById(R.id.progressbarPoc);
        tvNoDataPoc = (TextView) view.findViewById(R.id.tvNoDataPoc);
        attachmentViewContainer = (FrameLayout) view.findViewById(R.id.attachmentViewContainer);

        recyclerViewTaskAttachments = (RecyclerView) view.findViewById(R.id.recyclerViewTaskAttachment);
        recyclerViewTaskAttachments.setHasFixedSize(true);
        recyclerViewTaskAttachments.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Setup runs here rather than in onCreateView, so every view bound by initView already exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Declared outside the task block so that the goal block can tell whether a task list was
        // supplied; it stays null when the key is missing.
        ArrayList<Attachment> taskAttachmentArrayList = null;
        if (getArguments() != null) {
            if(getArguments().containsKey("pocTaskAttachment"))
            {
                // The key is present but the value may be null, so sorting is skipped then.
                taskAttachmentArrayList = (ArrayList<Attachment>) getArguments().getSerializable("pocTaskAttachment");
                if (taskAttachmentArrayList != null)
                Collections.sort(taskAttachmentArrayList, (lhs, rhs) -> {
                    // ascending by attachment type priority
                    return lhs.getType().getPriority() - rhs.getType().getPriority();
                });
                // The adapter is created even for a null list. It gets this fragment as listener,
                // so task clicks go to onItemClick.
                taskAttachmentListAdapter = new PocAttachmentListAdapter(taskAttachmentArrayList, this);
                recyclerViewTaskAttachments.setAdapter(taskAttachmentListAdapter);
                if (taskAttachmentArrayList != null && taskAttachmentArrayList.size() > 0) {
                    llTaskAttachmentLayout.setVisibility(View.VISIBLE);
                    // After the ascending sort, index 0 holds the lowest priority: priorities
                    // [3,1,5] become [1,3,5], and the priority-1 item loads. If no item has
                    // priority 1, 2 or 3, the preview area is hidden instead.
                    if (isAnyMultiMediaFileAvailable(taskAttachmentArrayList)) {
                        taskAttachmentListAdapter.setSelectedItem(0);
                        loadAttachment(taskAttachmentArrayList.get(0));
                    } else {
                        hideAllView();
                    }

                } else {
                    llTaskAttachmentLayout.setVisibility(View.GONE);
                    hideAllView();
                }
            }

            if (getArguments().containsKey("pocAttachment")) {
                ArrayList<Attachment> attachmentsArrayList = (ArrayList<Attachment>) getArguments().getSerializable("pocAttachment");
                if (attachmentsArrayList != null)
                Collections.sort(attachmentsArrayList, (lhs, rhs) -> {
                    // ascending by attachment type priority
                    return lhs.getType().getPriority() - rhs.getType().getPriority();
                });
                // A goal click clears the task selection and then loads the item. The null check
                // matters because the task adapter exists only when the "pocTaskAttachment" key
                // was present.
                goalAttachmentListAdapter = new PocAttachmentListAdapter(attachmentsArrayList, item -> {
                    if (taskAttachmentListAdapter !=null){
                        taskAttachmentListAdapter.unSelectSelectedItem();
                    }
                    loadAttachment(item);
                });
                recyclerViewGoalAttachments.setAdapter(goalAttachmentListAdapter);


                if (attachmentsArrayList != null && attachmentsArrayList.size() > 0) {
                    llGoalAttachmentLayout.setVisibility(View.VISIBLE);
                    // The goal list loads its first item only when the task list is missing or
                    // empty, so a non-empty task list keeps control of the preview.
                    checkForGoalAttachmentHaveDataForPlay(taskAttachmentArrayList,attachmentsArrayList);
                } else {
                    llGoalAttachmentLayout.setVisibility(View.GONE);
                    // The preview is hidden here only when a task list was supplied but is empty.
                    // When the task key was absent, the preview views keep their state.
                    if (taskAttachmentArrayList !=null && taskAttachmentArrayList.size()==0){
                        hideAllView();
                    }

                }
            }
        }
    }

    /**
     * A null task list and an empty one are handled the same way: the first goal item is selected
     * and loaded if the list holds any priority 1–3 item, otherwise the preview is hidden. A
     * non-empty task list leaves this method doing nothing.
     */
    private void checkForGoalAttachmentHaveDataForPlay(ArrayList<Attachment> taskAttachmentArrayList, ArrayList<Attachment> attachmentsArrayList) {
        if (taskAttachmentArrayList ==null) {
            if (isAnyMultiMediaFileAvailable(attachmentsArrayList)) {
                goalAttachmentListAdapter.setSelectedItem(0);
                loadAttachment(attachmentsArrayList.get(0));
            } else {
                hideAllView();
            }
        }else if (taskAttachmentArrayList.size()==0){
            if (isAnyMultiMediaFileAvailable(attachmentsArrayList)) {
                goalAttachmentListAdapter.setSelectedItem(0);
                loadAttachment(attachmentsArrayList.get(0));
            } else {
                hideAllView();
            }
        }
    }

    /**
     * Reconfigures the WebView on every call: settings, clients and download listener. It then
     * loads either a YouTube embed page, when an id can be extracted, or the URL directly.
     */
    public void playVideoInWebView(String videoUrl) {
        progressbarPoc.setVisibility(View.VISIBLE);
        visibleView(attachmentViewContainer);
        visibleView(webViewPoc);
        webViewPoc.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webViewPoc.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewPoc.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Media in the page waits for a user gesture before playing.
        webViewPoc.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webViewPoc.getSettings().setAllowFileAccess(true);
        webViewPoc.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        webViewPoc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbarPoc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressbarPoc.setVisibility(View.GONE);
                // The pause script runs each time a page finishes loading. It depends on the
                // JavaScript setting enabled above.
                pauseVideoFromWebView(view);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is kept inside this WebView by loading it here and returning
                // true; the spinner is shown again for the new page.
                view.loadUrl(url);
                progressbarPoc.setVisibility(View.VISIBLE);
                return true;
            }
        });
        webViewPoc.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is queued only when the MIME type is known and either contains
                // "video" or the extension contains "mov" or "mp3". For example, "clip.mp4" maps
                // to "video/mp4" and is queued, while "file.pdf" is ignored. Files go to the
                // external storage root, and the notification stays visible after completion.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null && (mimeType.toLowerCase().contains("video") || extension.toLowerCase().contains("mov") || extension.toLowerCase().contains("mp3"))) {

                        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        File file = new File(Environment.getExternalStorageDirectory(), DownloadVideoFilesService.getFileName(url));
                        request.setDescription("Downloading via Your app name..");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationUri(Uri.fromFile(file));
                        dm.enqueue(request);
                    }
                }
            }
        });
        String videoId = Utils.extractYTId(videoUrl);
        // extractYTId returns null when no id is found, and the URL is then loaded as it is.
        // Otherwise the id is placed into a full-size iframe page loaded with loadData.
        if (videoId != null) {
            String video = "<html><body><iframe width=\"100%\" height=\"100%\" " +
                    "src=https://www.youtube.com/embed/" + videoId + " frameborder=\"0\" allowfullscreen></iframe></body></html>";
            webViewPoc.loadData(video, "text/html", "utf-8");
        } else
            webViewPoc.loadUrl(videoUrl);

    }

    /**
     * Routes by content. The video-link flag wins over the extension. Images and video show the
     * fullscreen button, and audio and CAF hide it. Documents open through Utility.viewDocument
     * and leave the preview area unchanged. A null URL or an unknown extension shows the no-data
     * text.
     */
    private void loadAttachment(Attachment attachment) {
        selectedAttachmentUrl = attachment.getUrl();
        if (attachment.isHasVideoLink()) {
            visibleView(ivFullScreen);
            showWebView(attachment);
        } else {
            String url = attachment.getUrl();
            if (url != null) {
                switch (CarePlanUtils.getExtension(url)) {
                    case IMAGE:
                        visibleView(ivFullScreen);
                        showImage(attachment);
                        break;
                    case AUDIO:
                    case CAF:
                        hideView(ivFullScreen);
                        showWebView(attachment);
                        break;
                    case VIDEO:
                        visibleView(ivFullScreen);
                        showWebView(attachment);
                        break;
                    case DOC:
                    case PPT:
                    case XLS:
                    case PDF:
                        hideView(ivFullScreen);
                        url = URL + Uri.encode(url);
                        Utility.viewDocument(mContext, url, attachment.getName() != null ? attachment.getName() : "");
                        break;
                    default:
                        noDataFound();
                        break;
                }
            } else noDataFound();
        }
    }


    private void visibleView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Every hide also hides the no-data text, so noDataFound must make that text visible after
     * calling hideAllView, not before.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        tvNoDataPoc.setVisibility(View.GONE);
    }

    private void hideAllView() {
        hideView(webViewPoc);
        hideView(ivImagePoc);
        hideView(attachmentViewContainer);
        hideView(ivFullScreen);
    }

    private void noDataFound() {
        hideAllView();
        tvNoDataPoc.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Attachment attachment) {
        if (goalAttachmentListAdapter != null)
            goalAttachmentListAdapter.unSelectSelectedItem();

        loadAttachment(attachment);
    }

    private void showImage(Attachment attachment) {
        if (attachment != null && attachment.getUrl() != null) {
            // Loading a blank page stops any audio or video still playing in the WebView before
            // the image replaces it.
            webViewPoc.loadUrl("about:blank");
            hideView(webViewPoc);
            visibleView(attachmentViewContainer);
            visibleView(ivImagePoc);
            // The placeholder shows while the image downloads, and the error drawable replaces it
            // if loading fails.
            Picasso.with(mContext).load(attachment.getUrl()).
                    placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_no_preview)
                    .into(ivImagePoc);
        } else {
            hideAllView();
        }

    }

    private void showWebView(Attachment attachment) {
        // A null URL hides the whole preview instead of loading an empty page.
        if (attachment.getUrl() != null) {
            hideView(ivImagePoc);
            visibleView(webViewPoc);
            playVideoInWebView(attachment.getUrl());
        } else {
            hideAllView();
        }
    }

    // true if any attachment has type priority 1, 2 or 3
    private boolean isAnyMultiMediaFileAvailable(ArrayList<Attachment> attachmentsArrayList) {
        // Callers pass only lists already checked for null. The loop returns at the first match,
        // so priorities [5,2,7] give true at the second element.
        for (Attachment attachment : attachmentsArrayList) {
            if (attachment.getType().getPriority() == 1 || attachment.getType().getPriority() == 2 || attachment.getType().getPriority() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public so the host can stop playback: hides a visible spinner and unloads the page by
     * loading about:blank.
     */
    public void destroyMedia() {
        Log.e("Video onDestroyView", "Destroy media");
        if (progressbarPoc != null && progressbarPoc.getVisibility() == View.VISIBLE)
            progressbarPoc.setVisibility(View.GONE);
        if (webViewPoc != null) {
            webViewPoc.loadUrl("about:blank");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super; the WebView field still holds its reference, so the blank page
        // unloads any media when the view is torn down.
        destroyMedia();
    }

    private void pauseVideoFromWebView(WebView webViewPoc) {
        // Pauses only the first video element of the top-level page, and relies on the JavaScript
        // setting from playVideoInWebView.
        webViewPoc.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].pause(); })()");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, even when no video page has been loaded.
        pauseVideoFromWebView(webViewPoc);
    }


    /**
     * Factory that attaches the bundle; onActivityCreated reads ArrayList<Attachment> values from
     * it under "pocTaskAttachment" and "pocAttachment".
     */
    public static TaskManagerAttachmentFragment newInstance(Bundle args) {
        TaskManagerAttachmentFragment fragment = new TaskManagerAttachmentFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
