/*
 * Drives the SSP ad classes directly against a stub server that serves ads, a video file and
 * landing pages and records tracking hits. Requests are proxies that return a position id and
 * fixed reward values. Listeners are recording proxies: their calls become strings in events, and
 * their other arguments, such as the loaded ad or item list, are kept in loaded. Each test loads
 * an ad, waits for events or hits while running the main looper, then taps, shows or closes views
 * and checks the exact event order. Hits name the ad as position and index, as in id=pos-i-0, then
 * the event and any touch coordinates.
 */
package com.bririra.mob.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bririra.mob.activity.ActivityProxyInner;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.res.ResourceIds;

import com.bririra.mob.ads.interfaces.interstitial.IInterstitialAdRequest;
import com.bririra.mob.ads.interfaces.interstitial.InterstitialAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interstitial.SspInterstitialAd;
import com.bririra.mob.ads.nativ.SspNativeAdManager;
import com.bririra.mob.ads.reward.SspRewardVideoManager;
import com.bririra.mob.ads.splash.SplashAdWrapper;
import com.bririra.mob.android.BlockApplication;
import com.bririra.mob.android.BlockEnv;
import com.bririra.mob.ssp.ads.nativ.widget.NativeItemVideo;
import com.bririra.mob.ssp.base.SspConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.ssp.SspStubServer;

@RunWith(RobolectricTestRunner.class)
public class SspAdsTest {
    /**
     * The Robolectric application, used as the context for the ad classes and to read the
     * activities they start.
     */
    final Application APP = RuntimeEnvironment.getApplication();
    SspStubServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stub server serves files from a temporary directory; video.mp4 is a 2048-byte file
        // that the reward test downloads and caches.
        File assets = Files.createTempDirectory("ssp").toFile();
        Files.write(new File(assets, "video.mp4").toPath(), new byte[2048]);
        server = new SspStubServer(0, assets);
        server.start();
        SspConfig.getInstance().setServerUrl(server.url());
        // Every test starts with app id app-1; serverFailuresAreMappedToPublicCodes clears it
        // itself.
        SspConfig.getInstance().setAppId("app-1");
        BlockEnv.sHostApplicationContext = APP;
        BlockApplication.blockApplicationContext = APP;
        BlockApplication.hostClassLoader = getClass().getClassLoader();
    }

    @After
    public void tearDown() {
        server.stop();
        // SspConfig is a singleton, so the lock-screen flag that one test sets is reset here so it
        // cannot leak into the next test.
        SspConfig.getInstance().setAllowLandingPageShowWhenScreenLock(false);
    }

    /** A request of the given type whose position id is pos, reward "coin" x 10 with pre-cache. */
    @SuppressWarnings("unchecked")
    static <T> T request(Class<T> type, final String pos) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                // Any method not listed returns 0 when its return type is int and null otherwise.
                switch (m.getName()) {
                    case "getPositionId": return pos;
                    case "getRewardName": return "coin";
                    // 10L is boxed as a Long, which the proxy can return for a long or Long
                    // result; an Integer would fail the conversion.
                    case "getRewardAmount": return 10L;
                    case "getVideoPreCache": return true;
                    default: return m.getReturnType() == int.class ? 0 : null;
                }
            }
        });
    }

    /** A listener that records each call in events as its name, first String argument and other simple arguments. */
    @SuppressWarnings("unchecked")
    <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                String event = m.getName();
                boolean text = false;
                for (int i = 0; a != null && i < a.length; i++) {
                    // Booleans and Numbers are always appended but only the first String is, so a
                    // call with true, "coin" and 10 becomes "onRewardVerify:true:coin:10".
                    if (a[i] instanceof Boolean || a[i] instanceof Number || (a[i] instanceof String && !text)) {
                        text |= a[i] instanceof String;
                        event += ":" + a[i];
                    } else {
                        // Later Strings, nulls and every other object land in loaded instead, so
                        // loaded holds the last such argument of the most recent call and must be
                        // read right after the event that carries it.
                        loaded = a[i];
                    }
                }
                events.add(event);
                return null;
            }
        });
    }

    /**
     * Written by the recording proxies; tests cast it to the ad or item list they expect.
     */
    Object loaded;

    /**
     * Polls for up to 10 seconds, running the main-looper tasks due in each 20 ms step and
     * sleeping 20 ms so the stub server and the loading threads can progress.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    void waitForEvent(final String event) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    void waitForHit(final String hit) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.trackingHits().contains(hit);
            }
        });
    }

    /**
     * Sends a down at (x, y) and an up 50 ms later at (x + 2, y + 2), so a tap at (10, 20) yields
     * the click hit dx=10&dy=20&ux=12&uy=22.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
    }

    /**
     * Depth-first search that returns the first view, the given one included, that is an instance
     * of type, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void interstitialLoadsShowsTracksClickAndDismisses() throws Exception {
        SspInterstitialAd ad = new SspInterstitialAd(APP);
        ad.setListener(recorder(InterstitialAdListener.class));
        ad.loadAd(request(IInterstitialAdRequest.class, "pos-i"));
        waitForEvent("onAdReady");
        assertTrue(ad.isAdReady());
        assertTrue(server.adRequests().get(0).contains("\"formatId\":2"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(activity);
        // The interstitial is shown in a dialog, so its views are reached through the latest
        // dialog's content view.
        View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        tap(find(root, ImageView.class), 10, 20);
        waitForHit("id=pos-i-0&ev=show");
        waitForHit("id=pos-i-0&ev=click&dx=10&dy=20&ux=12&uy=22");
        // The click starts an activity whose data is the stub server's landing url for this ad,
        // built from the server url by replacing its path.
        assertEquals(server.url().replace("/ads", "/landing?id=pos-i-0"), shadowOf(APP).getNextStartedActivity().getDataString());

        // The first TextView in the dialog acts as the close control; after the looper runs, its
        // click must give onAdDismissed.
        find(root, TextView.class).performClick();
        ShadowLooper.idleMainLooper();
        // The exact list means no second show, click or dismissal was reported.
        assertEquals(Arrays.asList("onAdReady", "onAdShow", "onAdClick", "onAdDismissed"), events);
    }

    @Test
    public void rewardVideoLoadsCachesPlaysInShellAndRewards() throws Exception {
        new SspRewardVideoManager(APP).loadRewardVideoAd(request(IRewardVideoRequest.class, "pos-r"), recorder(IRewardVideoAdListener.class));
        // loaded then holds the IRewardVideoAd that the listener was given, and the cached flag
        // shows the pre-cached video file is ready.
        waitForEvent("onRewardVideoCached");
        IRewardVideoAd ad = (IRewardVideoAd) loaded;
        assertTrue(ad.isVideoCached());
        assertTrue(server.adRequests().get(0).contains("\"rewardName\":\"coin\""));
        ad.setRewardAdEventListener(recorder(IRewardAdEventListener.class));
        ad.showRewardVideoAd();

        // showRewardVideoAd starts an activity, and building ActivityProxyInner from that intent
        // runs the reward page inside the shell activity.
        ActivityController<ActivityProxyInner> page = Robolectric.buildActivity(ActivityProxyInner.class,
                shadowOf(APP).getNextStartedActivity()).setup();
        ShadowVideoView video = shadowOf(find(page.get().getWindow().getDecorView(), VideoView.class));
        // The video uri lies in the app cache directory, which shows that the downloaded file is
        // played rather than the remote url.
        assertTrue(video.getVideoURIString().startsWith(APP.getCacheDir().getPath()));
        // The shadow VideoView never prepares by itself, so the prepared callback is fired here to
        // let playback begin.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        ActivityProxyInner shell = page.get();
        // The landscape configuration swaps screen width and height; after the change, the same
        // activity instance must still be there and not finishing, so the page handles rotation
        // itself.
        android.content.res.Configuration landscape = new android.content.res.Configuration(shell.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = shell.getResources().getConfiguration().screenWidthDp;
        page.configurationChange(landscape);
        assertTrue(page.get() == shell && !shell.isFinishing());
        // onKeyDown returns true, so back is consumed during playback and does not close the page.
        assertTrue(page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A tap at (5, 6) on the touch area gives the click hit dx=5&dy=6&ux=7&uy=8.
        tap(page.get().findViewById(ResourceIds.Ids.rewardvideo_ad_touch_area), 5, 6);
        waitForHit("id=pos-r-0&ev=click&dx=5&dy=6&ux=7&uy=8");
        waitForHit("id=pos-r-0&ev=start&type=1");
        // Completion is also fired by hand; it leads to the complete hit and to the reward
        // verification event.
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        waitForHit("id=pos-r-0&ev=complete");
        page.get().findViewById(ResourceIds.Ids.rewardvideo_close).performClick();
        assertTrue(page.get().isFinishing());
        // The rest of the lifecycle runs before the full event order, ending with onAdClose, is
        // checked.
        page.pause().stop().destroy();
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onAdVideoBarClick",
                "onVideoComplete", "onRewardVerify:true:coin:10", "onAdClose"), events);
    }

    @SuppressWarnings("unchecked")
    List<INativeAdItem> loadNative(String pos, int count) throws Exception {
        new SspNativeAdManager(APP, recorder(INativeAdListener.class), false).loadAD(request(INativeAdRequest.class, pos), count);
        waitForEvent("onNativeLoad");
        List<INativeAdItem> items = (List<INativeAdItem>) loaded;
        assertEquals(count, items.size());
        return items;
    }

    @Test
    public void nativeItemsCarryMaterialTrackShowAndClickAndBindTheirVideo() throws Exception {
        // The stub server numbers its material by index, so item 1 of pos-n has the title "Ad
        // pos-n-1" and a video url ending in id=pos-n-1.
        List<INativeAdItem> items = loadNative("pos-n", 2);
        INativeAdItem item = items.get(1);
        assertEquals("Ad pos-n-1", item.getTitle());
        assertTrue(item.getImgUrl().get(0).getUrl().endsWith("/img?w=640&h=320"));
        assertTrue(item.getVideoUrl().endsWith("/video?id=pos-n-1"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(item.getTitle());
        root.addView(title);
        FrameLayout videoBox = new FrameLayout(activity);
        root.addView(videoBox, new FrameLayout.LayoutParams(640, 360));
        // bindVideoView returns a NativeItemVideo for the given container.
        assertTrue(item.bindVideoView(videoBox) instanceof NativeItemVideo);
        // Only title is registered as a click view; the show hit is expected once root becomes the
        // activity's content.
        item.registerViewForInteraction(root, Collections.singletonList(title), null, recorder(AdInteractionListener.class));
        activity.setContentView(root);
        waitForHit("id=pos-n-1&ev=show");
        // A tap at (3, 4) gives the click hit dx=3&dy=4&ux=5&uy=6.
        tap(title, 3, 4);
        waitForHit("id=pos-n-1&ev=click&dx=3&dy=4&ux=5&uy=6");
        assertEquals(Arrays.asList("onNativeLoad", "onAdShow", "onAdClicked"), events);
    }

    @Test
    public void lockScreenFlagSetThroughTheManagerReachesTheVideoDetailPage() throws Exception {
        // The flag is set through a new SspMobAdsManager and goes into the shared SspConfig;
        // tearDown clears it afterwards.
        new SspMobAdsManager().setAllowLandingPageShowWhenScreenLock(true);
        ViewGroup video = (ViewGroup) loadNative("pos-l", 1).get(0).bindVideoView(new FrameLayout(APP));
        // Tapping the native video view's third child starts the detail page activity.
        tap(video.getChildAt(2), 1, 1);
        Activity page = Robolectric.buildActivity(ActivityProxyInner.class, shadowOf(APP).getNextStartedActivity()).setup().get();
        // FLAG_SHOW_WHEN_LOCKED on the page's window shows that the flag reached the detail page.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    @Test
    public void destroyedInterstitialCallsNothingBack() throws Exception {
        SspInterstitialAd ad = new SspInterstitialAd(APP);
        ad.setListener(recorder(InterstitialAdListener.class));
        ad.loadAd(request(IInterstitialAdRequest.class, "pos-d"));
        // destroy is called right after loadAd, while the request is still in flight.
        ad.destroy();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.adRequests().isEmpty();
            }
        });
        // After the request is seen, 20 rounds of 20 ms, about 400 ms in all, give any late
        // callback time to be posted and recorded.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(events.isEmpty());
        assertTrue(!ad.isAdReady());
    }

    @Test
    public void emptyPositionIdFailsWith104WithoutAsking() {
        SspInterstitialAd ad = new SspInterstitialAd(APP);
        ad.setListener(recorder(InterstitialAdListener.class));
        // An empty position id fails at once with 104 for both ad types, before any request is
        // sent.
        ad.loadAd(request(IInterstitialAdRequest.class, ""));
        new SspRewardVideoManager(APP).loadRewardVideoAd(request(IRewardVideoRequest.class, ""), recorder(IRewardVideoAdListener.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdFailed:104", "onError:104"), events);
        assertTrue(server.adRequests().isEmpty());
    }

    @Test
    public void serverFailuresAreMappedToPublicCodes() throws Exception {
        SspConfig.getInstance().setAppId("");
        SspInterstitialAd ad = new SspInterstitialAd(APP);
        ad.setListener(recorder(InterstitialAdListener.class));
        ad.loadAd(request(IInterstitialAdRequest.class, "pos-e"));
        // With the app id cleared, the server's failure must reach the listener as 300.
        waitForEvent("onAdFailed:300");

        // An unknown path, /none instead of /ads, must also map to 300.
        SspConfig.getInstance().setServerUrl(server.url().replace("/ads", "/none"));
        new SspRewardVideoManager(APP).loadRewardVideoAd(request(IRewardVideoRequest.class, "pos-e"), recorder(IRewardVideoAdListener.class));
        waitForEvent("onError:300");
        assertEquals(Arrays.asList("onAdFailed:300", "onError:300"), events);
    }

    @Test
    public void splashShowsThenDismissesOnceOnSkip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Creating the wrapper starts loading and shows the ad in container.
        new SplashAdWrapper(activity, container, request(ISplashAdRequest.class, "pos-s"), recorder(SplashAdListener.class));
        waitForEvent("onAdShow");
        waitForHit("id=pos-s-0&ev=show");
        TextView skip = find(container, TextView.class);
        // The skip label counts down from 5 once per second, so after 1 second it reads 4.
        assertEquals("跳过 5", skip.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        // Running 10 more seconds checks that the dismissal is reported only once, even after the
        // countdown would have run out.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("onAdShow", "onAdDismissed"), events);
    }

    @Test
    public void splashTimesOutWith101() throws Exception {
        // A socket that accepts connections but never answers, so the splash request hangs until
        // the splash gives up.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            SspConfig.getInstance().setServerUrl("http://127.0.0.1:" + silent.getLocalPort() + "/ads");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            new SplashAdWrapper(activity, container, request(ISplashAdRequest.class, "pos-t"), recorder(SplashAdListener.class));
            // After 5 seconds of looper time, the only event must be the failure with 101.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(Arrays.asList("onAdFailed:101"), events);
        } finally {
            // Closed in finally, so the port is released even when the assertion fails.
            silent.close();
        }
    }
}
