/*
 * Request slot for TT loads, as getter and setter pairs; the adapters set code id, count, accepted
 * image size, deep-link support and reward fields before loading.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo;

public interface IAdSlot {
    int getAdCount();

    String getCodeId();

    int getImgAcceptedHeight();

    int getImgAcceptedWidth();

    String getMediaExtra();

    int getNativeAdType();

    int getOrientation();

    int getRewardAmount();

    String getRewardName();

    String getUserID();

    boolean isSupportDeepLink();

    void setAdCount(int adCount);

    void setCodeId(String codeId);

    /**
     * Sets both accepted image dimensions, which getImgAcceptedWidth and getImgAcceptedHeight read
     * back.
     */
    void setImageAcceptedSize(int width, int height);

    void setMediaExtra(String mediaExtra);

    void setNativeAdType(int nativeAdType);

    void setOrientation(int orientation);

    void setRewardAmount(int rewardAmount);

    void setRewardName(String rewardName);

    void setSupportDeepLink(boolean supportDeepLink);

    void setUserID(String userId);
}
