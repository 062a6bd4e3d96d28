/*
 * Shows a web page or server-provided content in a WebView with the app's light background, titled
 * from the HTML-decoded title extra. Plain links are loaded directly from the url extra; other
 * subject types go through reqWebBrowser, and a WebViewClient hides the progress bar once loading
 * ends or fails.
 */
package com.rentalia.socialnet;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rentalia.socialnet.util.GlobalClass;

public class WebBrowser extends MainActivity {

    /**
     * This field hides the inherited mPb of the same name; the WebViewClient below uses this one.
     */
    ProgressBar mPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        String title = null;
        // From API 24 fromHtml takes a mode flag; older releases use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title = String.valueOf(Html.fromHtml(extras.getString("title"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            title = String.valueOf(Html.fromHtml(extras.getString("title")));
        }
        // The title is decoded twice, so entity-escaped markup is rendered too. For example,
        // "&amp;amp;" becomes "&amp;" and then "&".
        setTitle(Html.fromHtml(title));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The url is logged and, for link subjects, loaded as it is.
        url = extras.getString("url");
        Log.d("response ", url + " ");
        setContentView(R.layout.activity_web_browser);
        mContext = this;

        webview = (WebView) findViewById(R.id.webview);
        setBackgroundColor(webview, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        webview.getSettings().setJavaScriptEnabled(true);

        mPb = (ProgressBar) findViewById(R.id.mPb);
        mPb.setVisibility(View.VISIBLE);
        String subjectType = "";

        try {
            subjectType = extras.getString("subject_type");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only the exact value "link" loads the url directly; a missing, empty or other subject
        // type calls reqWebBrowser.
        if (subjectType != null && subjectType.equals("link")) {
            webview.loadUrl(url);
        } else {
            reqWebBrowser();
        }
        // Each terminal event (finished page, network error or HTTP error) hides the progress bar
        // shown above; onPageStarted only passes through.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                mPb.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                mPb.setVisibility(View.GONE);
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPb.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

}
