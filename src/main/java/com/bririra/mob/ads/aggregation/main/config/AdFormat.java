package com.bririra.mob.ads.aggregation.main.config;

/**
 * Ad format<br>
 * with its id and code
 */
public enum AdFormat {
    /**
     * Id and code are independent. SPLASH and REWARD_VIDEO share code 5, so code alone cannot
     * identify a format.
     */
    BANNER(1, 1),
    INTERSTITIAL(2, 4),
    SPLASH(3, 5),
    STREAM(5, 3),
    REWARD_VIDEO(7, 5);
    private int id;
    private int code;

    AdFormat(int id, int code) {
        this.id = id;
        this.code = code;
    }

    /**
     * Get id
     */
    public int getId() {
        return id;
    }

    /**
     * Get code
     */
    public int getCode() {
        return code;
    }
}
