// Stand-in for the Toutiao (TT) inner-SDK wrapper class of this name: only the members the project calls.
package com.toutiao;

public class TTSdkInitializer {
    private static final TTSdkInitializer INSTANCE = new TTSdkInitializer();
    String packageName;
    String mediaName;
    String appId;
    boolean initialized;

    public static TTSdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(String packageName, String mediaName, String appId) {
        this.packageName = packageName;
        this.mediaName = mediaName;
        this.appId = appId;
        this.initialized = true;
    }
}
