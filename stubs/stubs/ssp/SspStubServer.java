/*
 * Stand-in for the SSP ad server (the product's own ad network, which cannot be reached here): a small HTTP server on
 * 127.0.0.1 whose answers are built from each request. /ads (AdsHandler) serves ads, /dispatch (DispatchHandler) says
 * which SDK slot takes a position, /track records tracking hits, /img draws images, /landing is a landing page and
 * /video, /apk serve the files of the assets folder, a slice of one for a request with a Range header.
 */
package stubs.ssp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * start must run before url, base or any request, because base reads the port that was bound.
 * Handlers run on a cached thread pool, so tracking hits and ad request bodies are kept in
 * synchronized lists, and trackingHits and adRequests return copies of them.
 */
public class SspStubServer {

    private final int port;
    private final File assetsDir;
    private final List<String> trackingHits = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> interactionTypes = new ConcurrentHashMap<>();
    private HttpServer server;

    final AdsHandler adsHandler = new AdsHandler(this);
    final DispatchHandler dispatchHandler = new DispatchHandler(this);

    /** @param port 0 for any free port; @param assetsDir holds video.mp4 and app.apk when a run gives them */
    public SspStubServer(int port, File assetsDir) {
        this.port = port;
        this.assetsDir = assetsDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ads", adsHandler);
        server.createContext("/dispatch", dispatchHandler);
        server.createContext("/track", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                trackingHits.add(exchange.getRequestURI().getRawQuery());
                respond(exchange, 204, null, null);
            }
        });
        server.createContext("/img", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                int w = intOr(query.get("w"), 640);
                int h = intOr(query.get("h"), 360);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x3F51B5));
                g.fillRect(0, 0, w, h);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                respond(exchange, 200, "image/png", out.toByteArray());
            }
        });
        server.createContext("/landing", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = query(exchange).get("id");
                respond(exchange, 200, "text/html", ("<html><body><h1>Ad " + id + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/video", fileHandler("video.mp4", "video/mp4"));
        server.createContext("/apk", fileHandler("app.apk", "application/vnd.android.package-archive"));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The ad request URL, which SspConfig.setServerUrl takes. */
    public String url() {
        return base() + "/ads";
    }

    public List<String> trackingHits() {
        synchronized (trackingHits) {
            return new ArrayList<>(trackingHits);
        }
    }

    /** 1 makes the ads of this position download ads; the default is 0, landing page ads. */
    public void setInteractionType(String positionId, int type) {
        interactionTypes.put(positionId, type);
    }

    int interactionType(String positionId) {
        Integer type = interactionTypes.get(positionId);
        return type == null ? 0 : type;
    }

    /** The bodies of the /ads requests received so far. */
    public List<String> adRequests() {
        synchronized (adsHandler.requests) {
            return new ArrayList<>(adsHandler.requests);
        }
    }

    /** The /dispatch handler, where tests register which SDK slot takes a position. */
    public DispatchHandler dispatchHandler() {
        return dispatchHandler;
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    File asset(String name) {
        return assetsDir == null ? null : new File(assetsDir, name);
    }

    private HttpHandler fileHandler(final String name, final String contentType) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = asset(name);
                if (file == null || !file.isFile()) {
                    respond(exchange, 404, null, null);
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                String range = exchange.getRequestHeaders().getFirst("Range");
                // With "bytes=100-" on a 1000-byte file, from is 100 and to is 999, so 900 bytes
                // come back with status 206. A malformed header falls back to the whole file with
                // status 200, and a start past the end gives 416.
                String[] ends = range == null || !range.startsWith("bytes=") ? null : range.substring(6).split("-", -1);
                if (ends == null || ends.length != 2 || !ends[0].matches("\\d+") || !ends[1].matches("\\d*")) {
                    respond(exchange, 200, contentType, data);
                    return;
                }
                long from = Long.parseLong(ends[0]);
                long to = ends[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(ends[1]), data.length - 1);
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    respond(exchange, 416, null, null);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                respond(exchange, 206, contentType, Arrays.copyOfRange(data, (int) from, (int) to + 1));
            }
        };
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return map;
    }

    static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    /**
     * Missing, zero, negative or non-numeric values give the fallback, because parseInt of null
     * also throws NumberFormatException.
     */
    private static int intOr(String value, int fallback) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed > 0 ? parsed : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
