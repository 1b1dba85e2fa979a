/*
 * Eagerly created singleton of mutable settings shared across the process: server url, app id,
 * user id, and whether a landing page may show over the lock screen. Fields stay null or false
 * until a setter runs, and nothing here checks the values.
 */
package com.bririra.mob.ssp.base;

/**
 * Process-wide settings of the SSP layer. The server URL is set by the host's part.
 */
public class SspConfig {

    /**
     * Built when the class loads, so getInstance always returns this same object.
     */
    private static final SspConfig INSTANCE = new SspConfig();

    private String serverUrl;

    private String appId;

    private String userId;

    private boolean allowLandingPageShowWhenScreenLock;

    public static SspConfig getInstance() {
        return INSTANCE;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAllowLandingPageShowWhenScreenLock() {
        return allowLandingPageShowWhenScreenLock;
    }

    public void setAllowLandingPageShowWhenScreenLock(boolean allow) {
        this.allowLandingPageShowWhenScreenLock = allow;
    }
}
