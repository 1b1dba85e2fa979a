/*
 * Immutable value holder for one native image: the constructor fixes the URL, width and height,
 * and the getters only return them.
 */
package com.bririra.mob.ads.aggregation.inner.baidu.nativ;

import com.bririra.mob.ads.interfaces.IImage;

/**
 * One image of a native item: its URL and picture size.
 */
public class NativeImage implements IImage {
    private final String url;
    private final int width;
    private final int height;

    /**
     * Values are stored as given, with no checks, so a null URL or zero sizes pass through
     * unchanged.
     */
    public NativeImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
