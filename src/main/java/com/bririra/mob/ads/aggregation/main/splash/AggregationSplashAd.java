/*
 * Starts a splash ad as soon as it is constructed: it dispatches a one-ad SPLASH request sized to
 * the container, and the callback asks the chosen SDK to create its splash in that container. The
 * caller's listener is wrapped in ListenerForwarder so clicks and shows also reach the dispatcher
 * report. The request is proxied so the SDK sees the dispatched sub-position id. Unlike the native
 * and reward video dispatchers, the flag getters also pass GDT_SUPPORT_FLAG.
 */
package com.bririra.mob.ads.aggregation.main.splash;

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
import com.bririra.mob.ads.interfaces.splash.ISplashAd;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;

/**
 * Splash ad that dispatches on creation and shows the chosen SDK's splash in the container.
 */
public class AggregationSplashAd extends SdkDispatcher implements ISplashAd {
    /**
     * Set by the dispatch callback; stays null until then or when the SDK fails to create one.
     */
    private ISplashAd splashAd;

    public AggregationSplashAd(AggregationAdsManager aggregationAdsManager, Context context, final ViewGroup container, final ISplashAdRequest request, final SplashAdListener listener) {
        super(aggregationAdsManager, context);
        // The container's current width and height are used, which a View reports as 0 before it
        // has been laid out.
        dispatch(new AdRequest.AdRequestBuilder(aggregationAdsManager.getAppId(), request.getPositionId())
                .setAdCount(1)
                .setSize(container.getWidth(), container.getHeight())
                .setAdFormat(AdFormat.SPLASH.getId(), AdFormat.SPLASH.getCode())
                .build(), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager manager, IDispatcherReport report, String subPositionId) {
                splashAd = manager.createSplashAd(AggregationSplashAd.this.context, container, ObjectFactory.create(ISplashAdRequest.class, request, subPositionId), new ListenerForwarder(listener, report));
                // On a null splash the raw listener, not the forwarder, gets code "102"; nothing
                // goes to the report.
                if (splashAd == null && listener != null) {
                    listener.onAdFailed("102", "splashAd create fail.");
                }
            }
        });
    }

    @Override
    protected int getInnerFlags() {
        int flags = AdSupportManager.getInstance().getInnerSplashSupport() & AdSupportManager.getInstance().getInnerAggregation();
        return filterFlags(flags, AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG, AdSupportManager.GDT_SUPPORT_FLAG);
    }

    @Override
    protected int getOuterFlags() {
        int flags = AdSupportManager.getInstance().getOuterSplashSupport() & AdSupportManager.getInstance().getOuterAggregation();
        return filterFlags(flags, AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG, AdSupportManager.GDT_SUPPORT_FLAG);
    }

    @Override
    public void destroy() {
        // Guarded because dispatch may not have produced a splash.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    /**
     * Only click and show are also reported to the dispatcher report. Either target may be null.
     */
    private class ListenerForwarder implements SplashAdListener {
        SplashAdListener delegate;
        IDispatcherReport report;

        ListenerForwarder(SplashAdListener listener, IDispatcherReport report) {
            this.delegate = listener;
            this.report = report;
        }

        @Override
        public void onAdClick() {
            // A click goes to the caller first, then to the report.
            if (delegate != null)
                delegate.onAdClick();
            if (report != null)
                report.onClick();
        }

        @Override
        public void onAdDismissed() {
            // Dismiss and failure reach only the caller.
            if (delegate != null)
                delegate.onAdDismissed();
        }

        @Override
        public void onAdFailed(String type, String msg) {
            if (delegate != null)
                delegate.onAdFailed(type, msg);
        }

        @Override
        public void onAdShow() {
            if (delegate != null)
                delegate.onAdShow();
            // The show is counted in the report after the caller is told.
            if (report != null)
                report.onShow();
        }
    }
}
