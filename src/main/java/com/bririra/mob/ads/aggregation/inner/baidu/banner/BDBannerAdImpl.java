package com.bririra.mob.ads.aggregation.inner.baidu.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.adsdk.manager.BDAdsManager;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.InnerAdSupport;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.base.IADView;
import com.bririra.mob.ads.log.MainThread;

/**
 * Inner Baidu banner: the SDK's banner view goes into the container.
 */
@InnerAdSupport(adType = AdType.BANNER, source = AdSource.BDSDK)
public class BDBannerAdImpl implements IBannerAd {
    private Context context;
    private ViewGroup container;
    private BannerAdListener bannerAdListener;
    private BDAdsManager.Ad adView;
    private long timeSeconds;

    public BDBannerAdImpl(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void destroy() {
        final BDAdsManager.Ad ad = adView;
        if (ad != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    ad.destroy();
                }
            });
        }
    }

    @Override
    public IADView getADView() {
        return null;
    }

    @Override
    public void loadAd(IBannerAdRequest request) {
        adView = BDAdsManager.getInstance().loadBanner(context, request.getPositionId(), new BDAdsManager.AdListener() {
            @Override
            public void onAdReady() {
                if (null != bannerAdListener) {
                    bannerAdListener.onADLoaded();
                }
            }

            @Override
            public void onAdShow() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdDismissed();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdFailed("102", reason);
                }
            }
        });
        container.addView(adView.getView());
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
