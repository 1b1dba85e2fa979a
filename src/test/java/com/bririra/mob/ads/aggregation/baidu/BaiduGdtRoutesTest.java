/*
 * Robolectric tests that start a local SSP stub server and point SspConfig at it. Before each ad
 * request made through AggregationAdsManager, the server's dispatch handler is told to assign a
 * Baidu or GDT slot. Each test drives native, banner, interstitial, reward video or splash ads
 * through load, show, click and dismiss. It waits on three sources: the list that Rec fills from
 * listener callbacks, the Baidu stub manager's events, and the server's tracking hits. "Outer"
 * cases mark the SDK as outer aggregation and swap in a stub host manager that logs "host". slot()
 * must run before each load because it also clears the event list.
 */
package com.bririra.mob.ads.aggregation.baidu;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.manager.BDAdsManager;
import com.baidu.mobads.component.XNativeView;
import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDinit;
import com.bririra.mob.ads.aggregation.gdt.GdtAdsManager;
import com.bririra.mob.ads.aggregation.gdt.interfaces.splash.IGdtSplashAd;
import com.bririra.mob.ads.aggregation.main.AggregationAdsManager;
import com.bririra.mob.ads.aggregation.main.config.AdSupportManager;
import com.bririra.mob.ads.interfaces.MobAdsManagerAdapter;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.nativeexpress.INativeExpressADRequest;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ssp.base.SspConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.bd.StubBDMobAdsManager;
import stubs.gdt.StubGdtMobAdsManager;
import stubs.ssp.SspStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Baidu and GDT slots handed out by the dispatch stand-in, loaded from AggregationAdsManager.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduGdtRoutesTest {
    /**
     * Started fresh in setUp and stopped in tearDown; its URL is set as the SSP server, so
     * dispatch and relay tracking requests reach it.
     */
    private SspStubServer server;
    private Activity act;
    private FrameLayout box;
    private AggregationAdsManager manager;
    private final Rec rec = new Rec();
    /**
     * Aliases rec.ev, so test code (slot, the "host" stubs) and listener callbacks write to the
     * same synchronized list.
     */
    private final List<String> ev = rec.ev;

    @Before
    public void setUp() throws Exception {
        server = new SspStubServer(0, null);
        server.start();
        SspConfig.getInstance().setServerUrl(server.url());
        act = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(act);
        act.setContentView(box);
        // The manager wraps an adapter that overrides nothing.
        manager = new AggregationAdsManager(new MobAdsManagerAdapter() {
        });
        manager.setAppId("app1");
        // The Baidu stub manager is a singleton whose events outlive a test; clearing them stops a
        // previous test's events from satisfying seen().
        BDAdsManager.getInstance().events.clear();
        // Declares the four permissions in the app's package info; gdtWithoutPermissionsFallsBack
        // nulls this list to show a GDT slot is refused without them.
        PackageInfo pi = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName());
        pi.requestedPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Flag 2 is PackageInfo.REQUESTED_PERMISSION_GRANTED, so each declared permission also
        // counts as granted.
        pi.requestedPermissionsFlags = new int[]{2, 2, 2, 2};
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a dispatch slot for position pos with SDK type, app id type+"-app" and slot id
     * pos+"-sdk". outer chooses the app's own package, otherwise "com.other.app". For example,
     * slot("p-ban", "BDSDK", true) returns "p-ban-sdk". Clearing ev means an "onAdShow" left by
     * the previous ad type cannot satisfy the next wait.
     */
    private String slot(String pos, String type, boolean outer) {
        server.dispatchHandler().setDispatchSlot(pos, type, type + "-app", pos + "-sdk", "media", outer ? act.getPackageName() : "com.other.app");
        ev.clear();
        return pos + "-sdk";
    }

    /**
     * An event counts if the listener list, the Baidu stub's events or any exact tracking hit on
     * the server contains it.
     */
    private boolean seen(String e) {
        if (ev.contains(e) || BDAdsManager.getInstance().events.contains(e)) {
            return true;
        }
        for (String hit : server.trackingHits()) {
            if (hit.equals(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Events are awaited in the given order under one 10 s deadline shared by all of them. Each
     * pass advances the main looper 10 ms of virtual time and sleeps 10 ms of real time, so both
     * posted callbacks and the server's threads get to run. On timeout the assertion names the
     * missing event and the current list.
     */
    private void waitFor(String... events) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (String e : events) {
            while (!seen(e)) {
                assertTrue("missing " + e + " in " + ev, System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        }
    }

    /**
     * Builds the tracking-hit string the stub server records, e.g. relay("p-int-sdk", "show")
     * gives "id=p-int-sdk&ev=relay_show".
     */
    private static String relay(String slotId, String what) {
        return "id=" + slotId + "&ev=relay_" + what;
    }

    @SuppressWarnings("unchecked")
    private static <T> T req(Class<T> type, final String pos) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String n = method.getName();
                Class<?> r = method.getReturnType();
                return n.equals("getPositionId") ? pos : n.equals("getRewardName") ? "coin" : r == long.class ? 5L
                        : r == int.class ? 0 : r == boolean.class ? false : null;
            }
        });
    }

    private static void touch(View v) {
        // Sends a down then an up event at (1,1) with zero times and meta state, so the view sees
        // a full tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Loads 3 native items, then shows the first and clicks it; returns the items. */
    private List<INativeAdItem> nativeShowAndClick(String sid) throws Exception {
        manager.createNativeAdManager(act, rec, false).loadAD(req(INativeAdRequest.class, "p-nat"), 3);
        waitFor("onNativeLoad");
        INativeAdItem item = rec.items.get(0);
        // Item titles follow "<slot id> ad <index>".
        assertEquals(sid + " ad 0", item.getTitle());
        FrameLayout root = new FrameLayout(act);
        TextView click = new TextView(act);
        root.addView(click, 100, 100);
        item.registerViewForInteraction(root, Collections.singletonList(click), null, rec);
        // This tap comes before root is attached to box, so it must not count as a click; the
        // assertFalse below checks this once the show has been recorded.
        touch(click);
        box.addView(root);
        waitFor("onAdShow(item)", relay(sid, "show"));
        assertFalse(ev.contains("onAdClicked"));
        // The same tap after attachment and show must produce both the listener click and the
        // relay click hit.
        touch(click);
        waitFor("onAdClicked", relay(sid, "click"));
        return rec.items;
    }

    private void bannerInterstitialRewardSplash(boolean outer) throws Exception {
        String sid = slot("p-ban", "BDSDK", outer);
        IBannerAd banner = manager.createBannerAd(act, box);
        banner.setListener(rec);
        banner.loadAd(req(IBannerAdRequest.class, "p-ban"));
        waitFor("onADLoaded", "onAdShow");
        // Clicks the view the banner placed as the first child of box.
        box.getChildAt(0).performClick();
        waitFor("onAdClick");
        // Emptied so the splash later finds its view at index 0.
        box.removeAllViews();

        sid = slot("p-int", "BDSDK", outer);
        IInterstitialAd inter = manager.createInterstitialAd(act);
        inter.setListener(rec);
        inter.loadAd(req(IInterstitialAdRequest.class, "p-int"));
        waitFor("onAdReady");
        // isAdReady must hold once onAdReady has fired.
        assertTrue(inter.isAdReady());
        inter.show(act);
        waitFor("onAdShow", relay(sid, "show"));
        // The dismissal awaited next must follow destroy().
        inter.destroy();
        waitFor("onAdDismissed");

        sid = slot("p-rv", "BDSDK", outer);
        manager.createRewardVideoManager(act).loadRewardVideoAd(req(IRewardVideoRequest.class, "p-rv"), rec);
        waitFor("onRewardVideoAdLoad", "onRewardVideoCached");
        // rec.rewardAd is set only in onRewardVideoAdLoad, so this must come after that wait.
        rec.rewardAd.setRewardAdEventListener(rec);
        rec.rewardAd.showRewardVideoAd();
        waitFor("onAdShow", "onVideoComplete", "onRewardVerify true coin 5", "onAdClose", relay(sid, "show"));

        splash("p-spl", "BDSDK", outer);
    }

    private void splash(String pos, String type, boolean outer) throws Exception {
        String sid = slot(pos, type, outer);
        manager.createSplashAd(act, box, req(ISplashAdRequest.class, pos), rec);
        waitFor("onAdShow", relay(sid, "show"));
        box.getChildAt(0).performClick();
        waitFor("onAdClick", relay(sid, "click"));
        // Advances 3 s of virtual main-looper time, after which the splash is expected to dismiss
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("onAdDismissed");
    }

    @Test
    public void innerBaiduNative() throws Exception {
        String sid = slot("p-nat", "BDSDK", false);
        List<INativeAdItem> items = nativeShowAndClick(sid);
        // The impression and click strings may come from the Baidu stub's events or from tracking
        // hits, since seen() checks both.
        waitFor("impression:" + sid + " ad 0", "click:" + sid + " ad 0");
        // single image 690x460 (ratio 1.5) -> 2, three images -> 4, 1280x720 video cover -> 3
        assertEquals(Arrays.asList(2, 4, 3), Arrays.asList(items.get(0).getImageMode(), items.get(1).getImageMode(), items.get(2).getImageMode()));
        assertEquals(3, items.get(1).getImgUrl().size());

        INativeAdItem video = items.get(2);
        // The third item is the video one; its show type is expected to be 2.
        assertEquals(2, video.getAdShowType());
        FrameLayout holder = new FrameLayout(act);
        // bindVideoView must return an XNativeView that it has also added as the holder's first
        // child.
        XNativeView player = (XNativeView) video.bindVideoView(holder);
        assertEquals(player, holder.getChildAt(0));
        video.videoPlay();
        assertTrue(player.isPlaying());
        video.videoStop();
        // After stopping, the player must no longer play and must show its cover again.
        assertTrue(!player.isPlaying() && player.isCoverShown());
    }

    @Test
    public void innerBaiduBannerInterstitialRewardSplash() throws Exception {
        bannerInterstitialRewardSplash(false);
    }

    @Test
    public void innerGdtSplash() throws Exception {
        splash("p-gdt", "GDTSDK", false);
    }

    @Test
    public void outerBaiduAllFiveTypes() throws Exception {
        // Marks BDSDK as outer aggregation; the stub's getInit logs "host", which proves the host
        // manager was used.
        AdSupportManager.getInstance().setOuterAggregation(new HashSet<>(Collections.singletonList("BDSDK")));
        BaiduAdsManager.getInstance().setBdMobAdsManager(new StubBDMobAdsManager() {
            @Override
            public IBDinit getInit() {
                ev.add("host");
                return super.getInit();
            }
        });
        String sid = slot("p-nat", "BDSDK", true);
        nativeShowAndClick(sid);
        waitFor("host", "click:" + sid + " ad 0");
        bannerInterstitialRewardSplash(true);
        // "host" survives the slot() clears in bannerInterstitialRewardSplash only if getInit was
        // called again during those loads.
        assertTrue(ev.contains("host"));
    }

    @Test
    public void outerGdtNativeExpressAndSplash() throws Exception {
        // Marks GDTSDK as outer aggregation; the stub logs "host" whenever a splash ad is created
        // through it.
        AdSupportManager.getInstance().setOuterAggregation(new HashSet<>(Collections.singletonList("GDTSDK")));
        GdtAdsManager.getInstance().setGdtMobAdsManager(new StubGdtMobAdsManager() {
            @Override
            public IGdtSplashAd getSplashAd() {
                ev.add("host");
                return super.getSplashAd();
            }
        });
        String sid = slot("p-nat", "GDTSDK", true);
        nativeShowAndClick(sid);

        String xid = slot("p-exp", "GDTSDK", true);
        // The express request goes through the native manager with a count of 1, so items.get(0)
        // is the express item.
        manager.createNativeAdManager(act, rec, false).loadAD(req(INativeExpressADRequest.class, "p-exp"), 1);
        waitFor("onNativeLoad");
        INativeAdItem express = rec.items.get(0);
        assertTrue(express.getNatExpressAdView() != null);
        // box becomes the express item's container, with no click views.
        express.registerViewForInteraction(box, null, null, rec);
        assertEquals(xid + " ad 0", express.getTitle());
        waitFor("onAdShow(item)");
        // Clicks the view placed as box's first child.
        box.getChildAt(0).performClick();
        waitFor("onAdClicked");

        splash("p-spl", "GDTSDK", true);
        // Checked after the splash completes, because slot() clears ev and only the last splash's
        // getSplashAd call remains.
        waitFor("host");
    }

    @Test
    public void gdtWithoutPermissionsFallsBack() throws Exception {
        // With no declared permissions the GDT slot cannot be served: the splash must fail with
        // 102 and leave box empty.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).requestedPermissions = null;
        slot("p-gdt", "GDTSDK", false);
        manager.createSplashAd(act, box, req(ISplashAdRequest.class, "p-gdt"), rec);
        waitFor("onAdFailed 102");
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void gdtSplashWithApplicationContextFallsBack() throws Exception {
        slot("p-gdt", "GDTSDK", false);
        // An application context is not an Activity; the splash must fail with 102 on both the
        // inner path and the outer path set up below.
        manager.createSplashAd(act.getApplicationContext(), box, req(ISplashAdRequest.class, "p-gdt"), rec);
        waitFor("onAdFailed 102");
        AdSupportManager.getInstance().setOuterAggregation(new HashSet<>(Collections.singletonList("GDTSDK")));
        GdtAdsManager.getInstance().setGdtMobAdsManager(new StubGdtMobAdsManager());
        slot("p-gdt", "GDTSDK", true);
        manager.createSplashAd(act.getApplicationContext(), box, req(ISplashAdRequest.class, "p-gdt"), rec);
        waitFor("onAdFailed 102");
        assertEquals(0, box.getChildCount());
    }

    /**
     * Records every callback as a short string in ev; items and rewardAd keep the latest loaded
     * objects for the test to drive. The list is synchronized because waitFor reads it while
     * callbacks add to it.
     */
    private static class Rec implements SplashAdListener, BannerAdListener, InterstitialAdListener, INativeAdListener,
            AdInteractionListener, IRewardVideoAdListener, IRewardAdEventListener {
        final List<String> ev = Collections.synchronizedList(new ArrayList<String>());
        List<INativeAdItem> items;
        IRewardVideoAd rewardAd;

        public void onAdShow() {
            ev.add("onAdShow");
        }

        public void onAdClick() {
            ev.add("onAdClick");
        }

        public void onAdDismissed() {
            ev.add("onAdDismissed");
        }

        /**
         * Only the code is recorded; the message is dropped, so waits match "onAdFailed <code>".
         */
        public void onAdFailed(String code, String msg) {
            ev.add("onAdFailed " + code);
        }

        public void onADLoaded() {
            ev.add("onADLoaded");
        }

        public void onAdReady() {
            ev.add("onAdReady");
        }

        public void onNativeLoad(List<INativeAdItem> list) {
            items = list;
            ev.add("onNativeLoad");
        }

        public void onNativeFail(String code, String msg) {
            ev.add("onNativeFail " + code);
        }

        public void onAdClicked(View view, INativeAdItem item) {
            ev.add("onAdClicked");
        }

        public void onAdShow(INativeAdItem item) {
            ev.add("onAdShow(item)");
        }

        public void onError(String code, String msg) {
            ev.add("onError " + code);
        }

        public void onRewardVideoAdLoad(IRewardVideoAd ad) {
            rewardAd = ad;
            ev.add("onRewardVideoAdLoad");
        }

        public void onRewardVideoCached() {
            ev.add("onRewardVideoCached");
        }

        public void onAdClose() {
            ev.add("onAdClose");
        }

        public void onAdVideoBarClick() {
            ev.add("onAdVideoBarClick");
        }

        public void onRewardVerify(boolean verify, String name, long amount) {
            // Produces strings such as "onRewardVerify true coin 5".
            ev.add("onRewardVerify " + verify + " " + name + " " + amount);
        }

        public void onVideoComplete() {
            ev.add("onVideoComplete");
        }
    }
}
