/*
 * Plays a native ad's video inside a host list item and opens a detail page when it is tapped.
 * attachView either builds a NativeItemVideo under the given container or reuses one found there
 * by a shared id. The view's tag records which renderer currently owns it; when ownership passes,
 * the previous owner reports its progress and drops its listeners before setupVideo wires up the
 * new owner. Only a weak reference to the view is kept, so resume, pause, stop and onAdClick do
 * nothing once it is gone. PlaybackStateListener keeps completed and lastPosition current from
 * playback events, and updateProgress reads them.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririra.mob.ssp.ads.nativ.widget.NativeItemVideo;
import com.bririra.mob.ssp.base.IImage;
import com.bririra.mob.ssp.common.activity.ActivityProxyManager;
import com.bririra.mob.ads.visibility.ViewUtils;
import com.bririra.mob.ssp.download.util.NetworkUtils;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.video.DataSource;
import com.bririra.mob.ssp.video.HappyVideo;
import com.bririra.mob.ssp.video.SimpleMediaEventListener;
import com.bririra.mob.ssp.view.click.ClickTouchListener;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class NativeVideoRenderer implements NativeAdRenderer {
    /**
     * One id shared by every instance, so attachView can find a video view placed under a
     * container by any renderer, including a different one.
     */
    private static final int videoViewId = ViewUtils.generateViewId();
    final Context context;
    final SspAdItem adItem;
    /**
     * context, adItem and position are package-visible so AdTouchDelegate's constructor can hand
     * them to AdClickHandler.
     */
    final int position;
    /**
     * Weak, so the renderer does not keep a view alive after its list item drops it; every use
     * checks get() for null.
     */
    private WeakReference<NativeItemVideo> videoRef;
    private final PlaybackStateListener playbackListener = new PlaybackStateListener();
    private final AdTouchDelegate touchDelegate;
    private final VideoEventTracker videoEventTracker;
    /**
     * Last playback position clamped to int, or null after a start or a completion; only
     * updateProgress stores a value.
     */
    private Integer lastPosition;
    /**
     * Set on completion and cleared on start, on execute-start and on each attachView; while it is
     * set, updateProgress leaves lastPosition unchanged.
     */
    private boolean completed;


    public NativeVideoRenderer(Context context, SspAdItem item,int position) {
        this.context = context;
        adItem = item;
        this.position = position;
        // The delegate is built from this, so context, adItem and position must already be
        // assigned.
        touchDelegate = new AdTouchDelegate(this);
        videoEventTracker = new VideoEventTracker(item);
    }


    /**
     * Connects a video view to this renderer: data source, preview image, ad item, listeners and
     * touch handling. It runs only when this renderer takes ownership of the view, because each
     * call adds the listeners again.
     */
    private void setupVideo(final NativeItemVideo video) {
        video.setup(new DataSource(adItem.getVideoInfo().getVideoUrl(), 1), null, false);
        IImage previewImage = adItem.getVideoInfo().getPreviewImage();
        if (previewImage != null){
            video.getImagePreview().setScaleType(ImageView.ScaleType.FIT_CENTER);//保持原尺寸填充
            // The preview is loaded only when the ad supplies one.
            Picasso.with(context).load(Uri.parse(previewImage.getUrl()))
                    .into(video.getImagePreview());
        }
        video.setSspAdItem(adItem);

        //这个监听用于上报播放事件
        video.addMediaEventListener(videoEventTracker);
        // The tracker also receives auto-play callbacks, which open a report session without a
        // start report.
        video.setVideoAutoPlayListener(videoEventTracker);
        video.addMediaEventListener(playbackListener);
        //这个按钮是用户控制播放按钮
        video.setOuterPlayOrPauseIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click while the video is in the started state counts as a pause: the tracker's
                // manual flag is cleared and a pause click is reported.
                if (video.isExecuteStart()){
                    videoEventTracker.setManualPause(false);
                    adItem.getVideoInfo().reportPauseClick();
                }
            }
        });
        // Taps on the ad action area pass through AdTouchDelegate, which may consume them before
        // they reach onAdClick here.
        video.setAdActionClickListener(new ClickTouchListener(touchDelegate));
        /**
         *<p>
         *触控时，会改变前面UI的显示状态：即播放按钮</p>
         */
        video.setControllerTouchListener(new ClickTouchListener(this));
    }

    /**
     * Runs on the renderer that owned a view just before another renderer takes it over. It stores
     * the position, reports the percentage played to the tracker and detaches both of this
     * renderer's listeners, so they stop getting events from a view it no longer owns.
     */
    private void updateProgress(HappyVideo video){
        long position = video.getCurrentPosition();
        if (!completed && position > 0){
            // lastPosition is an Integer, so positions above Integer.MAX_VALUE are clamped instead
            // of wrapping in the cast.
            lastPosition = position <= Integer.MAX_VALUE ? (int)position : Integer.MAX_VALUE;
        }
        long duration = video.getDuration();
        int percentage = 0;
        if (duration > 0){
            // Rounded percent of the duration; e.g. position 15000 of duration 60000 gives 25. A
            // non-positive duration leaves 0.
            percentage = Math.round(position * 1f / duration * 100f);
        }

        videoEventTracker.reportProgress(percentage);
        video.removeMediaEventListener(videoEventTracker);
        video.removeMediaEventListener(playbackListener);
    }

    /**
     * The new view fills its parent; with a null parent no layout params are set at all.
     */
    private NativeItemVideo createVideo(ViewGroup parent){
        NativeItemVideo video = new NativeItemVideo(context);
        if (parent != null){
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            video.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only a parent whose height is wrap_content gets the preview's aspect ratio;
            // otherwise no ratio is set.
            if (layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT){
                video.setRatio(getAspectRatio());
            }
        }

        return video;
    }

    /**
     * Height over width of the preview image; e.g. 1280x720 gives 0.5625. Without a preview, or
     * with a side that is not positive, the default 0.5625 (9/16) is used.
     */
    private float getAspectRatio(){
        float ratio = 0.5625f;
        IImage previewImage = adItem.getVideoInfo().getPreviewImage();
        if (previewImage != null){
            int w = previewImage.getWidth();
            int h = previewImage.getHeight();
            if (w > 0 && h > 0){
                ratio = h * 1f / w;
            }
        }
        return ratio;
    }

    /**
     * @param parent ：要被添加的父容器
     */
    @Override
    public View createView(ViewGroup parent) {
        // A null ref takes the branch that always builds a new view.
        return attachView(parent,null);
    }

    /**
     * @param exist 当前的视图，将要被依附的view
     */
    @Override
    public View attachView(ViewGroup exist, ViewGroup ref) {
        completed = false;
        NativeItemVideo video;
        // With a ref, reuse the video view already placed under exist, unless it has been
        // released; a released one is taken out for the new one. Without a ref, always build a
        // new one.
        if (ref != null){
            View videoView = exist.findViewById(videoViewId);
            if (videoView != null && videoView instanceof NativeItemVideo && !((NativeItemVideo) videoView).isReleased()){
                video = (NativeItemVideo) videoView;
                ViewGroup.LayoutParams layoutParams = exist.getLayoutParams();
                // The ratio is recomputed on each reuse, since exist's layout may differ from the
                // last attach; 0f is passed when exist's height is not wrap_content.
                video.setRatio(layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ? getAspectRatio() : 0f);
            }else {
                // Only a released NativeItemVideo is taken out of its parent before a new one is
                // built.
                if (videoView instanceof NativeItemVideo) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                video = null;
            }

            if (video == null){
                video = createVideo(exist);
                // The id lets a later attach with a ref find this view; the no-ref branch gives
                // its view no id, so such views are never reused.
                video.setId(videoViewId);
                exist.addView(video);
            }

            video.followViewAttachState(ref);

            Object videoTag = video.getTag();
            // The tag names the renderer that owns the view. When that is this renderer, setup is
            // skipped so listeners are not added twice; when another renderer owned it, that one
            // reports progress and detaches its listeners first.
            if (videoTag != this){
                if (videoTag != null && videoTag instanceof NativeVideoRenderer) {
                    ((NativeVideoRenderer) videoTag).updateProgress(video);
                }
                video.setTag(this);
                setupVideo(video);
            }

            videoRef = new WeakReference<>(video);
        }else {
            video = createVideo(exist);
            exist.addView(video);

            video.followViewAttachState(exist);
            setupVideo(video);
            videoRef = new WeakReference<>(video);
        }

        return video;
    }


    @Override
    public void resume() {
        if (videoRef != null){
            NativeItemVideo video = videoRef.get();
            if (video != null){
                // Playback starts only while the view is shown on screen; otherwise resume does
                // nothing.
                if (ViewUtils.isViewShown(video)){
                    video.start();
                }
            }
        }
    }

    /**
     *<p>
     * 对一个广告视频的点击事件返回监听器的调用,进入到视频广告详情页面</p>
     */
    @Override
    public void onAdClick(View view, float downPosX, float downPosY, float upPosX, float upPosY) {
        // Whether the video was started before it gets paused becomes the detail page's autoPlay
        // flag, so a video that was playing also starts on the detail page even off Wi-Fi.
        boolean isExecuteStart = false;
        if (videoRef != null){
            NativeItemVideo video = videoRef.get();
            if (video != null){
                isExecuteStart = video.isExecuteStart();
                video.pause();
            }
        }
        // The detail page is started first, and the click is then passed to the ad item.
        ActivityProxyManager.getInstance().start(new VideoDetailProxy(context, adItem, isExecuteStart, position));
        adItem.handleClick(view, downPosX, downPosY, upPosX, upPosY);
    }

    @Override
    public void pause() {
        // pause and stop do nothing once the view has been collected.
        if (videoRef != null){
            NativeItemVideo video = videoRef.get();
            if (video != null){
                video.pause();
            }
        }

    }

    @Override
    public void stop() {
        if (videoRef != null){
            NativeItemVideo video = videoRef.get();
            if (video != null){
                video.stop();
            }
        }

    }

    @Override
    public boolean isWifiConnected() {
        return NetworkUtils.isWifiConnected(context);
    }


    /**
     * Keeps completed and lastPosition in step with playback for updateProgress.
     */
    private class PlaybackStateListener extends SimpleMediaEventListener {

        @Override
        public void onCompletion() {
            super.onCompletion();
            // With lastPosition cleared and completed set, a later updateProgress stores no
            // position for a video that has finished.
            lastPosition = null;
            completed = true;
        }



        @Override
        public void onExecuteStart() {
            super.onExecuteStart();
            completed = false;
        }

        @Override
        public void onStart(long position, long duration, int type) {
            super.onStart(position, duration, type);
            lastPosition = null;
            completed = false;
        }
    }
}
