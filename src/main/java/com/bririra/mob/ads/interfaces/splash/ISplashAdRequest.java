/*
 * Splash request adding a download confirm policy to the position id.
 */
package com.bririra.mob.ads.interfaces.splash;

import com.bririra.mob.ads.interfaces.IBaseAdRequest;

public interface ISplashAdRequest extends IBaseAdRequest {
    int getDownloadConfirmPolicy();
}
