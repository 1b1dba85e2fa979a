/*
 * The adapter adds getView to the container and sets the item and cover before rendering. It uses
 * pause, resume and stop as the view's visibility changes.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.nativ;

import android.view.View;

// The host SDK's video view for one native item.
public interface IBaiduNativeView {
    View getView();

    void setNativeItem(IBaiduNativeAdItem item);

    void handleCover();

    void render();

    void pause();

    void resume();

    void stop();

    void setNativeViewClickListener(BaiduVideoViewClickListener listener);
}
