/*
 * A plain RelativeLayout subclass with only the context constructor, giving the detail page root
 * its own type.
 */
package com.bririra.mob.ssp.ads.nativ.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Root layout of the video detail page.
 */
public class VideoDetailLayout extends RelativeLayout {

    public VideoDetailLayout(Context context) {
        super(context);
    }
}
