/*
 * Splash ad that starts its request in the constructor, with a 5 s timeout running alongside. The
 * request is sized to the container if it is already measured, otherwise to the screen. A loaded
 * item with an image is drawn into the container. Only a successful image load counts as shown: it
 * stops the timeout, reports the show and starts a once-a-second countdown that dismisses at zero.
 * The settled flag lets the first of show, fail or destroy win, and dismissed makes dismissal fire
 * once.
 */
package com.bririra.mob.ssp.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ssp.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ssp.ads.interfaces.splash.SplashAdRequest;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.presenter.ad.SspAdLoader;
import com.bririra.mob.ssp.view.click.AdClickListener;
import com.bririra.mob.ssp.view.click.ClickTouchListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * SSP splash: loads as soon as it is built and shows one image in the container with a skip
 * countdown. Without a shown ad after 5 s it fails with a timeout.
 */
public class SplashAd {
    /**
     * Milliseconds from construction until fail reports a timeout, unless the image has shown
     * first.
     */
    private static final long TIMEOUT = 5000;
    private static final int COUNT_DOWN = 5;

    private final Context context;
    private final ViewGroup container;
    private final SplashAdListener listener;
    private final SspAdLoader loader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the ad is shown, has failed or is destroyed: later load results are ignored.
     */
    private boolean settled;
    /**
     * Guards dismiss so a skip click and the end of the countdown cannot both notify the listener.
     */
    private boolean dismissed;
    private int remaining = COUNT_DOWN;
    private TextView skipView;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Runs on the main handler; fail ignores it if the ad has already settled.
            fail(SspAdLoader.ERROR_TIMEOUT, "request timeout");
        }
    };

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Once shown with remaining at 5, the label reads 5, then 4 a second later, and so on
            // down to 0 at about 5 s, when it dismisses instead of rescheduling.
            skipView.setText("跳过 " + remaining);
            if (remaining == 0) {
                dismiss();
                return;
            }
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public SplashAd(Context context, ViewGroup container, SplashAdRequest request, SplashAdListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.loader = new SspAdLoader(context);
        // A container not yet laid out measures 0, so the screen size is requested instead.
        int width = container.getMeasuredWidth() > 0 ? container.getMeasuredWidth() : DisplayUtil.getScreenWidth(context);
        int height = container.getMeasuredHeight() > 0 ? container.getMeasuredHeight() : DisplayUtil.getScreenHeight(context);
        // Posted before the load, so the timeout also covers a load that never calls back.
        handler.postDelayed(timeout, TIMEOUT);
        loader.load(AdFormat.SPLASH, request.getPositionId(), 1, width, height, request.getDownloadConfirmPolicy(), null,
                new SspAdLoader.Callback() {
                    @Override
                    public void onLoaded(List<SspAdItem> items) {
                        // A missing image goes to fail, which ignores it once settled; otherwise
                        // render runs only while nothing has settled.
                        if (items.get(0).getImages().isEmpty()) {
                            fail(SspAdLoader.ERROR_NO_AD, "ad has no image");
                        } else if (!settled) {
                            render(items.get(0));
                        }
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        fail(code, message);
                    }
                });
    }

    private void render(final SspAdItem item) {
        // Clears whatever the container held before drawing the ad.
        container.removeAllViews();
        FrameLayout root = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setText("跳过 " + COUNT_DOWN);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x66000000);
        skipView.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 32, 32, 0);
        root.addView(skipView, skipParams);
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView.setOnTouchListener(new ClickTouchListener(new AdClickListener() {
            @Override
            public void onAdClick(View view, float downX, float downY, float upX, float upY) {
                if (listener != null) {
                    listener.onAdClick();
                }
                item.handleClick(view, downX, downY, upX, upY);
                // Interaction types other than 1 also open the landing page.
                if (item.getInteractionType() != 1) {
                    item.openLandingPage();
                }
            }
        }));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Picasso.with(context).load(item.getImages().get(0).getUrl()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // An image that arrives after a timeout, failure or destroy is ignored.
                if (settled) {
                    return;
                }
                settled = true;
                // Cancels the timeout so a shown ad can no longer be failed.
                handler.removeCallbacks(timeout);
                if (listener != null) {
                    listener.onAdShow();
                }
                item.reportShow();
                // Run directly rather than posted, so the first label update happens at once.
                countDown.run();
            }

            @Override
            public void onError() {
                // An image error fails with the material code; ignored if the ad has already
                // settled.
                fail(SspAdLoader.ERROR_MATERIAL, "image load failed");
            }
        });
    }

    private void fail(String code, String message) {
        if (settled) {
            return;
        }
        settled = true;
        handler.removeCallbacks(timeout);
        loader.cancel();
        if (listener != null) {
            listener.onAdFailed(code, message);
        }
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Stops the countdown, so a skip click ends it early.
        handler.removeCallbacks(countDown);
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public void destroy() {
        // Setting both flags first blocks any late show, failure or dismiss callback.
        settled = true;
        dismissed = true;
        loader.cancel();
        // Passing null removes every pending callback on this handler, both the timeout and the
        // countdown.
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
    }
}
