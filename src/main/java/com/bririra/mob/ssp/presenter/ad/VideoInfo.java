/*
 * Parses the video object of an ad and sends its playback tracking urls, filling playback values
 * into their macros through SspAdItem.track. Unlike reportShow, each report method sends again
 * every time it is called.
 */
package com.bririra.mob.ssp.presenter.ad;

import com.bririra.mob.ssp.base.IImage;

import org.json.JSONObject;

import java.util.List;

/**
 * The video of an SSP ad and its tracking lists.
 */
public class VideoInfo {
    private final String videoUrl;
    private final long duration;
    private final IImage previewImage;
    private final List<String> startList;
    private final List<String> stopList;
    private final List<String> completeList;
    private final List<String> errorList;
    private final List<String> pauseClickList;

    VideoInfo(JSONObject video) {
        videoUrl = video.optString("videoUrl");
        // A missing duration reads as 0.
        duration = video.optLong("duration");
        JSONObject preview = video.optJSONObject("previewImage");
        // A missing previewImage object leaves the preview null.
        previewImage = preview == null ? null : new SspImage(preview);
        startList = SspAdItem.toList(video.optJSONArray("startList"));
        stopList = SspAdItem.toList(video.optJSONArray("stopList"));
        completeList = SspAdItem.toList(video.optJSONArray("completeList"));
        errorList = SspAdItem.toList(video.optJSONArray("errorList"));
        pauseClickList = SspAdItem.toList(video.optJSONArray("pauseClickList"));
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Nullable.
     */
    public IImage getPreviewImage() {
        return previewImage;
    }

    /**
     * In seconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * type: 0 started by the user, 1 auto play.
     */
    public void reportStart(int type) {
        SspAdItem.track(startList, "__TYPE__", String.valueOf(type));
    }

    public void reportStop(int percentage) {
        // reportStop(50) sends each stop url with every __PERCENT__ replaced by "50".
        SspAdItem.track(stopList, "__PERCENT__", String.valueOf(percentage));
    }

    public void reportComplete() {
        SspAdItem.track(completeList);
    }

    public void reportError(int what, int extra) {
        // Both values are written in decimal, so what 1 and extra -5 fill __WHAT__ with "1" and
        // __EXTRA__ with "-5".
        SspAdItem.track(errorList, "__WHAT__", String.valueOf(what), "__EXTRA__", String.valueOf(extra));
    }

    public void reportPauseClick() {
        SspAdItem.track(pauseClickList);
    }
}
