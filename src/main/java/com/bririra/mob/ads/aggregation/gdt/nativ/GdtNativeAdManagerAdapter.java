package com.bririra.mob.ads.aggregation.gdt.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAd;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNatAdListener;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativ.IGdtNativeAdItem;
import com.bririra.mob.ads.aggregation.gdt.interfaces.nativeexpress.IAdSize;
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
 * Adapts the host's GDT native and native express SDK to INativeAdManager. Native items report
 * exposure and clicks as BaiduNativeAdItem does; an express item is drawn by the SDK into the
 * container given to registerViewForInteraction and reports its own exposure and clicks.
 */
@OuterAdSupport(adType = AdType.NATIVE, source = AdSource.GDTSDK)
public class GdtNativeAdManagerAdapter implements INativeAdManager {
    private IGdtNatAd natAd;
    private IGdtNatExpressAd natExpressAd;
    private Context context;
    private String appId;
    private String slotId;
    private INativeAdListener listener;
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
        natAd.loadAD(context, appId, slotId, count, new IGdtNatAdListener() {
            @Override
            public void onADLoaded(List<IGdtNativeAdItem> items) {
                List<INativeAdItem> list = new ArrayList<>();
                if (items != null) {
                    for (IGdtNativeAdItem item : items) {
                        list.add(new NativeItem(item));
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

    /**
     * Express ads are asked for at full width and automatic height.
     */
    @Override
    public void loadAD(INativeExpressADRequest request, int count) {
        IAdSize size = new IAdSize() {
            @Override
            public int getWidth() {
                return -1;
            }

            @Override
            public int getHeight() {
                return -2;
            }
        };
        natExpressAd.loadAD(context, appId, slotId, size, count, new IGdtNatExpressAdListener() {
            @Override
            public void onADLoaded(List<IGdtExpressADView> views) {
                List<INativeAdItem> list = new ArrayList<>();
                if (views != null) {
                    for (IGdtExpressADView view : views) {
                        list.add(new ExpressItem(view));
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
     * Answers of an item with no video and no app data.
     */
    private abstract class BaseItem implements INativeAdItem {
        AdInteractionListener interactionListener;

        void shown() {
            if (report != null) {
                report.onShow();
            }
            if (interactionListener != null) {
                interactionListener.onAdShow(this);
            }
        }

        void clicked(View view) {
            if (interactionListener != null) {
                interactionListener.onAdClicked(view, this);
            }
            if (report != null) {
                report.onClick();
            }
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
            return 0;
        }

        @Override
        public String getLabel() {
            return "广告";
        }

        @Override
        public String getLogoUrl() {
            return null;
        }

        @Override
        public int getImageMode() {
            return 1;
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
        public List<IImage> getImgUrl() {
            return new ArrayList<>();
        }

        @Override
        public String getPopularity() {
            return "";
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

    private class NativeItem extends BaseItem {
        private IGdtNativeAdItem ad;
        private NativeAdHelper adHelper = new NativeAdHelper();
        private boolean exposed;

        NativeItem(IGdtNativeAdItem ad) {
            this.ad = ad;
        }

        @Override
        public String getTitle() {
            return ad.getTitle();
        }

        @Override
        public String getDesc() {
            return ad.getDesc();
        }

        @Override
        public String getLogoUrl() {
            return ad.getIconUrl();
        }

        @Override
        public int getAdType() {
            return ad.isAPP() ? 1 : 0;
        }

        /**
         * Three or more images give 4, one large image gives 3, no image gives 1.
         */
        @Override
        public int getImageMode() {
            List<String> images = ad.getImgList();
            if (images != null && images.size() >= 3) {
                return 4;
            }
            return TextUtils.isEmpty(ad.getImgUrl()) ? 1 : 3;
        }

        @Override
        public List<IImage> getImgUrl() {
            List<IImage> list = new ArrayList<>();
            int mode = getImageMode();
            if (mode == 4) {
                for (String url : ad.getImgList()) {
                    list.add(new NativeImage(url, ad.getPictureWidth(), ad.getPictureHeight()));
                }
            } else if (mode == 3) {
                list.add(new NativeImage(ad.getImgUrl(), ad.getPictureWidth(), ad.getPictureHeight()));
            }
            return list;
        }

        @Override
        public void registerViewForInteraction(ViewGroup rootView, List<View> clickViewList, List<View> creativeViewList, AdInteractionListener listener) {
            if (rootView == null || clickViewList == null || clickViewList.isEmpty()) {
                throw new RuntimeException("registerViewForInteraction: 渲染广告最外层的ViewGroup 和可点击的View的列表 不能为空");
            }
            interactionListener = listener;
            adHelper.setOnAdInteractionListener(new NativeAdHelper.OnAdInteractionListener() {
                @Override
                public void onClick(View view, float x, float y, float rx, float ry) {
                    if (!exposed) {
                        LogUtil.debug("please wait for exposure first.");
                        return;
                    }
                    ad.onClicked(view);
                    clicked(view);
                }

                @Override
                public void onShow(View view) {
                    exposed = true;
                    ad.onExposured(view);
                    shown();
                }
            });
            adHelper.setRootView(rootView);
            List<View> list = new ArrayList<>(clickViewList);
            if (creativeViewList != null) {
                list.addAll(creativeViewList);
            }
            adHelper.setClickViews(list);
        }
    }

    private class ExpressItem extends BaseItem implements INativeExpressADView {
        private IGdtExpressADView expressView;

        ExpressItem(IGdtExpressADView expressView) {
            this.expressView = expressView;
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
                    destroy();
                }
            });
        }

        @Override
        public String getTitle() {
            return expressView.getBoundData().getTitle();
        }

        @Override
        public String getDesc() {
            return expressView.getBoundData().getDesc();
        }

        @Override
        public INativeExpressADView getNatExpressAdView() {
            return this;
        }

        /**
         * The SDK's express view replaces the container's children and is rendered there; the
         * view lists are not used, since the express view handles its own clicks.
         */
        @Override
        public void registerViewForInteraction(ViewGroup rootView, List<View> clickViewList, List<View> creativeViewList, AdInteractionListener listener) {
            interactionListener = listener;
            View view = expressView.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            rootView.removeAllViews();
            rootView.addView(view);
            expressView.render();
        }

        @Override
        public void destroy() {
            View view = expressView.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            expressView.destroy();
        }
    }
}
