package com.bririra.mob.ssp.ads.nativ.video;

import android.view.View;
import android.view.ViewGroup;

import com.bririra.mob.ssp.view.click.AdClickListener;

/**
 * 自渲染渲染视图渲染类
 */

public interface NativeAdRenderer extends AdClickListener {

    /**
     * 创建第一次渲染视图
     *
     * @param parent ：要被添加的父容器
     */
    View createView(ViewGroup parent);


    /**
     * 依附视图
     *
     * @param exist 当前的视图，将要被依附的view
     * @return 被依附的视图
     */
    View attachView(ViewGroup exist,ViewGroup ref);

    /**
     *
     * 恢复播放
     */
    void resume();

    /**
     * Pauses playback if the video view still exists.
     */
    void pause();

    /**
     * Stops playback if the video view still exists.
     */
    void stop();

    /**
     * Tells whether the current network is Wi-Fi.
     */
    boolean isWifiConnected();
}
