/*
 * Chooses a viewer from the file type of the "url" extra. An image is loaded by Picasso into the
 * zoom view, with a placeholder if loading fails. Anything else opens in the web view: a YouTube
 * embed page when a video id can be extracted, otherwise the url itself. A null url leaves both
 * views as laid out and loads nothing.
 */
package com.prineVio.ichframework.planofcare.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.ZoomImageView;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows the attachment at the "url" extra over the whole screen: an image to zoom, anything else
 * (a video, a YouTube link) in a web view.
 */
public class FullscreenAttachmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_attachment_activity);
        String url = getIntent().getStringExtra("url");
        ZoomImageView image = findViewById(R.id.ivFullImage);
        WebView web = findViewById(R.id.webViewFull);
        if (url != null && CarePlanUtils.getExtension(url) == CarePlanUtils.FileType.IMAGE) {
            web.setVisibility(View.GONE);
            Picasso.with(this).load(url).error(R.drawable.ic_no_preview).into(image);
        } else if (url != null) {
            image.setVisibility(View.GONE);
            // A plain WebViewClient keeps page navigation inside this web view. JavaScript is
            // turned on for embedded players.
            web.setWebViewClient(new WebViewClient());
            web.getSettings().setJavaScriptEnabled(true);
            String videoId = Utils.extractYTId(url);
            // For example, if extractYTId returns "abc", the embed url ending in "abc" is loaded;
            // if it returns null, the raw url is loaded.
            web.loadUrl(videoId != null ? "https://www.youtube.com/embed/" + videoId : url);
        }
    }

    @Override
    protected void onDestroy() {
        ((WebView) findViewById(R.id.webViewFull)).loadUrl("about:blank");
        super.onDestroy();
    }
}
