/*
 * Host Baidu banner. BDBannerAdapter calls create in its constructor, loadAd with the request's
 * position id, and destroy through a main thread post.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.banner;

import android.content.Context;
import android.view.ViewGroup;

public interface IBDBanner {
    void create(Context context, ViewGroup container);

    void loadAd(String placeId, IBDBannerAdListener listener);

    void destroy();
}
