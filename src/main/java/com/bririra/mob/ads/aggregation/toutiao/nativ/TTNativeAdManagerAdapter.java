/*
 * Bridges the host's TT native SDK to the aggregation's INativeAdManager. loadAD builds a TTAdSlot
 * from the fixed slot id and the requested count, and the feed callback wraps each TT item in an
 * ItemAdapter before passing the list to the INativeAdListener. ItemAdapter translates the TT
 * item's fields and numbering onto INativeAdItem, caching the image and filter-word lists on first
 * use. Show and click events from registered views reach both the caller's AdInteractionListener
 * and the shared IDispatcherReport.
 */
package com.bririra.mob.ads.aggregation.toutiao.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.toutiao.TTAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTImage;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdItem;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeLoadListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.TTAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.aggregation.inner.baidu.nativ.NativeImage;
import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.DownloadListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the host's TT native manager to INativeAdManager. The manager is created in the
 * constructor.
 */
@OuterAdSupport(adType = AdType.NATIVE, source = AdSource.TTSDK)
public class TTNativeAdManagerAdapter implements INativeAdManager {
    private ITTNativeAdManager manager;
    private INativeAdListener listener;
    /**
     * Code id written into every slot; the request passed to loadAD is not read.
     */
    private String slotId;
    /**
     * Receives onShow and onClick from every item this adapter produces; may be null.
     */
    private IDispatcherReport report;

    public TTNativeAdManagerAdapter(ITTNativeAdManager manager, Context context, INativeAdListener listener, String slotId, IDispatcherReport report) {
        this.manager = manager;
        this.listener = listener;
        this.slotId = slotId;
        this.report = report;
        // create runs here so the TT manager is ready before any loadAD call.
        this.manager.create(context);
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        IAdSlot adSlot = new TTAdSlot();
        adSlot.setCodeId(slotId);
        adSlot.setSupportDeepLink(true);
        // A fixed accepted size of 640 by 320 is sent for every load, whatever the request.
        adSlot.setImageAcceptedSize(640, 320);
        adSlot.setAdCount(count);
        manager.loadFeedAd(adSlot, new ITTNativeLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The TT integer code is dropped; the listener always sees "102" with TT's
                // message.
                listener.onNativeFail("102", message);
            }

            @Override
            public void onFeedAdLoad(List<ITTNativeAdItem> ads) {
                // A null TT list still yields onNativeLoad with an empty list, not a failure.
                List<INativeAdItem> list = new ArrayList<>();
                if (ads != null) {
                    for (ITTNativeAdItem ad : ads) {
                        // Items are wrapped, not copied, so each adapter reads the TT item on
                        // every call.
                        list.add(new ItemAdapter(ad));
                    }
                }
                listener.onNativeLoad(list);
            }
        });
    }

    @Override
    public void loadAD(INativeExpressADRequest request, int count) {

    }

    @Override
    public void setBrowserType(int browserType) {

    }

    @Override
    public void destroy() {
    }

    /**
     * Exposes one TT item as INativeAdItem; values the TT item lacks, such as video and app
     * details, come back as fixed returns.
     */
    private class ItemAdapter implements INativeAdItem {
        ITTNativeAdItem ad;
        /**
         * Built on the first getImgUrl call and reused afterwards; never null once built.
         */
        private List<IImage> images;
        /**
         * Cached on the first getFilterWords call; a null TT list becomes an empty one.
         */
        private List<String> filterWords;

        ItemAdapter(ITTNativeAdItem ad) {
            this.ad = ad;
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
            // Interaction type 4 maps to 1; every other value, for example 3, maps to 0.
            return ad.getInteractionType() == 4 ? 1 : 0;
        }

        @Override
        public String getTitle() {
            return ad.getTitle();
        }

        @Override
        public String getDesc() {
            return ad.getDescription();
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
            // Modes 2, 3 and 4 pass through unchanged; any other, for example 5, becomes 1.
            switch (ad.getImageMode()) {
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
            // Mode 5 gives show type 2 and all others give 1, so a mode-5 item reports image mode
            // 1 and show type 2.
            return ad.getImageMode() == 5 ? 2 : 1;
        }

        @Override
        public IImage getThumbNail() {
            // Only mode 2 has a thumbnail: the first image, or null when the list is empty; every
            // other mode returns null.
            if (ad.getImageMode() == 2) {
                List<IImage> imgUrl = getImgUrl();
                if (imgUrl.size() > 0) {
                    return imgUrl.get(0);
                }
            }
            return null;
        }

        @Override
        public List<String> getFilterWords() {
            if (filterWords == null) {
                // Read from the TT item once; later changes on the TT side are not seen.
                List<String> list = ad.getFilterWords();
                filterWords = list != null ? list : new ArrayList<String>();
            }
            return filterWords;
        }

        @Override
        public List<IImage> getImgUrl() {
            if (images != null) {
                return images;
            }
            images = new ArrayList<>();
            List<ITTImage> list = ad.getImageList();
            if (list != null) {
                for (ITTImage image : list) {
                    // Each TT image becomes a NativeImage with its URL, width and height.
                    images.add(new NativeImage(image.getImageUrl(), image.getWidth(), image.getHeight()));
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
            // Throws before touching the TT item when the container is null or there is no
            // clickable view.
            if (adContainer == null || clickableViews == null || clickableViews.isEmpty()) {
                throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
            }
            // The lists are copied so TT holds its own ArrayLists; a null creative list stays
            // null.
            ad.registerViewForInteraction(adContainer, new ArrayList<>(clickableViews), creativeViews == null ? null : new ArrayList<>(creativeViews), new TTAdInteractionListener() {
                @Override
                public void onAdClicked(View view, ITTNativeAdItem item) {
                    onClick(view, listener);
                }

                @Override
                public void onAdCreativeClick(View view, ITTNativeAdItem item) {
                    // Creative clicks are reported exactly like ordinary clicks.
                    onClick(view, listener);
                }

                @Override
                public void onAdShow(ITTNativeAdItem item) {
                    if (listener != null) {
                        // The caller sees this adapter, not the TT item, and the report counts the
                        // show.
                        listener.onAdShow(ItemAdapter.this);
                    }
                    if (report != null) {
                        report.onShow();
                    }
                }
            });
        }

        /**
         * Shared by both click callbacks: tells the caller, then counts the click in the report.
         */
        private void onClick(View view, AdInteractionListener listener) {
            if (listener != null) {
                listener.onAdClicked(view, this);
            }
            if (report != null) {
                report.onClick();
            }
        }

        @Override
        public View bindVideoView(ViewGroup videoContainer) {
            View adView = ad.getAdView();
            // The ad view fills the container when one is given; it is returned either way.
            if (videoContainer != null) {
                videoContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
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
            // A fixed status of 5 is reported for every item.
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
            return ad.getSource();
        }
    }
}
