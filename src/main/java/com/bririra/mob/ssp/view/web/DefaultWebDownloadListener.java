/*
 * Answers a download that a web view starts by sending an ACTION_VIEW intent for its url, which
 * leaves the download to whatever app handles that url; the other download details are ignored.
 */
package com.bririra.mob.ssp.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Hands a web download to the system, which opens the url in a browser or download app.
 */
public class DefaultWebDownloadListener implements WebDownloadListener {
    private final Context context;

    public DefaultWebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(WebView webView, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
        // starting an activity from a non-Activity context without it throws.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
