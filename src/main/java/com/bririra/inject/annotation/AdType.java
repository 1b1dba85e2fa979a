/*
 * The ad formats that an ad support annotation can declare.
 */
package com.bririra.inject.annotation;

public enum AdType {
    NATIVE, NATIVE_EXPRESS, BANNER, INTERSTITIAL, REWARD_VIDEO, SPLASH
}
