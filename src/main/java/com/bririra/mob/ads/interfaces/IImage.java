/*
 * An image of an ad: its URL and its width and height.
 */
package com.bririra.mob.ads.interfaces;

public interface IImage {
    int getHeight();

    String getUrl();

    int getWidth();
}
