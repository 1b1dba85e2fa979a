/*
 * Loads SDK feed ads for a native ad position and passes the result to the listener given at
 * construction. Each load creates a new SDK ad-native object from the shared holder's context. The
 * SDK's error code is replaced by the fixed code "300" and only its message is kept. Loaded ads
 * are wrapped with the report held by this manager, so clicks and shows of every item reach it.
 * The express-request load, browser type and destroy do nothing.
 */
package com.bririra.mob.ads.aggregation.inner.tt.nativ;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.toutiao.TTAdManagerHolder;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;

import java.util.List;

@InnerAdSupport(adType = AdType.NATIVE, source = AdSource.TTSDK)
public class TTNativeAdManager implements INativeAdManager {
    /**
     * Called on both success and failure without a null check, so it must not be null.
     */
    private final INativeAdListener listener;
    private IDispatcherReport report;
    private boolean deepLink;
    public TTNativeAdManager(INativeAdListener listener, IDispatcherReport report,boolean deepLink) {
        this.listener = listener;
        this.report = report;
        this.deepLink = deepLink;
    }

    @Override
    public void loadAD(INativeAdRequest request, int count) {
        // The slot asks for the requested number of ads at 640x320. Deep link support follows the
        // constructor flag.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(request.getPositionId()) //广告位id
                .setSupportDeepLink(deepLink)
                .setImageAcceptedSize(640,320)
                .setAdCount(count)
                .build();
        // A new SDK object is created for each call instead of being kept in a field.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(TTAdManagerHolder.getInstance().getContext());
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's numeric error code is dropped; every failure reaches the listener as
                // "300".
                listener.onNativeFail("300",message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {

                // A null SDK list reaches the listener as an empty list, because wrapAll returns
                // an empty list for null.
                listener.onNativeLoad(TTNativeAdItem.wrapAll(ads,report));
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
}
