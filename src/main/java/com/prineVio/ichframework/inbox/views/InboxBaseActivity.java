package com.prineVio.ichframework.inbox.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the inbox's own screens: each gives its layout and the title its header
 * ({@link com.prineVio.ichframework.inbox.views.fragments.MessageCommonHeaderFragment}) shows.
 */
public abstract class InboxBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, before a subclass's onCreate goes on, so subclasses can find
        // their views right after super.onCreate.
        setContentView(setLayoutResource());
    }

    /** The screen's layout. */
    public abstract int setLayoutResource();

    /** The title of the screen's header. */
    public abstract String getHeaderTitle();
}
