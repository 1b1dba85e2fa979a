// Stand-in for the Toutiao (TT) ad SDK class of this name: only the members the project calls; ads are built from the AdSlot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
