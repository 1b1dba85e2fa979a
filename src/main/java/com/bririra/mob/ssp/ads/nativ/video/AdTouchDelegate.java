/*
 * Decides what a tap on an item video's ad action area does. With interaction type 1 the base
 * AdClickHandler handles it; otherwise the tap is dropped when canHandleClick refuses, offered
 * first to any AdActionListener, which can consume it, and only then forwarded to the renderer's
 * onAdClick, which pauses the video and opens the detail page.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import android.view.View;

import com.bririra.mob.ssp.view.click.AdActionListener;
import com.bririra.mob.ssp.view.click.AdClickHandler;
import com.bririra.mob.ssp.view.click.AdClickListener;

class AdTouchDelegate extends AdClickHandler {
    private AdClickListener touchListener;


    AdTouchDelegate(NativeVideoRenderer renderer) {
        super(renderer.context, renderer.adItem, renderer.position);
        touchListener = renderer;
    }

    @Override
    public void onAdClick(View view, float downX, float downY, float upX, float upY) {
        if (adItem.getInteractionType() == 1) {//下载类广告，才会有默认的下载处理
            super.onAdClick(view, downX, downY, upX, upY);

        } else {//非下载类都按默认方式（交给用户处理）
            if (!canHandleClick()) {
                return;
            }
            AdActionListener adActionListener = getAdActionListener();

            if (adActionListener != null && adActionListener.onAdAction()) {
                return;
            }
            touchListener.onAdClick(view, downX, downY, upX, upY);


        }


    }
}
