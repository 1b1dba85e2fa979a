/*
 * Holds the fields of a dispatch request, which are filled only through AdRequestBuilder. It
 * writes them as flat JSON for SdkBridge, which then adds its own keys. Numeric fields that are
 * never set are sent as 0.
 */
package com.bririra.mob.ads.aggregation.main.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatch request: the caller's slot and the ad format. Its JSON keys are those of the SSP ad
 * request, so one server reads both.
 */
public class AdRequest {
    private String appId;
    private String positionId;
    private int flags;
    private int adCount;
    private int width;
    private int height;
    private int formatId;
    private int formatCode;

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null app id or position id is
        // left out of the body instead of being sent as null.
        json.put("appId", appId);
        json.put("positionId", positionId);
        json.put("flags", flags);
        json.put("adCount", adCount);
        json.put("width", width);
        json.put("height", height);
        json.put("formatId", formatId);
        json.put("formatCode", formatCode);
        return json;
    }

    public static class AdRequestBuilder {
        /**
         * The builder fills a single instance, and build returns that same instance, so setters
         * called after build still change the built request.
         */
        private AdRequest request = new AdRequest();

        public AdRequestBuilder(String appId, String positionId) {
            request.appId = appId;
            request.positionId = positionId;
        }

        public AdRequestBuilder setFlags(int flags) {
            request.flags = flags;
            return this;
        }

        public AdRequestBuilder setAdCount(int adCount) {
            request.adCount = adCount;
            return this;
        }

        public AdRequestBuilder setSize(int width, int height) {
            request.width = width;
            request.height = height;
            return this;
        }

        public AdRequestBuilder setAdFormat(int id, int code) {
            request.formatId = id;
            request.formatCode = code;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
