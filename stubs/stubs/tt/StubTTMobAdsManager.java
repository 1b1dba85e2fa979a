// Stand-in for the host app's outer Toutiao (TT) protocol implementation: maps each ITT* interface onto the TT SDK stand-in.
package stubs.tt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTInit;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTMobAdsManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.banner.ITTBannerAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.interstitial.ITTInterstitialAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTImage;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdItem;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeAdManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.ITTNativeLoadListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ.TTAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideo;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideoAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.ITTRewardVideoAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAd;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAdInteractionListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashAdListener;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.splash.ITTSplashManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubTTMobAdsManager implements ITTMobAdsManager {
    private String appId;

    public String getAppId() {
        return appId;
    }

    static AdSlot toAdSlot(IAdSlot s) {
        return new AdSlot.Builder().setCodeId(s.getCodeId()).setAdCount(s.getAdCount())
                .setImageAcceptedSize(s.getImgAcceptedWidth(), s.getImgAcceptedHeight())
                .setSupportDeepLink(s.isSupportDeepLink()).setRewardName(s.getRewardName())
                .setRewardAmount(s.getRewardAmount()).setUserID(s.getUserID())
                .setMediaExtra(s.getMediaExtra()).setOrientation(s.getOrientation()).build();
    }

    /** Loads one feed ad for the banner and interstitial. */
    static void loadOne(Context context, IAdSlot s, TTAdNative.FeedAdListener listener) {
        s.setAdCount(1);
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(toAdSlot(s), listener);
    }

    @Override
    public ITTInit getInit() {
        return new ITTInit() {
            @Override
            public void init(Context context, String id, boolean b) {
                appId = id;
            }
        };
    }

    @Override
    public ITTNativeAdManager getNativeAdManager() {
        return new ITTNativeAdManager() {
            Context context;

            @Override
            public void create(Context c) {
                context = c;
            }

            @Override
            public void loadFeedAd(IAdSlot slot, final ITTNativeLoadListener listener) {
                TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(toAdSlot(slot), new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        List<ITTNativeAdItem> items = new ArrayList<>();
                        for (TTFeedAd ad : ads) {
                            items.add(new FeedItem(ad));
                        }
                        listener.onFeedAdLoad(items);
                    }
                });
            }
        };
    }

    @Override
    public ITTRewardVideo getRewardVideo() {
        return new ITTRewardVideo() {
            Context context;

            @Override
            public void create(Context c) {
                context = c;
            }

            @Override
            public void loadRewardVideoAd(IAdSlot slot, final ITTRewardVideoAdListener listener) {
                TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(toAdSlot(slot), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                        listener.onRewardVideoAdLoad(new ITTRewardVideoAd() {
                            @Override
                            public void showRewardVideoAd(Activity activity) {
                                ad.showRewardVideoAd(activity);
                            }

                            @Override
                            public void setRewardAdInteractionListener(final ITTRewardAdInteractionListener l) {
                                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        l.onAdShow();
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        l.onAdVideoBarClick();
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
                                    public void onVideoError() {
                                    }

                                    @Override
                                    public void onRewardVerify(boolean verify, int amount, String name) {
                                        l.onRewardVerify(verify, amount, name);
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onRewardVideoCached() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        };
    }

    @Override
    public ITTSplashManager getSplashAd() {
        return new ITTSplashManager() {
            Context context;

            @Override
            public void create(Context c) {
                context = c;
            }

            @Override
            public void loadSplashAd(IAdSlot slot, final ITTSplashAdListener listener) {
                TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(toAdSlot(slot), new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }

                    @Override
                    public void onSplashAdLoad(final TTSplashAd ad) {
                        listener.onSplashAdLoad(new ITTSplashAd() {
                            @Override
                            public View getSplashView() {
                                return ad.getSplashView();
                            }

                            @Override
                            public void setSplashInteractionListener(final ITTSplashAdInteractionListener l) {
                                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        l.onAdClicked(view, type);
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        l.onAdShow(view, type);
                                    }

                                    @Override
                                    public void onAdSkip() {
                                        l.onAdSkip();
                                    }

                                    @Override
                                    public void onAdTimeOver() {
                                        l.onAdTimeOver();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onTimeout() {
                        listener.onTimeout();
                    }
                }, 3000);
            }

            @Override
            public void destory() {
            }
        };
    }

    @Override
    public ITTBannerAdManager getBannerAd() {
        return new ITTBannerAdManager() {
            Context context;
            ViewGroup container;

            @Override
            public void create(Context c, ViewGroup v) {
                context = c;
                container = v;
            }

            @Override
            public void destroy() {
                container.removeAllViews();
            }

            @Override
            public void loadBannerAd(IAdSlot slot, final ITTBannerAdListener listener) {
                loadOne(context, slot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onAdFailed(String.valueOf(code), message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        TTFeedAd ad = ads.get(0);
                        View adView = ad.getAdView();
                        container.removeAllViews();
                        container.addView(adView);
                        listener.onADLoaded();
                        ad.registerViewForInteraction(container, Collections.singletonList(adView), null, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd a) {
                                listener.onAdClick();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd a) {
                                listener.onAdClick();
                            }

                            @Override
                            public void onAdShow(TTNativeAd a) {
                                listener.onAdShow();
                            }
                        });
                    }
                });
            }
        };
    }

    @Override
    public ITTInterstitialAd getInterstitialAd() {
        return new ITTInterstitialAd() {
            Activity activity;
            ITTInterstitialAdListener listener;
            TTFeedAd ad;
            Dialog dialog;

            @Override
            public void create(Activity a) {
                activity = a;
            }

            @Override
            public void destory() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ad = null;
            }

            @Override
            public boolean isAdReady() {
                return ad != null;
            }

            @Override
            public void loadAd(IAdSlot slot) {
                loadOne(activity, slot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        listener.onAdFailed(String.valueOf(code), message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        ad = ads.get(0);
                        listener.onAdReady();
                    }
                });
            }

            @Override
            public void setListener(ITTInterstitialAdListener l) {
                listener = l;
            }

            @Override
            public void showAd(Activity a) {
                FrameLayout frame = new FrameLayout(a);
                View adView = ad.getAdView();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                frame.addView(adView);
                dialog = new Dialog(a);
                dialog.setContentView(frame);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onAdDismissed();
                    }
                });
                dialog.show();
                ad.registerViewForInteraction(frame, Collections.singletonList(adView), null, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd n) {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd n) {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdShow(TTNativeAd n) {
                        listener.onAdShow();
                    }
                });
            }
        };
    }

    private static class FeedItem implements ITTNativeAdItem {
        final TTFeedAd ad;

        FeedItem(TTFeedAd ad) {
            this.ad = ad;
        }

        @Override
        public int getInteractionType() {
            return ad.getInteractionType();
        }

        @Override
        public String getTitle() {
            return ad.getTitle();
        }

        @Override
        public String getDescription() {
            return ad.getDescription();
        }

        @Override
        public int getImageMode() {
            return ad.getImageMode();
        }

        @Override
        public List<String> getFilterWords() {
            List<String> words = new ArrayList<>();
            for (FilterWord w : ad.getFilterWords()) {
                words.add(w.getName());
            }
            return words;
        }

        @Override
        public List<ITTImage> getImageList() {
            List<ITTImage> images = new ArrayList<>();
            for (final TTImage image : ad.getImageList()) {
                images.add(new ITTImage() {
                    @Override
                    public int getHeight() {
                        return image.getHeight();
                    }

                    @Override
                    public int getWidth() {
                        return image.getWidth();
                    }

                    @Override
                    public String getImageUrl() {
                        return image.getImageUrl();
                    }
                });
            }
            return images;
        }

        @Override
        public View getAdView() {
            return ad.getAdView();
        }

        @Override
        public String getSource() {
            return ad.getSource();
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final TTAdInteractionListener listener) {
            ad.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd n) {
                    listener.onAdClicked(view, FeedItem.this);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd n) {
                    listener.onAdCreativeClick(view, FeedItem.this);
                }

                @Override
                public void onAdShow(TTNativeAd n) {
                    listener.onAdShow(FeedItem.this);
                }
            });
        }
    }
}
