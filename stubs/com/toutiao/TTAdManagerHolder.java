// Stand-in for the Toutiao (TT) inner-SDK wrapper class of this name: only the members the project calls.
package com.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * getAdNative gives null until TTSdkInitializer.init runs, then creates one TTAdNative and reuses
 * it.
 */
public class TTAdManagerHolder {
    private static final TTAdManagerHolder INSTANCE = new TTAdManagerHolder();
    private TTAdNative adNative;

    public static TTAdManagerHolder getInstance() {
        return INSTANCE;
    }

    public synchronized TTAdNative getAdNative() {
        if (!TTSdkInitializer.getInstance().initialized) {
            return null;
        }
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(getContext());
        }
        return adNative;
    }

    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
