/*
 * A splash is created with its request and listener already given; only destroy remains.
 */
package com.bririra.mob.ads.interfaces.splash;

public interface ISplashAd {
    void destroy();
}
