/*
 * Tests the plug-in entry from the host's side. Each test starts a stub ad server, points
 * SspConfig at it, fills the static host fields, creates MobAdsBlockReceiver and asks it for the
 * manager. Listeners and requests are reflection proxies: they answer getPositionId and log every
 * other call into events, which waitFor polls while it runs the main looper. The tests cover one
 * shared manager, failure before setAppId, setters reaching the config and the request, fallback
 * to the stub server for every ad type, and routing a dispatched slot to the handed-in
 * ITTMobAdsManager.
 */
package com.bririra.mob.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.bririra.mob.ads.aggregation.baidu.interfaces.IBDMobAdsManager;
import com.bririra.mob.ads.aggregation.gdt.interfaces.IGdtMobAdsManager;
import com.bririra.mob.ads.aggregation.toutiao.interfaces.ITTMobAdsManager;
import com.bririra.mob.ads.interfaces.IMobAdsManager;
import com.bririra.mob.ads.interfaces.aggregation.IAggregationMagager;
import com.bririra.mob.ads.interfaces.banner.BannerAdListener;
import com.bririra.mob.ads.interfaces.banner.IBannerAd;
import com.bririra.mob.ads.interfaces.banner.IBannerAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAd;
import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.log.LogUtil;
import com.bririra.mob.android.BlockApplication;
import com.bririra.mob.android.BlockEnv;
import com.bririra.mob.protocol.ParamsEntry;
import com.bririra.mob.ssp.base.SspConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubs.ssp.SspStubServer;
import stubs.tt.StubTTMobAdsManager;

/** The host's part: load the plug-in through MobAdsBlockReceiver and use the manager it hands out. */
@RunWith(RobolectricTestRunner.class)
public class HostEntryTest {
    /**
     * A CopyOnWriteArrayList because listener proxies may be called on other threads while waitFor
     * reads the list on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The map given to the receiver in onCreate; it holds the file provider path and is passed
     * again on every getBlockProxy call.
     */
    private final Map<String, String> map = new HashMap<>();
    private SspStubServer server;
    private MobAdsBlockReceiver receiver;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SspStubServer(0, null);
        server.start();
        // The stub server's url is read only after start, so SspConfig points at wherever the
        // server really listens.
        SspConfig.getInstance().setServerUrl(server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The static host context, block context and host class loader are set before onCreate, so
        // the receiver is created with them already in place.
        BlockEnv.sHostApplicationContext = app;
        BlockApplication.blockApplicationContext = app;
        BlockApplication.hostClassLoader = getClass().getClassLoader();
        map.put("__mob_ads_file_provider_path__", app.getFilesDir() + "/provider");
        receiver = new MobAdsBlockReceiver();
        receiver.onCreate(app, map);
        // setup takes the activity through create, start and resume, so ad views can be attached
        // to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a ParamsEntry whose proxy hands out the given ITTMobAdsManager, which may be null,
     * and null for the other two managers, then asks the receiver for "MobAdsManager".
     */
    private IMobAdsManager manager(final ITTMobAdsManager tt) {
        ParamsEntry entry = new ParamsEntry();
        entry.proxy = new IAggregationMagager() {
            @Override
            public ITTMobAdsManager getTTMobAdsManager() {
                return tt;
            }

            @Override
            public IBDMobAdsManager getBDMobAdsManager() {
                return null;
            }

            @Override
            public IGdtMobAdsManager getGdtMobAdsManager() {
                return null;
            }
        };
        return (IMobAdsManager) receiver.getBlockProxy("MobAdsManager", map, entry);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, final String positionId) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getPositionId")) {
                    return positionId;
                }
                StringBuilder event = new StringBuilder(m.getName());
                // Arguments are appended only while they are Strings, and the loop stops at the
                // first one that is not, so an expected event such as "onAdFailed:103:AppId is
                // empty" matches only when the code and message arrive as Strings.
                for (int i = 0; a != null && i < a.length && a[i] instanceof String; i++) {
                    event.append(':').append(a[i]);
                }
                events.add(event.toString());
                Class<?> r = m.getReturnType();
                // Primitive return types need a non-null value, because a proxy that returns null
                // where an int, long or boolean is expected throws NullPointerException.
                return r == int.class ? 0 : r == long.class ? 0L : r == boolean.class ? false : null;
            }
        });
    }

    /**
     * Polls for up to 10 seconds until every expected event has been seen, in any order and
     * possibly among other events. Each round runs the main-looper tasks due in the next 20 ms and
     * then sleeps 20 ms, so background work can post back.
     */
    private void waitFor(String... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.containsAll(java.util.Arrays.asList(expected))) {
            // Once the deadline passes, this fails with both the expected events and the events
            // seen so far.
            assertTrue("waiting for " + java.util.Arrays.toString(expected) + ", saw " + events, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Creates an interstitial on the test activity, gives it a logging listener and loads it for
     * positionId; the outcome arrives later as events.
     */
    private IInterstitialAd loadInterstitial(IMobAdsManager manager, String positionId) {
        IInterstitialAd ad = manager.createInterstitialAd(activity);
        ad.setListener(proxy(InterstitialAdListener.class, null));
        ad.loadAd(proxy(IInterstitialAdRequest.class, positionId));
        return ad;
    }

    @Test
    public void receiverHandsOutOneManagerAndInterfaceProtocols() throws Exception {
        // manager(null) hands in no ITTMobAdsManager.
        IMobAdsManager manager = manager(null);
        assertTrue(manager instanceof MobAdsManagerImpl);
        // A second getBlockProxy call returns the same instance, so state set through one manager
        // is seen through every other.
        assertSame(manager, manager(null));
        // Any other block name yields null.
        assertNull(receiver.getBlockProxy("Other", map, new ParamsEntry()));
        for (String name : receiver.getProtocolInterfaceNames()) {
            // Class.forName throws for a name that does not resolve, so this also checks that each
            // protocol name can be loaded.
            assertTrue(name, Class.forName(name).isInterface());
        }
    }

    @Test
    public void createBeforeSetAppIdReports103() throws Exception {
        IMobAdsManager manager = manager(null);
        loadInterstitial(manager, "pos-i");
        manager.createNativeAdManager(activity, proxy(INativeAdListener.class, null), false).loadAD(proxy(INativeAdRequest.class, "pos-n"), 1);
        // Both loads must fail with 103, and the empty adRequests list afterwards shows that
        // neither one reached the stub server.
        waitFor("onAdFailed:103:AppId is empty", "onNativeFail:103:AppId is empty");
        assertTrue(server.adRequests().isEmpty());
    }

    @Test
    public void settersReachWhatReadsThem() throws Exception {
        IMobAdsManager manager = manager(null);
        manager.setLogSwitch(false);
        manager.setAllowLandingPageShowWhenScreenLock(true);
        // The setters run before the load, so the request built afterwards carries the user id and
        // app id.
        manager.setUserId("user-1");
        manager.setAppId("app-1");
        // setLogSwitch(false) is checked directly in LogUtil.enabled.
        assertFalse(LogUtil.enabled);
        assertTrue(SspConfig.getInstance().isAllowLandingPageShowWhenScreenLock());
        loadInterstitial(manager, "pos-i");
        waitFor("onAdReady");
        String request = server.adRequests().get(0);
        assertTrue(request, request.contains("\"appId\":\"app-1\"") && request.contains("\"userId\":\"user-1\""));
        // Both switches are restored because LogUtil and the SspConfig singleton keep them in
        // static state that later tests would see.
        manager.setLogSwitch(true);
        manager.setAllowLandingPageShowWhenScreenLock(false);
    }

    @Test
    public void everyAdTypeFallsBackToSspWithNothingHandedIn() throws Exception {
        IMobAdsManager manager = manager(null);
        manager.setAppId("app-1");
        manager.createSplashAd(activity, new FrameLayout(activity), proxy(ISplashAdRequest.class, "pos-s"), proxy(SplashAdListener.class, null));
        loadInterstitial(manager, "pos-i");
        manager.createRewardVideoManager(activity).loadRewardVideoAd(proxy(IRewardVideoRequest.class, "pos-r"), proxy(IRewardVideoAdListener.class, null));
        manager.createNativeAdManager(activity, proxy(INativeAdListener.class, null), false).loadAD(proxy(INativeAdRequest.class, "pos-n"), 1);
        IBannerAd banner = manager.createBannerAd(activity, new FrameLayout(activity));
        banner.setListener(proxy(BannerAdListener.class, null));
        banner.loadAd(proxy(IBannerAdRequest.class, "pos-b"));
        // Five ad types are loaded but only four ad requests are expected, because the banner
        // fails with 300 and splash, interstitial, reward video and native each reach the server
        // once.
        waitFor("onAdShow", "onAdReady", "onRewardVideoAdLoad", "onNativeLoad", "onAdFailed:300:banner not supported.");
        assertEquals(4, server.adRequests().size());
    }

    @Test
    public void outerTTOnceHandedInAndReplacedByTheNextHandIn() throws Exception {
        StubTTMobAdsManager first = new StubTTMobAdsManager();
        IMobAdsManager manager = manager(first);
        manager.setAppId("app-1");
        // Has the stub server dispatch pos-i to the TTSDK source with its own app id and slot, so
        // the load goes through the handed-in ITTMobAdsManager.
        server.dispatchHandler().setDispatchSlot("pos-i", "TTSDK", "tt-app", "tt-slot", "media", activity.getPackageName());
        loadInterstitial(manager, "pos-i");
        waitFor("onAdReady");
        // The stub manager received the dispatched app id, and no ad request reached the stub
        // server, so the SSP path was not taken.
        assertEquals("tt-app", first.getAppId());
        assertTrue(server.adRequests().isEmpty());

        StubTTMobAdsManager second = new StubTTMobAdsManager();
        // events is cleared so the second waitFor cannot be satisfied by the first onAdReady.
        events.clear();
        // manager(second) returns the same shared manager but hands in a new ITTMobAdsManager,
        // which must replace the first for this load.
        loadInterstitial(manager(second), "pos-i");
        waitFor("onAdReady");
        assertEquals("tt-app", second.getAppId());
        // adRequests is still empty, so the second load also went through the newly handed-in
        // manager.
        assertEquals(Collections.emptyList(), server.adRequests());
    }
}
