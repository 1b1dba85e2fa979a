/*
 * Exercises the native video ad end to end under Robolectric. Ads are loaded from a local
 * SspStubServer, rendered by NativeVideoRenderer into a NativeItemVideo, and driven by hand-fired
 * MediaPlayer callbacks and touches. Tracking events are checked as exact query strings that the
 * server records. Loading, tracking and downloads run on other threads and post back to the main
 * looper, so every check goes through waitFor, which alternates main-looper idling with real
 * sleeps. The tests also launch the detail page in ActivityProxyInner, and cover view reuse,
 * release on detach and auto-play on Wi-Fi.
 */
package com.bririra.mob.ssp.ads.nativ.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bririra.mob.activity.ActivityProxyInner;
import com.bririra.mob.ads.aggregation.main.config.AdFormat;
import com.bririra.mob.android.BlockApplication;
import com.bririra.mob.ssp.ads.nativ.widget.NativeDetailVideo;
import com.bririra.mob.ssp.ads.nativ.widget.NativeItemVideo;
import com.bririra.mob.ssp.ads.nativ.widget.VideoDetailLayout;
import com.bririra.mob.ssp.base.SspConfig;
import com.bririra.mob.ssp.download.core.service.FDLService;
import com.bririra.mob.ssp.presenter.ad.SspAdItem;
import com.bririra.mob.ssp.presenter.ad.SspAdLoader;
import com.bririra.mob.ssp.view.widget.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.ssp.SspStubServer;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoTest {
    /**
     * The one Robolectric application; it serves as the ad context, the BlockApplication context,
     * and the source of started activities and bound services.
     */
    final Application app = RuntimeEnvironment.getApplication();
    SspStubServer server;
    /**
     * Set from the loader callback and polled by load; it is cleared before each load so a
     * previous ad is never returned.
     */
    SspAdItem item;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary directory holds a zero-filled 1 KiB video and a 4 KiB apk for the
        // server to serve, so video and download requests succeed without real media.
        File assets = Files.createTempDirectory("video").toFile();
        Files.write(new File(assets, "video.mp4").toPath(), new byte[1024]);
        Files.write(new File(assets, "app.apk").toPath(), new byte[4096]);
        // Port 0 lets the server pick a free port, and url() is read back into SspConfig on the
        // next lines.
        server = new SspStubServer(0, assets);
        server.start();
        SspConfig.getInstance().setServerUrl(server.url());
        SspConfig.getInstance().setAppId("app");
        // The SDK reads its context and class loader from these statics, so they must be set
        // before any loader or renderer is created.
        BlockApplication.blockApplicationContext = app;
        BlockApplication.hostClassLoader = getClass().getClassLoader();
        // Registers a real in-process FDLService binder for the component, so bindService by the
        // download code connects without a separate process.
        IBinder binder = Robolectric.buildService(FDLService.MainProcessService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FDLService.MainProcessService.class), binder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the condition for up to 10 s of wall time. Each round idles the main looper by 20 ms
     * of fake time, so posted callbacks run, and then sleeps 20 ms so background threads make
     * progress. A timeout fails the test with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A video ad of the given interaction type, loaded from the stand-in server. */
    SspAdItem load(String pos, int type) throws Exception {
        // Tells the server which interaction type to answer for this position, then requests one
        // STREAM ad at 640x360. onFailed does nothing, so a failed load shows up as a waitFor
        // timeout.
        server.setInteractionType(pos, type);
        item = null;
        new SspAdLoader(app).load(AdFormat.STREAM, pos, 1, 640, 360, 0, null, new SspAdLoader.Callback() {
            @Override
            public void onLoaded(List<SspAdItem> items) {
                item = items.get(0);
            }

            @Override
            public void onFailed(String code, String message) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item != null;
            }
        });
        return item;
    }

    /**
     * Blocks until the server has recorded this exact tracking query; the string must match the
     * reported parameters in order.
     */
    void hit(final String query) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.trackingHits().contains(query);
            }
        });
    }

    /**
     * Scans every live thread's stack for one that is WAITING inside a frame named waitForService.
     * This detects the download thread parked until the service connects.
     */
    static boolean waitingForService() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getState() == Thread.State.WAITING && Arrays.toString(e.getValue()).contains("waitForService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The VideoView is always child 0 of NativeItemVideo; the tests read its Robolectric shadow
     * for the URI, the duration and the listeners.
     */
    static ShadowVideoView player(NativeItemVideo video) {
        return shadowOf((VideoView) video.getChildAt(0));
    }

    /**
     * Robolectric never prepares media by itself, so the test fires onPrepared with a fresh
     * MediaPlayer to simulate playback starting.
     */
    static void prepared(NativeItemVideo video) {
        player(video).getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    /**
     * A down at (10,20) and an up at (11,21); these coordinates reappear as
     * dx=10&dy=20&ux=11&uy=21 in the click tracking queries.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11, 21, 0));
    }

    /**
     * MATCH_PARENT width and WRAP_CONTENT height, so the video picks its own height from the
     * preview's aspect ratio.
     */
    FrameLayout parent() {
        FrameLayout parent = new FrameLayout(app);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return parent;
    }

    @Test
    public void createViewAndTakeOver() throws Exception {
        SspAdItem first = load("a", 0);
        FrameLayout exist = parent();
        FrameLayout ref = parent();
        NativeVideoRenderer renderer = new NativeVideoRenderer(app, first, 0);
        // attachView puts the new video into the first parent as its only child.
        final NativeItemVideo video = (NativeItemVideo) renderer.attachView(exist, ref);
        assertSame(video, exist.getChildAt(0));
        assertEquals(first.getVideoInfo().getVideoUrl(), player(video).getVideoURIString());
        // Child 4 is the action label, and for interaction type 0 the test expects this exact
        // text.
        assertEquals("查看详情", ((TextView) video.getChildAt(4)).getText().toString());
        // The preview image loads asynchronously from the server, so the test waits for a drawable
        // before it measures.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.getImagePreview().getDrawable() != null;
            }
        });
        // A WRAP_CONTENT parent gets the preview's 1280x720 ratio.
        video.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 640 × 720 / 1280 = 360.
        assertEquals(360, video.getMeasuredHeight());

        // Clicking child 3 starts playback, and prepared() then triggers the start report with
        // type=1.
        video.getChildAt(3).performClick();
        prepared(video);
        hit("id=a-0&ev=start&type=1");
        // 15000 ms into a 60000 ms video is 25 %, the percent the stop report must carry at the
        // end of the test.
        player(video).setDuration(60000);
        ((VideoView) video.getChildAt(0)).seekTo(15000);

        SspAdItem second = load("b", 0);
        // A second ad attached to the same parent reuses the existing video view instead of adding
        // another child. It switches the URI to the new ad's video and reports a stop for the
        // first ad.
        assertSame(video, new NativeVideoRenderer(app, second, 1).attachView(exist, ref));
        assertEquals(1, exist.getChildCount());
        assertEquals(second.getVideoInfo().getVideoUrl(), player(video).getVideoURIString());
        hit("id=a-0&ev=stop&percent=25");
    }

    @Test
    public void releasedVideoIsReplacedInItsParent() throws Exception {
        load("r", 0);
        FrameLayout exist = parent();
        FrameLayout ref = parent();
        NativeItemVideo first = (NativeItemVideo) new NativeVideoRenderer(app, item, 0).attachView(exist, ref);
        // the item leaves the window, which releases its video
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(exist);
        ((ViewGroup) exist.getParent()).removeView(exist);
        // Removing the parent from the window releases the video.
        assertTrue(first.isReleased());
        // A released view is not reused; a new one takes its place, so the parent still holds
        // exactly one child.
        NativeItemVideo second = (NativeItemVideo) new NativeVideoRenderer(app, item, 1).attachView(exist, ref);
        assertNotSame(first, second);
        assertEquals(1, exist.getChildCount());
        assertSame(second, exist.getChildAt(0));
    }

    @Test
    public void mediaEventsAreReported() throws Exception {
        load("m", 0);
        NativeVideoRenderer renderer = new NativeVideoRenderer(app, item, 0);
        NativeItemVideo video = (NativeItemVideo) renderer.createView(parent());
        // start() followed by prepared() is what emits the start event.
        video.start();
        prepared(video);
        hit("id=m-0&ev=start&type=1");
        player(video).setDuration(10000);
        ((VideoView) video.getChildAt(0)).seekTo(5000);
        // 5000 of 10000 ms gives percent=50 when the renderer stops.
        renderer.stop();
        hit("id=m-0&ev=stop&percent=50");
        video.start();
        prepared(video);
        player(video).getOnCompletionListener().onCompletion(null);
        hit("id=m-0&ev=complete");
        video.start();
        // MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004, so the error report carries
        // what=1&extra=-1004.
        player(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        hit("id=m-0&ev=error&what=1&extra=-1004");
        // An error leaves the video not in the started state.
        assertFalse(video.isExecuteStart());
    }

    /**
     * A full down and up pair is sent, so the activity's back handling sees a complete key press.
     */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * For interaction type 1 a tap on the video surface pauses it, reports the click, and starts
     * ActivityProxyInner with a detail page. The page holds a detail player, a back image, a web
     * view showing the landing URL and a download button. The shell ties the player and the web
     * view to its lifecycle and lets the back key step back through the web view first.
     */
    @Test
    public void tapOpensDetailPageInShell() throws Exception {
        load("t", 1);
        NativeItemVideo video = (NativeItemVideo) new NativeVideoRenderer(app, item, 0).createView(parent());
        video.start();
        // Child 2 is the tap target that opens the detail page.
        tap(video.getChildAt(2));
        assertFalse(video.isExecuteStart());
        // The download thread must wait for the service before the main looper connects it.
        for (int i = 0; i < 5000 && !waitingForService(); i++) {
            Thread.sleep(2);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ActivityProxyInner> shell = Robolectric.buildActivity(ActivityProxyInner.class, intent).setup();
        hit("id=t-0&ev=click&dx=10&dy=20&ux=11&uy=21");
        Activity activity = shell.get();
        // The detail page is the first child of the content frame.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page instanceof VideoDetailLayout);
        NativeDetailVideo detail = (NativeDetailVideo) page.getChildAt(0);
        assertEquals(item.getVideoInfo().getVideoUrl(), shadowOf((VideoView) detail.getChildAt(0)).getVideoURIString());
        assertTrue(detail.isExecuteStart());
        // Child 2 of the page is a container whose first child is the landing page WebView.
        WebView web = (WebView) ((ViewGroup) page.getChildAt(2)).getChildAt(0);
        assertEquals(item.getLandingUrl(), shadowOf(web).getLastLoadedUrl());
        // The back button's placeholder art: a bitmap each state, the pressed one in another colour.
        ImageView back = (ImageView) page.getChildAt(1);
        // The drawable's current state is read with and without pressed, and both bitmaps are
        // sampled at the same pixel (1,10).
        back.setPressed(true);
        int pressed = ((android.graphics.drawable.BitmapDrawable) back.getDrawable().getCurrent()).getBitmap().getPixel(1, 10);
        back.setPressed(false);
        int normal = ((android.graphics.drawable.BitmapDrawable) back.getDrawable().getCurrent()).getBitmap().getPixel(1, 10);
        assertTrue(pressed != normal && android.graphics.Color.alpha(pressed) == 255 && android.graphics.Color.alpha(normal) == 255);
        ProgressButton button = (ProgressButton) page.getChildAt(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button text changes to this exact label once the apk download finishes, which the
        // test waits for.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().equals("立即安装");
            }
        });

        // Pausing the shell stops the detail video, and resuming starts it again.
        shell.pause();
        assertFalse(detail.isExecuteStart());
        shell.resume();
        assertTrue(detail.isExecuteStart());
        // While the web view can go back, the back key is used by the web view and the activity
        // stays open. Once it cannot, the same key finishes the activity.
        shadowOf(web).setCanGoBack(true);
        back(activity);
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(activity);
        assertTrue(activity.isFinishing());
        // Destroying the shell must also destroy the web view.
        shell.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());

        // A shell started with no page keeps the framework behaviour and closes.
        Activity empty = Robolectric.buildActivity(ActivityProxyInner.class).setup().get();
        // Without a page in its intent, the shell finishes at once and still reports the test
        // application as its application context.
        assertTrue(empty.isFinishing());
        assertSame(app, empty.getApplicationContext());
    }

    @Test
    public void actionAreaByType() throws Exception {
        // With type 1, a tap on child 4 reports a click but starts no activity.
        load("d", 1);
        NativeItemVideo video = (NativeItemVideo) new NativeVideoRenderer(app, item, 0).createView(parent());
        tap(video.getChildAt(4));
        hit("id=d-0&ev=click&dx=10&dy=20&ux=11&uy=21");
        assertNull(shadowOf(app).getNextStartedActivity());

        // With type 0, the same tap reports a click and opens the detail shell.
        load("l", 0);
        video = (NativeItemVideo) new NativeVideoRenderer(app, item, 0).createView(parent());
        tap(video.getChildAt(4));
        hit("id=l-0&ev=click&dx=10&dy=20&ux=11&uy=21");
        // the type-1 download may have finished meanwhile and asked to install: skip that intent
        Intent started = shadowOf(app).getNextStartedActivity();
        // Intents without a component are passed over until the one naming ActivityProxyInner is
        // reached.
        while (started.getComponent() == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ActivityProxyInner.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void autoPlaysOnWifiAndReleasesOnDetach() throws Exception {
        load("w", 0);
        // A connected Wi-Fi active network; it is set before the view is attached.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = parent();
        NativeVideoRenderer renderer = new NativeVideoRenderer(host, item, 0);
        NativeItemVideo video = (NativeItemVideo) renderer.createView(list);
        host.setContentView(list);
        // Attaching the list to a window and running the looper is enough to auto-play; no click
        // is needed.
        ShadowLooper.idleMainLooper();
        assertTrue(video.isExecuteStart());
        prepared(video);
        // The renderer's pause and resume switch the video's started state.
        renderer.pause();
        assertFalse(video.isExecuteStart());
        renderer.resume();
        assertTrue(video.isExecuteStart());
        player(video).setDuration(10000);
        ((VideoView) video.getChildAt(0)).seekTo(4000);

        ((ViewGroup) list.getParent()).removeView(list);
        // 4000 of 10000 ms gives percent=40 when detaching stops the video. After that the video
        // is released, and a later resume does not restart it.
        hit("id=w-0&ev=stop&percent=40");
        assertTrue(video.isReleased());
        renderer.resume();
        assertFalse(video.isExecuteStart());
    }
}
