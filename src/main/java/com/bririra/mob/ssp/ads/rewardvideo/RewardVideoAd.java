/*
 * One loaded reward video ad, pairing the SSP item with the request that fetched it. The manager
 * creates it and may later give it a cached file. Showing it starts RewardVideoProxy through
 * ActivityProxyManager, and that page reads closable, listener, item and request directly from
 * these package-private fields.
 */
package com.bririra.mob.ssp.ads.rewardvideo;

import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.RewardVideoRequest;
import com.bririra.mob.ssp.common.activity.ActivityProxyManager;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;

import java.io.File;

class RewardVideoAd implements IRewardVideoAd {
    final SspAdItem item;
    final RewardVideoRequest request;
    boolean closable;
    IRewardAdEventListener listener;
    private File cachedFile;

    RewardVideoAd(SspAdItem item, RewardVideoRequest request) {
        this.item = item;
        this.request = request;
    }

    @Override
    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    @Override
    public void setRewardAdEventListener(IRewardAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isVideoCached() {
        // Also checks that the file still exists, so a cache file removed after download falls
        // back to streaming.
        return cachedFile != null && cachedFile.exists();
    }

    void setCachedFile(File cachedFile) {
        this.cachedFile = cachedFile;
    }

    /**
     * The cached file when there is one, otherwise the video url.
     */
    String getVideoPath() {
        // With a cached file, playback uses its absolute path; before the cache finishes, or
        // without pre-cache, it uses the item's video url.
        return isVideoCached() ? cachedFile.getAbsolutePath() : item.getVideoInfo().getVideoUrl();
    }

    @Override
    public void showRewardVideoAd() {
        ActivityProxyManager.getInstance().start(new RewardVideoProxy(this));
    }
}
