/*
 * The few activity methods a page may call on its shell; the manager obtains a host by casting the
 * shell activity.
 */
package com.bririra.mob.ssp.common.activity.proxy;

import android.view.View;
import android.view.Window;

/**
 * The activity that hosts an ActivityProxy page.
 */
public interface ProxyHost {

    Window getWindow();

    void setContentView(View view);

    void finish();
}
