/*
 * One GDT native ad: its text, image URLs and size, and an app flag. The adapter calls onExposured
 * and onClicked with the view that was shown or tapped.
 */
package com.bririra.mob.ads.aggregation.gdt.interfaces.nativ;

import android.view.View;

import java.util.List;

public interface IGdtNativeAdItem {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getPictureWidth();

    int getPictureHeight();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
