/*
 * Native express request with only the position id; SspNativeAdManager fails such loads.
 */
package com.bririra.mob.ads.interfaces.nativeexpress;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public interface INativeExpressADRequest extends IBaseAdRequest {
}
