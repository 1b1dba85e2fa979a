/*
 * Adapts one SDK feed ad to the app's native ad item interface. Text, source and filter words are
 * read from the wrapped feed ad, and image and show modes are mapped to the app's codes. The image
 * and filter-word lists are built on first request and then kept. Registering views passes them to
 * the SDK ad and sends its click and show callbacks both to the caller's listener and to the
 * shared dispatcher report. Most video and download members return fixed values or do nothing.
 */
package com.bririra.mob.ads.aggregation.inner.tt.nativ;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.DownloadListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAdItem implements INativeAdItem {

    /**
     * Builds one wrapper per SDK ad, in the same order, all sharing the same report; a null list
     * gives an empty list rather than null.
     */
    public static List<INativeAdItem> wrapAll(List<TTFeedAd> ads,IDispatcherReport report) {
        List<INativeAdItem> list = new ArrayList<>();

        if (ads != null) {
            for (TTFeedAd ad : ads) {
                list.add(new TTNativeAdItem(ad,report));
            }
        }

        return list;
    }

    /**
     * Every getter that reads the SDK ad and the view registration go through this field without a
     * null check, so the constructor must be given a non-null ad.
     */
    TTFeedAd feedAd;

    /**
     * Cache filled by the first getImgUrl call and returned unchanged after that.
     */
    private List<IImage> images;
    /**
     * Cache filled by the first getFilterWords call; later calls return the same list instance.
     */
    private List<String> filterWords;

    IDispatcherReport report;
    public TTNativeAdItem(TTFeedAd feedAd,IDispatcherReport report) {
        this.feedAd = feedAd;
        this.report = report;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getAdType() {
        // Only SDK interaction type 4 maps to 1; every other value maps to 0.
        if(feedAd.getInteractionType() == 4) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getDesc() {
        return feedAd.getDescription();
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
        // SDK image modes 2, 3 and 4 pass through unchanged, and any other mode, 5 included, is
        // reported as 1.
        switch (feedAd.getImageMode()) {
            case 2 : return 2;
            case 3 : return 3;
            case 4 : return 4;

            default: {
                return 1;
            }
        }
    }

    @Override
    public int getAdShowType() {
        // Checks image mode 5 separately from getImageMode, so a mode-5 ad reports image mode 1
        // but show type 2.
        if(feedAd.getImageMode() == 5) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public IImage getThumbNail() {
        // Only ads in image mode 2 give a thumbnail, and then only when at least one image exists;
        // the first image is used. Any other mode, or an empty image list, returns null. Going
        // through getImgUrl also fills the image cache.
        if(feedAd.getImageMode() == 2) {
            List<IImage> imgUrl = getImgUrl();
            if (imgUrl.size() > 0) {
                return imgUrl.get(0);
            }
        }
        return null;
    }

    @Override
    public List<String> getFilterWords() {
        if (filterWords != null) {
            return filterWords;
        }
        // The cache is set before the SDK list is read, so an ad with no filter words keeps an
        // empty list and the SDK is not asked again.
        filterWords = new ArrayList<>();

        List<FilterWord> list = feedAd.getFilterWords();
        if (list != null) {
            for (FilterWord filterWord : list) {
                filterWords.add(filterWord.getName());
            }
        }
        return filterWords;
    }

    @Override
    public List<IImage> getImgUrl() {
        if (images != null) {
            return images;
        }
        // As with filter words, a null SDK image list leaves an empty cached list, and each SDK
        // image is wrapped without copying its data.
        images = new ArrayList<>();

        List<TTImage> list = feedAd.getImageList();
        if (list != null) {
            for (TTImage image : list) {
                images.add(new ImageAdapter(image));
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
        return null;
    }

    @Override
    public long getVideoDuration() {
        return 0;
    }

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
        return false;
    }

    @Override
    public void videoPlay() {

    }

    @Override
    public void videoPause() {

    }

    @Override
    public void videoStop() {

    }

    @Override
    public void videoContinue() {

    }

    @Override
    public void registerViewForInteraction(ViewGroup adContainer, List<View> clickableViews, List<View> creativeViews, final AdInteractionListener listener) {
        // Runs before anything reaches the SDK, so bad arguments throw here and no listener is
        // registered.
        checkRegisterArgs(adContainer,clickableViews);

        // Both view lists are copied into new ArrayLists before being passed on; a null creative
        // list stays null instead of becoming an empty list.
        feedAd.registerViewForInteraction(adContainer, new ArrayList<>(clickableViews), creativeViews == null ? null : new ArrayList<>(creativeViews), new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                // Plain clicks and creative clicks (the next callback) both reach the caller as
                // onAdClicked with this wrapper and both count as a click in the report.
                if (listener != null) {
                    listener.onAdClicked(view,TTNativeAdItem.this);
                }
                if (report != null) {
                    report.onClick();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (listener != null) {
                    listener.onAdClicked(view,TTNativeAdItem.this);
                }
                if (report != null) {
                    report.onClick();
                }

            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                // The listener is told first and the report second; either may be null and is then
                // skipped.
                if (listener != null) {
                    listener.onAdShow(TTNativeAdItem.this);
                }
                if (report != null) {
                    report.onShow();
                }
            }
        });

    }

    private void checkRegisterArgs(ViewGroup adContainer, List<View> clickableViews) {
        // Throws a RuntimeException when the container is null or when the clickable list is null
        // or empty; the creative list is not checked.
        if (adContainer == null || clickableViews == null || clickableViews.isEmpty()) {
            throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
        }

    }

    @Override
    public View bindVideoView(ViewGroup videoContainer) {
        // With no container the SDK view is returned unattached; otherwise it is added to the
        // container filling both width and height and then returned.
        if (videoContainer == null) {
            return feedAd.getAdView();
        }
        View adView = feedAd.getAdView();
        videoContainer.addView(adView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return adView;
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
        return "";
    }

    @Override
    public String getRawData() {
        return null;
    }

    @Override
    public String getSource() {
        return feedAd.getSource();
    }

    /**
     * Reads height, URL and width from the wrapped SDK image on each call.
     */
    private class ImageAdapter implements IImage {
        TTImage image;

        ImageAdapter(TTImage image) {
            this.image = image;
        }
        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public String getUrl() {
            return image.getImageUrl();
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }
    }
}
