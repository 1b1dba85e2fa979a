/*
 * TT native item callbacks for clicks, creative clicks and shows, each passing the item.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ;

import android.view.View;

public interface TTAdInteractionListener {
    void onAdClicked(View view, ITTNativeAdItem ad);

    void onAdCreativeClick(View view, ITTNativeAdItem ad);

    void onAdShow(ITTNativeAdItem ad);
}
