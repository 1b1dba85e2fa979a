/*
 * Adapts the host's Baidu native SDK. loadAD asks IBaiduNative for count items on the slot id,
 * wraps each item in an ItemAdapter and passes the list to the host listener. Each ItemAdapter
 * maps the host item's fields onto INativeAdItem and owns at most one host video view, made by
 * bindVideoView. Its rendered flag tracks whether that view has rendered since it was last bound
 * or stopped, and its exposed flag is set when NativeAdHelper first reports the root view shown.
 * Clicks count only after exposure, and both exposure and clicks go to the host item and to the
 * dispatcher report.
 */
package com.bririra.mob.ads.aggregation.baidu.nativ;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.BaiduVideoViewClickListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNative;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeAdItem;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeView;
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
 * Adapts the host's Baidu native SDK to INativeAdManager. Each item follows BaiduNativeAdItem,
 * with the host's item and video view in place of the inner SDK's.
 */
public class BDNativeAdManagerAdapter implements INativeAdManager {
    /**
     * The host loader; bindVideoView also uses it to create each item's video view.
     */
    private IBaiduNative baiduNative;
    /**
     * Passed to every host call, both for loading and for item events such as onStart and
     * isAdAvailable.
     */
    private Context context;
    private INativeAdListener listener;
    /**
     * Fixed at construction from BaiduAdsManager's sdkSlot; loadAD sends it as the place id.
     */
    private String slotId;
    /**
     * May be null; every use checks it first.
     */
    private IDispatcherReport report;

    public BDNativeAdManagerAdapter(IBaiduNative baiduNative, Context context, INativeAdListener listener, String slotId, IDispatcherReport report) {
        this.baiduNative = baiduNative;
        this.context = context;
        this.listener = listener;
        this.slotId = slotId;
        this.report = report;
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        // The place id is slotId, and count goes to the host unchanged.
        baiduNative.loadAd(context, slotId, count, new IBaiduNativeAdListener() {
            @Override
            public void onNativeLoad(List<IBaiduNativeAdItem> items) {
                List<INativeAdItem> list = new ArrayList<>();
                // A null list from the host becomes an empty one, so the listener always receives
                // a non-null list.
                if (items != null) {
                    for (IBaiduNativeAdItem item : items) {
                        list.add(new ItemAdapter(item));
                    }
                }
                // The listener is called without a null check, so it must be non-null by the time
                // a load result arrives.
                listener.onNativeLoad(list);
            }

            @Override
            public void onNativeFail(String code, String message) {
                // The host's code is dropped: every failure reaches the listener as "102", keeping
                // the host's message.
                listener.onNativeFail("102", message);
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
     * Non-static, so each item can reach the manager's baiduNative, context and report.
     */
    private class ItemAdapter implements INativeAdItem {
        private IBaiduNativeAdItem ad;
        private IBaiduNativeView nativeView;
        /**
         * Each item has its own helper, which watches the root view for exposure and the click
         * views for taps.
         */
        private NativeAdHelper adHelper = new NativeAdHelper();
        /**
         * Becomes true once the current video view has rendered. bindVideoView and videoStop clear
         * it, so the next play or idle scroll renders again.
         */
        private boolean rendered = false;
        /**
         * Set by the helper's first onShow and never cleared; registered clicks are ignored until
         * then.
         */
        private boolean exposed = false;
        /**
         * Kept for clicks on the video view; only registerViewForInteraction sets it.
         */
        private AdInteractionListener interactionListener;

        ItemAdapter(IBaiduNativeAdItem ad) {
            this.ad = ad;
        }

        @Override
        public String getTitle() {
            return ad.getTitle();
        }

        @Override
        public String getSource() {
            return "";
        }

        @Override
        public String getDesc() {
            return ad.getDesc();
        }

        @Override
        public String getPopularity() {
            return "";
        }

        @Override
        public String getAppName() {
            return "";
        }

        /**
         * Picks the mode from the main picture's width over height and from the picture URLs. For
         * 600x400 the ratio is 1.5, inside 1.35 to 1.65: a main URL gives 2; otherwise three or
         * more multi pictures give 4, one or two give 2, and an empty list gives 1. For 1280x720
         * the ratio is about 1.78, outside the range, so any main URL or picture gives 3. A zero
         * height makes the ratio 0, so that case can only give 3 or 1.
         */
        @Override
        public int getImageMode() {
            int width = ad.getMainPicWidth();
            int height = ad.getMainPicHeight();
            // The 1.0f factor forces floating-point division; integer division would turn 600/400
            // into 1.
            double aspectRatio = height != 0 ? width / (1.0f * height) : 0.0f;
            List<String> pics = ad.getMultiPicUrls();
            if (aspectRatio >= 1.35 && aspectRatio <= 1.65) {
                if (!TextUtils.isEmpty(ad.getImageUrl())) {
                    return 2;
                }
                // In the range, with no main URL and a null multi picture list, the method falls
                // through to 1.
                if (pics != null) {
                    return pics.size() == 0 ? 1 : pics.size() >= 3 ? 4 : 2;
                }
            } else if (!TextUtils.isEmpty(ad.getImageUrl()) || (pics != null && pics.size() > 0)) {
                return 3;
            }
            return 1;
        }

        @Override
        public String getRawData() {
            return "";
        }

        /**
         * Returns an empty list when the mode is 1. Otherwise the multi pictures take priority
         * over the main picture, and every image gets the main picture's width and height.
         */
        @Override
        public List<IImage> getImgUrl() {
            List<IImage> list = new ArrayList<>();
            if (getImageMode() != 1) {
                List<String> urlList = ad.getMultiPicUrls();
                if (urlList != null && !urlList.isEmpty()) {
                    for (String url : urlList) {
                        list.add(new NativeImage(url, ad.getMainPicWidth(), ad.getMainPicHeight()));
                    }
                } else if (!TextUtils.isEmpty(ad.getImageUrl())) {
                    list.add(new NativeImage(ad.getImageUrl(), ad.getMainPicWidth(), ad.getMainPicHeight()));
                }
            }
            return list;
        }

        @Override
        public IImage getThumbNail() {
            return null;
        }

        @Override
        public String getLogoUrl() {
            return ad.getIconUrl();
        }

        @Override
        public int getAPPStatus() {
            return 0;
        }

        @Override
        public boolean isValid() {
            // Validity is the host's answer, asked with this adapter's context.
            return ad.isAdAvailable(context);
        }

        @Override
        public int getAdType() {
            // 1 for an app download ad, 0 otherwise.
            return ad.isDownloadApp() ? 1 : 0;
        }

        @Override
        public int getAdShowType() {
            // 2 for a video ad, 1 otherwise.
            return ad.isVideo() ? 2 : 1;
        }

        @Override
        public long getVideoDuration() {
            return ad.getDuration();
        }

        @Override
        public boolean isVideoAutoPlay() {
            return ad.isAutoPlay();
        }

        @Override
        public String getVideoUrl() {
            return ad.getVideoUrl();
        }

        /**
         * Each call asks the host for a new video view and replaces the one held; with a null
         * container the view comes back unattached. Setting the item and cover first shows the
         * cover, and clearing rendered makes the next videoPlay or idle scroll render.
         */
        @Override
        public View bindVideoView(ViewGroup container) {
            nativeView = baiduNative.createNativeView(context);
            if (container != null) {
                container.addView(nativeView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            nativeView.setNativeItem(ad);
            nativeView.handleCover();
            // Video view clicks go to the interaction listener as read at click time. They do not
            // wait for exposure and are reported neither to the host item nor to report.
            nativeView.setNativeViewClickListener(new BaiduVideoViewClickListener() {
                @Override
                public void onNativeViewClick(IBaiduNativeView view) {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(view.getView(), ItemAdapter.this);
                    }
                }
            });
            rendered = false;
            return nativeView.getView();
        }

        /**
         * Pause and resume both do nothing before bindVideoView has run.
         */
        @Override
        public void videoPause() {
            if (nativeView != null) {
                nativeView.pause();
            }
        }

        @Override
        public void videoContinue() {
            if (nativeView != null) {
                nativeView.resume();
            }
        }

        /**
         * Stopping brings the cover back and clears rendered, so a later videoPlay renders again.
         */
        @Override
        public void videoStop() {
            if (nativeView != null) {
                nativeView.stop();
                nativeView.handleCover();
                rendered = false;
            }
        }

        /**
         * Renders at most once until the next stop or bind. bindVideoView must have run first,
         * because nativeView is used here without a null check.
         */
        @Override
        public void videoPlay() {
            if (!rendered) {
                rendered = true;
                nativeView.setNativeItem(ad);
                nativeView.handleCover();
                nativeView.render();
            }
        }

        @Override
        public String getLabel() {
            return "广告";
        }

        @Override
        public String getPackageName() {
            return ad.getAppPackage();
        }

        @Override
        public List<String> getFilterWords() {
            return null;
        }

        /**
         * Pauses whenever less than half of the video view's area is on screen; playback only
         * comes back through onViewScrollStateChanged.
         */
        @Override
        public void onViewScroll() {
            if (nativeView != null && !isAreaVisible(nativeView.getView(), 50)) {
                nativeView.pause();
            }
        }

        @Override
        public void onViewScrollStateChanged(int scrollState) {
            // Acts only when the list comes to rest with at least half the view visible: a view
            // that has rendered resumes, and one that has not renders for the first time.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && nativeView != null
                    && isAreaVisible(nativeView.getView(), 50)) {
                if (rendered) {
                    nativeView.resume();
                } else {
                    nativeView.render();
                    rendered = true;
                }
            }
        }

        @Override
        public void onVideoStart(int position) {
            ad.onStart(context);
        }

        @Override
        public void onVideoFullScreen(int position) {
            ad.onFullScreen(context, position);
        }

        @Override
        public void onVideoClose(int position) {
            ad.onClose(context, position);
        }

        @Override
        public void onVideoComplete() {
            ad.onComplete(context);
        }

        @Override
        public void onVideoError(int errorCode, int position) {
            ad.onError(context, errorCode, position);
        }

        @Override
        public void setDownloadListener(DownloadListener listener) {
        }

        /**
         * Throws RuntimeException when the root view is null or the click list is null or empty;
         * creativeViewList may be null.
         */
        @Override
        public void registerViewForInteraction(ViewGroup rootView, List<View> clickViewList, List<View> creativeViewList, final AdInteractionListener listener) {
            if (rootView == null || clickViewList == null || clickViewList.isEmpty()) {
                throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
            }
            interactionListener = listener;
            adHelper.setOnAdInteractionListener(new NativeAdHelper.OnAdInteractionListener() {
                @Override
                public void onClick(View view, float downX, float downY, float upX, float upY) {
                    // Clicks before the first exposure are dropped with a debug log, so the host
                    // item, the listener and report never hear of them.
                    if (!exposed) {
                        LogUtil.debug("please wait for exposure first.");
                        return;
                    }
                    // On a click after exposure, the host item is told first, then the listener,
                    // then report.
                    ad.handleClick(view);
                    if (listener != null) {
                        listener.onAdClicked(view, ItemAdapter.this);
                    }
                    if (report != null) {
                        report.onClick();
                    }
                }

                @Override
                public void onShow(View view) {
                    // On exposure the flag is set first, then the host impression is recorded,
                    // then report and the listener are told.
                    exposed = true;
                    ad.recordImpression(view);
                    if (report != null) {
                        report.onShow();
                    }
                    if (listener != null) {
                        listener.onAdShow(ItemAdapter.this);
                    }
                }
            });
            adHelper.setRootView(rootView);
            // The caller's click list is copied, not changed; creative views are added to the
            // copy, so the helper treats both kinds alike.
            List<View> list = new ArrayList<>(clickViewList);
            if (creativeViewList != null) {
                list.addAll(creativeViewList);
            }
            adHelper.setClickViews(list);
        }

        @Override
        public INativeExpressADView getNatExpressAdView() {
            return null;
        }

        /**
         * Stops the video, detaches its view from its parent and drops it, so a second call does
         * nothing; the helper's registration stays in place.
         */
        @Override
        public void destroy() {
            if (nativeView != null) {
                nativeView.stop();
                View view = nativeView.getView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                nativeView = null;
            }
        }
    }

    /**
     * Returns false for a view that is not VISIBLE, has no parent or has no visible rect on
     * screen. The areas are multiplied as long so large views cannot overflow, and a zero-size
     * view is never counted as visible. Example: a 200x100 view with 200x50 showing gives
     * 10000*100 = 1000000 against 20000*50 = 1000000, so exactly 50 percent counts.
     */
    private static boolean isAreaVisible(View view, int percentage) {
        Rect rect = new Rect();
        if (view.getVisibility() != View.VISIBLE || view.getParent() == null || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long totalAreaSize = (long) view.getHeight() * view.getWidth();
        return totalAreaSize > 0 && (long) rect.height() * rect.width() * 100 >= totalAreaSize * percentage;
    }
}
