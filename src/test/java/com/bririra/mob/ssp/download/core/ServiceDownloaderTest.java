/*
 * Tests the download path from ServiceDownloader through an in-process FDLService binder against a
 * local JDK HttpServer. The server's behaviour is chosen by query flags. Results are observed
 * through a Recorder listener that writes event strings into a shared list. Robolectric's main
 * looper is paused, so every wait alternates main-looper idling with real sleeps, which lets
 * service connections and callbacks posted to the main thread run. Server state is static and is
 * reset before each test. Downloaded files are compared byte for byte with content regenerated
 * from the same seed.
 */
package com.bririra.mob.ssp.download.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.bririra.mob.ssp.download.DownloadConfig;
import com.bririra.mob.ssp.download.DownloadInfo;
import com.bririra.mob.ssp.download.DownloadStatus;
import com.bririra.mob.ssp.download.FileDownloadService;
import com.bririra.mob.ssp.download.TaskListenerCallback;
import com.bririra.mob.ssp.download.core.service.FDLService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ServiceDownloader -> bound FDLService -> DownloadScheduler -> ScheduledTask -> workers, against a
 * local HTTP server. Query: n = size, r = 1 for Range support, err = 1 for HTTP 500, hold = 1 to
 * send 64 KiB then wait for the gate, slow = 1 to send 16 KiB every 5 ms, cut = 1 to
 * drop the first answer halfway, bad = a range start answered with HTTP 500.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDownloaderTest {

    /**
     * One server is shared by every test, started before the class and stopped after it.
     */
    static HttpServer server;
    /**
     * Counts every request. The cut flag uses it to spot the first request, so it must be reset
     * before each test.
     */
    static final AtomicInteger hits = new AtomicInteger();
    /**
     * Requests with hold=1 park on this latch after each chunk until a test counts it down; a
     * fresh latch is made per test.
     */
    static volatile CountDownLatch gate;
    /**
     * The Range header of the latest request, or null when there was none, so a test can check
     * where a resumed request started.
     */
    static volatile String lastRange;

    Application app;
    ServiceDownloader sd;
    File dir;
    final List<String> events = new ArrayList<String>();
    final List<Integer> percents = new ArrayList<Integer>();
    /**
     * The highest speed seen in any progress callback.
     */
    volatile float maxSpeed;
    /**
     * Read by the proxy binder; false makes isAlive answer false.
     */
    volatile boolean alive;
    /**
     * Read by the proxy binder; true makes registerListener throw.
     */
    volatile boolean refuseRegistration;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on a cached pool, so concurrent segment requests are served in
        // parallel.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                hits.incrementAndGet();
                String q = ex.getRequestURI().getQuery();
                // An error answer with no body, sent before any Range handling.
                if (q.contains("err=1")) {
                    ex.sendResponseHeaders(500, -1);
                    ex.close();
                    return;
                }
                // The body is n bytes from a generator seeded with n, so assertFile can rebuild
                // identical expected bytes.
                byte[] body = data(Integer.parseInt(q.replaceAll(".*n=(\\d+).*", "$1")));
                int from = 0;
                int to = body.length - 1;
                String range = ex.getRequestHeaders().getFirst("Range");
                lastRange = range;
                int code = 200;
                // Ranges are only honoured with r=1. substring(6) drops the "bytes=" prefix, and
                // the limit of -1 keeps an empty end, so "bytes=150000-" runs to the last byte.
                if (q.contains("r=1") && range != null) {
                    String[] p = range.substring(6).split("-", -1);
                    from = Integer.parseInt(p[0]);
                    to = p[1].isEmpty() ? to : Integer.parseInt(p[1]);
                    code = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    // The trailing & requires another parameter after bad=, so the test puts bad
                    // before n.
                    if (q.contains("bad=" + from + "&")) {
                        ex.sendResponseHeaders(500, -1);
                        ex.close();
                        return;
                    }
                }
                // The declared length covers the full range even when cut=1 sends less, so the
                // client sees a short body.
                ex.sendResponseHeaders(code, to - from + 1);
                OutputStream os = ex.getResponseBody();
                try {
                    // Only while hits is 1. For 300000 bytes from 0, to becomes 0 + 300000/2 - 1 =
                    // 149999, so the resumed request asks for bytes=150000-.
                    if (q.contains("cut=1") && hits.get() == 1) {
                        // half the body, then the connection drops
                        to = from + (to - from + 1) / 2 - 1;
                    }
                    // slow=1 sends 16 KiB chunks, hold=1 sends 64 KiB chunks, and otherwise the
                    // whole range goes in one write.
                    int step = q.contains("slow=1") ? 16384 : q.contains("hold=1") ? 65536 : body.length;
                    for (int i = from; i <= to; i += step) {
                        os.write(body, i, Math.min(step, to + 1 - i));
                        os.flush();
                        if (q.contains("slow=1")) {
                            Thread.sleep(5);
                        }
                        if (q.contains("hold=1")) {
                            // Waits at most 10 s, so a test that never opens the gate still lets
                            // the server thread finish.
                            gate.await(10, TimeUnit.SECONDS);
                        }
                    }
                } catch (Exception e) {
                    // the client went away
                }
                ex.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * The same n always gives the same bytes, because the generator is seeded with n.
     */
    static byte[] data(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    static String url(String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/f?" + query;
    }

    @Before
    public void setUp() throws Exception {
        // The counter and the latch are static, so each test resets them; otherwise hit counts and
        // gate state would carry over.
        hits.set(0);
        gate = new CountDownLatch(1);
        app = RuntimeEnvironment.getApplication();
        alive = true;
        refuseRegistration = false;
        dir = new File(app.getFilesDir(), "download");
        // Every test starts with a downloader already bound to a real service binder.
        sd = bound(Robolectric.buildService(FDLService.MainProcessService.class).create().get().onBind(new Intent()));
    }

    /** A downloader bound to the given service binder. */
    ServiceDownloader bound(IBinder binder) throws InterruptedException {
        // Registers the binder for the service component, so the downloader's bindService receives
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FDLService.MainProcessService.class), binder);
        // Its listener is a Recorder, which writes into this test's events list.
        final ServiceDownloader downloader = new ServiceDownloader(app, new DownloadConfig(false, dir.getPath(), true, 2), new Recorder());
        // The first call binds and waits, whether onServiceConnected runs before or after its wait starts.
        Thread t = new Thread(new Runnable() {
            // The call runs off the main thread because the bind is only delivered while idleWhile
            // runs the main looper.
            @Override
            public void run() {
                downloader.isDownloading("none");
            }
        });
        t.start();
        idleWhile(t);
        // Fails when the binding call is still stuck after idleWhile gives up.
        assertFalse("never bound", t.isAlive());
        return downloader;
    }

    /**
     * Up to 2500 rounds of idling the main looper and sleeping 2 ms, stopping early once every
     * thread has ended. It never fails by itself; callers assert on the threads afterwards.
     */
    static void idleWhile(Thread... threads) throws InterruptedException {
        for (int i = 0; i < 2500; i++) {
            boolean running = false;
            for (Thread t : threads) {
                running |= t.isAlive();
            }
            if (!running) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }

    /** A downloader bound to the service through a binder that answers isAlive with alive and may refuse the listener. */
    ServiceDownloader boundThroughProxy() throws InterruptedException {
        // The real service interface, reached through a real binder from a freshly created
        // service.
        final FileDownloadService real = FileDownloadService.Stub.asInterface(
                Robolectric.buildService(FDLService.MainProcessService.class).create().get().onBind(new Intent()));
        // Every call is forwarded to the real service, except that isAlive and registerListener
        // can be overridden through the two flags.
        final IInterface proxy = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{FileDownloadService.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("isAlive") && !alive) {
                            return false;
                        }
                        if (m.getName().equals("registerListener") && refuseRegistration) {
                            throw new IllegalStateException("listener refused");
                        }
                        try {
                            return m.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper, so the caller sees the service's own
                            // exception.
                            throw e.getCause();
                        }
                    }
                });
        // A binder whose queryLocalInterface returns the proxy, so the AIDL Stub.asInterface
        // lookup hands the proxy to the downloader instead of the real service.
        return bound(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return proxy;
            }
        });
    }

    /**
     * The request is submitted on the downloader's own executor rather than the test thread; the
     * file key names the file under dir.
     */
    void download(final String key, final String query) {
        sd.execute(new Runnable() {
            @Override
            public void run() {
                sd.download(new RequestInfo(key, url(query)), null);
            }
        });
    }

    /**
     * Up to 2000 rounds of advancing main-looper time by 100 ms and sleeping 5 ms for real. It
     * fails with the event list when the event never appears.
     */
    void await(String event) throws InterruptedException {
        for (int i = 0; i < 2000 && !has(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(event + " in " + events, has(event));
    }

    /**
     * Reads under the same lock that Recorder.add writes under, because listener callbacks arrive
     * from other threads.
     */
    boolean has(String event) {
        synchronized (events) {
            return events.contains(event);
        }
    }

    void assertFile(String key, int n) throws IOException {
        assertArrayEquals(data(n), Files.readAllBytes(new File(dir, key).toPath()));
    }

    @Test
    public void largeFileDownloadsInSegmentsThroughTheService() throws Exception {
        // 3 MiB plus 5 bytes.
        int n = 3 * 1024 * 1024 + 5;
        download("seg", "r=1&n=" + n);
        await("completed:seg");
        assertFile("seg", n);
        // one probe, then one request per segment
        assertEquals(4, hits.get());
        // start comes before headers, and both come before any progress.
        assertEquals(Arrays.asList("start:seg", "headers:seg"), events.subList(0, 2));
        assertTrue(events.contains("progress"));
    }

    @Test
    public void smallFileWithoutRangeSupportGoesThroughOneStream() throws Exception {
        download("one", "r=0&n=300000");
        await("completed:one");
        assertFile("one", 300000);
        // Without Range support the file comes from a single request, with no separate probe.
        assertEquals(1, hits.get());
        assertEquals(Arrays.asList("start:one", "headers:one"), events.subList(0, 2));
    }

    @Test
    public void segmentThatGivesUpFailsTheTaskOnceTheOthersFinish() throws Exception {
        int n = 3 * 1024 * 1024 + 5;
        // n / 3 = 1048577, so the bad start is 2097154. The segment requested from that byte
        // always gets HTTP 500, and the task must fail with code 3 only after the other segments
        // end.
        download("part", "r=1&bad=" + 2 * (n / 3) + "&n=" + n);
        await("failed:part:3");
        assertFalse(has("completed:part"));
    }

    @Test
    public void bytesThatCannotBeWrittenAtCloseAreAnError() throws Exception {
        // The Response constructor is not public, so reflection is used to wrap a plain
        // HttpURLConnection.
        Constructor<com.bririra.mob.ssp.download.net.Response> c =
                com.bririra.mob.ssp.download.net.Response.class.getDeclaredConstructor(HttpURLConnection.class);
        c.setAccessible(true);
        final List<String> results = new ArrayList<String>();
        // a full device takes the open but not the buffered bytes
        new FileStreamWriter("/dev/full", 0, 100).download(c.newInstance(new URL(url("r=0&n=100")).openConnection()), new Downloader.Callback() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onProgress(long progress) {
            }

            @Override
            public void onLengthMismatch(long downloaded, long totalLength) {
                results.add("mismatch");
            }

            @Override
            public void onError(Exception e) {
                results.add("error");
            }
        });
        // Only onError may fire; neither completion nor a length mismatch is reported.
        assertEquals(Arrays.asList("error"), results);
    }

    @Test
    public void serverErrorIsRetriedThenFailsWithItsCode() throws Exception {
        download("err", "err=1&n=10");
        // Retries exhausted, the task fails with code 3.
        await("failed:err:3");
        // the first answer and three retries
        assertEquals(4, hits.get());
        assertFalse(has("completed:err"));
    }

    @Test
    public void cancelledTaskStopsAndReportsIt() throws Exception {
        // With hold=1 the server sends 64 KiB per range and then waits, so the download is
        // cancelled mid-stream.
        download("cancel", "r=1&hold=1&n=" + 3 * 1024 * 1024);
        await("progress");
        sd.cancel("cancel");
        await("cancelled:cancel");
        // Releasing the gate lets the server threads finish after the cancel. The idling
        // afterwards gives a late completion the chance to appear, which it must not.
        gate.countDown();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertFalse(has("completed:cancel"));
        assertFalse(sd.isDownloading("cancel"));
        // The partial file stays below the full 3 MiB.
        assertTrue(new File(dir, "cancel").length() < 3 * 1024 * 1024);
    }

    @Test
    public void isDownloadingAndGetInfoFollowTheTask() throws Exception {
        assertNull(sd.getInfo("query"));
        // hold=1 keeps the task running until the gate opens, so isDownloading is checked while
        // the task is in progress.
        download("query", "r=1&hold=1&n=200000");
        await("start:query");
        assertTrue(sd.isDownloading("query"));
        gate.countDown();
        await("completed:query");
        assertFalse(sd.isDownloading("query"));
        // After completion, getInfo still returns the finished record with status, file path and
        // original URL.
        DownloadInfo info = sd.getInfo("query");
        assertEquals(DownloadStatus.statusCompleted, info.getStatus());
        assertEquals(new File(dir, "query").getPath(), info.getFilePath());
        assertEquals(url("r=1&hold=1&n=200000"), info.getUrl());
    }

    @Test
    public void progressReportsRisingPercentAndSpeed() throws Exception {
        // 16 KiB every 5 ms over 600000 bytes is about 37 chunks, which gives many progress
        // callbacks.
        download("speed", "r=0&slow=1&n=600000");
        await("completed:speed");
        assertFile("speed", 600000);
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), percents.get(i) >= percents.get(i - 1));
        }
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // More than ten progress reports, and at least one with a positive speed.
        assertTrue(percents.size() > 10);
        assertTrue(maxSpeed > 0);
    }

    @Test
    public void droppedStreamResumesFromTheFileLength() throws Exception {
        download("cut", "r=1&cut=1&n=300000");
        await("completed:cut");
        assertFile("cut", 300000);
        // The first request is cut at half, and the second resumes from the 150000 bytes already
        // written.
        assertEquals(2, hits.get());
        assertEquals("bytes=150000-", lastRange);
    }

    @Test
    public void refusedListenerRegistrationStillReleasesTheWaiters() throws Exception {
        refuseRegistration = true;
        // bound() fails with "never bound" while the waiter is kept waiting
        assertFalse(boundThroughProxy().isDownloading("none"));
    }

    @Test
    public void disconnectWhileACancelWaitsDoesNotBlock() throws Exception {
        // A second downloader bound through the proxy, whose connection is the last one recorded
        // by the shadow application.
        final ServiceDownloader other = boundThroughProxy();
        List<ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        final ServiceConnection connection = connections.get(connections.size() - 1);
        // With isAlive answering false, the cancel below parks waiting for the service.
        alive = false;
        Thread canceller = new Thread(new Runnable() {
            @Override
            public void run() {
                other.cancel("none");
            }
        });
        canceller.start();
        // Polls up to 500 × 10 ms for the canceller to reach WAITING.
        for (int i = 0; i < 500 && canceller.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, canceller.getState());
        // the system reports the loss of the connection while the cancel waits for the service
        Thread disconnect = new Thread(new Runnable() {
            @Override
            public void run() {
                connection.onServiceDisconnected(new ComponentName(app, FDLService.MainProcessService.class));
            }
        });
        disconnect.start();
        // The disconnect callback must return within 3 s while the cancel is still waiting.
        // Whether it is still running is recorded before anything is released.
        disconnect.join(3000);
        boolean blocked = disconnect.isAlive();
        // Restoring alive and idling lets the canceller finish, so neither thread outlives the
        // test.
        alive = true;
        idleWhile(canceller, disconnect);
        assertFalse("the disconnect callback waited for the cancel", blocked);
        assertFalse(canceller.isAlive());
    }

    /**
     * Records each listener callback as "event:key"; a failure also appends the error code.
     */
    class Recorder implements TaskListenerCallback {

        /**
         * Appends under the events lock, which has() also takes.
         */
        void add(String event) {
            synchronized (events) {
                events.add(event);
            }
        }

        @Override
        public void onTaskStart(DownloadInfo info) {
            add("start:" + info.getDownloadKey());
        }

        @Override
        public void onHeadersReceived(DownloadInfo info, Map<String, List<String>> headers) {
            add("headers:" + info.getDownloadKey());
        }

        @Override
        public void onRangeSupportChecked(DownloadInfo info, boolean supported) {
            add("range:" + info.getDownloadKey());
        }

        /**
         * Keeps every percent and the highest speed. It adds a single "progress" event the first
         * time, so await("progress") can detect that progress has begun.
         */
        @Override
        public void onProgress(String url, long downloaded, long total, int percent, float speed) {
            percents.add(percent);
            maxSpeed = Math.max(maxSpeed, speed);
            if (!has("progress")) {
                add("progress");
            }
        }

        @Override
        public void onTaskPaused(DownloadInfo info) {
            add("paused:" + info.getDownloadKey());
        }

        @Override
        public void onTaskResumed(DownloadInfo info) {
            add("resumed:" + info.getDownloadKey());
        }

        @Override
        public void onTaskCompleted(DownloadInfo info) {
            add("completed:" + info.getDownloadKey());
        }

        @Override
        public void onTaskFailed(DownloadInfo info) {
            add("failed:" + info.getDownloadKey() + ":" + info.getErrorCode());
        }

        @Override
        public void onTaskCancelled(DownloadInfo info) {
            add("cancelled:" + info.getDownloadKey());
        }

        @Override
        public void onTaskRemoved(DownloadInfo info) {
            add("removed:" + info.getDownloadKey());
        }
    }
}
