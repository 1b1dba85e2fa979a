/*
 * Result of a TT feed load: an error or the loaded items.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ;

import java.util.List;

public interface ITTNativeLoadListener {
    void onError(int code, String message);

    void onFeedAdLoad(List<ITTNativeAdItem> ads);
}
