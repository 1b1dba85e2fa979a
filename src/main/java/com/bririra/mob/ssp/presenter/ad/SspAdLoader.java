/*
 * Builds one JSON request from the ad slot and SspConfig, posts it on a new thread, and turns the
 * "ads" array of the answer into SspAdItem objects. Every outcome passes through deliver, which
 * posts to a main-looper Handler and drops the result once cancel() has been called. The exception
 * type the worker catches decides which failure code is reported.
 */
package com.bririra.mob.ssp.presenter.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ssp.base.SspConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Posts an ad request as JSON to the SSP server and parses its answer into ad items. Results
 * arrive on the main thread.
 */
public class SspAdLoader {
    /**
     * Codes passed to Callback.onFailed: a network or HTTP status failure, a JSON build or parse
     * failure, an answer without ads, and a socket timeout.
     */
    public static final String ERROR_NETWORK = "1001";
    public static final String ERROR_PARSE = "1002";
    public static final String ERROR_NO_AD = "1003";
    public static final String ERROR_TIMEOUT = "1004";
    public static final String ERROR_MATERIAL = "1005";

    public interface Callback {
        void onLoaded(List<SspAdItem> items);

        void onFailed(String code, String message);
    }

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel() may run on any thread while deliver reads the flag on the main
     * thread. Nothing resets it.
     */
    private volatile boolean cancelled;

    public SspAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    public void load(AdFormat format, String positionId, int adCount, int width, int height, int downloadConfirmPolicy,
                     JSONObject extra, final Callback callback) {
        final JSONObject request = new JSONObject();
        try {
            SspConfig config = SspConfig.getInstance();
            request.put("appId", config.getAppId()).put("userId", config.getUserId()).put("positionId", positionId)
                    .put("formatId", format.getId()).put("formatCode", format.getCode()).put("adCount", adCount)
                    .put("width", width).put("height", height).put("downloadConfirmPolicy", downloadConfirmPolicy);
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Extra fields are copied after the standard ones, so an extra key with the
                    // same name, such as "width", replaces the standard value.
                    request.put(key, extra.get(key));
                }
            }
        } catch (JSONException e) {
            // Even a build failure goes through the handler, so the callback never runs inside
            // load().
            deliver(callback, null, ERROR_PARSE, e.getMessage());
            return;
        }
        // Each load starts its own thread, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "ads" key and an empty array both count as no ad.
                    JSONArray ads = new JSONObject(post(request.toString())).optJSONArray("ads");
                    if (ads == null || ads.length() == 0) {
                        deliver(callback, null, ERROR_NO_AD, "no ad");
                        return;
                    }
                    List<SspAdItem> items = new ArrayList<>();
                    for (int i = 0; i < ads.length(); i++) {
                        // getJSONObject throws when an element is not an object, which fails the
                        // whole load with ERROR_PARSE instead of skipping that ad.
                        items.add(new SspAdItem(appContext, ads.getJSONObject(i)));
                    }
                    deliver(callback, items, null, null);
                } catch (SocketTimeoutException e) {
                    deliver(callback, null, ERROR_TIMEOUT, "request timeout");
                } catch (IOException e) {
                    // String.valueOf turns a null message into the text "null".
                    deliver(callback, null, ERROR_NETWORK, String.valueOf(e.getMessage()));
                } catch (JSONException e) {
                    deliver(callback, null, ERROR_PARSE, e.getMessage());
                }
            }
        }).start();
    }

    private String post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SspConfig.getInstance().getServerUrl()).openConnection();
        try {
            // The connect and the read phases may each take up to 5000 ms before a
            // SocketTimeoutException is thrown.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200, such as 204 or 404, becomes an IOException and so
            // ERROR_NETWORK.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs after both success and failure, closing the connection.
            connection.disconnect();
        }
    }

    private void deliver(final Callback callback, final List<SspAdItem> items, final String code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted runnable runs, so a result already queued before
                // cancel() is dropped as well.
                if (cancelled) {
                    return;
                }
                // The callers in this class always set exactly one of items and code.
                if (items != null) {
                    callback.onLoaded(items);
                } else {
                    LogUtil.error("ssp load failed: " + code + " " + message);
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Pending and later results are not delivered.
     */
    public void cancel() {
        cancelled = true;
    }
}
