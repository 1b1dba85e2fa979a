/*
 * A single static slot that holds the host's application context for plug-in code.
 */
package com.bririra.mob.android;

import android.content.Context;

/**
 * Set by the host to its Application before the plug-in's onCreate.
 */
public class BlockEnv {

    public static Context sHostApplicationContext;
}
