/*
 * A loaded TT native ad: text, image mode and images, filter words, source and ad view, plus
 * registration of clickable views with a TTAdInteractionListener.
 */
package com.bririra.mob.ads.aggregation.toutiao.interfaces.nativ;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ITTNativeAdItem {
    int getInteractionType();

    String getTitle();

    String getDescription();

    int getImageMode();

    List<String> getFilterWords();

    List<ITTImage> getImageList();

    View getAdView();

    String getSource();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, TTAdInteractionListener listener);
}
