/*
 * Loads one interstitial ad through SspAdLoader and shows it as a dialog. loadAd clears any held
 * ad and stores the first returned item only if it has an image, then reports ready or failed to
 * the listener. show consumes that item, builds an image view with a close button, and wires up
 * click, close and dismiss handling. The held item and the open dialog are the shared state:
 * isAdReady reads the item, and destroy clears both after dropping the listener. show builds
 * views, so it must be called on the main thread.
 */
package com.bririra.mob.ssp.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ssp.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ssp.ads.interfaces.interstitial.InterstitialAdRequest;
import com.bririra.mob.ssp.base.IImage;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.presenter.ad.SspAdLoader;
import com.bririra.mob.ssp.view.click.AdClickListener;
import com.bririra.mob.ssp.view.click.ClickTouchListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * SSP interstitial: one image ad, shown in a Dialog over the given activity.
 */
public class InterstitialAd {
    private final Context context;
    private final SspAdLoader loader;
    private InterstitialAdListener listener;
    private SspAdItem item;
    private Dialog dialog;

    public InterstitialAd(Context context) {
        this.context = context;
        this.loader = new SspAdLoader(context);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    private int getAdWidth() {
        // Three quarters of the screen width; on a 1080-pixel screen this is 810.
        return (int) (DisplayUtil.getScreenWidth(context) * 0.75f);
    }

    public void loadAd(InterstitialAdRequest request) {
        // Cleared first, so isAdReady is false while a load is in flight.
        item = null;
        int width = getAdWidth();
        loader.load(AdFormat.INTERSTITIAL, request.getPositionId(), 1, width, width, request.getDownloadConfirmPolicy(), null,
                new SspAdLoader.Callback() {
                    @Override
                    public void onLoaded(List<SspAdItem> items) {
                        // Only the first item is checked. An item without images is reported
                        // through this callback's own onFailed, so the listener sees ERROR_NO_AD.
                        if (items.get(0).getImages().isEmpty()) {
                            onFailed(SspAdLoader.ERROR_NO_AD, "ad has no image");
                            return;
                        }
                        item = items.get(0);
                        if (listener != null) {
                            listener.onAdReady();
                        }
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        if (listener != null) {
                            listener.onAdFailed(code, message);
                        }
                    }
                });
    }

    public boolean isAdReady() {
        return item != null;
    }

    public void show(Activity activity) {
        if (item == null) {
            return;
        }
        final SspAdItem ad = item;
        // The ad is consumed here, so a second show does nothing until another loadAd succeeds.
        item = null;
        IImage image = ad.getImages().get(0);
        int width = getAdWidth();
        // Keeps the image's aspect ratio: width 810 and a 600×400 image give a height of 540. An
        // image width of 0 falls back to a square.
        int height = image.getWidth() > 0 ? width * image.getHeight() / image.getWidth() : width;
        FrameLayout root = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(imageView, new FrameLayout.LayoutParams(width, height));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setPadding(20, 0, 20, 0);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Picasso fills the view asynchronously, so the dialog may open before the image appears.
        Picasso.with(activity).load(image.getUrl()).into(imageView);

        final Dialog shown = new Dialog(activity);
        // Kept so that destroy can dismiss it.
        dialog = shown;
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setContentView(root);
        shown.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageView.setOnTouchListener(new ClickTouchListener(new AdClickListener() {
            @Override
            public void onAdClick(View view, float downX, float downY, float upX, float upY) {
                if (listener != null) {
                    listener.onAdClick();
                }
                ad.handleClick(view, downX, downY, upX, upY);
                // Any interaction type other than 1 also opens the landing page after the click is
                // handled.
                if (ad.getInteractionType() != 1) {
                    ad.openLandingPage();
                }
            }
        }));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs for the close button, for a dismiss from destroy and for any other
                // dismissal; after destroy the listener is already null.
                dialog = null;
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
        shown.show();
        // onAdShow and the show report both come after the dialog has been asked to appear.
        if (listener != null) {
            listener.onAdShow();
        }
        ad.reportShow();
    }

    /**
     * The listener is dropped first, so nothing is called back after destroy.
     */
    public void destroy() {
        listener = null;
        loader.cancel();
        item = null;
        // Dismissing here triggers the dismiss listener, which clears the dialog field.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
