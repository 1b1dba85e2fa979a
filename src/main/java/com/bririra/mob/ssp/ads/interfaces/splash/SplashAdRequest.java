/*
 * Fluent holder of splash load parameters. SplashAd reads the position id and download policy
 * once, in its constructor, so changes made after the ad is built have no effect.
 */
package com.bririra.mob.ssp.ads.interfaces.splash;

public class SplashAdRequest {
    private String positionId;
    private int downloadConfirmPolicy;

    public SplashAdRequest setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public SplashAdRequest setDownloadConfirmPolicy(int downloadConfirmPolicy) {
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
