/*
 * Supplies the data BDNativeAdManagerAdapter maps onto INativeAdItem. The main picture size and
 * the URLs decide getImageMode and getImgUrl. recordImpression, handleClick and the on* methods
 * receive the adapter's exposure, click and video events, with the adapter's own context passed
 * in.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.nativ;

import android.content.Context;
import android.view.View;

import java.util.List;

// One Baidu native ad of the host's SDK.
public interface IBaiduNativeAdItem {
    String getTitle();

    String getDesc();

    String getImageUrl();

    int getMainPicWidth();

    int getMainPicHeight();

    String getIconUrl();

    boolean isDownloadApp();

    boolean isAutoPlay();

    String getAppPackage();

    List<String> getMultiPicUrls();

    String getVideoUrl();

    int getDuration();

    boolean isVideo();

    boolean isAdAvailable(Context context);

    void recordImpression(View view);

    void handleClick(View view);

    void onStart(Context context);

    void onFullScreen(Context context, int position);

    void onClose(Context context, int position);

    void onComplete(Context context);

    void onError(Context context, int errorCode, int position);
}
