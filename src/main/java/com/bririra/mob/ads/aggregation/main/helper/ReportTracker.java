/*
 * Fires tracking URLs in the background: report() snapshots the list, and send() queues one task
 * on a shared single-thread executor that issues a GET per non-empty URL. Because every tracker
 * shares that one thread, requests from all trackers run one at a time, in the order send() was
 * called.
 */
package com.bririra.mob.ads.aggregation.main.helper;

import android.text.TextUtils;

import com.bririra.mob.ads.log.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking URLs (macros already filled in by the caller) with a GET each, off the main thread.
 */
public class ReportTracker {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final List<String> urls;

    private ReportTracker(List<String> urls) {
        this.urls = urls;
    }

    public static ReportTracker report(List<String> urls) {
        // Copying here means later changes to the caller's list do not alter what is sent.
        return new ReportTracker(urls == null ? null : new ArrayList<>(urls));
    }

    public void send() {
        if (urls == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        get(url);
                    }
                }
            }
        });
    }

    private static void get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Reading the response code is what actually performs the request; failures are only
            // logged, never rethrown.
            connection.getResponseCode();
        } catch (Exception e) {
            LogUtil.debug("report failed: " + url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
