/*
 * Splash outcome: shown, clicked, dismissed, or no ad with a code and message.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.splash;

public interface IGdtSplashADListener {
    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onNoAD(int code, String message);
}
