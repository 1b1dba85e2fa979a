/*
 * Fluent holder of interstitial request parameters: each setter stores its value and returns this
 * so calls chain, and unset fields keep Java defaults (a null position id, a policy of 0).
 */
package com.bririra.mob.ssp.ads.interfaces.interstitial;

public class InterstitialAdRequest {
    private String positionId;
    private int downloadConfirmPolicy;

    public InterstitialAdRequest setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public InterstitialAdRequest setDownloadConfirmPolicy(int downloadConfirmPolicy) {
        this.downloadConfirmPolicy = downloadConfirmPolicy;
        return this;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getDownloadConfirmPolicy() {
        return downloadConfirmPolicy;
    }
}
