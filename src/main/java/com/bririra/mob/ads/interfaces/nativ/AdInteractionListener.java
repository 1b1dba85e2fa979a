/*
 * Callbacks for the clicks and shows of a native item; SspNativeAdItem calls both with itself.
 */
package com.bririra.mob.ads.interfaces.nativ;

import android.view.View;

public interface AdInteractionListener {
    void onAdClicked(View view, INativeAdItem item);

    void onAdShow(INativeAdItem item);
}
