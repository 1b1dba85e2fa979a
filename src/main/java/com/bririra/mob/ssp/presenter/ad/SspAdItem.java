/*
 * Parses one ad object from the server answer into the material a view shows and the actions it
 * needs. Missing fields fall back to org.json defaults: text fields become empty strings,
 * interactionType becomes 0 and absent lists become empty. Tracking goes through the static track
 * helper, which VideoInfo shares. A click on a download ad hands over to the item's own
 * AdDownloader.
 */
package com.bririra.mob.ssp.presenter.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bririra.mob.ads.aggregation.main.helper.ReportTracker;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ssp.base.IImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One ad answered by the SSP server: its material, tracking lists and click action.
 */
public class SspAdItem {
    private final Context appContext;
    private final String title;
    private final String desc;
    private final int interactionType;
    private final String landingUrl;
    private final String packageName;
    private final List<IImage> images = new ArrayList<>();
    private final VideoInfo videoInfo;
    private final List<String> showList;
    private final List<String> clickList;
    private final AdDownloader downloader;
    /**
     * Set by the first reportShow, so the show urls go out at most once per item.
     */
    private boolean shown;

    SspAdItem(Context appContext, JSONObject ad) {
        this.appContext = appContext;
        title = ad.optString("title");
        desc = ad.optString("desc");
        // A missing interactionType reads as 0, which handleClick treats as not a download ad.
        interactionType = ad.optInt("interactionType");
        landingUrl = ad.optString("landingUrl");
        packageName = ad.optString("packageName");
        JSONArray imageArray = ad.optJSONArray("images");
        // A missing images array leaves the list empty.
        for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
            images.add(new SspImage(imageArray.optJSONObject(i)));
        }
        JSONObject video = ad.optJSONObject("video");
        // An ad without a video object has a null videoInfo.
        videoInfo = video == null ? null : new VideoInfo(video);
        showList = toList(ad.optJSONArray("showList"));
        clickList = toList(ad.optJSONArray("clickList"));
        // Built for every ad, including landing-page ads. An empty downloadUrl gives it a null
        // key, so its start() does nothing.
        downloader = new AdDownloader(appContext, ad.optString("downloadUrl"), packageName);
    }

    static List<String> toList(JSONArray array) {
        if (array == null) {
            // A shared immutable empty list, so callers must not add to it; track returns at once
            // for it.
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Sends the urls, each macro (even index of macros) replaced by the value after it.
     */
    static void track(List<String> urls, String... macros) {
        if (urls.isEmpty()) {
            return;
        }
        // Each macro pair is applied to every url with String.replace, which swaps all
        // occurrences. "x=__DOWN_X__" with the pair ("__DOWN_X__", "120") becomes "x=120". A
        // trailing macro without a value is skipped by the i + 1 bound.
        List<String> filled = new ArrayList<>();
        for (String url : urls) {
            for (int i = 0; i + 1 < macros.length; i += 2) {
                url = url.replace(macros[i], macros[i + 1]);
            }
            filled.add(url);
        }
        // All the filled urls go out together in one ReportTracker report.
        ReportTracker.report(filled).send();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 1 is a download ad, 0 a landing page ad.
     */
    public int getInteractionType() {
        return interactionType;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<IImage> getImages() {
        return images;
    }

    /**
     * Null for an image ad.
     */
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public AdDownloader getDownloader() {
        return downloader;
    }

    /**
     * Sends the show tracking once.
     */
    public void reportShow() {
        if (shown) {
            return;
        }
        shown = true;
        track(showList);
    }

    /**
     * Sends the click tracking and starts the download of a download ad. The landing page is left
     * to the caller.
     */
    public void handleClick(View view, float downX, float downY, float upX, float upY) {
        // Casting to int drops the fraction, so a coordinate of 12.7 is sent as "12".
        track(clickList, "__DOWN_X__", String.valueOf((int) downX), "__DOWN_Y__", String.valueOf((int) downY),
                "__UP_X__", String.valueOf((int) upX), "__UP_Y__", String.valueOf((int) upY));
        // Only interactionType 1 starts a download, while the click is tracked for every type.
        if (interactionType == 1) {
            downloader.start();
        }
    }

    /**
     * Opens the landing page in a browser, from the application context.
     */
    public void openLandingPage() {
        if (TextUtils.isEmpty(landingUrl)) {
            return;
        }
        // NEW_TASK is required to start an activity from the application context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("no activity for landing page " + landingUrl);
        }
    }
}
