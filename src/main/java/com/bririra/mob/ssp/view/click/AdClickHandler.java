/*
 * Runs an ad click through three steps in a fixed order: a check that there is an ad item, an
 * optional listener that may consume the click, and then the ad item's own click handling with
 * both touch positions. Subclasses can replace any step through the protected hooks.
 */
package com.bririra.mob.ssp.view.click;

import android.content.Context;
import android.view.View;

import com.bririra.mob.ssp.presenter.ad.SspAdItem;

/**
 * Default click handling of an ad: the click gate, then the action listener, then the ad's click action.
 */
public class AdClickHandler implements AdClickListener {
    protected final SspAdItem adItem;
    private AdActionListener adActionListener;

    public AdClickHandler(Context context, SspAdItem adItem, int position) {
        this.adItem = adItem;
    }

    @Override
    public void onAdClick(View view, float downX, float downY, float upX, float upY) {
        // With a null adItem the click is dropped here, before performClickAction could call
        // handleClick on it.
        if (!canHandleClick()) {
            return;
        }
        AdActionListener listener = getAdActionListener();
        // A listener that returns true ends the click; false, or no listener, falls through to the
        // ad item's click action.
        if (listener != null && listener.onAdAction()) {
            return;
        }
        performClickAction(view, downX, downY, upX, upY);
    }

    protected void performClickAction(View view, float downX, float downY, float upX, float upY) {
        adItem.handleClick(view, downX, downY, upX, upY);
    }

    protected boolean canHandleClick() {
        return adItem != null;
    }

    protected AdActionListener getAdActionListener() {
        return adActionListener;
    }
}
