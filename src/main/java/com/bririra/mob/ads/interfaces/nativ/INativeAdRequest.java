/*
 * Native request; it carries only the position id of IBaseAdRequest.
 */
package com.bririra.mob.ads.interfaces.nativ;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public interface INativeAdRequest extends IBaseAdRequest {
}
