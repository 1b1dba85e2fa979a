/*
 * Builds the manager the host receives. Its aggregation base gets a new SspMobAdsManager as the
 * fallback, and the constructor records the file provider path for downloads.
 * setAggregationManager moves each non-null host SDK manager into its singleton adapter and then
 * tells AdSupportManager which sources are outer.
 */
package com.bririra.mob.ads;

import android.content.Context;

import com.bririra.inject.annotation.AdSource;
import com.bririra.mob.ads.aggregation.baidu.BaiduAdsManager;
import com.bririra.mob.ads.aggregation.gdt.GdtAdsManager;
import com.bririra.mob.ads.aggregation.main.AggregationAdsManager;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.toutiao.TTAdsManager;
import com.bririra.mob.ads.interfaces.aggregation.IAggregationMagager;
import com.bririra.mob.ssp.presenter.ad.AdDownloader;

import java.util.HashSet;
import java.util.Set;

/**
 * The manager the host gets: the aggregation front over the SSP fallback, plus the host's outer SDK managers.
 */
public class MobAdsManagerImpl extends AggregationAdsManager {

    public MobAdsManagerImpl(Context context, String fileProviderPath) {
        // The SSP fallback has to be handed to super first, since a constructor must call super
        // before anything else runs.
        super(new SspMobAdsManager());
        // Downloaded apps are copied under this path before they are installed.
        AdDownloader.setFileProviderPath(fileProviderPath);
    }

    /**
     * Hands the host's outer SDK managers on; a null one means the host has no such SDK.
     */
    public void setAggregationManager(IAggregationMagager aggregationMagager) {
        // A fresh set is built on each call. For example, if only the Toutiao getter is non-null,
        // the set is {"TTSDK"}. Each getter is called twice, once to test it and once to pass its
        // value on.
        Set<String> outer = new HashSet<>();
        if (aggregationMagager.getTTMobAdsManager() != null) {
            TTAdsManager.getInstance().setTtMobAdsManager(aggregationMagager.getTTMobAdsManager());
            outer.add(AdSource.TTSDK.name());
        }
        // A null getter leaves that singleton's earlier manager in place and only drops the source
        // from the set.
        if (aggregationMagager.getBDMobAdsManager() != null) {
            BaiduAdsManager.getInstance().setBdMobAdsManager(aggregationMagager.getBDMobAdsManager());
            outer.add(AdSource.BDSDK.name());
        }
        if (aggregationMagager.getGdtMobAdsManager() != null) {
            GdtAdsManager.getInstance().setGdtMobAdsManager(aggregationMagager.getGdtMobAdsManager());
            outer.add(AdSource.GDTSDK.name());
        }
        AdSupportManager.getInstance().setOuterAggregation(outer);
    }
}
