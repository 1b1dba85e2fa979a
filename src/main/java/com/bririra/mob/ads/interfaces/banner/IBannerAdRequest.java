/*
 * Banner request; it adds nothing to the position id of IBaseAdRequest.
 */
package com.bririra.mob.ads.interfaces.banner;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public interface IBannerAdRequest extends IBaseAdRequest {
}
