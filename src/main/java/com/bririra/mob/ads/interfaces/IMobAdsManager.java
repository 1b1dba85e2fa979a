/*
 * Adds setters for app id, user id, logging and two permission flags to the ITYAdsManager factory.
 */
package com.bririra.mob.ads.interfaces;

// Public manager handed to the host.
public interface IMobAdsManager extends ITYAdsManager {
    void setAllowApplicationContext(boolean allow);

    void setAllowLandingPageShowWhenScreenLock(boolean allow);

    void setAppId(String appId);

    void setLogSwitch(boolean enabled);

    void setUserId(String userId);
}
