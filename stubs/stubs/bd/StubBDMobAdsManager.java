// Stand-in for the host app's outer Baidu protocol implementation: maps each IBD* interface onto the Baidu SDK
// stand-in (BDAdsManager, its e/h items and XNativeView), the way a host would onto its own Baidu SDK.
package stubs.bd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.manager.BDAdsManager;
import com.baidu.a.a.e;
import com.baidu.mobads.component.XNativeView;
import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDMobAdsManager;
import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDinit;
import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBanner;
import com.bririra.mob.ads.aggregation.baidu.interfaces.banner.IBDBannerAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.interstitial.IBDInterstitialAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.BaiduVideoViewClickListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNative;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeAdItem;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeAdListener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.nativ.IBaiduNativeView;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideo;
import com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo.IBDRewardVideoLinstener;
import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAd;
import com.bririra.mob.ads.aggregation.baidu.interfaces.splash.IBDSplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class StubBDMobAdsManager implements IBDMobAdsManager {

    @Override
    public IBDinit getInit() {
        return new IBDinit() {
            @Override
            public void init(Context context, String appId) {
                BDAdsManager.getInstance().init(context, context.getPackageName(), appId);
            }
        };
    }

    @Override
    public IBDBanner getBanner() {
        return new IBDBanner() {
            Context context;
            ViewGroup container;
            BDAdsManager.Ad ad;

            @Override
            public void create(Context c, ViewGroup v) {
                context = c;
                container = v;
            }

            @Override
            public void loadAd(String placeId, final IBDBannerAdListener l) {
                ad = BDAdsManager.getInstance().loadBanner(context, placeId, new BDAdsManager.AdListener() {
                    @Override
                    public void onAdReady() {
                        l.onADLoaded();
                    }

                    @Override
                    public void onAdShow() {
                        l.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        l.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        l.onAdDismissed();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        l.onAdFailed("-1", reason);
                    }
                });
                container.removeAllViews();
                container.addView(ad.getView());
            }

            @Override
            public void destroy() {
                ad.destroy();
            }
        };
    }

    @Override
    public IBDInterstitialAd getInterstitialAd() {
        return new IBDInterstitialAd() {
            Activity activity;
            IBDInterstitialAdListener listener;
            BDAdsManager.Ad ad;

            @Override
            public void create(Activity a) {
                activity = a;
            }

            @Override
            public void loadAd(String placeId) {
                ad = BDAdsManager.getInstance().loadInterstitial(activity, placeId, new BDAdsManager.AdListener() {
                    @Override
                    public void onAdReady() {
                        listener.onAdReady();
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdDismissed();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        listener.onAdFailed("-1", reason);
                    }
                });
            }

            @Override
            public boolean isAdReady() {
                return ad != null && ad.isReady();
            }

            @Override
            public void setListener(IBDInterstitialAdListener l) {
                listener = l;
            }

            @Override
            public void showAd(Activity a) {
                ad.show(a);
            }

            @Override
            public void destroy() {
                if (ad != null) {
                    ad.destroy();
                }
            }
        };
    }

    @Override
    public IBDRewardVideo getRewardVideo() {
        return new IBDRewardVideo() {
            Context context;
            BDAdsManager.Ad ad;

            @Override
            public void load(Context c, String placeId, final IBDRewardVideoLinstener l) {
                context = c;
                ad = BDAdsManager.getInstance().loadRewardVideo(c, placeId, new BDAdsManager.AdListener() {
                    @Override
                    public void onAdReady() {
                        l.onAdLoaded();
                    }

                    @Override
                    public void onVideoCached() {
                        l.onVideoCached();
                    }

                    @Override
                    public void onAdShow() {
                        l.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        l.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        l.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        l.onVideoComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean verified) {
                        l.onRewardVerify(verified);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        l.onAdFailed("-1", reason);
                    }
                });
            }

            @Override
            public void show() {
                ad.show(context);
            }
        };
    }

    @Override
    public IBDSplashAd getSplashAd() {
        return new IBDSplashAd() {
            BDAdsManager.Ad ad;

            @Override
            public void loadAndShow(Context context, ViewGroup container, String placeId, final IBDSplashAdListener l) {
                ad = BDAdsManager.getInstance().loadSplash(context, container, placeId, new BDAdsManager.AdListener() {
                    @Override
                    public void onAdShow() {
                        l.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        l.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        l.onAdDismissed();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        l.onAdFailed("-1", reason);
                    }
                });
            }

            @Override
            public void destroy() {
                ad.destroy();
            }
        };
    }

    @Override
    public IBaiduNative getNative() {
        return new IBaiduNative() {
            @Override
            public void loadAd(Context context, String placeId, int count, final IBaiduNativeAdListener l) {
                BDAdsManager.getInstance().loadNative(context, placeId, count, new BDAdsManager.NativeListener() {
                    @Override
                    public void onNativeLoad(List<e> ads) {
                        List<IBaiduNativeAdItem> items = new ArrayList<>();
                        for (e ad : ads) {
                            items.add(new Item(ad));
                        }
                        l.onNativeLoad(items);
                    }

                    @Override
                    public void onNativeFail(int code, String msg) {
                        l.onNativeFail(String.valueOf(code), msg);
                    }
                });
            }

            @Override
            public IBaiduNativeView createNativeView(Context context) {
                return new VideoView(new XNativeView(context));
            }
        };
    }

    private static class VideoView implements IBaiduNativeView {
        final XNativeView view;

        VideoView(XNativeView view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void setNativeItem(IBaiduNativeAdItem item) {
            view.setNativeItem(((Item) item).ad);
        }

        @Override
        public void handleCover() {
            view.handleCover();
        }

        @Override
        public void render() {
            view.render();
        }

        @Override
        public void pause() {
            view.pause();
        }

        @Override
        public void resume() {
            view.resume();
        }

        @Override
        public void stop() {
            view.stop();
        }

        @Override
        public void setNativeViewClickListener(final BaiduVideoViewClickListener l) {
            view.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                @Override
                public void onNativeViewClick(XNativeView v) {
                    l.onNativeViewClick(VideoView.this);
                }
            });
        }
    }

    private static class Item implements IBaiduNativeAdItem {
        final e ad;

        Item(e ad) {
            this.ad = ad;
        }

        @Override
        public String getTitle() {
            return ad.a();
        }

        @Override
        public String getDesc() {
            return ad.b();
        }

        @Override
        public String getImageUrl() {
            return ad.c();
        }

        @Override
        public int getMainPicWidth() {
            return ad.d();
        }

        @Override
        public int getMainPicHeight() {
            return ad.e();
        }

        @Override
        public String getIconUrl() {
            return ad.f();
        }

        @Override
        public boolean isDownloadApp() {
            return ad.g();
        }

        @Override
        public boolean isAutoPlay() {
            return ad.h();
        }

        @Override
        public String getAppPackage() {
            return ad.i();
        }

        @Override
        public List<String> getMultiPicUrls() {
            return ad.j();
        }

        @Override
        public String getVideoUrl() {
            return ad.k();
        }

        @Override
        public int getDuration() {
            return ad.l();
        }

        @Override
        public boolean isVideo() {
            return ad.m() == e.a.VIDEO;
        }

        @Override
        public boolean isAdAvailable(Context context) {
            return ad.a(context);
        }

        @Override
        public void recordImpression(View view) {
            ad.a(view);
        }

        @Override
        public void handleClick(View view) {
            ad.b(view);
        }

        @Override
        public void onStart(Context context) {
            ad.b(context);
        }

        @Override
        public void onFullScreen(Context context, int position) {
            ad.b(context, position);
        }

        @Override
        public void onClose(Context context, int position) {
            ad.a(context, position);
        }

        @Override
        public void onComplete(Context context) {
            ad.c(context);
        }

        @Override
        public void onError(Context context, int errorCode, int position) {
            ad.a(context, errorCode, position);
        }
    }
}
