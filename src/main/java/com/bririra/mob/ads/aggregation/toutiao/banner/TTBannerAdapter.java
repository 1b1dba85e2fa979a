/*
 * Adapts a toutiao banner wrapper to IBannerAd. The constructor creates the SDK banner inside the
 * given container right away, and loadAd builds a TTAdSlot from the request and the container's
 * size. An inner listener forwards SDK events to whatever BannerAdListener is set when each event
 * arrives, so setListener can be called before or after loadAd. The refresh time is likewise read
 * whenever the SDK asks for it.
 */
package com.bririra.mob.ads.aggregation.toutiao.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.AdSource;
import com.bririra.mob.ads.aggregation.toutiao.TTAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.log.MainThread;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.base.IADView;

@OuterAdSupport(adType = AdType.BANNER, source = AdSource.TTSDK)
public class TTBannerAdapter implements IBannerAd {

    private ITTBannerAdManager ittBannerAd;
    private ViewGroup viewGroup;
    private BannerAdListener bannerAdListener;
    /**
     * Refresh interval handed to the SDK through getRefreshTime; it stays 0 until setRefresh is
     * called.
     */
    private long timeSeconds;

    public TTBannerAdapter(ITTBannerAdManager ittBannerAd, Context context, ViewGroup viewGroup) {
        this.ittBannerAd = ittBannerAd;
        this.viewGroup = viewGroup;
        this.ittBannerAd.create(context, viewGroup);
    }


    @Override
    public void destroy() {
        // The SDK destroy is wrapped in a Runnable and passed to MainThread.post rather than
        // called directly here.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ittBannerAd.destroy();
            }
        });
    }

    @Override
    public IADView getADView() {
        // No view is exposed; the container was already given to the SDK wrapper in the
        // constructor.
        return null;
    }

    @Override
    public void loadAd(IBannerAdRequest iBannerAdRequest) {
        IAdSlot iAdSlot = new TTAdSlot();
        iAdSlot.setSupportDeepLink(true);
        iAdSlot.setCodeId(iBannerAdRequest.getPositionId());
        // Measured sizes are 0 until the container has been through an Android measure pass, so
        // loading before layout requests a 0 by 0 image.
        iAdSlot.setImageAcceptedSize(viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
        ittBannerAd.loadBannerAd(iAdSlot, new ITTBannerAdListener() {
            @Override
            public long getRefreshTime() {
                return timeSeconds;
            }

            @Override
            public void onADLoaded() {
                if (null != bannerAdListener) {
                    bannerAdListener.onADLoaded();
                }
            }

            @Override
            public void onAdClick() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdClick();
                }
            }

            @Override
            public void onAdDismissed() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdDismissed();
                }
            }

            @Override
            public void onAdFailed(String code, String message) {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdFailed("102", message);
                }
            }

            @Override
            public void onAdShow() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdShow();
                }
            }
        });
    }

    @Override
    public void setListener(BannerAdListener iBannerAdListener) {
        this.bannerAdListener = iBannerAdListener;
    }

    @Override
    public void setRefresh(long timeSeconds) {
        this.timeSeconds = timeSeconds;
    }
}
