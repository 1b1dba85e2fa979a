/*
 * Base class for ad formats that choose, per request, which SDK manager serves a slot. A subclass
 * supplies inner and outer flag masks. dispatch joins them into a set of source types, drops
 * GDTSDK when its permission check fails, and hands the request to SdkBridge. The bridge callback
 * gets the requested slot and an optional target slot. The target's type, package name and the two
 * masks pick an outer singleton, an inner manager from AdSupportManager, or the wrapped fallback
 * manager. The chosen manager is initialised with the application context, a slot and a report.
 * The DispatchCallback then gets the manager, the report and the slot id.
 */
package com.bririra.mob.ads.aggregation.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bririra.inject.annotation.AdSource;
import com.bririra.mob.ads.aggregation.baidu.BaiduAdsManager;
import com.bririra.mob.ads.aggregation.gdt.GdtAdsManager;
import com.bririra.mob.ads.aggregation.main.bridge.SdkBridge;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.main.data.AdRequest;
import com.bririra.mob.ads.aggregation.main.helper.ReportTracker;
import com.bririra.mob.ads.aggregation.toutiao.TTAdsManager;
import com.bririra.mob.ads.data.SdkSlot;
import com.bririra.mob.ads.interfaces.IDispatcherReport;
import com.bririra.mob.ads.interfaces.ITYAdsManager;
import com.bririra.mob.ads.log.LogUtil;

import java.util.Set;

public abstract class SdkDispatcher {
    /**
     * Supplies the fallback manager through getAdsManager when no SDK takes a target slot.
     */
    protected AggregationAdsManager aggregationManager;
    protected Context context;

    public SdkDispatcher(AggregationAdsManager aggregationAdsManager, Context context) {
        this.aggregationManager = aggregationAdsManager;
        this.context = context;
    }

    private void dispatchToSdks(AdRequest adRequest, SdkBridge.BridgeCallback bridgeCallback) {
        // The masks are joined with OR, so a source enabled in either the inner or the outer mask
        // is offered to the bridge.
        Set<String> set = AdSupportManager.flagToTypes(getInnerFlags() | getOuterFlags());
        // GDTSDK is offered only when AdSupportManager confirms the permissions it needs. Without
        // them its type is taken out of the set before the bridge sees it.
        if (set.contains(AdSource.GDTSDK.name()) && !AdSupportManager.checkGDTRequirePermission(this.context)) {
            set.remove(AdSource.GDTSDK.name());
        }
        new SdkBridge(this.context, set).dispatch(adRequest, bridgeCallback);
    }

    private boolean isInnerFlagSet(int flag) {
        return AdSupportManager.isContainFlag(getInnerFlags(), flag);
    }

    private boolean isOuterFlagSet(int flag) {
        return AdSupportManager.isContainFlag(getOuterFlags(), flag);
    }

    /**
     * The per-format masks of inner SDK sources. BannerAd builds them from the banner-support and
     * aggregation flags and runs them through filterFlags.
     */
    protected abstract int getInnerFlags();

    protected abstract int getOuterFlags();

    /**
     * Sends the tracking lists of a target slot through ReportTracker. It is built only for a slot
     * that a target SDK has taken.
     */
    public static class SlotReport implements IDispatcherReport {
        SdkSlot slot;

        SlotReport(SdkSlot sdkSlot) {
            this.slot = sdkSlot;
        }

        @Override
        public void onClick() {
            LogUtil.debug("转接广告位点击上报");
            ReportTracker.report(this.slot.getClickList()).send();
        }

        @Override
        public void onShow() {
            LogUtil.debug("转接广告位展示上报");
            ReportTracker.report(this.slot.getShowList()).send();
        }
    }

    public interface DispatchCallback {
        void onDispatched(ITYAdsManager iTYAdsManager, IDispatcherReport iDispatcherReport, String slotId);
    }

    /* Without an Activity context the given flags are cleared. */
    protected int filterFlags(int flags, int... types) {
        // For example, BannerAd passes the BAIDU and TOUTIAO flags. With a non-Activity context
        // both bits are cleared from its inner and outer masks, and only other sources can be
        // dispatched.
        if (!(this.context instanceof Activity)) {
            for (int flag : types) {
                flags = AdSupportManager.clearFlag(flags, flag);
            }
        }
        return flags;
    }

    protected void dispatch(AdRequest adRequest, final DispatchCallback dispatchCallback) {
        dispatchToSdks(adRequest, new SdkBridge.BridgeCallback() {
            @Override
            public void onSlot(SdkSlot sdkSlot, SdkSlot targetSlot) {
                // slotReport stays null unless a target SDK is chosen below, so the fallback path
                // passes no report to init or to the callback.
                SlotReport slotReport = null;
                SlotReport targetReport;
                ITYAdsManager iTYAdsManager;
                String des;
                if (targetSlot != null) {
                    targetReport = new SlotReport(targetSlot);
                    // A slot for this app's own package goes to the outer SDK, any other to the inner one
                    if (targetSlot.getSlotType().equals(AdSource.BDSDK.name())) {
                        // The outer check runs first. A target whose package equals the app's own
                        // goes to the outer singleton when the outer flag is set. If the outer
                        // flag is clear and the inner flag is set, the same target goes to the
                        // inner manager, because the inner branch asks only for a non-empty
                        // package name.
                        if (SdkDispatcher.this.isOuterFlagSet(AdSupportManager.BAIDU_SUPPORT_FLAG) && TextUtils.equals(targetSlot.getPackageName(), SdkDispatcher.this.context.getPackageName())) {
                            iTYAdsManager = BaiduAdsManager.getInstance();
                            des = "outer baidu sdk.";
                        } else if (SdkDispatcher.this.isInnerFlagSet(AdSupportManager.BAIDU_SUPPORT_FLAG) && !TextUtils.isEmpty(targetSlot.getPackageName())) {
                            iTYAdsManager = AdSupportManager.getInstance().getAdManager(AdSource.BDSDK);
                            des = "inner baidu sdk.";
                        } else {
                            des = "";
                            iTYAdsManager = null;
                        }
                    } else if (targetSlot.getSlotType().equals(AdSource.GDTSDK.name())) {
                        if (SdkDispatcher.this.isOuterFlagSet(AdSupportManager.GDT_SUPPORT_FLAG) && TextUtils.equals(targetSlot.getPackageName(), SdkDispatcher.this.context.getPackageName())) {
                            iTYAdsManager = GdtAdsManager.getInstance();
                            des = "outer gdt sdk.";
                        } else if (SdkDispatcher.this.isInnerFlagSet(AdSupportManager.GDT_SUPPORT_FLAG) && !TextUtils.isEmpty(targetSlot.getPackageName())) {
                            iTYAdsManager = AdSupportManager.getInstance().getAdManager(AdSource.GDTSDK);
                            des = "inner gdt sdk.";
                        } else {
                            des = "";
                            iTYAdsManager = null;
                        }
                    } else if (targetSlot.getSlotType().equals(AdSource.TTSDK.name())) {
                        if (SdkDispatcher.this.isOuterFlagSet(AdSupportManager.TOUTIAO_SUPPORT_FLAG) && TextUtils.equals(targetSlot.getPackageName(), SdkDispatcher.this.context.getPackageName())) {
                            iTYAdsManager = TTAdsManager.getInstance();
                            des = "outer toutiao sdk.";
                        } else if (SdkDispatcher.this.isInnerFlagSet(AdSupportManager.TOUTIAO_SUPPORT_FLAG) && !TextUtils.isEmpty(targetSlot.getPackageName())) {
                            iTYAdsManager = AdSupportManager.getInstance().getAdManager(AdSource.TTSDK);
                            des = "inner toutiao sdk.";
                        } else {
                            des = "";
                            iTYAdsManager = null;
                        }
                    } else {
                        // A slot type other than BDSDK, GDTSDK or TTSDK leaves the manager null,
                        // so the fallback below handles it.
                        des = "";
                        iTYAdsManager = null;
                    }
                } else {
                    des = "";
                    targetSlot = null;
                    iTYAdsManager = null;
                    targetReport = null;
                }
                // No SDK took the slot: fall back to the default manager
                if (iTYAdsManager == null) {
                    iTYAdsManager = SdkDispatcher.this.aggregationManager.getAdsManager();
                    des = "acme ssp .";
                } else {
                    // When an SDK is chosen, the target slot and its report replace the requested
                    // ones. Init, the report and the slot id passed on all then refer to the
                    // target slot.
                    sdkSlot = targetSlot;
                    slotReport = targetReport;
                }
                if (iTYAdsManager != null) {
                    // The application context is used instead of the dispatcher's own context, so
                    // the manager is not tied to an Activity.
                    iTYAdsManager.init(SdkDispatcher.this.context.getApplicationContext(), sdkSlot, slotReport);
                }
                LogUtil.debug("dispatch to " + des);
                // For example, if the bridge gives a target slot of type TTSDK and neither the
                // inner nor the outer TOUTIAO flag is set, the fallback manager is used. The
                // requested slot's id is passed on with a null report.
                dispatchCallback.onDispatched(iTYAdsManager, slotReport, sdkSlot.getSlotId());
            }
        });
    }
}
