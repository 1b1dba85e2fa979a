/*
 * Base for pages that ActivityProxyManager drives: every lifecycle hook does nothing by default,
 * and onAttach stores the host that finish later closes, so finish needs onAttach to have run
 * first.
 */
package com.bririra.mob.ssp.common.activity.proxy;

import android.os.Bundle;

/**
 * A full-screen page shown in the shell activity; ActivityProxyManager forwards the shell's lifecycle here.
 */
public abstract class ActivityProxy {

    protected ProxyHost host;

    public void onAttach(ProxyHost host) {
        this.host = host;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * @return true when the page consumed back; false lets the shell close.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    public void finish() {
        host.finish();
    }
}
