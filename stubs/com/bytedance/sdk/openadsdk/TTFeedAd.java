// Stand-in for the Toutiao (TT) ad SDK class of this name: only the members the project calls; ads are built from the AdSlot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final AdSlot slot;
    private final int index;
    private TextView adView;

    TTFeedAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    /**
     * Alternates 3 and 4 by index, where the TT SDK reports the type the served ad carries.
     */
    public int getInteractionType() {
        return index % 2 == 0 ? 3 : 4;
    }

    public String getTitle() {
        return slot.codeId + " ad " + index;
    }

    public String getDescription() {
        return "ad " + index + " of slot " + slot.codeId + " for " + context.getPackageName();
    }

    public int getImageMode() {
        return slot.width >= slot.height ? 3 : 2;
    }

    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord("not " + slot.codeId));
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(slot.width, slot.height, "http://tt.stub.example/img/" + slot.codeId + "/" + index + ".png"));
    }

    public View getAdView() {
        if (adView == null) {
            adView = new TextView(context);
            adView.setText(getTitle());
        }
        return adView;
    }

    public String getSource() {
        return "tt-stub";
    }

    /**
     * Fires onAdShow at once on registering, while the TT SDK reports it when the ad is actually
     * seen on screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(view, TTFeedAd.this);
                }
            });
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdCreativeClick(view, TTFeedAd.this);
                    }
                });
            }
        }
        listener.onAdShow(this);
    }
}
