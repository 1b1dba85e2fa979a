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

/**
 * Each getter returns a new adapter that forwards the IBD* calls to BDAdsManager and relays its
 * listener events, reporting every onAdFailed with the code "-1", while a native failure keeps the
 * SDK's number as a string. Native results wrap each SDK e object in Item, and VideoView casts
 * back to Item to reach it, so only items loaded through this class can be passed to
 * setNativeItem.
 */
public class StubBDMobAdsManager implements IBDMobAdsManager {

    public IBDinit getInit() {
        return new IBDinit() {
            public void init(Context context, String appId) {
                BDAdsManager.getInstance().init(context, context.getPackageName(), appId);
            }
        };
    }

    public IBDBanner getBanner() {
        return new IBDBanner() {
            Context context;
            ViewGroup container;
            BDAdsManager.Ad ad;

            public void create(Context c, ViewGroup v) {
                context = c;
                container = v;
            }

            // create must run first, because this method adds the loaded ad's view to the
            // container that create stored.
            public void loadAd(String placeId, final IBDBannerAdListener l) {
                ad = BDAdsManager.getInstance().load(BDAdsManager.BANNER, context, null, placeId, new BDAdsManager.AdListener() {
                    public void onAdReady() {
                        l.onADLoaded();
                    }

                    public void onAdShow() {
                        l.onAdShow();
                    }

                    public void onAdClick() {
                        l.onAdClick();
                    }

                    public void onAdClose() {
                        l.onAdDismissed();
                    }

                    public void onAdFailed(String reason) {
                        l.onAdFailed("-1", reason);
                    }
                });
                container.removeAllViews();
                container.addView(ad.getView());
            }

            public void destroy() {
                ad.destroy();
            }
        };
    }

    public IBDInterstitialAd getInterstitialAd() {
        return new IBDInterstitialAd() {
            Activity activity;
            IBDInterstitialAdListener listener;
            BDAdsManager.Ad ad;

            public void create(Activity a) {
                activity = a;
            }

            // create and setListener must come first: the activity is read here and the listener
            // when the SDK events fire.
            public void loadAd(String placeId) {
                ad = BDAdsManager.getInstance().load(BDAdsManager.INTERSTITIAL, activity, null, placeId, new BDAdsManager.AdListener() {
                    public void onAdReady() {
                        listener.onAdReady();
                    }

                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    public void onAdClick() {
                        listener.onAdClick();
                    }

                    public void onAdClose() {
                        listener.onAdDismissed();
                    }

                    public void onAdFailed(String reason) {
                        listener.onAdFailed("-1", reason);
                    }
                });
            }

            public boolean isAdReady() {
                return ad != null && ad.isReady();
            }

            public void setListener(IBDInterstitialAdListener l) {
                listener = l;
            }

            public void showAd(Activity a) {
                ad.show(a);
            }

            public void destroy() {
                if (ad != null) {
                    ad.destroy();
                }
            }
        };
    }

    public IBDRewardVideo getRewardVideo() {
        return new IBDRewardVideo() {
            Context context;
            BDAdsManager.Ad ad;

            public void load(Context c, String placeId, final IBDRewardVideoLinstener l) {
                context = c;
                ad = BDAdsManager.getInstance().load(BDAdsManager.REWARD, c, null, placeId, new BDAdsManager.AdListener() {
                    public void onAdReady() {
                        l.onAdLoaded();
                    }

                    public void onVideoCached() {
                        l.onVideoCached();
                    }

                    public void onAdShow() {
                        l.onAdShow();
                    }

                    public void onAdClick() {
                        l.onAdClick();
                    }

                    public void onAdClose() {
                        l.onAdClose();
                    }

                    public void onVideoComplete() {
                        l.onVideoComplete();
                    }

                    public void onRewardVerify(boolean verified) {
                        l.onRewardVerify(verified);
                    }

                    public void onAdFailed(String reason) {
                        l.onAdFailed("-1", reason);
                    }
                });
            }

            // load must run first, since show uses both the context and the ad that load stores.
            public void show() {
                ad.show(context);
            }
        };
    }

    public IBDSplashAd getSplashAd() {
        return new IBDSplashAd() {
            BDAdsManager.Ad ad;

            public void loadAndShow(Context context, ViewGroup container, String placeId, final IBDSplashAdListener l) {
                ad = BDAdsManager.getInstance().load(BDAdsManager.SPLASH, context, container, placeId, new BDAdsManager.AdListener() {
                    public void onAdShow() {
                        l.onAdShow();
                    }

                    public void onAdClick() {
                        l.onAdClick();
                    }

                    public void onAdClose() {
                        l.onAdDismissed();
                    }

                    public void onAdFailed(String reason) {
                        l.onAdFailed("-1", reason);
                    }
                });
            }

            public void destroy() {
                ad.destroy();
            }
        };
    }

    public IBaiduNative getNative() {
        return new IBaiduNative() {
            public void loadAd(Context context, String placeId, int count, final IBaiduNativeAdListener l) {
                BDAdsManager.getInstance().loadNative(context, placeId, count, new BDAdsManager.NativeListener() {
                    public void onNativeLoad(List<e> ads) {
                        List<IBaiduNativeAdItem> items = new ArrayList<>();
                        for (e ad : ads) {
                            items.add(new Item(ad));
                        }
                        l.onNativeLoad(items);
                    }

                    public void onNativeFail(int code, String msg) {
                        l.onNativeFail(String.valueOf(code), msg);
                    }
                });
            }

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

        public View getView() {
            return view;
        }

        public void setNativeItem(IBaiduNativeAdItem item) {
            view.setNativeItem(((Item) item).ad);
        }

        public void handleCover() {
            view.handleCover();
        }

        public void render() {
            view.render();
        }

        public void pause() {
            view.pause();
        }

        public void resume() {
            view.resume();
        }

        public void stop() {
            view.stop();
        }

        public void setNativeViewClickListener(final BaiduVideoViewClickListener l) {
            view.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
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

        public String getTitle() {
            return ad.a();
        }

        public String getDesc() {
            return ad.b();
        }

        public String getImageUrl() {
            return ad.c();
        }

        public int getMainPicWidth() {
            return ad.d();
        }

        public int getMainPicHeight() {
            return ad.e();
        }

        public String getIconUrl() {
            return ad.f();
        }

        public boolean isDownloadApp() {
            return ad.g();
        }

        public boolean isAutoPlay() {
            return ad.h();
        }

        public String getAppPackage() {
            return ad.i();
        }

        public List<String> getMultiPicUrls() {
            return ad.j();
        }

        public String getVideoUrl() {
            return ad.k();
        }

        public int getDuration() {
            return ad.l();
        }

        public boolean isVideo() {
            return ad.m() == e.a.VIDEO;
        }

        public boolean isAdAvailable(Context context) {
            return ad.a(context);
        }

        public void recordImpression(View view) {
            ad.a(view);
        }

        public void handleClick(View view) {
            ad.b(view);
        }

        public void onStart(Context context) {
            ad.b(context);
        }

        public void onFullScreen(Context context, int position) {
            ad.b(context, position);
        }

        public void onClose(Context context, int position) {
            ad.a(context, position);
        }

        public void onComplete(Context context) {
            ad.c(context);
        }

        public void onError(Context context, int errorCode, int position) {
            ad.a(context, errorCode, position);
        }
    }
}
