// Stand-in for the Toutiao (TT) ad SDK class of this name: only the members the project calls; ads are built from the AdSlot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new StubAdNative(context);
        }
    };

    /**
     * Needs no prior init call, unlike the TT SDK.
     */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
