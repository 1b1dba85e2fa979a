// Part of the Toutiao (TT) ad SDK stand-in: its TTAdNative, which builds the ads from the AdSlot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class StubAdNative implements TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    StubAdNative(Context context) {
        this.context = context;
    }

    private boolean failEmpty(final AdSlot slot, final Runnable error) {
        if (TextUtils.isEmpty(slot.codeId)) {
            handler.post(error);
            return true;
        }
        return false;
    }

    /**
     * timeoutMs is ignored and onTimeout is never called; any non-empty code id yields an ad on
     * the main thread, with no network request as the TT SDK makes.
     */
    @Override
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        if (failEmpty(slot, new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "code id is empty");
            }
        })) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    @Override
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        if (failEmpty(slot, new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "code id is empty");
            }
        })) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new TTFeedAd(context, slot, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (failEmpty(slot, new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "code id is empty");
            }
        })) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }
}
