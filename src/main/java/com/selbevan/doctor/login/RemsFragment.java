/*
 * Shows a web login page in a WebView with a progress overlay that stays until loading reports 100
 * percent. Each URL the view is about to follow, and each finished page, is checked for a token.
 * Once one contains "token", its token query parameter is sent back to the calling activity as the
 * "result" extra with RESULT_OK, and that activity finishes.
 */
package com.selbevan.doctor.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selbevan.hcp.connect.R;

public class RemsFragment extends Fragment {
    private LinearLayout progressBarLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rems_login_view,
                container, false);
        setProgressBarLayout(rootView);
        setUpWebView(rootView);
        return rootView;
    }

    /**
     * Must run before showProgressBar or hideProgressBar do anything, since both return early
     * while the layout is null.
     */
    public void setProgressBarLayout(View rootView) {
        this.progressBarLayout = rootView
                .findViewById(R.id.common_layout);

    }
    public void showProgressBar() {
        if(progressBarLayout == null)
            return;
        // Visibility is changed only when it differs, so repeated calls are no-ops.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if(progressBarLayout == null)
            return;
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void setUpWebView(View rootView) {
        WebView remsWebView = rootView.findViewById(R.id.webview);
        remsWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Overview mode with a wide viewport scales the page to fit the screen width.
        remsWebView.getSettings().setLoadWithOverviewMode(true);
        remsWebView.getSettings().setUseWideViewPort(true);
        remsWebView.getSettings().setSupportZoom(true);
        remsWebView.requestFocus(View.FOCUS_DOWN);
        showProgressBar();
        remsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Only a fully loaded page hides the overlay; intermediate progress values leave
                // it shown.
                if (progress == 100) {
                    hideProgressBar();
                }
            }
        });

        remsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Query is left out of the log since it may carry the token
                Log.d("Url:", Uri.parse(url).buildUpon().clearQuery().build().toString());
                returnToken(url);
                // The super result is returned, so the WebView still loads the URL even after a
                // token has been handed back.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire after the fragment is detached, and returnToken uses
                // getActivity without a check.
                if (getActivity() != null) {
                    returnToken(url);
                }
            }
        });
        remsWebView.loadUrl("https://saml.login-service.example/login?provider=UBC");
    }

    private void returnToken(String url) {
        // The match is on the whole URL string, so "token" appearing only in the path or another
        // parameter name still takes this branch; getQueryParameter then returns null and a null
        // result is sent back.
        if(url.contains("token")) {
            String token = Uri.parse(url).getQueryParameter("token");
            // The token value itself is kept out of the log.
            Log.d("url", "final token received");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", token);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
