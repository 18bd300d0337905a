package com.prineVio.ichframework.inbox.views.fragments;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.socket.SocketMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Base of the inbox screens: the pull-to-refresh spinner, toasts, the local broadcasts that keep
 * the thread list and an open thread in step, socket messages, and picking or taking pictures to
 * attach.
 */
public class BaseInboxFragment extends Fragment {

    private static final String TAG = "BaseInboxFragment";
    /** Argument: the screen is shown inside a patient's medical summary (read-only inbox). */
    public static final String ARG_FROM_MEDICAL_SUMMARY = "isFromMedicalSummary";
    /** Local broadcast to the thread list: "message" is the last text sent or "update_participants". */
    public static final String ACTION_REFRESH_LIST = "refresh_list";
    /** Local broadcast to the thread list of a socket message: "increase_badge" and "socketMsg". */
    public static final String ACTION_REFRESH_SOCKET = "refresh_socket";

    protected Context ctx;
    protected SwipeRefreshLayout swipeContainer;

    private SocketFragmentListener socketListener;
    private String socketData;

    /**
     * Told of each message that reaches the user over the socket while the screen is shown.
     */
    public interface SocketFragmentListener {
        void onSocketMsgUpdate(Object obj, String data);
    }

    /** Gets the socket messages the main container hands on as local broadcasts. */
    private final BroadcastReceiver socketMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once into a local, so the null check and the call use the same listener.
            SocketFragmentListener listener = socketListener;
            // Messages without a payload are dropped, and so is every message while no listener is
            // set.
            String json = intent.getStringExtra(Utility.KEY_PAYLOAD);
            if (listener != null && json != null) {
                // data is the string given with the listener in setSocketFragmentListener, handed
                // back unchanged.
                listener.onSocketMsgUpdate(new Gson().fromJson(json, SocketMsg.class), socketData);
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // ctx is set only here, so every method that uses it needs the fragment attached first.
        // Only the toast methods check it for null.
        ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy. Messages therefore reach the
        // listener for the fragment's whole life, also while its view is gone.
        Utility.registeAddSocketMsghBroadcastListener(ctx, socketMsgReceiver);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and must be given the same receiver object.
        Utility.unRegisterLocalBroadcastReciever(ctx, socketMsgReceiver);
        super.onDestroy();
    }

    /** Socket messages go to the listener (null to stop), with data handed back to it. */
    protected void setSocketFragmentListener(SocketFragmentListener listener, String data) {
        socketListener = listener;
        socketData = data;
    }

    public boolean isTablet() {
        return Utils.isTablet(ctx);
    }

    /** Whether the screen shows the inbox of the patient open in the medical summary. */
    protected boolean isIsfromMedicalSummary() {
        // Missing arguments count as not being in the medical summary.
        return getArguments() != null && getArguments().getBoolean(ARG_FROM_MEDICAL_SUMMARY, false);
    }

    // ---- pull to refresh

    /** Finds the view's R.id.swipe_container, if it has one. */
    protected void initPullToRefresh(View view) {
        // Null when the layout has no such view. Every refresh method below then does nothing, and
        // isRefreshing gives false.
        swipeContainer = view.findViewById(R.id.swipe_container);
    }

    protected void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(listener);
        }
    }

    protected void showRefreshView() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
    }

    protected void cancelRefreshView() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    protected boolean isRefreshing() {
        return swipeContainer != null && swipeContainer.isRefreshing();
    }

    /** Lets a pull start a refresh only while the list is scrolled to its top. */
    protected void enableSwipeContainer(boolean enable) {
        if (swipeContainer != null) {
            swipeContainer.setEnabled(enable);
        }
    }

    protected void showToastMessage(String message) {
        if (ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastMessage(int messageId) {
        if (ctx != null) {
            Toast.makeText(ctx, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- broadcasts between the thread list and an open thread

    /** Tells the thread list what was sent in the open thread, or "update_participants". */
    protected void refreshListView(String message) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_REFRESH_LIST).putExtra("message", message));
    }

    /**
     * Hands a socket message (SocketMsg as JSON) to the thread list: increaseBadge when it belongs
     * to the open thread, whose row only shows it as its last message.
     */
    protected void refreshSocket(boolean increaseBadge, String socketMsg) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_REFRESH_SOCKET)
                .putExtra("increase_badge", increaseBadge).putExtra("socketMsg", socketMsg));
    }

    /** Registers for the upload progress of attachments ("progress", 0 to 100). */
    protected void registerProgressBroadcastReceiver(BroadcastReceiver receiver) {
        // A receiver registered here must be removed with unRegisterProgressBroadcastReceiver,
        // using the same object.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(InboxHelper.ACTION_UPLOAD_PROGRESS));
    }

    protected void unRegisterProgressBroadcastReceiver(BroadcastReceiver receiver) {
        // Removes the receiver from every filter it was registered with, not only the progress
        // one.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
    }

    // ---- pictures to attach

    /** Opens the gallery for one picture; the answer comes with HEADER_GALLERY_REQUEST_ID. */
    protected void chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result goes to this fragment's onActivityResult, not the activity's.
        startActivityForResult(intent, InboxMessageThreadFragment.HEADER_GALLERY_REQUEST_ID);
    }

    /** Opens a picker for several pictures; the answer comes with PICK_IMAGE_MULTIPLE. */
    protected void selectMultipleImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With this flag the picker may answer with several pictures in ClipData. getUris reads
        // both that form and a single picture.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_from_gallery)),
                InboxMessageThreadFragment.PICK_IMAGE_MULTIPLE);
    }

    /** A new empty file for a camera picture, in the app's own pictures folder. */
    protected File createImageFile() throws IOException {
        // getExternalFilesDir can give null when shared storage is unavailable. createTempFile
        // then uses the default temporary folder.
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds digits between prefix and suffix, so two calls in the same
        // millisecond still give different files.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
    }

    /** Starts the camera writing into the file; the answer comes with HEADER_CAMERA_REQUEST_ID. */
    protected void dispatchTakePictureIntent(File photoFile) {
        // This authority must match a FileProvider whose paths cover the pictures folder.
        // Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".inbox.fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, InboxMessageThreadFragment.HEADER_CAMERA_REQUEST_ID);
    }

    /** The picture of the file, read at a quarter of its size for a thumbnail; null if unreadable. */
    protected Bitmap getBitmapFromFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is read at a quarter: a 4000x3000 picture comes back as 1000x750, a sixteenth
        // of the pixels.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The pictures a picker answered with: several (clip data) or one. */
    protected ArrayList<Uri> getUris(Intent data) {
        // data must not be null. When neither form holds a picture, the list is empty.
        ArrayList<Uri> uris = new ArrayList<>();
        // Several picks come in ClipData, so it is checked first. A single pick may come only in
        // getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        LogUtils.LOGD(TAG, "picked " + uris.size());
        return uris;
    }
}
