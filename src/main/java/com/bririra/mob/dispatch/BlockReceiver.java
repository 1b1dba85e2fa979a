/*
 * The lifecycle and dispatch contract a plug-in exposes: it is created with a context, asked for
 * proxies per protocol, sent commands, and destroyed.
 */
package com.bririra.mob.dispatch;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * What the host calls on a loaded plug-in.
 */
public interface BlockReceiver {

    void onCreate(Context appContext, Map map, Object... params);

    Object getBlockProxy(String protocol, Map map, Object... params);

    void onDestroy();

    void command(String command, Map map, Object... params);

    int getTheme();

    List<String> getProtocolInterfaceNames();
}
