/*
 * The ad SDK sources; their name() strings are what MobAdsManagerImpl puts in the outer source
 * set.
 */
package com.bririra.inject.annotation;

public enum AdSource {
    BDSDK, TTSDK, GDTSDK
}
