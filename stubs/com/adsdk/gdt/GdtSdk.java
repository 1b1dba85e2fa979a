// Stand-in for the GDT (Tencent) ad SDK, under a neutral name: only the members the project and the host-side
// stand-in call. Splash and native ads are built from the app id and position id; answers come on the main thread.
package com.adsdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GdtSdk {
    private static final String BASE = "http://gdt.stub.example/";

    public interface SplashListener {
        void onPresent();

        void onClicked();

        void onDismissed();

        void onNoAd(int code, String msg);
    }

    public interface NativeListener {
        void onLoaded(List<Item> items);

        void onNoAd(int code, String msg);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean empty(String appId, String posId) {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId);
    }

    /** Shows a splash for the position in the container; it dismisses itself after 3 s. */
    public static void showSplash(final Activity activity, final ViewGroup container, final String appId, final String posId, final SplashListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (empty(appId, posId)) {
                    listener.onNoAd(4001, "app id or position id is empty");
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("GDT splash " + posId + " of app " + appId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClicked();
                    }
                });
                container.removeAllViews();
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onPresent();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDismissed();
                    }
                }, 3000);
            }
        });
    }

    /** Loads count native items (at least one) for the position. */
    public static void loadNative(Context context, final String appId, final String posId, final int count, final NativeListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (empty(appId, posId)) {
                    listener.onNoAd(4001, "app id or position id is empty");
                    return;
                }
                List<Item> items = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    items.add(new Item(posId, i));
                }
                listener.onLoaded(items);
            }
        });
    }

    public static class Item {
        private final String posId;
        private final int index;
        private int exposures;
        private int clicks;

        Item(String posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        public String getTitle() {
            return posId + " ad " + index;
        }

        public String getDesc() {
            return "GDT ad " + index + " of position " + posId;
        }

        public String getIconUrl() {
            return BASE + "icon/" + posId + ".png";
        }

        public String getImgUrl() {
            return BASE + "img/" + posId + "/" + index + ".png";
        }

        public List<String> getImgList() {
            return index % 2 == 1 ? Arrays.asList(getImgUrl(), BASE + "img/" + posId + "/" + index + "_1.png", BASE + "img/" + posId + "/" + index + "_2.png") : null;
        }

        public int getPictureWidth() {
            return 1280;
        }

        public int getPictureHeight() {
            return 720;
        }

        public boolean isAPP() {
            return index % 2 == 1;
        }

        public void onExposured(View view) {
            exposures++;
        }

        public void onClicked(View view) {
            if (exposures > 0) {
                clicks++;
            }
        }
    }
}
