/*
 * Adapts one SspAdItem to INativeAdItem. Content getters read the item, and its images are
 * converted once to NativeImage. registerViewForInteraction wires a NativeAdHelper, so the first
 * exposure calls item.reportShow and each click calls item.handleClick. bindVideoView creates the
 * NativeVideoRenderer that play, pause, stop, autoplay and destroy act on; before that call, or
 * for an image ad, those controls do nothing and autoplay is false.
 */
package com.bririra.mob.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.inner.baidu.nativ.NativeImage;
import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.DownloadListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;
import com.bririra.mob.ssp.ads.nativ.video.NativeVideoRenderer;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.presenter.ad.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One SSP native ad. A video ad plays in the view that bindVideoView gives.
 */
public class SspNativeAdItem implements INativeAdItem {
    private final Context context;
    private final SspAdItem item;
    /**
     * Index of this item in its loaded batch, passed on to the renderer.
     */
    private final int position;
    private final NativeAdHelper adHelper = new NativeAdHelper();
    private List<IImage> images;
    /**
     * Set only by bindVideoView; each call replaces the previous renderer.
     */
    private NativeVideoRenderer renderer;

    SspNativeAdItem(Context context, SspAdItem item, int position) {
        this.context = context;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void destroy() {
        if (renderer != null) {
            renderer.stop();
        }
    }

    @Override
    public int getAdType() {
        // Interaction type 1 gives ad type 1 and any other value gives 0; the click handler tests
        // the same value to decide whether to open a landing page.
        return item.getInteractionType() == 1 ? 1 : 0;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getDesc() {
        return item.getDesc();
    }

    @Override
    public String getLabel() {
        return "广告";
    }

    @Override
    public String getLogoUrl() {
        return "http://rescdn.ssp.example/logo/default.png";
    }

    @Override
    public int getImageMode() {
        // Three or more images give 4 and fewer give 3: two images give 3, and no images also give
        // 3.
        return item.getImages().size() >= 3 ? 4 : 3;
    }

    @Override
    public int getAdShowType() {
        // 2 when video info is present, else 1; bindVideoView uses the same test.
        return item.getVideoInfo() != null ? 2 : 1;
    }

    @Override
    public IImage getThumbNail() {
        List<IImage> list = getImgUrl();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<String> getFilterWords() {
        return Collections.emptyList();
    }

    @Override
    public List<IImage> getImgUrl() {
        // Converts on the first call and caches the result. Every later call returns the same list
        // object, so changes a caller makes to it persist.
        if (images == null) {
            images = new ArrayList<>();
            for (com.bririra.mob.ssp.base.IImage image : item.getImages()) {
                images.add(new NativeImage(image.getUrl(), image.getWidth(), image.getHeight()));
            }
        }
        return images;
    }

    @Override
    public String getPopularity() {
        return null;
    }

    @Override
    public INativeExpressADView getNatExpressAdView() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        // Null without video info; the duration getter gives 0 in that case.
        VideoInfo videoInfo = item.getVideoInfo();
        return videoInfo == null ? null : videoInfo.getVideoUrl();
    }

    @Override
    public long getVideoDuration() {
        VideoInfo videoInfo = item.getVideoInfo();
        return videoInfo == null ? 0 : videoInfo.getDuration();
    }

    /**
     * The player callbacks below are empty, so reports from a host player change nothing.
     */
    @Override
    public void onVideoStart(int position) {
    }

    @Override
    public void onVideoError(int errorCode, int position) {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoFullScreen(int position) {
    }

    @Override
    public void onVideoClose(int position) {
    }

    @Override
    public boolean isVideoAutoPlay() {
        // True only once a video view is bound and the renderer reports Wi-Fi.
        return renderer != null && renderer.isWifiConnected();
    }

    @Override
    public void videoPlay() {
        if (renderer != null) {
            renderer.resume();
        }
    }

    @Override
    public void videoPause() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void videoStop() {
        if (renderer != null) {
            renderer.stop();
        }
    }

    @Override
    public void videoContinue() {
        videoPlay();
    }

    @Override
    public void registerViewForInteraction(ViewGroup rootView, List<View> clickViewList, List<View> creativeViewList, final AdInteractionListener listener) {
        // Throws before wiring anything if the root is null or the click list is null or empty;
        // creative views may be null.
        if (rootView == null || clickViewList == null || clickViewList.isEmpty()) {
            throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
        }
        adHelper.setOnAdInteractionListener(new NativeAdHelper.OnAdInteractionListener() {
            @Override
            public void onClick(View view, float downX, float downY, float upX, float upY) {
                // The item gets the down and up positions first. A landing page opens only when
                // the interaction type is not 1, and the host listener is told last.
                item.handleClick(view, downX, downY, upX, upY);
                if (item.getInteractionType() != 1) {
                    item.openLandingPage();
                }
                if (listener != null) {
                    listener.onAdClicked(view, SspNativeAdItem.this);
                }
            }

            @Override
            public void onShow(View view) {
                // The SSP item records the show before the host listener is called; NativeAdHelper
                // allows this only once.
                item.reportShow();
                if (listener != null) {
                    listener.onAdShow(SspNativeAdItem.this);
                }
            }
        });
        adHelper.setRootView(rootView);
        // A copy, so adding creative views leaves the caller's list unchanged; creative views then
        // respond to clicks just like click views.
        List<View> list = new ArrayList<>(clickViewList);
        if (creativeViewList != null) {
            list.addAll(creativeViewList);
        }
        adHelper.setClickViews(list);
    }

    /**
     * The video view of a video ad, added to the container; null for an image ad.
     */
    @Override
    public View bindVideoView(ViewGroup container) {
        // Image ads get no renderer.
        if (item.getVideoInfo() == null) {
            return null;
        }
        renderer = new NativeVideoRenderer(context, item, position);
        return renderer.createView(container);
    }

    @Override
    public void onViewScrollStateChanged(int scrollState) {
    }

    @Override
    public void onViewScroll() {
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
    }

    @Override
    public int getAPPStatus() {
        return 5;
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getPackageName() {
        return item.getPackageName();
    }

    @Override
    public String getRawData() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }
}
