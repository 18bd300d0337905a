/*
 * Shows the page from the INTENT_URL extra in a WebView put in the base toolbar layout's
 * container, under the title from INTENT_TITLE.
 */
package com.prineVio.ichframework.webview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Shows a web page (extra INTENT_URL) over the whole screen under a toolbar with its title
 * (extra INTENT_TITLE).
 */
public class FullScreenWebViewActivity extends BaseToolBarActivity {

    public static final String INTENT_URL = "url";
    public static final String INTENT_TITLE = "title";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getIntent().getStringExtra(INTENT_TITLE));
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        ((ViewGroup) findViewById(R.id.fl_base_toolbar_container)).addView(webView);
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }
}
