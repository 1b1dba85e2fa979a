/*
 * Common base of the per-format ad requests, giving the position id they load.
 */
package com.bririra.mob.ads.interfaces;

public interface IBaseAdRequest {
    String getPositionId();
}
