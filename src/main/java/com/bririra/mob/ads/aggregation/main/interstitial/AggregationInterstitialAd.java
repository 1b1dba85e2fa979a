/*
 * Loads an interstitial through whichever ad source the SdkDispatcher base picks, then wraps that
 * source's ad so that show, isAdReady and destroy reach it. AdSupportManager supplies the inner
 * and outer masks offered to the dispatcher, and each is filtered with flags 1 and 2. Call
 * setListener before loadAd: the created ad reports to the listener set when dispatch calls back,
 * and show only has an effect once a load has created an ad.
 */
package com.bririra.mob.ads.aggregation.main.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bririra.mob.ads.aggregation.main.SdkDispatcher;
import com.bririra.mob.ads.aggregation.main.AggregationAdsManager;
import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.main.data.AdRequest.AdRequestBuilder;
import com.bririra.mob.ads.aggregation.main.helper.ObjectFactory;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.ITYAdsManager;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;

/**
 * Interstitial ad that dispatches loading to a supported SDK and forwards its callbacks.
 */
public class AggregationInterstitialAd extends SdkDispatcher implements IInterstitialAd {
    private IInterstitialAd interstitialAd;
    private InterstitialAdListener listener;

    public AggregationInterstitialAd(AggregationAdsManager aggregationAdsManager, Context context) {
        super(aggregationAdsManager, context);
    }

    @Override
    protected int getInnerFlags() {
        // Inner interstitial support is only BDSDK (1) and the inner aggregation is 7, so this
        // gives 1 before filterFlags.
        int flags = AdSupportManager.getInstance().getInnerInterstitialSupport() & AdSupportManager.getInstance().getInnerAggregation();
        return filterFlags(flags, AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    protected int getOuterFlags() {
        // Outer support is BDSDK and TTSDK (3), ANDed with the outer aggregation, which is 0 until
        // setOuterAggregation is called; with {TTSDK} set, 3 & 2 = 2.
        int flags = AdSupportManager.getInstance().getOuterInterstitialSupport() & AdSupportManager.getInstance().getOuterAggregation();
        return filterFlags(flags, AdSupportManager.BAIDU_SUPPORT_FLAG, AdSupportManager.TOUTIAO_SUPPORT_FLAG);
    }

    @Override
    public void destroy() {
        // The field is cleared before the wrapped ad is destroyed, so from then on isAdReady is
        // false and show does nothing; with no ad, destroy does nothing.
        IInterstitialAd tmp = interstitialAd;
        interstitialAd = null;
        if (tmp != null) {
            tmp.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    @Override
    public void loadAd(final IInterstitialAdRequest request) {
        // Releases the ad from any earlier load, so only one wrapped ad is held at a time.
        destroy();
        dispatch(new AdRequestBuilder(aggregationManager.getAppId(), request.getPositionId())
                .setAdCount(1)
                .setAdFormat(AdFormat.INTERSTITIAL.getId(), AdFormat.INTERSTITIAL.getCode())
                .build(), new DispatchCallback() {
            @Override
            public void onDispatched(ITYAdsManager manager, final IDispatcherReport report, String subPositionId) {
                // Runs only after dispatch has picked a manager. A null ad sends code "102" to the
                // current listener and nothing is loaded.
                interstitialAd = manager.createInterstitialAd(context);
                if (interstitialAd == null) {
                    if (listener != null) {
                        listener.onAdFailed("102", "interstitialAd created fail.");
                    }
                    return;
                }
                // The forwarder captures the listener at this moment, so a later setListener does
                // not reach this ad. The request is built from the caller's request and the
                // subPositionId chosen by dispatch.
                interstitialAd.setListener(new ListenerForwarder(listener, report));
                interstitialAd.loadAd(ObjectFactory.create(IInterstitialAdRequest.class, request, subPositionId));
            }
        });
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        // With no ad from a load, or after destroy, show is ignored.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * Passes every callback to the caller's listener and also reports clicks and shows to the
     * dispatcher report; ready, failed and dismissed events are not reported. Either target may be
     * null and is then skipped.
     */
    private class ListenerForwarder implements InterstitialAdListener {
        InterstitialAdListener delegate;
        IDispatcherReport report;

        ListenerForwarder(InterstitialAdListener listener, IDispatcherReport report) {
            this.delegate = listener;
            this.report = report;
        }

        @Override
        public void onAdClick() {
            if (delegate != null)
                delegate.onAdClick();
            if (report != null)
                report.onClick();
        }

        @Override
        public void onAdDismissed() {
            if (delegate != null)
                delegate.onAdDismissed();
        }

        @Override
        public void onAdFailed(String type, String msg) {
            if (delegate != null)
                delegate.onAdFailed(type, msg);
        }

        @Override
        public void onAdReady() {
            if (delegate != null)
                delegate.onAdReady();
        }

        @Override
        public void onAdShow() {
            if (delegate != null)
                delegate.onAdShow();
            if (report != null)
                report.onShow();
        }
    }
}
