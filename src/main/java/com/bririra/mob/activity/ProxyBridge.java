/*
 * Routes a hook call from the shell to ActivityProxyManager's dispatch, keyed by the method sign,
 * and returns whatever dispatch returns.
 */
package com.bririra.mob.activity;

import android.content.Context;

import com.bririra.mob.ssp.common.activity.ActivityProxyManager;

import java.util.Map;

/**
 * Hands the shell's hooks to the pages of this plug-in.
 */
final class ProxyBridge {

    static Object invoke(Context context, ClassLoader classLoader, String methodSign, Map params, Object... objects) {
        return ActivityProxyManager.getInstance().dispatch(methodSign, objects);
    }
}
