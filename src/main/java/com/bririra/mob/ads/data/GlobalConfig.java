/*
 * Holds one process-wide, mutable string in a static field.
 */
package com.bririra.mob.ads.data;

public class GlobalConfig {
    public static String configValue;
}
