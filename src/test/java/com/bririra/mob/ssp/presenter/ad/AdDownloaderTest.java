/*
 * Drives a download-type ad click end to end under Robolectric: the FDL main-process service is
 * created in-process and its binder registered with the shadow application, and a local stub
 * server serves a random APK. Clicking an SspAdItem whose JSON carries the URL and package must
 * end in an ACTION_VIEW install intent for a byte-identical copy in the provider directory.
 * Listener callbacks append tags to events, and the test checks their order, that a package-added
 * broadcast yields onInstall, and that a second click reopens the same file with no new events.
 */
package com.bririra.mob.ssp.presenter.ad;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.bririra.mob.ssp.base.DownloadListener;
import com.bririra.mob.ssp.download.core.service.FDLService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ssp.SspStubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {

    /**
     * Listener callbacks append to this and the test thread reads it, so a copy-on-write list lets
     * the two interleave without extra locking.
     */
    final List<String> events = new CopyOnWriteArrayList<String>();

    @Test
    public void downloadAdClickDownloadsCopiesAndAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(FDLService.MainProcessService.class).create().get().onBind(new Intent());
        // Binding to that component now hands out the binder created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FDLService.MainProcessService.class), binder);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File assets = Files.createTempDirectory("apk").toFile();
        byte[] apk = new byte[3200049]; // three segments, each a ranged request
        new Random(7).nextBytes(apk);
        Files.write(new File(assets, "app.apk").toPath(), apk);
        SspStubServer server = new SspStubServer(0, assets);
        server.start();
        File provider = new File(app.getFilesDir(), "provider");
        AdDownloader.setFileProviderPath(provider.getPath());
        // The download address is the stub server's ad address with its /ads segment swapped for
        // /apk.
        String url = server.url().replace("/ads", "/apk");

        SspAdItem item = new SspAdItem(app, new JSONObject().put("interactionType", 1)
                .put("downloadUrl", url).put("packageName", "stub.ad.game"));
        // Each callback records a tag, with true or false for whether it got the same URL, so the
        // assertions compare plain strings such as prepare:true.
        item.getDownloader().addListener(new DownloadListener() {
            @Override
            public void onDownloading(String u, int progress) {
                events.add("downloading");
            }

            @Override
            public void onInstall(String u) {
                events.add("install:" + u.equals(url));
            }

            @Override
            public void onSuccess(String u) {
                events.add("success:" + u.equals(url));
            }

            @Override
            public void onFailure(String u, int reason) {
                events.add("failure:" + reason);
            }

            @Override
            public void onWaitingInQueue(String u) {
                events.add("waiting");
            }

            @Override
            public void onPrepare(String u) {
                events.add("prepare:" + u.equals(url));
            }
        });
        item.handleClick(new View(app), 1, 2, 3, 4);

        // The main looper may run onServiceConnected only once the downloader's thread waits for it.
        for (int i = 0; i < 5000 && !waitingForService(); i++) {
            // The wait lasts at most 5000 rounds of 2 ms, about 10 s, and the test goes on either
            // way.
            Thread.sleep(2);
        }
        Intent install = awaitStartedActivity(app);
        server.stop();
        // Downloading may repeat, so only the first two tags and the last one are fixed.
        assertEquals(Arrays.asList("prepare:true", "downloading"), events.subList(0, 2));
        assertEquals("success:true", events.get(events.size() - 1));

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File copied = new File(install.getData().getPath());
        assertEquals(provider, copied.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(copied.toPath()));

        // The package name matches the one in the ad's JSON, and idling the main looper delivers
        // the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:stub.ad.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("install:true", events.get(events.size() - 1));

        // A finished download is installed again without downloading.
        int count = events.size();
        item.handleClick(new View(app), 1, 2, 3, 4);
        // The same file Uri and an unchanged event count show that nothing was downloaded again.
        assertEquals(install.getData(), awaitStartedActivity(app).getData());
        assertEquals(count, events.size());
    }

    /**
     * Polls up to 1000 times, each round advancing the main looper by 100 ms of simulated time and
     * sleeping 5 ms so background threads can move on; getNextStartedActivity gives null if no
     * activity was started by then.
     */
    static Intent awaitStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns true once some thread is WAITING with a frame whose text contains waitForService,
     * which depends on that method name appearing in the downloader's stack.
     */
    static boolean waitingForService() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getState() == Thread.State.WAITING && Arrays.toString(e.getValue()).contains("waitForService")) {
                return true;
            }
        }
        return false;
    }
}
