/*
 * Holds, as process-wide static fields, the context and class loader that the host hands to the
 * plug-in side.
 */
package com.bririra.mob.android;

import android.content.Context;

/**
 * Set by the host before it starts the shell activity; while either is null the shell calls nothing.
 */
public class BlockApplication {

    public static Context blockApplicationContext;

    public static ClassLoader hostClassLoader;
}
