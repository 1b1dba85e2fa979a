/*
 * Drives the plug-in end to end under Robolectric, doing what a host app would do. It starts a
 * stub SSP server, fills the host statics and creates the MobAdsBlockReceiver. It then takes the
 * MobAdsManager proxy from the receiver and runs splash, interstitial, reward video, native and
 * banner ads in turn. Every listener handed to the plug-in is a dynamic proxy that prints each
 * call and stores its arguments in received, and await polls that map while idling the main
 * looper. The order matters: statics before onCreate, manager settings before any ad, and each
 * callback awaited before a later step reads its arguments.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bririra.mob.activity.ActivityProxyInner;
import com.bririra.mob.ads.MobAdsBlockReceiver;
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
import com.bririra.mob.ads.interfaces.nativ.AdInteractionListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdItem;
import com.bririra.mob.ads.interfaces.nativ.INativeAdListener;
import com.bririra.mob.ads.interfaces.nativ.INativeAdRequest;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardAdEventListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAd;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoAdListener;
import com.bririra.mob.ads.interfaces.rewardvideo.IRewardVideoRequest;
import com.bririra.mob.ads.interfaces.splash.ISplashAdRequest;
import com.bririra.mob.ads.interfaces.splash.SplashAdListener;
import com.bririra.mob.android.BlockApplication;
import com.bririra.mob.android.BlockEnv;
import com.bririra.mob.protocol.ParamsEntry;
import com.bririra.mob.ssp.base.SspConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.ssp.SspStubServer;
import stubs.tt.StubTTMobAdsManager;

/**
 * Does the host app's part (the host is not available here) and prints every callback the plug-in gives.
 * Run it with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Maps "tag.method" to the arguments of the latest call of that listener method. A repeated
     * call overwrites its entry, and entries are never removed, so awaiting a key that an earlier
     * step already stored returns at once.
     */
    private final Map<String, Object[]> received = new HashMap<>();
    /**
     * Host activity shared by every ad step; it is set once in run before any ad is created.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // The stub server runs for the whole test. Its URL goes into SspConfig before the receiver
        // is created, so every SSP request of the plug-in reaches it.
        SspStubServer server = new SspStubServer(0, null);
        server.start();
        SspConfig.getInstance().setServerUrl(server.url());
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it is live when ads are
        // created on it and the interstitial is shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The host contract: its statics are set before onCreate.
        BlockEnv.sHostApplicationContext = app;
        BlockApplication.blockApplicationContext = app;
        // The test's own class loader is handed in as the host loader.
        BlockApplication.hostClassLoader = HostExample.class.getClassLoader();
        MobAdsBlockReceiver receiver = new MobAdsBlockReceiver();
        // The same map is passed to both onCreate and getBlockProxy; its only entry is a file
        // provider path under the app's files directory.
        Map<String, String> map = new HashMap<>();
        map.put("__mob_ads_file_provider_path__", app.getFilesDir() + "/provider");
        receiver.onCreate(app, map);
        print("protocols: " + receiver.getProtocolInterfaceNames().size() + ", theme: " + receiver.getTheme());

        // The stub stands for the host's Toutiao SDK. The Baidu and GDT getters return null, which
        // MobAdsManagerImpl reads as the host having no such SDK.
        final ITTMobAdsManager tt = new StubTTMobAdsManager();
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
        // The block proxy is looked up by the name "MobAdsManager" and cast; the entry carries the
        // aggregation manager built above.
        IMobAdsManager manager = (IMobAdsManager) receiver.getBlockProxy("MobAdsManager", map, entry);
        // The ids are set before the first ad is created, because SspMobAdsManager writes them
        // into the shared SspConfig that later SSP ads read.
        manager.setLogSwitch(false);
        manager.setUserId("user-1");
        manager.setAppId("app-1");
        // The server hands the banner position to the host's Toutiao SDK; every other position stays with the SSP network.
        server.dispatchHandler().setDispatchSlot("banner-1", "TTSDK", "tt-app", "tt-banner", "media", app.getPackageName());

        // The splash container is never attached to the window; this step only waits until the
        // splash reports onAdDismissed.
        FrameLayout splashBox = new FrameLayout(activity);
        manager.createSplashAd(activity, splashBox, request(ISplashAdRequest.class, "splash-1"), listener(SplashAdListener.class, "splash"));
        await("splash.onAdDismissed");

        // Interstitial order: set the listener, load, wait for onAdReady, show, wait for onAdShow,
        // then destroy.
        IInterstitialAd interstitial = manager.createInterstitialAd(activity);
        interstitial.setListener(listener(InterstitialAdListener.class, "interstitial"));
        interstitial.loadAd(request(IInterstitialAdRequest.class, "interstitial-1"));
        await("interstitial.onAdReady");
        interstitial.show(activity);
        await("interstitial.onAdShow");
        interstitial.destroy();

        // The loaded ad comes back as the first argument of onRewardVideoAdLoad, which the next
        // steps read from received.
        manager.createRewardVideoManager(activity).loadRewardVideoAd(request(IRewardVideoRequest.class, "reward-1"),
                listener(IRewardVideoAdListener.class, "reward"));
        await("reward.onRewardVideoAdLoad");
        IRewardVideoAd rewardAd = (IRewardVideoAd) received.get("reward.onRewardVideoAdLoad")[0];
        // The event listener reuses the tag "reward", so load callbacks and event callbacks are
        // stored under the same key prefix.
        rewardAd.setRewardAdEventListener(listener(IRewardAdEventListener.class, "reward"));
        rewardAd.showRewardVideoAd();
        // showRewardVideoAd only starts an activity, and Robolectric records that start without
        // launching it. The test therefore takes the started intent and builds ActivityProxyInner
        // from it by hand.
        ActivityController<ActivityProxyInner> page = Robolectric.buildActivity(ActivityProxyInner.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Depth-first search of the page's decor view for its video player.
        VideoView video = find(page.get().getWindow().getDecorView(), VideoView.class);
        // Robolectric plays no media, so the prepared and completion listeners are fired by hand
        // with bare MediaPlayer objects to mimic a full playback before the reward is awaited.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        await("reward.onRewardVerify");
        // After the back press, the page goes through pause, stop and destroy so that its teardown
        // runs.
        page.get().onBackPressed();
        page.pause().stop().destroy();

        // One native item is requested on position "native-1", with the boolean flag passed as
        // false.
        manager.createNativeAdManager(activity, listener(INativeAdListener.class, "native"), false)
                .loadAD(request(INativeAdRequest.class, "native-1"), 1);
        await("native.onNativeLoad");
        // The first argument of onNativeLoad is the item list; the test uses its first item.
        INativeAdItem item = (INativeAdItem) ((List<?>) received.get("native.onNativeLoad")[0]).get(0);
        FrameLayout nativeBox = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(item.getTitle());
        nativeBox.addView(title);
        // The title is the only click view, and no creative views are given; interaction events
        // are stored under the "native" tag.
        item.registerViewForInteraction(nativeBox, Collections.singletonList(title), null, listener(AdInteractionListener.class, "native"));
        // Attaching the box to the window lets the plug-in see the item on screen, which is what
        // yields onAdShow.
        activity.setContentView(nativeBox);
        await("native.onAdShow");
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make one tap on the title, which should
        // end in onAdClicked.
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3, 4, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 3, 4, 0));
        await("native.onAdClicked");

        // The banner is served by the stub Toutiao manager because of the dispatch slot set
        // earlier; the SSP fallback only answers banners with an ErrorBannerAd.
        FrameLayout bannerBox = new FrameLayout(activity);
        IBannerAd banner = manager.createBannerAd(activity, bannerBox);
        banner.setListener(listener(BannerAdListener.class, "banner"));
        banner.loadAd(request(IBannerAdRequest.class, "banner-1"));
        await("banner.onAdShow");
        banner.destroy();

        // Counts the tracking requests the stub server recorded over the whole run, before the
        // server is stopped.
        print("tracking hits at the server: " + server.trackingHits().size());
        server.stop();
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    @SuppressWarnings("unchecked")
    private static <T> T request(Class<T> type, final String positionId) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                switch (m.getName()) {
                    case "getPositionId": return positionId;
                    case "getRewardName": return "coin";
                    case "getRewardAmount": return 10L;
                    default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
                }
            }
        });
    }

    /** A listener that prints each callback as "tag.method(args)". */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, final String tag) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                // A method with no parameters arrives with null arguments, so an empty array is
                // used for both printing and storing.
                Object[] args = a == null ? new Object[0] : a;
                StringBuilder text = new StringBuilder(tag + "." + m.getName() + "(");
                for (int i = 0; i < args.length; i++) {
                    // A List prints as its size, for example "native.onNativeLoad(1 items)"; any
                    // other argument prints through String.valueOf.
                    text.append(i > 0 ? ", " : "").append(args[i] instanceof List ? ((List<?>) args[i]).size() + " items" : args[i]);
                }
                print(text + ")");
                // The arguments are stored after printing; await and the later steps read them
                // from here.
                received.put(tag + "." + m.getName(), args);
                // Every listener method returns null to the plug-in.
                return null;
            }
        });
    }

    /**
     * Polls for the key for up to 15000 ms. Each round idles the main looper for 20 ms so posted
     * callbacks run, then sleeps 20 ms so server and background threads can progress. Past the
     * deadline it throws IllegalStateException, for example "no banner.onAdShow".
     */
    private void await(String callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!received.containsKey(callback)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no " + callback);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first view of the given type in depth-first pre-order, starting with the root,
     * or null if there is none. The loop rechecks for ViewGroup on each round, so a plain view
     * ends the search at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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
}
