/*
 * Robolectric tests for how AggregationAdsManager routes each load. It first asks the stub server
 * which SDK serves the position. With no slot, a failed request or an unusable route, it falls
 * back to the wrapped IMobAdsManager, which here is a proxy that logs "ssp.<method> <args>".
 * Listeners are proxies too: every callback becomes a log entry, and its arguments are kept in
 * args under the method name for later inspection. waitFor searches both this log and the server's
 * tracking hits. TT cases install a StubTTMobAdsManager; the outer ones also mark TTSDK as outer
 * aggregation and put the app's own package in the slot.
 */
package com.bririra.mob.ads.aggregation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.aggregation.toutiao.TTAdsManager;
import com.bririra.mob.ads.interfaces.IBaseAdRequest;
import com.bririra.mob.ads.interfaces.IMobAdsManager;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdManager;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ssp.base.SspConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ssp.DispatchHandler;
import stubs.ssp.SspStubServer;
import stubs.tt.StubTTMobAdsManager;

@RunWith(RobolectricTestRunner.class)
public class AggregationDispatchTest {
    private static final String OTHER_PKG = "com.other.media";
    private SspStubServer server;
    private DispatchHandler dispatch;
    private Activity activity;
    private String ownPkg;
    private StubTTMobAdsManager tt;
    private AggregationAdsManager front;
    /**
     * Fixed return values for the fallback proxy. createNativeAdManager answers with a logging
     * native manager, so a fallback load shows up as "ssp.loadAD <position> <count>". Clearing the
     * map makes every create method return null.
     */
    private final Map<String, Object> sspAnswers = new HashMap<>();
    /**
     * Ordered record of every proxied call made without a fixed answer; thread-safe because SDK
     * callbacks and waitFor touch it concurrently.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Holds only the latest arguments per method name, e.g. the item list of the last
     * onNativeLoad.
     */
    private final Map<String, Object[]> args = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new SspStubServer(0, null);
        server.start();
        dispatch = server.dispatchHandler();
        SspConfig.getInstance().setServerUrl(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ownPkg = activity.getPackageName();
        // AdSupportManager is a singleton, so outer aggregation is reset to start each test on
        // inner routing.
        AdSupportManager.getInstance().setOuterAggregation(null);
        tt = new StubTTMobAdsManager();
        TTAdsManager.getInstance().setTtMobAdsManager(tt);
        sspAnswers.put("createNativeAdManager", proxy(INativeAdManager.class, "ssp.", null));
        front = new AggregationAdsManager(proxy(IMobAdsManager.class, "ssp.", sspAnswers));
        front.setAppId("app1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A proxy answering from the map (when given) and otherwise logging "tag+method args" and giving defaults. */
    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, final String tag, final Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : tag;
                }
                if (answers != null && answers.containsKey(m.getName())) {
                    return answers.get(m.getName());
                }
                StringBuilder s = new StringBuilder(tag + m.getName());
                for (Object o : a == null ? new Object[0] : a) {
                    s.append(' ').append(o instanceof IBaseAdRequest ? ((IBaseAdRequest) o).getPositionId() : o);
                }
                log.add(s.toString());
                args.put(m.getName(), a == null ? new Object[0] : a);
                Class<?> r = m.getReturnType();
                return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
            }
        });
    }

    /**
     * A request proxy for positionId with reward "coin" × 5 and orientation 1; any other getter is
     * logged with an empty tag and returns its default.
     */
    private <T> T req(Class<T> type, String positionId) {
        Map<String, Object> answers = new HashMap<>();
        answers.put("getPositionId", positionId);
        answers.put("getRewardName", "coin");
        answers.put("getRewardAmount", 5L);
        answers.put("getMediaExtra", null);
        answers.put("getOrientation", 1);
        return proxy(type, "", answers);
    }

    /**
     * A listener proxy: every callback is logged, e.g. "onAdFailed 102 splashAd create fail.", and
     * its arguments are stored in args.
     */
    private <T> T rec(Class<T> type) {
        return proxy(type, "", null);
    }

    /**
     * Each pass idles the main looper and joins log and tracking hits, each prefixed with '|'.
     * Every entry must be present in the same pass, matched as "|"+entry, so an entry matches any
     * line it begins, e.g. "onAdShow" also matches "onAdShow <item>". The pass repeats every 20 ms
     * for up to 10 s, then throws with the log and hits.
     */
    private void waitFor(String... entries) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            StringBuilder seen = new StringBuilder();
            for (String s : log) {
                seen.append('|').append(s);
            }
            for (String s : server.trackingHits()) {
                seen.append('|').append(s);
            }
            int found = 0;
            for (String e : entries) {
                found += seen.indexOf("|" + e) >= 0 ? 1 : 0;
            }
            if (found == entries.length) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("missing " + java.util.Arrays.toString(entries) + " in " + log + " " + server.trackingHits());
    }

    private void outerTT() {
        AdSupportManager.getInstance().setOuterAggregation(Collections.singleton("TTSDK"));
    }

    private void loadNative(Context context, String positionId, int count) {
        front.createNativeAdManager(context, rec(INativeAdListener.class), false).loadAD(req(INativeAdRequest.class, positionId), count);
    }

    /**
     * The SDK types the client offered in its latest dispatch request.
     */
    private JSONArray sentTypes() throws Exception {
        return dispatch.lastRequest().getJSONArray("sdkTypes");
    }

    @Test
    public void fallsBackToSspWhenServerAssignsNothingOrFails() throws Exception {
        loadNative(activity, "p1", 2);
        // No slot was set for p1, so the load must end in the fallback manager.
        waitFor("ssp.loadAD p1 2");
        assertEquals(ownPkg, dispatch.lastRequest().getString("packageName"));

        dispatch.setDispatchSlot("p2", "TTSDK", "ttApp", "tt2", "media", OTHER_PKG);
        // Changing the path means the dispatch request does not get the TT slot set for p2, so
        // this load must fall back as well.
        SspConfig.getInstance().setServerUrl(server.url().replace("/ads", "/gone/ads"));
        loadNative(activity, "p2", 2);
        waitFor("ssp.loadAD p2 2");

        // nothing listens and logging is on: the failed request is logged and still ends in the fallback
        com.bririra.mob.ads.log.LogUtil.enabled = true;
        // With the server stopped the dispatch request fails outright, and the load must still
        // fall back.
        server.stop();
        loadNative(activity, "p3", 2);
        waitFor("ssp.loadAD p3 2");
    }

    @Test
    public void nonActivityContextClearsBaiduAndTT() throws Exception {
        dispatch.setDispatchSlot("p1", "TTSDK", "ttApp", "tt1", "media", OTHER_PKG);
        loadNative(activity.getApplicationContext(), "p1", 1);
        waitFor("ssp.loadAD p1 1");
        // With a non-Activity context no SDK type is offered, so the TT slot is ignored and the
        // fallback serves.
        assertEquals(0, sentTypes().length());
    }

    @Test
    public void gdtIsAskedForOnlyWithItsPermissions() throws Exception {
        front.createSplashAd(activity, new FrameLayout(activity), req(ISplashAdRequest.class, "s1"), rec(SplashAdListener.class));
        waitFor("onAdFailed 102 splashAd create fail.");
        // Without the declared permissions only BDSDK is offered.
        assertEquals("[\"BDSDK\"]", sentTypes().toString());

        android.content.pm.PackageInfo info = org.robolectric.Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(ownPkg);
        info.requestedPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Flag 2 is PackageInfo.REQUESTED_PERMISSION_GRANTED; once all four are granted, GDTSDK
        // must appear in the offered types.
        info.requestedPermissionsFlags = new int[]{2, 2, 2, 2};
        // Cleared so the second wait needs a fresh failure entry.
        log.clear();
        front.createSplashAd(activity, new FrameLayout(activity), req(ISplashAdRequest.class, "s1"), rec(SplashAdListener.class));
        waitFor("onAdFailed 102 splashAd create fail.");
        assertTrue(sentTypes().toString().contains("GDTSDK"));
    }

    @Test
    public void nullManagersReport102AndBanner300() throws Exception {
        // Now every create call on the fallback returns null, including createNativeAdManager.
        // Banner reports 300 while the others report 102.
        sspAnswers.clear();
        IInterstitialAd interstitial = front.createInterstitialAd(activity);
        interstitial.setListener(rec(InterstitialAdListener.class));
        interstitial.loadAd(req(IInterstitialAdRequest.class, "i1"));
        front.createRewardVideoManager(activity).loadRewardVideoAd(req(IRewardVideoRequest.class, "r1"), rec(IRewardVideoAdListener.class));
        loadNative(activity, "n1", 1);
        IBannerAd banner = front.createBannerAd(activity, new FrameLayout(activity));
        banner.setListener(rec(BannerAdListener.class));
        banner.loadAd(req(IBannerAdRequest.class, "b1"));
        waitFor("onAdFailed 102 interstitialAd created fail.", "onError 102 rewardVideoManager create fail.",
                "onNativeFail 102 nativeAdManager create fail.", "onAdFailed 300 bannerAd create fail.");
    }

    @Test
    public void errorObjectsReportTheirCode() throws Exception {
        // A null app id fails at once with 103. The exact list is asserted without waiting, so
        // these callbacks must be synchronous, and the earlier clear keeps setup entries out.
        front.setAppId(null);
        log.clear();
        IBannerAd banner = front.createBannerAd(activity, new FrameLayout(activity));
        banner.setListener(rec(BannerAdListener.class));
        banner.loadAd(req(IBannerAdRequest.class, "b1"));
        loadNative(activity, "n1", 1);
        assertEquals(java.util.Arrays.asList("onAdFailed 103 AppId is empty", "onNativeFail 103 AppId is empty"), log);
    }

    /** Inner TT native (foreign package): the asked number of the stand-in's feed ads of the target slot; show and click hit the relay lists. */
    @Test
    public void innerTTNativeRelaysShowAndClick() throws Exception {
        // The foreign package makes this the inner TT route.
        dispatch.setDispatchSlot("p1", "TTSDK", "ttApp", "tt1", "media", OTHER_PKG);
        loadNative(activity, "p1", 2);
        waitFor("onNativeLoad");
        checkNativeItems(2, "tt1");
    }

    @Test
    public void outerTTNativeRelaysShowAndClick() throws Exception {
        outerTT();
        dispatch.setDispatchSlot("p1", "TTSDK", "ttApp", "tt1", "media", ownPkg);
        loadNative(activity, "p1", 2);
        waitFor("onNativeLoad");
        // The outer route must initialise the host TT manager with the app id from the dispatch
        // slot.
        assertEquals("ttApp", tt.getAppId());
        checkNativeItems(2, "tt1");
    }

    @SuppressWarnings("unchecked")
    private void checkNativeItems(int count, String slotId) throws Exception {
        // The first argument of the latest onNativeLoad is the delivered item list.
        List<INativeAdItem> items = (List<INativeAdItem>) args.get("onNativeLoad")[0];
        assertEquals(count, items.size());
        INativeAdItem item = items.get(0);
        assertEquals(slotId + " ad 0", item.getTitle());
        FrameLayout container = new FrameLayout(activity);
        View view = new View(activity);
        container.addView(view);
        item.registerViewForInteraction(container, Collections.singletonList(view), null, rec(AdInteractionListener.class));
        // One click must yield the show, the click and both relay hits for the slot.
        view.performClick();
        waitFor("onAdShow " + item, "onAdClicked " + view + " " + item, "id=" + slotId + "&ev=relay_show", "id=" + slotId + "&ev=relay_click");
    }

    @Test
    public void innerTTRewardVideoVerifiesReward() throws Exception {
        dispatch.setDispatchSlot("r1", "TTSDK", "ttApp", "rv1", "media", OTHER_PKG);
        checkRewardVideo();
    }

    @Test
    public void outerTTRewardVideoVerifiesReward() throws Exception {
        outerTT();
        dispatch.setDispatchSlot("r1", "TTSDK", "ttApp", "rv1", "media", ownPkg);
        checkRewardVideo();
    }

    /**
     * The four reward callbacks are asserted as an exact ordered list right after
     * showRewardVideoAd, so they must arrive synchronously; the amount 5 comes from req's
     * getRewardAmount.
     */
    private void checkRewardVideo() throws Exception {
        front.createRewardVideoManager(activity).loadRewardVideoAd(req(IRewardVideoRequest.class, "r1"), rec(IRewardVideoAdListener.class));
        waitFor("onRewardVideoCached");
        IRewardVideoAd ad = (IRewardVideoAd) args.get("onRewardVideoAdLoad")[0];
        assertTrue(ad.isVideoCached());
        log.clear();
        ad.setRewardAdEventListener(rec(IRewardAdEventListener.class));
        ad.showRewardVideoAd();
        assertEquals(java.util.Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify true coin 5", "onAdClose"), log);
        waitFor("id=rv1&ev=relay_show");
    }

    @Test
    public void outerTTSplashShowsInContainer() throws Exception {
        outerTT();
        dispatch.setDispatchSlot("s1", "TTSDK", "ttApp", "sp1", "media", ownPkg);
        FrameLayout container = new FrameLayout(activity);
        front.createSplashAd(activity, container, req(ISplashAdRequest.class, "s1"), rec(SplashAdListener.class));
        waitFor("onAdShow", "id=sp1&ev=relay_show");
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        // Advances 3 s of virtual time so the splash can dismiss after the click.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor("onAdClick", "onAdDismissed", "id=sp1&ev=relay_click");
    }

    @Test
    public void outerTTInterstitialLoadsAndShows() throws Exception {
        outerTT();
        dispatch.setDispatchSlot("i1", "TTSDK", "ttApp", "in1", "media", ownPkg);
        IInterstitialAd ad = front.createInterstitialAd(activity);
        ad.setListener(rec(InterstitialAdListener.class));
        ad.loadAd(req(IInterstitialAdRequest.class, "i1"));
        waitFor("onAdReady");
        assertTrue(ad.isAdReady());
        ad.show(activity);
        waitFor("onAdShow", "id=in1&ev=relay_show");
    }

    @Test
    public void outerTTBannerLoadsAndReportsFailureAs300() throws Exception {
        outerTT();
        dispatch.setDispatchSlot("b1", "TTSDK", "ttApp", "bn1", "media", ownPkg);
        // b2's slot id is empty; loading it into the same banner must fail with 300 "code id is
        // empty".
        dispatch.setDispatchSlot("b2", "TTSDK", "ttApp", "", "media", ownPkg);
        FrameLayout container = new FrameLayout(activity);
        IBannerAd banner = front.createBannerAd(activity, container);
        banner.setListener(rec(BannerAdListener.class));
        banner.loadAd(req(IBannerAdRequest.class, "b1"));
        waitFor("onADLoaded", "onAdShow");
        assertEquals(1, container.getChildCount());
        banner.loadAd(req(IBannerAdRequest.class, "b2"));
        waitFor("onAdFailed 300 code id is empty");
    }
}
