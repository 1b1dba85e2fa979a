/*
 * Mutable request descriptor that the toutiao adapters fill through IAdSlot setters before handing
 * it to the SDK wrapper's load call. Each getter returns exactly what its setter stored, with
 * nothing validated. Unset fields keep Java defaults: 0 for the counts and sizes, null for the
 * strings and false for deep linking.
 */
package com.bririra.mob.ads.aggregation.toutiao;

import com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo.IAdSlot;

public class TTAdSlot implements IAdSlot {

    private int adCount;
    private int orientation;
    private int nativeAdType;
    /**
     * Width and height are only set together, by setImageAcceptedSize. The banner adapter passes
     * the container's measured size, and the interstitial adapter passes one width for both.
     */
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private String codeId;
    private String mediaExtra;
    private String userId;
    private String rewardName;
    /**
     * rewardName and rewardAmount are only read through the getters. Neither adapter here sets
     * them, so they stay null and 0 for banner and interstitial loads.
     */
    private int rewardAmount;
    private boolean supportDeepLink;

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Override
    public String getCodeId() {
        return codeId;
    }

    @Override
    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    @Override
    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    @Override
    public String getMediaExtra() {
        return mediaExtra;
    }

    @Override
    public int getNativeAdType() {
        return nativeAdType;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String getRewardName() {
        return rewardName;
    }

    @Override
    public String getUserID() {
        return userId;
    }

    @Override
    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    @Override
    public void setAdCount(int adcount) {
        this.adCount = adcount;
    }

    @Override
    public void setCodeId(String codeid) {
        this.codeId = codeid;
    }

    /**
     * Stores the arguments in the order width then height, so swapping them at a call site
     * silently swaps the stored size.
     */
    @Override
    public void setImageAcceptedSize(int imgwidth, int imgheight) {
        this.imgAcceptedWidth = imgwidth;
        this.imgAcceptedHeight = imgheight;
    }

    @Override
    public void setMediaExtra(String mediaextra) {
        this.mediaExtra = mediaextra;
    }

    @Override
    public void setNativeAdType(int type) {
        this.nativeAdType = type;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;

    }

    @Override
    public void setRewardAmount(int amount) {
        this.rewardAmount = amount;

    }

    @Override
    public void setRewardName(String rewardname) {
        this.rewardName = rewardname;
    }

    @Override
    public void setSupportDeepLink(boolean deeplink) {
        this.supportDeepLink =  deeplink;
    }

    @Override
    public void setUserID(String id) {
        this.userId = id;
    }
}
