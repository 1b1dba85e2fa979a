/*
 * Read-only view of one ad image; SplashAd loads the url of the first one.
 */
package com.bririra.mob.ssp.base;

/**
 * An image of an SSP ad: its url and size in pixels.
 */
public interface IImage {
    String getUrl();

    int getWidth();

    int getHeight();
}
