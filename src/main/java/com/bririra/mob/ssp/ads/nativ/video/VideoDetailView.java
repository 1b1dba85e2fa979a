/*
 * Builds and drives the detail page for one video ad: a 16:9 video at the top, a back button over
 * it, the landing page in a web view below with a loading cover, and a download button pinned to
 * the bottom. bind loads the ad into the video and the web view, decides whether playback starts,
 * shows the button only for interaction type 1, and subscribes to the ad's downloader so the
 * button text follows download state. resume restarts only playback that pause stopped, and
 * release unsubscribes from the downloader and destroys the web controller.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririra.mob.ssp.ads.nativ.R;
import com.bririra.mob.ssp.ads.nativ.widget.NativeDetailVideo;
import com.bririra.mob.ssp.ads.nativ.widget.VideoDetailLayout;
import com.bririra.mob.ssp.base.DownloadListener;
import com.bririra.mob.ssp.base.IImage;
import com.squareup.picasso.Picasso;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.log.DisplayUtil;
import com.bririra.mob.ssp.download.util.NetworkUtils;
import com.bririra.mob.ads.visibility.ViewUtils;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.video.DataSource;
import com.bririra.mob.ssp.view.click.AdClickListener;
import com.bririra.mob.ssp.view.click.ClickTouchListener;
import com.bririra.mob.ssp.view.helper.ActionTextHelper;
import com.bririra.mob.ssp.view.helper.DrawableHelper;
import com.bririra.mob.ssp.view.web.DefaultWebDownloadListener;
import com.bririra.mob.ssp.view.web.WebDownloadListener;
import com.bririra.mob.ssp.view.web.WebViewController;
import com.bririra.mob.ssp.view.widget.CustomWebView;
import com.bririra.mob.ssp.view.widget.ProgressButton;
import com.bririra.mob.ssp.view.widget.WebLoadingView;

import java.lang.ref.WeakReference;

public class VideoDetailView {
    /**
     * Static id that the web container's BELOW rule points to.
     */
    private static final int videoId = ViewUtils.generateViewId();
    private final Context context;
    private final View rootView;
    private SspAdItem currentAd;
    private ImageView backButton;
    private NativeDetailVideo videoView;
    private WebView  webView;
    private View webLoadingContainer;
    private ProgressButton downloadButton;
    /**
     * True only while playback was paused by pause(); resume restarts it only in that case, so a
     * video the user paused stays paused.
     */
    private boolean pausedByPage;
    private final WebViewController webController;
    /**
     * Holds this view weakly, so registering the listener on the downloader does not keep the page
     * reachable.
     */
    private final DownloadListener downloadListener = new DownloadStatusListener(this);


    VideoDetailView(Context context) {
        this.context = context;
        // buildLayout assigns webView and webLoadingContainer, so it must run before the
        // controller is made from them.
        rootView = buildLayout();
        webController = new WebViewController(this.context,webView,webLoadingContainer,null,null);
    }

    private View buildLayout() {
        RelativeLayout root = new VideoDetailLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView = new NativeDetailVideo(context);
        videoView.setId(videoId);
        //视频高度
        int videoHeight = Math.round(DisplayUtil.getScreenWidth(context) * 9f /16);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
        root.addView(videoView);

        backButton = new ImageView(context);
        int buttonLayoutWH = DisplayUtil.dp2px(context, 26);
        backButton.setImageResource(R.drawable.video_full_back_selector);
        int padding = DisplayUtil.dp2px(context,3);
        backButton.setPadding(padding,padding,padding,padding);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A 26 dp square placed 12 dp from the top-left corner, added after the video so it draws
        // above it.
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(buttonLayoutWH, buttonLayoutWH);
        backButtonParams.leftMargin = backButtonParams.topMargin = DisplayUtil.dp2px(context,12);
        root.addView(backButton,backButtonParams);

        FrameLayout container = new FrameLayout(context);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Everything below the video is the web area.
        webParams.addRule(RelativeLayout.BELOW,videoId);
        root.addView(container, webParams);

        webView = new CustomWebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(webView);

        FrameLayout progressContainer = new FrameLayout(context);
        progressContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressContainer.setBackgroundColor(Color.WHITE);

        WebLoadingView loadingView = new WebLoadingView(context);
        int loadingSize = DisplayUtil.dp2px(context, 50);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(loadingSize, loadingSize);
        loadingParams.gravity = Gravity.CENTER;
        progressContainer.addView(loadingView,loadingParams);
        container.addView(progressContainer);
        // The white cover holding the loading view sits above the web view in the same frame and
        // is handed to WebViewController.
        webLoadingContainer = progressContainer;

        downloadButton = new ProgressButton(context);
        // Stays hidden until bind shows it for interaction type 1.
        downloadButton.setVisibility(View.GONE);


        downloadButton.setProgressBackground(DrawableHelper.createGradient(0xff1ea7eb, 0xff1886bc));
        downloadButton.setProgressForeground(DrawableHelper.createGradient(0xff1ea7eb, 0xff1886bc));
        downloadButton.setTextBackgroundColor(ColorStateList.valueOf(Color.WHITE));
        downloadButton.setTextForegroundColor(ColorStateList.valueOf(Color.WHITE));
        downloadButton.setTextSize(DisplayUtil.dp2px(context, 15));
        downloadButton.setCorner(DisplayUtil.dp2px(context, 5));
        int btnHeight = DisplayUtil.dp2px(context, 40);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int marginDimen = DisplayUtil.dp2px(context, 20);
        buttonLayoutParams.leftMargin = marginDimen;
        buttonLayoutParams.rightMargin = marginDimen;
        buttonLayoutParams.bottomMargin = marginDimen;
        // 40 dp high, aligned to the bottom with 20 dp side and bottom margins, drawn over the web
        // area.
        root.addView(downloadButton, buttonLayoutParams);

        return root;
    }

    public View getView(){
        return rootView;
    }

    public void setBackClickListener(View.OnClickListener listener){
        backButton.setOnClickListener(listener);
    }

    /**
     * manualTriggered forces playback to start; otherwise it starts only on Wi-Fi. Each call adds
     * another VideoEventTracker to the video.
     */
    public void bind(final SspAdItem adItem, boolean manualTriggered) {
        currentAd = adItem;
        IImage previewImage = adItem.getVideoInfo().getPreviewImage();
        if (previewImage  != null){
            // The preview is cropped to fill the video area.
            Picasso.with(context).load(Uri.parse(previewImage.getUrl())).fit().centerCrop().into(videoView.getImagePreview());
        }
        videoView.setup(new DataSource(adItem.getVideoInfo().getVideoUrl(), 1), null, false);
        VideoEventTracker detailTracker = new VideoEventTracker(adItem);
        videoView.addMediaEventListener(detailTracker);
        if (manualTriggered || NetworkUtils.isWifiConnected(context)){
            videoView.start();
            // Set after start(); the tracker clears it again on its next pause, stop, error,
            // completion or release.
            detailTracker.setManualPause(true);
        }
        if (adItem.getInteractionType() == 1){//若是下载类广告
            downloadButton.setVisibility(View.VISIBLE);
        }else {//非下载类广告隐藏
            downloadButton.setVisibility(View.GONE);
        }
        videoView.setSspAdItem(adItem);

        // Initial text only; DownloadStatusListener replaces it as download state changes.
        setButtonText(ActionTextHelper.getActionText(adItem));
        //----------web----------
        webController.load(adItem.getLandingUrl());
        if (adItem.getInteractionType() == 1){//表示为下载类广告
            webController.setWebDownloadListener(new WebDownloadListener() {
                @Override
                public void onDownloadStart(WebView webView, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    //目前仅输出日志
                    LogUtil.debug("VideoAdDetailView onWebDownloadStart: ad title is " + adItem.getTitle() +
                            ", url is " + url + ", userAgent is " + userAgent + ", contentDisposition is " + contentDisposition + ", mimeType is " + mimeType + ", contentLength is " + contentLength);
                }
            });

        }else {
            // Other interaction types hand page downloads to DefaultWebDownloadListener.
            webController.setWebDownloadListener(new DefaultWebDownloadListener(context));
        }

        // Paired with removeListener in release.
        adItem.getDownloader().addListener(downloadListener);

    }

    /**
     * The same listener gets touches from the download button and from the video's ad action area,
     * each wrapped in its own ClickTouchListener.
     */
    public void setTouchListener(AdClickListener listener){
        downloadButton.setOnTouchListener(new ClickTouchListener(listener));

        videoView.setAdActionClickListener(new ClickTouchListener(listener));
    }

    public void setButtonText(CharSequence text){
        downloadButton.setText(text);
    }

    public boolean goBack(){
        // The video first takes back to leave a non-normal scene, then the web history; false lets
        // the host handle it.
        return videoView.recoverNormalScene() || (webController != null && webController.goBack());
    }

    public void resume(){
        if (pausedByPage){
            videoView.start();
            pausedByPage = false;
        }
    }

    public void pause() {
        // Only a video in the started state is paused and flagged.
        if (videoView.isExecuteStart()){
            videoView.pause();
            pausedByPage = true;
        }
    }

    public void release(){
        // currentAd is null when bind never ran, and then there is no listener to remove.
        if (currentAd != null){
            currentAd.getDownloader().removeListener(downloadListener);
        }
        if (webController != null){
            webController.destroy();
        }
    }

    private static class DownloadStatusListener implements DownloadListener{
        private final WeakReference<VideoDetailView> viewRef;
        DownloadStatusListener(VideoDetailView view){
            viewRef = new WeakReference<>(view);
        }

        /**
         * Does nothing once the detail view has been collected.
         */
        private void updateButtonText(CharSequence text){
            VideoDetailView view = viewRef.get();
            if (view != null){
                view.setButtonText(text);
            }
        }

        @Override
        public void onDownloading(String url, int progress) {
            // e.g. progress 42 shows as 42%.
            updateButtonText(progress +"%");
        }

        /**
         * Each of the other states sets its own fixed label.
         */
        @Override
        public void onInstall(String url) {
            updateButtonText("立即打开");
        }

        @Override
        public void onSuccess(String url) {
            updateButtonText("立即安装");
        }

        @Override
        public void onFailure(String url, int reason) {
            updateButtonText("点击重试");
        }

        @Override
        public void onWaitingInQueue(String url) {
            updateButtonText("等待中");
        }

        @Override
        public void onPrepare(String url) {
            updateButtonText("准备中");
        }
    }
}
