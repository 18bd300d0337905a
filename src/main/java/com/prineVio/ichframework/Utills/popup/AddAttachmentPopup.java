package com.prineVio.ichframework.Utills.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prineVio.ichframework.R;

/**
 * Popup under a view offering the ways to add an attachment: take a photo, the second option
 * (take a video, or a caller's own title such as "choose from gallery") and choose from the
 * library. A tap closes it and tells the listener.
 */
public class AddAttachmentPopup {

    private final Activity activity;
    private final OnClickListener listener;
    private final View anchor;
    /**
     * Null keeps the layout's title.
     */
    private String takeVideoTitle;

    /**
     * Told which option was tapped.
     */
    public interface OnClickListener {
        void takePhotoClickListener();

        void takeVideoClickListener();

        void chooseFromLibrary();
    }

    public AddAttachmentPopup(Activity activity, OnClickListener listener, View anchor) {
        this.activity = activity;
        this.listener = listener;
        this.anchor = anchor;
    }

    /** Replaces the title of the second option. */
    public AddAttachmentPopup setTakeVideoViewTitle(String title) {
        // Returns this so it can be chained before show.
        takeVideoTitle = title;
        return this;
    }

    /** Shows the popup under the anchor, aligned by the gravity (e.g. Gravity.START). */
    public void show(int gravity) {
        // Inflated without a parent; the size comes from CustomPopup's wrap-content layout.
        View content = LayoutInflater.from(activity).inflate(R.layout.add_attachment_popup, null);
        if (takeVideoTitle != null) {
            ((TextView) content.findViewById(R.id.take_video)).setText(takeVideoTitle);
        }
        // No OnPopupClickListener, since the three rows are wired below.
        CustomPopup popup = new CustomPopup(activity, content, null);
        content.findViewById(R.id.take_photo).setOnClickListener(v -> {
            // Each row dismisses the popup before telling the listener, so the listener may open a
            // camera or another popup with this one already gone.
            popup.dismiss();
            listener.takePhotoClickListener();
        });
        content.findViewById(R.id.take_video).setOnClickListener(v -> {
            popup.dismiss();
            listener.takeVideoClickListener();
        });
        content.findViewById(R.id.choose_library).setOnClickListener(v -> {
            popup.dismiss();
            listener.chooseFromLibrary();
        });
        // No offset; the gravity decides which edge of the anchor the popup lines up with.
        popup.showAsDropDown(anchor, 0, 0, gravity);
    }
}
