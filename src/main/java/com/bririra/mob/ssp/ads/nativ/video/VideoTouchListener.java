/*
 * Handles taps on the detail page's download button and on the video's ad action area: only
 * interaction type 1 reaches AdClickHandler's click handling, while other types and a null ad item
 * are ignored.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import android.content.Context;
import android.view.View;

import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.view.click.AdClickHandler;

public class VideoTouchListener extends AdClickHandler {

    VideoTouchListener(Context context, SspAdItem adItem, int position) {
        super(context, adItem, position);
    }

    @Override
    protected void performClickAction(View view, float downX, float downY, float upX, float upY) {

    }

    @Override
    public void onAdClick(View view, float downX, float downY, float upX, float upY) {
        if (adItem == null){//传过来的是null
            return;
        }

        if (adItem.getInteractionType() == 1){//下载类广告，才会有默认的下载处理
            super.onAdClick(view, downX, downY, upX, upY);
        }
    }
}
