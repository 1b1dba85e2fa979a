/*
 * Reads one image object's url, width and height. Absent fields become an empty url and a size of
 * 0, which IImage users receive unchanged.
 */
package com.bririra.mob.ssp.presenter.ad;

import com.bririra.mob.ssp.base.IImage;

import org.json.JSONObject;

class SspImage implements IImage {
    private final String url;
    private final int width;
    private final int height;

    SspImage(JSONObject image) {
        url = image.optString("url");
        width = image.optInt("width");
        height = image.optInt("height");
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
