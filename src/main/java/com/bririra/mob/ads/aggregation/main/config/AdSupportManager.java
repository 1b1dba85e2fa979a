/*
 * Keeps one registry, shared by the whole process, of which ad sources (BDSDK, TTSDK, GDTSDK) can
 * serve each ad type. It records both the sources built into the aggregation ("inner") and the
 * sources connected from outside it ("outer"), and it hands out cached manager instances for inner
 * sources. The constructor fills the registry through the inject methods; the per-type getters
 * then turn a set of source names into a bit mask via typesToFlag, using 1, 2 and 4. Callers AND a
 * per-type mask with getInnerAggregation or getOuterAggregation, and the outer aggregation stays 0
 * until setOuterAggregation is called.
 */
package com.bririra.mob.ads.aggregation.main.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bririra.inject.annotation.AdType;
import com.bririra.inject.annotation.AdSource;
import com.bririra.inject.annotation.Inject;
import com.bririra.inject.interfaces.IAdSupportInject;
import com.bririra.mob.ads.log.reflect.ClassLoaderHelper;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.ads.interfaces.ITYAdsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * AdSupport manager
 */
public class AdSupportManager implements IAdSupportInject {
    /**
     * One bit per source lets several sources share one int, so 7 means all three; a new flag
     * needs an unused power of two, or it collides in typesToFlag and flagToTypes.
     */
    public static final int BAIDU_SUPPORT_FLAG = 1; // 1
    public static final int TOUTIAO_SUPPORT_FLAG = 2; // 2
    public static final int GDT_SUPPORT_FLAG = 4; // 4

    /**
     * Maps a source name to the fully qualified class of its inner manager; getAdManager reads it,
     * and its key set forms the inner aggregation mask.
     */
    private Map<String, String> innerAgMap = new HashMap<>();
    /**
     * Maps an ad type name to the set of source names for that type; a type with no entry gives a
     * mask of 0.
     */
    private Map<String, Set<String>> outerAdImplMap = new HashMap<>();
    /**
     * Same shape as outerAdImplMap, but for inner support; for example INTERSTITIAL maps only to
     * BDSDK, which gives mask 1.
     */
    private Map<String, Set<String>> innerAdImplMap = new HashMap<>();
    /**
     * Keeps managers by source name, so each class is instantiated at most once per successful
     * load.
     */
    private Map<String, ITYAdsManager> innerAdManagerCache = new HashMap<>();

    /**
     * Only setOuterAggregation writes this; 0 means no outer source is enabled.
     */
    private int outerAggregationValue = 0;


    private AdSupportManager() {
        // Registration runs inside the constructor, so every getter sees the full tables as soon
        // as getInstance returns.
        init();


    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance lazily and exactly once.
     */
    private static class InstanceHolder {
        static final AdSupportManager instance = new AdSupportManager();
    }

    /**
     * Get singleton instance
     *
     * @return AdSupportManager
     */
    public static AdSupportManager getInstance() {
        return AdSupportManager.InstanceHolder.instance;
    }

    // 注入各广告平台的实现类及支持的广告类型
    @Inject
    private void init() {
        injectAggregation(AdSource.BDSDK.name(), "com.bririra.mob.ads.aggregation.inner.baidu.InnerBDAdManager");
        injectAggregation(AdSource.TTSDK.name(), "com.bririra.mob.ads.aggregation.inner.tt.InnerTTAdManager");
        injectAggregation(AdSource.GDTSDK.name(), "com.bririra.mob.ads.aggregation.inner.gdt.InnerGDTAdManager");


        // 聚合SDK内置广告平台支持
        injectInnerSupport(AdType.NATIVE.name(), AdSource.BDSDK.name());
        injectInnerSupport(AdType.NATIVE.name(), AdSource.TTSDK.name());
        injectInnerSupport(AdType.BANNER.name(), AdSource.BDSDK.name());
        injectInnerSupport(AdType.INTERSTITIAL.name(), AdSource.BDSDK.name());
        injectInnerSupport(AdType.REWARD_VIDEO.name(), AdSource.BDSDK.name());
        injectInnerSupport(AdType.REWARD_VIDEO.name(), AdSource.TTSDK.name());

        // SPLASH is the only inner type that includes GDTSDK, so getInnerSplashSupport returns 1 |
        // 4 = 5.
        injectInnerSupport(AdType.SPLASH.name(), AdSource.BDSDK.name());
        injectInnerSupport(AdType.SPLASH.name(), AdSource.GDTSDK.name());


        // 聚合SDK接入外部广告平台支持
        injectOuterSupport(AdType.NATIVE.name(), AdSource.BDSDK.name());
        injectOuterSupport(AdType.NATIVE.name(), AdSource.TTSDK.name());
        injectOuterSupport(AdType.NATIVE.name(), AdSource.GDTSDK.name());
        injectOuterSupport(AdType.BANNER.name(), AdSource.BDSDK.name());
        injectOuterSupport(AdType.BANNER.name(), AdSource.TTSDK.name());
        // NATIVE_EXPRESS has only outer support (mask 4); with no inner entry,
        // getInnerNativeExpressSupport returns 0.
        injectOuterSupport(AdType.NATIVE_EXPRESS.name(), AdSource.GDTSDK.name());

        injectOuterSupport(AdType.INTERSTITIAL.name(), AdSource.BDSDK.name());
        injectOuterSupport(AdType.INTERSTITIAL.name(), AdSource.TTSDK.name());

        injectOuterSupport(AdType.REWARD_VIDEO.name(), AdSource.BDSDK.name());
        injectOuterSupport(AdType.REWARD_VIDEO.name(), AdSource.TTSDK.name());

        injectOuterSupport(AdType.SPLASH.name(), AdSource.BDSDK.name());
        injectOuterSupport(AdType.SPLASH.name(), AdSource.TTSDK.name());
        injectOuterSupport(AdType.SPLASH.name(), AdSource.GDTSDK.name());

    }

    /**
     * Check whether the GDT require permission is obtained</br>
     *
     * @param context application context
     * @return false(need to obtain permissions), true(already obtain permission)
     */
    public static boolean checkGDTRequirePermission(Context context) {
        // The loop stops at the first permission that is not granted and logs only that one, so a
        // caller missing several permissions sees one message per call.
        if (context == null) return false;
        for (String permission : Arrays.asList(
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (!checkPermission(context, permission)) {
                LogUtil.error("please grant application to the " + permission);
                return false;
            }
        }
        return true;
    }

    private static boolean checkPermission(Context context, String permission) {
        if (context != null) {
            if (TextUtils.isEmpty(permission))
                return false;
            try {
                // Any exception from the package manager is printed and treated as not granted.
                return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Clears the given flag bits of the data value
     *
     * @param value    data
     * @param flagBits flag
     * @return newValue
     */
    public static int clearFlag(int value, int flagBits) {
        // Example: clearFlag(7, 2) = 5.
        return value & ~flagBits;// 将对应flagbits的bit置为0，其他位不变
    }

    /**
     * Check whether it flags
     *
     * @param value    data
     * @param flagBits flag
     * @return true(contain it), false(do not contain it)
     */
    public static boolean isContainFlag(int value, int flagBits) {
        // Returns true when any bit overlaps, so with a multi-bit mask isContainFlag(2, 3) is true
        // even though bit 1 is clear.
        return (value & flagBits) != 0;
    }

    /**
     * Reverses typesToFlag for the three known bits: flag 5 gives {BDSDK, GDTSDK}, and other bits
     * are ignored, so 8 gives an empty set.
     */
    public static Set<String> flagToTypes(int flag) {
        Set<String> types = new HashSet<>();
        if (isContainFlag(flag, BAIDU_SUPPORT_FLAG)) {
            types.add(AdSource.BDSDK.name());
        }
        if (isContainFlag(flag, TOUTIAO_SUPPORT_FLAG)) {
            types.add(AdSource.TTSDK.name());
        }
        if (isContainFlag(flag, GDT_SUPPORT_FLAG)) {
            types.add(AdSource.GDTSDK.name());
        }
        return types;
    }

    private int typesToFlag(Set<String> adSources) {
        // The per-type getters pass map.get results straight in, so a type that was never
        // registered arrives as null and becomes mask 0.
        if (adSources == null) {
            return 0;
        }

        int flag = 0;
        // Names other than the three sources are skipped without error, and OR-ing makes the order
        // irrelevant; for example {TTSDK, GDTSDK} gives 6.
        for (String adSource : adSources) {
            if (adSource.equals(AdSource.BDSDK.name())) {
                flag |= BAIDU_SUPPORT_FLAG;
            } else if (adSource.equals(AdSource.TTSDK.name())) {
                flag |= TOUTIAO_SUPPORT_FLAG;
            } else if (adSource.equals(AdSource.GDTSDK.name())) {
                flag |= GDT_SUPPORT_FLAG;
            }
        }

        return flag;
    }

    /**
     * Get ad manager
     *
     * @param adSource advertising platform
     * @return ITYAdsManager
     */
    public ITYAdsManager getAdManager(AdSource adSource) {
        // adSource must not be null, because name() is called on it before any check.
        String sourceId = adSource.name();
        ITYAdsManager cached = innerAdManagerCache.get(sourceId);
        if (cached != null) {
            return cached;
        }

        String clsName = innerAgMap.get(sourceId);
        ITYAdsManager adManager = null;
        try {
            // The class named in innerAgMap is loaded and built with its no-argument constructor;
            // any exception while loading, creating or casting is printed and leaves adManager
            // null.
            adManager = (ITYAdsManager) ClassLoaderHelper.loadClass(clsName).newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null results are not cached, so a later call tries the load again.
        if (null != adManager) {
            innerAdManagerCache.put(sourceId, adManager);
        }

        return adManager;
    }

    /**
     * Get the Ad inner aggregation
     *
     * @return flag
     */
    public int getInnerAggregation() {
        // With all three sources registered this is 1 | 2 | 4 = 7.
        return typesToFlag(innerAgMap.keySet());
    }

    public int getInnerBannerSupport() {
        return typesToFlag(innerAdImplMap.get(AdType.BANNER.name()));
    }

    public int getInnerInterstitialSupport() {
        return typesToFlag(innerAdImplMap.get(AdType.INTERSTITIAL.name()));
    }

    public int getInnerNativeExpressSupport() {
        return typesToFlag(innerAdImplMap.get(AdType.NATIVE_EXPRESS.name()));
    }

    public int getInnerNativeSupport() {
        return typesToFlag(innerAdImplMap.get(AdType.NATIVE.name()));
    }

    public int getInnerRewardVideoSupport() {
        return typesToFlag(innerAdImplMap.get(AdType.REWARD_VIDEO.name()));
    }

    public int getInnerSplashSupport() {
        return typesToFlag(innerAdImplMap.get(AdType.SPLASH.name()));
    }

    /**
     * Get the Ad outer aggregation
     *
     * @return flag
     */
    public int getOuterAggregation() {
        // This returns the stored mask instead of deriving it from a map, unlike
        // getInnerAggregation.
        return outerAggregationValue;
    }

    public int getOuterBannerSupport() {
        return typesToFlag(outerAdImplMap.get(AdType.BANNER.name()));
    }

    public int getOuterInterstitialSupport() {
        return typesToFlag(outerAdImplMap.get(AdType.INTERSTITIAL.name()));
    }

    public int getOuterNativeExpressSupport() {
        return typesToFlag(outerAdImplMap.get(AdType.NATIVE_EXPRESS.name()));
    }

    public int getOuterNativeSupport() {
        return typesToFlag(outerAdImplMap.get(AdType.NATIVE.name()));
    }

    public int getOuterRewardVideoSupport() {
        return typesToFlag(outerAdImplMap.get(AdType.REWARD_VIDEO.name()));
    }

    public int getOuterSplashSupport() {
        return typesToFlag(outerAdImplMap.get(AdType.SPLASH.name()));
    }

    /**
     * Inject inner aggregation
     *
     * @param sourceId  advertising platform name
     * @param fullClass the full class name of the advertising platform
     */
    @Override
    public void injectAggregation(String sourceId, String fullClass) {
        // A later call for the same source id replaces the class name, but a manager already
        // cached in innerAdManagerCache for that id is still returned by getAdManager.
        innerAgMap.put(sourceId, fullClass);
    }

    /**
     * Inject Aggregation inner support advertising
     *
     * @param adType   advertisement type
     * @param sourceId advertising platform name
     */
    @Override
    public void injectInnerSupport(String adType, String sourceId) {
        // The set for a type is created on its first use; adding the same pair again has no
        // further effect.
        Set<String> innerSet = innerAdImplMap.get(adType);
        if (innerSet == null) {
            innerSet = new HashSet<>();
            innerAdImplMap.put(adType, innerSet);
        }

        innerSet.add(sourceId);
    }

    /**
     * Inject Aggregation outer support advertising
     *
     * @param adType   advertisement type
     * @param sourceId advertising platform name
     */
    @Override
    public void injectOuterSupport(String adType, String sourceId) {
        Set<String> outerSet = outerAdImplMap.get(adType);
        if (outerSet == null) {
            outerSet = new HashSet<>();
            outerAdImplMap.put(adType, outerSet);
        }

        // Same rule as injectInnerSupport: duplicates collapse in the set.
        outerSet.add(sourceId);
    }

    /**
     * Set the Ad outer aggregation
     *
     * @param adSources advertising platform names
     */
    public void setOuterAggregation(Set<String> adSources) {
        // This replaces the mask rather than merging into it: null gives 0, unknown names are
        // dropped, and {BDSDK, TTSDK} gives 3.
        this.outerAggregationValue = typesToFlag(adSources);
    }
}
