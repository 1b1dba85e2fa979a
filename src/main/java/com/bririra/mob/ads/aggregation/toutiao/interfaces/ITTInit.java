/*
 * Initialises the host's outer TT SDK with a context and app id.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces;

import android.content.Context;

public interface ITTInit {
    void init(Context context, String appId, boolean b);
}
