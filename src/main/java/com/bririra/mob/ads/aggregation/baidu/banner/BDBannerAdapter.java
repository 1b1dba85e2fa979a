package com.bririra.mob.ads.aggregation.baidu.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.OuterAdSupport;
import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBanner;
import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBannerAdListener;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.base.IADView;
import com.bririra.mob.ads.log.MainThread;

/**
 * Adapts the host's Baidu banner to IBannerAd. The banner is created in the constructor.
 */
@OuterAdSupport(adType = AdType.BANNER, source = AdSource.BDSDK)
public class BDBannerAdapter implements IBannerAd {

    private IBDBanner banner;
    private BannerAdListener bannerAdListener;
    private long timeSeconds;

    public BDBannerAdapter(IBDBanner banner, Context context, ViewGroup viewGroup) {
        this.banner = banner;
        this.banner.create(context, viewGroup);
    }

    @Override
    public void destroy() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                banner.destroy();
            }
        });
    }

    @Override
    public IADView getADView() {
        return null;
    }

    @Override
    public void loadAd(IBannerAdRequest request) {
        banner.loadAd(request.getPositionId(), new IBDBannerAdListener() {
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
    public void setListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    @Override
    public void setRefresh(long timeSeconds) {
        this.timeSeconds = timeSeconds;
    }
}
