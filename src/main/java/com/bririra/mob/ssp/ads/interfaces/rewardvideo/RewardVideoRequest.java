/*
 * Fluent builder of reward video load parameters; every setter returns this so calls chain, and
 * unset fields keep Java defaults. RewardVideoManager passes the position id and download policy
 * straight to the loader. It packs the reward name, amount, media extra and orientation into the
 * load's JSON extra, and it checks the pre-cache flag after loading. RewardVideoProxy later reads
 * the name and amount when it reports the reward.
 */
package com.bririra.mob.ssp.ads.interfaces.rewardvideo;

public class RewardVideoRequest {
    private String positionId;
    private int downloadConfirmPolicy;
    private boolean videoPreCache;
    private String rewardName;
    private long rewardAmount;
    private String mediaExtra;
    private int orientation;

    public RewardVideoRequest setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public RewardVideoRequest setDownloadConfirmPolicy(int downloadConfirmPolicy) {
        this.downloadConfirmPolicy = downloadConfirmPolicy;
        return this;
    }

    /**
     * When true, the manager downloads the video into the cache directory after a successful load.
     * When false, playback streams from the url.
     */
    public RewardVideoRequest setVideoPreCache(boolean videoPreCache) {
        this.videoPreCache = videoPreCache;
        return this;
    }

    public RewardVideoRequest setRewardName(String rewardName) {
        this.rewardName = rewardName;
        return this;
    }

    public RewardVideoRequest setRewardAmount(long rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    public RewardVideoRequest setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
        return this;
    }

    public RewardVideoRequest setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getDownloadConfirmPolicy() {
        return downloadConfirmPolicy;
    }

    public boolean isVideoPreCache() {
        return videoPreCache;
    }

    public String getRewardName() {
        return rewardName;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public int getOrientation() {
        return orientation;
    }
}
