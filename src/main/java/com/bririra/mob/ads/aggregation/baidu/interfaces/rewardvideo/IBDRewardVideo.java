/*
 * Host Baidu reward video: loads by place id with a listener, then shows the loaded ad.
 */
package com.bririra.mob.ads.aggregation.baidu.interfaces.rewardvideo;

import android.content.Context;

public interface IBDRewardVideo {
    void load(Context context, String placeId, IBDRewardVideoLinstener listener);

    void show();
}
