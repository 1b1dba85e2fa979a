// Stand-in for the Baidu SDK glue com.adsdk.manager.BDAdsManager: only the members the project calls. After init
// it builds ads from the place id, the app id and the package name it was given; every load answers on the main
// thread, and loads before init or without a place id fail.
package com.adsdk.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.a.a.e;
import com.baidu.a.a.h;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BDAdsManager {
    private static final BDAdsManager INSTANCE = new BDAdsManager();
    private static final String BASE = "http://bd.stub.example/";

    /** What the SDK recorded for its native items: impressions, clicks and video events. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String packageName;
    private String appId;
    private Context viewContext;

    public static BDAdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String packageName, String appId) {
        this.packageName = packageName;
        this.appId = appId;
    }

    /** The context the SDK uses for the next click or landing page. */
    public void replaceViewContext(View view) {
        viewContext = view.getContext();
    }

    private String error(String placeId) {
        if (TextUtils.isEmpty(appId)) {
            return "sdk not init";
        }
        return TextUtils.isEmpty(placeId) ? "place id is empty" : null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface NativeListener {
        void onNativeLoad(List<e> ads);

        void onNativeFail(int code, String msg);
    }

    public void loadNative(Context context, final String placeId, final int count, final NativeListener listener) {
        final String error = error(placeId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNativeFail(-1, error);
                    return;
                }
                List<e> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new h(item(placeId, i), null, null, null));
                }
                listener.onNativeLoad(ads);
            }
        });
    }

    /** Item i of a place: a single image, three images or a video, in turn. */
    private h.BaiduAdInstanceInfo item(String placeId, int i) {
        h.BaiduAdInstanceInfo info = new h.BaiduAdInstanceInfo();
        String img = BASE + "img/" + placeId + "/" + i;
        info.title = placeId + " ad " + i;
        info.desc = "ad " + i + " of " + placeId + " for app " + appId + " (" + packageName + ")";
        info.iconUrl = BASE + "icon/" + placeId + ".png";
        info.width = i % 3 == 2 ? 1280 : 690;
        info.height = i % 3 == 2 ? 720 : 460;
        info.imageUrl = i % 3 == 1 ? null : img + ".png";
        info.multiPicUrls = i % 3 == 1 ? Arrays.asList(img + "_0.png", img + "_1.png", img + "_2.png") : null;
        if (i % 3 == 2) {
            info.materialType = e.a.VIDEO;
            info.videoUrl = BASE + "video/" + placeId + "/" + i + ".mp4";
            info.duration = 15;
            info.autoPlay = true;
        }
        info.downloadApp = i % 2 == 1;
        info.appPackage = info.downloadApp ? "com.example." + placeId + i : null;
        info.expireAt = System.currentTimeMillis() + 30 * 60 * 1000;
        return info;
    }

    /** Events of the banner, interstitial, splash and reward-video ads; override the ones needed. */
    public static class AdListener {
        public void onAdReady() {
        }

        public void onVideoCached() {
        }

        public void onAdShow() {
        }

        public void onAdClick() {
        }

        public void onAdClose() {
        }

        public void onVideoComplete() {
        }

        public void onRewardVerify(boolean verified) {
        }

        public void onAdFailed(String reason) {
        }
    }

    private static final int BANNER = 0;
    private static final int INTERSTITIAL = 1;
    private static final int SPLASH = 2;
    private static final int REWARD = 3;

    public Ad loadBanner(Context context, String placeId, AdListener listener) {
        return load(BANNER, context, null, placeId, listener);
    }

    public Ad loadInterstitial(Context context, String placeId, AdListener listener) {
        return load(INTERSTITIAL, context, null, placeId, listener);
    }

    public Ad loadRewardVideo(Context context, String placeId, AdListener listener) {
        return load(REWARD, context, null, placeId, listener);
    }

    /** Shows the splash in the container once loaded; it closes by itself after 3 s. */
    public Ad loadSplash(Context context, ViewGroup container, String placeId, AdListener listener) {
        return load(SPLASH, context, container, placeId, listener);
    }

    private Ad load(final int type, Context context, final ViewGroup container, String placeId, final AdListener listener) {
        final Ad ad = new Ad(type, context, placeId, listener);
        final String error = error(placeId);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                if (ad.destroyed) {
                    return;
                }
                ad.ready = true;
                listener.onAdReady();
                if (type == REWARD) {
                    listener.onVideoCached();
                } else if (type == BANNER && ad.view.getParent() != null) {
                    listener.onAdShow();
                } else if (type == SPLASH) {
                    container.removeAllViews();
                    container.addView(ad.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    listener.onAdShow();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ad.destroyed) {
                                listener.onAdClose();
                            }
                        }
                    }, 3000);
                }
            }
        });
        return ad;
    }

    public class Ad {
        private final int type;
        private final AdListener listener;
        private final TextView view;
        private boolean ready;
        private boolean destroyed;
        private Dialog dialog;

        Ad(int type, Context context, String placeId, final AdListener listener) {
            this.type = type;
            this.listener = listener;
            view = new TextView(context);
            view.setText(placeId + " ad for app " + appId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
        }

        public View getView() {
            return view;
        }

        public boolean isReady() {
            return ready && !destroyed;
        }

        /** Interstitial: a dialog with the ad; reward video: plays it through to the reward. */
        public void show(Context context) {
            if (!isReady()) {
                return;
            }
            if (type == REWARD) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true);
                listener.onAdClose();
            } else if (type == INTERSTITIAL) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                dialog = new Dialog(context);
                dialog.setContentView(view);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onAdClose();
                    }
                });
                dialog.show();
                listener.onAdShow();
            }
        }

        public void destroy() {
            destroyed = true;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
