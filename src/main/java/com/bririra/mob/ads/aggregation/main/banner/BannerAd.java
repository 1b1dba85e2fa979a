/*
 * Loads a banner through whichever manager dispatch picks. With a container, loadAd destroys the
 * current banner and dispatches a request sized to the container. It then creates a banner through
 * the chosen manager, copies the refresh interval and the proxy listener onto it, and loads it
 * with a request for the dispatched slot id. Without a container it skips dispatch and loads
 * straight from the wrapped fallback manager. The shared listener proxy lets the app's listener be
 * set at any time and survive banner replacement. setRefresh must come before loadAd, because the
 * interval is copied only when a banner is created.
 */
package com.bririra.mob.ads.aggregation.main.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.mob.ads.aggregation.main.AggregationAdsManager;
import com.bririra.mob.ads.aggregation.main.SdkDispatcher;
import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.main.data.AdRequest;
import com.bririra.mob.ads.aggregation.main.helper.ObjectFactory;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.ITYAdsManager;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.base.IADView;

public class BannerAd extends SdkDispatcher implements IBannerAd {
    /**
     * The delegate banner that is currently loaded. It is null before the first load and replaced
     * on each load.
     */
    private IBannerAd bannerAd;
    private ViewGroup container;
    private Context bannerContext;
    private BannerListenerProxy listenerProxy;
    /**
     * Copied onto each new delegate banner. It stays 0 until setRefresh is called.
     */
    private long refreshInterval;

    public BannerAd(AggregationAdsManager aggregationAdsManager, Context context, ViewGroup viewGroup) {
        super(aggregationAdsManager, context);
        this.bannerContext = context;
        this.container = viewGroup;
        this.listenerProxy = new BannerListenerProxy();
    }

    /**
     * Skips dispatch and loads straight from the wrapped fallback manager, in place of the
     * previous banner, which is destroyed.
     */
    private void createAndLoad(IBannerAdRequest iBannerAdRequest) {
        destroy();
        this.bannerAd = this.aggregationManager.getAdsManager().createBannerAd(this.bannerContext, this.container);
        this.bannerAd.setRefresh(this.refreshInterval);
        this.bannerAd.setListener(this.listenerProxy);
        this.bannerAd.loadAd(iBannerAdRequest);
    }

    @Override
    protected int getInnerFlags() {
        // Only sources enabled both for banners and for inner aggregation remain. BAIDU and
        // TOUTIAO are then dropped when the context is not an Activity.
        return filterFlags(AdSupportManager.getInstance().getInnerBannerSupport() & AdSupportManager.getInstance().getInnerAggregation(), AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    protected int getOuterFlags() {
        return filterFlags(AdSupportManager.getInstance().getOuterBannerSupport() & AdSupportManager.getInstance().getOuterAggregation(), AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    public void destroy() {
        // Nothing to destroy before the first load or when banner creation returned null.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
    }

    @Override
    public IADView getADView() {
        // Returns null until a delegate banner exists.
        if (this.bannerAd != null) {
            return this.bannerAd.getADView();
        }
        return null;
    }

    @Override
    public void loadAd(final IBannerAdRequest iBannerAdRequest) {
        // Without a container there is no size to dispatch with, so the fallback manager loads
        // directly.
        if (this.container == null) {
            createAndLoad(iBannerAdRequest);
            return;
        }

        destroy();
        // The request size is the container's current width and height, which Android reports as 0
        // when the view has not been laid out yet.
        dispatch(new AdRequest.AdRequestBuilder(this.aggregationManager.getAppId(), iBannerAdRequest.getPositionId()).setFlags(1).setSize(this.container.getWidth(), this.container.getHeight()).setAdFormat(AdFormat.BANNER.getId(), AdFormat.BANNER.getCode()).build(), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager iTYAdsManager, IDispatcherReport iDispatcherReport, String subPositionId) {
                // The banner comes from whichever manager dispatch chose, whether that is an SDK
                // singleton, an inner manager or the fallback.
                BannerAd.this.bannerAd = iTYAdsManager.createBannerAd(BannerAd.this.bannerContext, BannerAd.this.container);
                if (BannerAd.this.bannerAd == null) {
                    // This failure goes through the proxy, so the app listener receives code "300"
                    // with this message, not "102".
                    BannerAd.this.listenerProxy.onAdFailed("102", "bannerAd create fail.");
                    return;
                }
                BannerAd.this.bannerAd.setRefresh(BannerAd.this.refreshInterval);
                BannerAd.this.bannerAd.setListener(BannerAd.this.listenerProxy);
                // The original request is passed along with the slot id chosen by dispatch. That
                // id is the target slot's id when an SDK was chosen.
                BannerAd.this.bannerAd.loadAd(ObjectFactory.create(IBannerAdRequest.class, iBannerAdRequest, subPositionId));
            }
        });
    }

    @Override
    public void setListener(BannerAdListener bannerAdListener) {
        this.listenerProxy.setListener(bannerAdListener);
    }

    @Override
    public void setRefresh(long refresh) {
        this.refreshInterval = refresh;
    }

    /**
     * Sits between each delegate banner and the app's listener. Because it is created once, it
     * keeps the same app listener across every reload.
     */
    private class BannerListenerProxy implements BannerAdListener {
        private BannerAdListener listener;

        /**
         * Can be replaced at any time. Events that arrive while no listener is set are dropped.
         */
        void setListener(BannerAdListener bannerAdListener) {
            this.listener = bannerAdListener;
        }

        @Override
        public void onADLoaded() {
            if (this.listener != null) {
                this.listener.onADLoaded();
            }
        }

        @Override
        public void onAdClick() {
            if (this.listener != null) {
                this.listener.onAdClick();
            }
        }

        @Override
        public void onAdDismissed() {
            if (this.listener != null) {
                this.listener.onAdDismissed();
            }
        }

        @Override
        public void onAdFailed(String code, String msg) {
            if (this.listener != null) {
                // The delegate's error code is thrown away and replaced by "300". The message is
                // kept.
                this.listener.onAdFailed("300", msg);
            }
        }

        @Override
        public void onAdShow() {
            if (this.listener != null) {
                this.listener.onAdShow();
            }
        }
    }
}
