/*
 * Decides, off the main thread, which SDK slot should serve a request. dispatch builds the
 * caller's own slot from the request and starts a thread. That thread POSTs the request, the
 * supported SDK types and the app's package name to the server's dispatch path, then parses the
 * reply into a target slot. The callback runs once on the main thread with both slots; the target
 * slot is null on any failure.
 */
package com.bririra.mob.ads.aggregation.main.bridge;

import android.content.Context;

import com.bririra.mob.ads.aggregation.main.data.AdRequest;
import com.bririra.mob.ads.data.SdkSlot;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.log.MainThread;
import com.bririra.mob.ssp.base.SspConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Asks the SSP server's dispatch endpoint which SDK slot takes a request. The answer is delivered
 * on the main thread; any failure gives a null target slot, which means the SSP fallback.
 */
public class SdkBridge {
    private Context context;
    private Set<String> sdkTypes;

    public interface BridgeCallback {
        void onSlot(SdkSlot sdkSlot, SdkSlot targetSlot);
    }

    public SdkBridge(Context context, Set<String> sdkTypes) {
        this.context = context;
        this.sdkTypes = sdkTypes;
    }

    public void dispatch(final AdRequest request, final BridgeCallback callback) {
        // Built before the thread starts, with a null type, so the callback always gets the
        // caller's app id and position id whatever the server replies.
        final SdkSlot sdkSlot = new SdkSlot(null, request.getAppId(), request.getPositionId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the posted Runnable, which can capture only final
                // locals, read the result assigned inside the try.
                final SdkSlot[] target = new SdkSlot[1];
                try {
                    target[0] = requestSlot(request);
                } catch (Exception e) {
                    LogUtil.debugWithError("dispatch request fail.", e);
                } finally {
                    // posted whatever the logging does, so a failed request still ends in the SSP fallback
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSlot(sdkSlot, target[0]);
                        }
                    });
                }
            }
        }).start();
    }

    private SdkSlot requestSlot(AdRequest request) throws Exception {
        JSONObject body = request.toJson();
        body.put("sdkTypes", new JSONArray(sdkTypes));
        body.put("packageName", context.getPackageName());
        // Resolved relative to the server URL. A base path ending in a slash keeps its last
        // segment, so /api/ becomes /api/dispatch, while /api is replaced and becomes /dispatch.
        URL url = new URL(new URL(SspConfig.getInstance().getServerUrl()), "dispatch");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // A stalled connect or read fails after five seconds, throws out of requestSlot and
            // ends in the catch in dispatch.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 returns null without reading the body; the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until the end of the stream, so the whole reply is
            // collected before parsing.
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            // slotType is the only required key. A reply without it gives null; appId, slotId,
            // mediaName and packageName default to null, and the lists default to empty.
            if (!json.has("slotType")) {
                return null;
            }
            SdkSlot slot = new SdkSlot(json.getString("slotType"), json.optString("appId", null), json.optString("slotId", null));
            slot.setMediaName(json.optString("mediaName", null));
            slot.setPackageName(json.optString("packageName", null));
            slot.setClickList(toList(json.optJSONArray("clickList")));
            slot.setShowList(toList(json.optJSONArray("showList")));
            return slot;
        } finally {
            conn.disconnect();
        }
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is added through optString, so the list keeps the array's length
                // and order.
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
