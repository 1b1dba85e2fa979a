/*
 * Hosts the video detail page as an activity proxy, which is started when a native video ad is
 * tapped. onCreate sets the VideoDetailView's root as content, binds the ad with the autoPlay
 * flag, and sends back-button taps to finish and ad touches to a VideoTouchListener. The lifecycle
 * callbacks pass through to the view: resume and pause control playback, back first tries the
 * view's own back step, and destroy releases it.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bririra.mob.ssp.base.SspConfig;
import com.bririra.mob.ssp.common.activity.proxy.ActivityProxy;
import com.bririra.mob.ssp.common.activity.proxy.ProxyHost;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.view.click.AdClickListener;

public class VideoDetailProxy extends ActivityProxy {

    private final SspAdItem adItem;
    private final VideoDetailView detailView;
    private final VideoTouchListener touchListener;
    private final boolean autoPlay;

    /**
     * The view and touch listener are built at construction; onCreate attaches them to the host.
     */
    VideoDetailProxy(Context context, SspAdItem adItem, boolean autoPlay, int position){
        this.adItem = adItem;
        this.autoPlay = autoPlay;
        detailView = new VideoDetailView(context);
        touchListener = new VideoTouchListener(context, adItem,position);
    }

    @Override
    public void onResume() {
        super.onResume();
        detailView.resume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        host.setContentView(detailView.getView());
        detailView.bind(adItem, autoPlay);
        detailView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailView.setTouchListener(new AdClickListener() {
            @Override
            public void onAdClick(View v, float downPosX, float downPosY, float upPosX, float upPosY) {
                touchListener.onAdClick(v,downPosX,downPosY,upPosX,upPosY);
            }
        });
    }

    @Override
    public void onAttach(ProxyHost delegator) {
        super.onAttach(delegator);
        // The page is shown over the lock screen only when SspConfig allows it.
        if (SspConfig.getInstance().isAllowLandingPageShowWhenScreenLock()){
            delegator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            LogUtil.debug("VideoAdDetailViewProxy onAttach: isAllowLandingPageShowWhenScreenLock");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        detailView.pause();
    }

    @Override
    public boolean onBackPressed() {
        // True when the video or the web view consumed back; only otherwise does the default
        // handling run.
        return detailView.goBack() || super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detailView.release();
    }
}
