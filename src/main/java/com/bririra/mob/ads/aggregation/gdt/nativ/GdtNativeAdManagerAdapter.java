/*
 * Adapts the host's GDT native and express ads to the aggregation layer's native manager. Each
 * loadAD call passes the app id, slot id and count to the matching GDT object and wraps every
 * result in an Item, which serves as both INativeAdItem and INativeExpressADView. The Item then
 * waits for registerViewForInteraction: a NativeAdHelper watches native items for exposure and
 * clicks, while express items put the SDK view in the given root and render it. Exposure and
 * clicks from either kind go to the relay report and to the interaction listener.
 */
package com.bririra.mob.ads.aggregation.gdt.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNativeAdItem;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtExpressADView;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IGdtNatExpressEventListener;
import com.bririra.mob.ads.aggregation.inner.baidu.nativ.NativeImage;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.IImage;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.DownloadListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADView;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.nativ.NativeAdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the host's GDT native and native express SDK to INativeAdManager.
 */
public class GdtNativeAdManagerAdapter implements INativeAdManager {
    private IGdtNatAd natAd;
    private IGdtNatExpressAd natExpressAd;
    private Context context;
    private String appId;
    private String slotId;
    /**
     * Gets every load result and failure; it is not null-checked.
     */
    private INativeAdListener listener;
    /**
     * May be null; shown and clicked check it before each use.
     */
    private IDispatcherReport report;

    public GdtNativeAdManagerAdapter(IGdtNatAd natAd, IGdtNatExpressAd natExpressAd, Context context, String appId, String slotId, INativeAdListener listener, IDispatcherReport report) {
        this.natAd = natAd;
        this.natExpressAd = natExpressAd;
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
        this.listener = listener;
        this.report = report;
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        // The request object is not read; only count is passed on with the stored ids.
        natAd.loadAD(context, appId, slotId, count, new IGdtNatAdListener() {
            @Override
            public void onADLoaded(List<IGdtNativeAdItem> items) {
                List<INativeAdItem> list = new ArrayList<>();
                // A null item list becomes an empty list, so the listener gets onNativeLoad with
                // no items rather than a failure.
                if (items != null) {
                    for (IGdtNativeAdItem item : items) {
                        list.add(new Item(item, null));
                    }
                }
                listener.onNativeLoad(list);
            }

            @Override
            public void onNoAD(int code, String message) {
                // The GDT code is dropped; failures always reach the listener as "102" with the
                // SDK's message.
                listener.onNativeFail("102", message);
            }
        });
    }

    @Override
    public void loadAD(INativeExpressADRequest request, int count) {
        natExpressAd.loadAD(context, appId, slotId, count, new IGdtNatExpressAdListener() {
            @Override
            public void onADLoaded(List<IGdtExpressADView> views) {
                List<INativeAdItem> list = new ArrayList<>();
                if (views != null) {
                    for (IGdtExpressADView view : views) {
                        // Wrapping registers the event listener on the view at once. An exposure
                        // that comes before registerViewForInteraction still reaches the relay
                        // report, but not an interaction listener.
                        list.add(new Item(null, view));
                    }
                }
                listener.onNativeLoad(list);
            }

            @Override
            public void onNoAD(int code, String message) {
                listener.onNativeFail("102", message);
            }
        });
    }

    @Override
    public void setBrowserType(int browserType) {

    }

    @Override
    public void destroy() {
    }

    /**
     * A native item (ad set) or an express item (expressView set); neither has video.
     */
    private class Item implements INativeAdItem, INativeExpressADView {
        /**
         * The adapter always builds an Item with exactly one of ad and expressView set. The
         * getters below rely on that to pick a branch without null-checking expressView.
         */
        private IGdtNativeAdItem ad;
        private IGdtExpressADView expressView;
        /**
         * Used only for native items, to watch the root view for exposure and clicks.
         */
        private NativeAdHelper adHelper = new NativeAdHelper();
        /**
         * Set by the first exposure and never cleared; native clicks are ignored until it is true.
         */
        private boolean exposed;
        /**
         * Null until registerViewForInteraction; before that, shown and clicked still report to
         * the relay but tell no listener.
         */
        private AdInteractionListener interactionListener;

        Item(IGdtNativeAdItem ad, IGdtExpressADView expressView) {
            this.ad = ad;
            this.expressView = expressView;
            if (expressView != null) {
                expressView.setEventListener(new IGdtNatExpressEventListener() {
                    @Override
                    public void onADExposure(IGdtExpressADView view) {
                        shown();
                    }

                    @Override
                    public void onADClicked(IGdtExpressADView view) {
                        clicked(view.getView());
                    }

                    @Override
                    public void onADClosed(IGdtExpressADView view) {
                        // Closing only detaches the view from its parent; the express view object
                        // is not destroyed here.
                        destroy();
                    }
                });
            }
        }

        /**
         * Reached from the express exposure event or from NativeAdHelper.onShow, so both kinds
         * report a show the same way.
         */
        private void shown() {
            exposed = true;
            if (report != null) {
                report.onShow();
            }
            if (interactionListener != null) {
                interactionListener.onAdShow(this);
            }
        }

        /**
         * The listener is told before the relay report, which is the reverse of the order used in
         * shown.
         */
        private void clicked(View view) {
            if (interactionListener != null) {
                interactionListener.onAdClicked(view, this);
            }
            if (report != null) {
                report.onClick();
            }
        }

        @Override
        public String getTitle() {
            return ad != null ? ad.getTitle() : expressView.getBoundData().getTitle();
        }

        @Override
        public String getDesc() {
            return ad != null ? ad.getDesc() : expressView.getBoundData().getDesc();
        }

        @Override
        public String getLogoUrl() {
            // Express items have no icon URL, so they return null.
            return ad != null ? ad.getIconUrl() : null;
        }

        @Override
        public int getAdType() {
            // Returns 1 only for a native ad flagged as an app; express items are always 0.
            return ad != null && ad.isAPP() ? 1 : 0;
        }

        /**
         * Three or more images give 4, one large image gives 3, no image gives 1.
         */
        @Override
        public int getImageMode() {
            // Express items always return 1. For native: a list of 2 images with a non-empty image
            // URL gives 3, while a list of 3 gives 4 whatever the URL is.
            if (ad == null) {
                return 1;
            }
            List<String> images = ad.getImgList();
            if (images != null && images.size() >= 3) {
                return 4;
            }
            return TextUtils.isEmpty(ad.getImgUrl()) ? 1 : 3;
        }

        @Override
        public List<IImage> getImgUrl() {
            // Never returns null: mode 1, including every express item, gives an empty list.
            List<IImage> list = new ArrayList<>();
            int mode = getImageMode();
            // Mode 4 means ad and its image list are non-null, and mode 3 means ad is non-null, so
            // the loops below can dereference them.
            if (mode == 4) {
                for (String url : ad.getImgList()) {
                    // Every image is given the ad's single picture width and height.
                    list.add(new NativeImage(url, ad.getPictureWidth(), ad.getPictureHeight()));
                }
            } else if (mode == 3) {
                list.add(new NativeImage(ad.getImgUrl(), ad.getPictureWidth(), ad.getPictureHeight()));
            }
            return list;
        }

        @Override
        public INativeExpressADView getNatExpressAdView() {
            // Callers tell the two kinds apart by this: an express item returns itself, a native
            // item returns null.
            return expressView != null ? this : null;
        }

        /**
         * An express item renders the SDK's view in rootView; that view handles its own clicks.
         */
        @Override
        public void registerViewForInteraction(ViewGroup rootView, List<View> clickViewList, List<View> creativeViewList, AdInteractionListener listener) {
            // The listener is stored first so that both branches report to it.
            interactionListener = listener;
            if (expressView != null) {
                // Detaches the SDK view from any earlier parent, since Android's addView throws
                // when the child already has a parent. This lets an item be registered again in a
                // new root.
                destroy();
                rootView.removeAllViews();
                rootView.addView(expressView.getView());
                // For express items the click and creative lists are not used.
                expressView.render();
                return;
            }
            // The native path needs a root and at least one click view; otherwise it throws before
            // touching the helper.
            if (rootView == null || clickViewList == null || clickViewList.isEmpty()) {
                throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
            }
            adHelper.setOnAdInteractionListener(new NativeAdHelper.OnAdInteractionListener() {
                @Override
                public void onClick(View view, float downX, float downY, float upX, float upY) {
                    if (!exposed) {
                        LogUtil.debug("please wait for exposure first.");
                        return;
                    }
                    // The GDT item is told of the click before the relay report and the listener.
                    ad.onClicked(view);
                    clicked(view);
                }

                @Override
                public void onShow(View view) {
                    // The GDT item gets its exposure call first; shown then sets exposed, which
                    // opens the click path above.
                    ad.onExposured(view);
                    shown();
                }
            });
            adHelper.setRootView(rootView);
            // Copied so that adding the creative views does not change the caller's list. Click
            // and creative views then get the same click handling.
            List<View> list = new ArrayList<>(clickViewList);
            if (creativeViewList != null) {
                list.addAll(creativeViewList);
            }
            adHelper.setClickViews(list);
        }

        @Override
        public void destroy() {
            // Only express items hold a view to detach; for native items this does nothing.
            if (expressView != null) {
                View view = expressView.getView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }

        @Override
        public boolean isValid() {
            // Always true; this adapter never marks items as expired.
            return true;
        }

        @Override
        public String getLabel() {
            return "广告";
        }

        @Override
        public int getAdShowType() {
            return 1;
        }

        @Override
        public IImage getThumbNail() {
            return null;
        }

        @Override
        public List<String> getFilterWords() {
            return null;
        }

        @Override
        public String getPopularity() {
            return "";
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
        public View bindVideoView(ViewGroup container) {
            return null;
        }

        @Override
        public void onViewScrollStateChanged(int scrollState) {
        }

        @Override
        public void onViewScroll() {
        }

        @Override
        public void setDownloadListener(DownloadListener listener) {
        }

        /**
         * IGdtNativeAdItem exposes no app details, so even app ads report status 0 and empty app
         * and package names.
         */
        @Override
        public int getAPPStatus() {
            return 0;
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
            return "";
        }

        @Override
        public String getSource() {
            return "";
        }
    }
}
