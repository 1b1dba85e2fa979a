/*
 * Wraps a web view together with a loading view. load shows the loading view and starts the page,
 * and the WebViewClient set in the constructor hides it again when the page finishes. Downloads go
 * to a WebDownloadListener with the web view added, and goBack lets a caller use page history
 * before closing. destroy stops, detaches and destroys the web view, so it must be the last call
 * made.
 */
package com.bririra.mob.ssp.view.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the landing page in the web view, covered by loadingView until the page has finished.
 * Links open inside the web view.
 */
public class WebViewController {
    private final WebView webView;
    private final View loadingView;

    /**
     * errorView and titleView are not used (every caller passes null).
     */
    public WebViewController(Context context, WebView webView, View loadingView, View errorView, View titleView) {
        this.webView = webView;
        this.loadingView = loadingView;
        // Setting any WebViewClient keeps link navigation inside this web view instead of handing
        // each link to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading view is hidden on every finished page, so a new load must show it
                // again, which load does before loadUrl.
                WebViewController.this.loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void load(String url) {
        loadingView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public void setWebDownloadListener(final WebDownloadListener listener) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                listener.onDownloadStart(webView, url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }

    /**
     * Steps back in the page history; false when there is none.
     */
    public boolean goBack() {
        // Returns false when there is no history, so a caller can close the page when back has
        // nothing left in the web view.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        webView.stopLoading();
        // The web view is taken out of its parent before destroy, so no view tree is left holding
        // a destroyed view.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
