/*
 * Part of the SSP ad server stand-in (see SspStubServer): POST /ads answers the JSON ad request with ads built from it.
 */
package stubs.ssp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each valid request gets max(1, adCount) ads, with ids positionId-0, positionId-1 and so on.
 * Width and height fall back to 640 by 360. Download fields are added only for interaction type 1.
 * Video is added for format 7, or for format 5 when assets/video.mp4 exists.
 */
class AdsHandler implements HttpHandler {

    private final SspStubServer server;

    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    AdsHandler(SspStubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = SspStubServer.body(exchange);
        requests.add(body);
        try {
            JSONObject request = new JSONObject(body);
            String positionId = request.optString("positionId");
            if (request.optString("appId").isEmpty() || positionId.isEmpty()) {
                SspStubServer.respond(exchange, 400, null, null);
                return;
            }
            SspStubServer.respond(exchange, 200, "application/json",
                    answer(request, positionId).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            SspStubServer.respond(exchange, 400, null, null);
        }
    }

    private JSONObject answer(JSONObject request, String positionId) throws JSONException {
        String base = server.base();
        int width = request.optInt("width") > 0 ? request.optInt("width") : 640;
        int height = request.optInt("height") > 0 ? request.optInt("height") : 360;
        int formatId = request.optInt("formatId");
        int type = server.interactionType(positionId);
        boolean video = formatId == 7 || (formatId == 5 && server.asset("video.mp4") != null && server.asset("video.mp4").isFile());
        JSONArray ads = new JSONArray();
        for (int i = 0; i < Math.max(1, request.optInt("adCount")); i++) {
            String id = positionId + "-" + i;
            String track = base + "/track?id=" + id + "&ev=";
            JSONObject ad = new JSONObject()
                    .put("title", "Ad " + id)
                    .put("desc", "Stand-in ad " + id + " for format " + formatId)
                    .put("interactionType", type)
                    .put("landingUrl", base + "/landing?id=" + id)
                    .put("images", new JSONArray().put(image(base, width, height)))
                    .put("showList", new JSONArray().put(track + "show"))
                    .put("clickList", new JSONArray().put(track + "click&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"));
            if (type == 1) {
                ad.put("downloadUrl", base + "/apk?id=" + id).put("packageName", "stub.ad." + i);
            }
            if (video) {
                ad.put("video", new JSONObject()
                        .put("videoUrl", base + "/video?id=" + id)
                        .put("duration", 15)
                        .put("previewImage", image(base, 1280, 720))
                        .put("startList", new JSONArray().put(track + "start&type=__TYPE__"))
                        .put("stopList", new JSONArray().put(track + "stop&percent=__PERCENT__"))
                        .put("completeList", new JSONArray().put(track + "complete"))
                        .put("errorList", new JSONArray().put(track + "error&what=__WHAT__&extra=__EXTRA__"))
                        .put("pauseClickList", new JSONArray().put(track + "pause")));
            }
            ads.put(ad);
        }
        return new JSONObject().put("ads", ads);
    }

    private static JSONObject image(String base, int width, int height) throws JSONException {
        return new JSONObject().put("url", base + "/img?w=" + width + "&h=" + height).put("width", width).put("height", height);
    }
}
