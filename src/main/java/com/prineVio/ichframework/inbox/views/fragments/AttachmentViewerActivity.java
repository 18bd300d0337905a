/*
 * Hosts the attachment viewer screen by giving the base activity the activity_attachment_viewer
 * layout and the fixed header "Image Viewer".
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.InboxBaseActivity;

public class AttachmentViewerActivity extends InboxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_attachment_viewer;
    }

    @Override
    public String getHeaderTitle() {
        return "Image Viewer";
    }
}
