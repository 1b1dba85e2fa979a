/*
 * Marker listener type for TT native downloads; declares no methods.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ;

public interface TTAdDownloadListener {
}
