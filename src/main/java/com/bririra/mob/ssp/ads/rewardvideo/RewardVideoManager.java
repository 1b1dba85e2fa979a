/*
 * Requests one reward video through SspAdLoader, sized to the screen, with the reward fields sent
 * as a JSON extra. On success it rejects an item without a video url, wraps the first item in a
 * RewardVideoAd and hands it to the listener. If pre-cache was requested, it then downloads the
 * video on a worker thread, and on the main thread it marks the ad cached and signals the
 * listener. One listener field serves every load and is cleared by destroy, so callbacks after
 * destroy go nowhere.
 */
package com.bririra.mob.ssp.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ssp.ads.interfaces.rewardvideo.RewardVideoRequest;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.presenter.ad.SspAdLoader;
import com.bririra.mob.ssp.presenter.ad.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Loads SSP reward video ads; the ad opens its full-screen page when shown.
 */
public class RewardVideoManager {
    private final Context context;
    private final SspAdLoader loader;
    /**
     * Main-thread handler; cache results pass through it, so setting the ad's file and calling the
     * listener both happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRewardVideoAdListener listener;

    public RewardVideoManager(Context context) {
        // Keeps the application context, which outlives any activity passed in; the loader still
        // gets the original context.
        this.context = context.getApplicationContext();
        this.loader = new SspAdLoader(context);
    }

    public void loadRewardVideoAd(final RewardVideoRequest request, IRewardVideoAdListener listener) {
        // Replaces any earlier listener, so results of a previous load that is still running go to
        // the newest listener.
        this.listener = listener;
        JSONObject extra = new JSONObject();
        try {
            extra.put("rewardName", request.getRewardName()).put("rewardAmount", request.getRewardAmount())
                    .put("mediaExtra", request.getMediaExtra()).put("orientation", request.getOrientation());
        } catch (JSONException e) {
            LogUtil.error("reward extra: " + e.getMessage());
        }
        loader.load(AdFormat.REWARD_VIDEO, request.getPositionId(), 1, DisplayUtil.getScreenWidth(context),
                DisplayUtil.getScreenHeight(context), request.getDownloadConfirmPolicy(), extra, new SspAdLoader.Callback() {
                    @Override
                    public void onLoaded(List<SspAdItem> items) {
                        SspAdItem item = items.get(0);
                        VideoInfo videoInfo = item.getVideoInfo();
                        // A missing video info or an empty url becomes a no-ad failure through the
                        // same onFailed path.
                        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoUrl())) {
                            onFailed(SspAdLoader.ERROR_NO_AD, "ad has no video");
                            return;
                        }
                        RewardVideoAd ad = new RewardVideoAd(item, request);
                        if (RewardVideoManager.this.listener != null) {
                            RewardVideoManager.this.listener.onRewardVideoAdLoad(ad);
                        }
                        // The listener gets the ad before caching starts, so it can show the ad at
                        // once by streaming.
                        if (request.isVideoPreCache()) {
                            cache(ad, videoInfo.getVideoUrl());
                        }
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        if (RewardVideoManager.this.listener != null) {
                            RewardVideoManager.this.listener.onError(code, message);
                        }
                    }
                });
    }

    /**
     * Copies the video into the cache directory on a background thread.
     */
    private void cache(final RewardVideoAd ad, final String videoUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name comes from the url's hash in hex, so the same url always maps to the
                // same file; for example, a hash of 255 gives ssp_reward_ff.mp4.
                final File file = new File(context.getCacheDir(), "ssp_reward_" + Integer.toHexString(videoUrl.hashCode()) + ".mp4");
                // Downloads into a .part file and renames it only after the whole body is written,
                // so the ad is never given a half-written file.
                File part = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
                    // 5 s connect and read timeouts; a stalled download ends in an IOException.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    if (!part.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                } catch (IOException e) {
                    // On any failure the ad is left uncached and the listener gets no cache
                    // signal.
                    LogUtil.error("reward video cache failed: " + e.getMessage());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ad.setCachedFile(file);
                        if (listener != null) {
                            listener.onRewardVideoCached();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the listener before cancelling, so nothing from an in-flight load or cache reaches
     * the caller.
     */
    public void destroy() {
        listener = null;
        loader.cancel();
    }
}
