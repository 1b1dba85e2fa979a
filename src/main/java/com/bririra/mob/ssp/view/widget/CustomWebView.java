/*
 * A WebView that turns on JavaScript and DOM storage when it is built, so pages that need scripts
 * and local storage work without any setup by the caller.
 */
package com.bririra.mob.ssp.view.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view for landing pages: JavaScript and DOM storage on.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
