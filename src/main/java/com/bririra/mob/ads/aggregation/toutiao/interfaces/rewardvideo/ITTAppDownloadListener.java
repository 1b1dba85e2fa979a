/*
 * Marker listener type for TT app downloads; declares no methods.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.rewardvideo;

public interface ITTAppDownloadListener {
}
