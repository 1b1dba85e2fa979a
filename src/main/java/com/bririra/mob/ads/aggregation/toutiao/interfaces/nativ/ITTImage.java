/*
 * One TT native image: its URL with width and height.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ;

public interface ITTImage {
    int getHeight();

    int getWidth();

    String getImageUrl();
}
