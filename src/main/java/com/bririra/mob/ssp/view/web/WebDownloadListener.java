/*
 * Callback for a download that a page starts, with the platform's download arguments plus the web
 * view that raised it.
 */
package com.bririra.mob.ssp.view.web;

import android.webkit.WebView;

/**
 * A download started by a page in the web view.
 */
public interface WebDownloadListener {

    void onDownloadStart(WebView webView, String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
