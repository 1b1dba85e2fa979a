/*
 * Interstitial request adding an int download confirm policy to the position id.
 */
package com.bririra.mob.ads.interfaces.interstitial;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public interface IInterstitialAdRequest extends IBaseAdRequest {
    int getDownloadConfirmPolicy();
}
