/*
 * One native ad as seen by the host: read-only content getters, video event hooks, playback
 * controls and view binding. The host renders the content itself, then passes its root, click and
 * creative views to registerViewForInteraction so that the item can track shows and clicks.
 * bindVideoView returns the view that a video ad plays in.
 */
package com.bririra.mob.ads.interfaces.nativ;

import android.view.View;
import android.view.ViewGroup;

import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;

import java.util.List;

public interface INativeAdItem {
    boolean isValid();
    void destroy();
    int getAdType();
    String getTitle();
    String getDesc();
    String getLabel();
    String getLogoUrl();
    int getImageMode();
    int getAdShowType();
    IImage getThumbNail();
    List<String> getFilterWords();
    List<IImage> getImgUrl();
    String getPopularity();
    INativeExpressADView getNatExpressAdView();
    String getVideoUrl();
    long getVideoDuration();

    /**
     * Video events reported into the item; SspNativeAdItem leaves all of them empty.
     */
    void onVideoStart(int position);
    void onVideoError(int errorCode, int position);
    void onVideoComplete();
    void onVideoFullScreen(int position);
    void onVideoClose(int position);
    boolean isVideoAutoPlay();
    void videoPlay();
    void videoPause();
    void videoStop();
    void videoContinue();

    void registerViewForInteraction(ViewGroup adContainer, List<View> clickableViews, List<View> creativeViews, AdInteractionListener listener);
    View bindVideoView(ViewGroup videoContainer);
    void onViewScrollStateChanged(int scrollState);
    void onViewScroll();
    void setDownloadListener(DownloadListener listener);

    int getAPPStatus();
    String getAppName();
    String getPackageName();
    String getRawData();
    String getSource();
}
