/*
 * Hands an ActivityProxy page to a newly launched ActivityProxyInner and then routes that
 * activity's hook calls to the page. start parks the proxy in pending under a fresh key and puts
 * the key in the launch intent. The attach hook moves the proxy from pending to started, keyed by
 * the activity, and returns it to the shell. Later hooks look the proxy up in started until
 * onDestroy removes it, so no other hook reaches a page before its attach hook has run.
 */
package com.bririra.mob.ssp.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bririra.mob.activity.ActivityProxyInner;
import com.bririra.mob.android.BlockApplication;
import com.bririra.mob.ssp.common.activity.proxy.ActivityProxy;
import com.bririra.mob.ssp.common.activity.proxy.ProxyHost;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts ActivityProxy pages in the shell activity and forwards the shell's hooks to them.
 */
public class ActivityProxyManager {

    static final String EXTRA_PROXY_KEY = "activity_proxy_key";

    private static final ActivityProxyManager INSTANCE = new ActivityProxyManager();

    /**
     * Source of the intent keys: the first start gets "1" and the next "2", so the keys of pending
     * proxies never repeat within the process.
     */
    private final AtomicInteger nextKey = new AtomicInteger();

    /**
     * Proxies that were launched but not yet attached, guarded by the map's own lock in both start
     * and the attach hook.
     */
    private final Map<String, ActivityProxy> pending = new HashMap<>();

    private final Map<Activity, ActivityProxy> started = new HashMap<>();

    public static ActivityProxyManager getInstance() {
        return INSTANCE;
    }

    public void start(ActivityProxy proxy) {
        Context context = BlockApplication.blockApplicationContext;
        String key = String.valueOf(nextKey.incrementAndGet());
        synchronized (pending) {
            pending.put(key, proxy);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity.
        context.startActivity(new Intent(context, ActivityProxyInner.class)
                .putExtra(EXTRA_PROXY_KEY, key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The shell's hooks, args[0] being the activity. Null means the framework behaviour.
     */
    public Object dispatch(String methodSign, Object[] args) {
        Activity activity = (Activity) args[0];
        if ("ActivityProxy_attach()".equals(methodSign)) {
            ActivityProxy proxy;
            synchronized (pending) {
                // The entry is removed rather than read, so a shell that shows up again with the
                // same intent finds nothing and finishes itself.
                proxy = pending.remove(activity.getIntent().getStringExtra(EXTRA_PROXY_KEY));
            }
            if (proxy == null) {
                activity.finish();
                return null;
            }
            started.put(activity, proxy);
            proxy.onAttach((ProxyHost) activity);
            return proxy;
        }
        ActivityProxy proxy = started.get(activity);
        if (proxy == null) {
            return null;
        }
        switch (methodSign) {
            case "ActivityProxy_onCreate_onAfterCreate(Bundle savedInstanceState)":
                proxy.onCreate((Bundle) args[1]);
                break;
            case "ActivityProxy_onResume()":
                proxy.onResume();
                break;
            case "ActivityProxy_onPause()":
                proxy.onPause();
                break;
            case "ActivityProxy_onKeyDown(int keyCode, KeyEvent event)":
                // Returns Boolean.TRUE only for the back key when the page consumed it; any other
                // key, or a back the page did not consume, gives null, so the shell keeps its
                // default behaviour.
                return (Integer) args[1] == KeyEvent.KEYCODE_BACK && proxy.onBackPressed() ? Boolean.TRUE : null;
            case "ActivityProxy_onDestroy()":
                // Removed before onDestroy runs, so no later hook reaches a destroyed page.
                started.remove(activity);
                proxy.onDestroy();
                break;
            default:
                break;
        }
        return null;
    }
}
