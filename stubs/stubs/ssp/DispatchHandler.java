/*
 * Part of the SSP ad server stand-in (see SspStubServer): /dispatch says which third-party SDK slot takes a position,
 * from the slots registered with setDispatchSlot and the SDK types the request allows.
 */
package stubs.ssp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatchHandler implements HttpHandler {

    private final SspStubServer server;
    private final Map<String, String[]> slots = new ConcurrentHashMap<>();
    private volatile JSONObject lastRequest;

    DispatchHandler(SspStubServer server) {
        this.server = server;
    }

    /** Registers the SDK slot that takes over positionId; the app's own package means outer, any other inner. */
    public void setDispatchSlot(String positionId, String slotType, String appId, String slotId, String mediaName, String packageName) {
        slots.put(positionId, new String[]{slotType, appId, slotId, mediaName, packageName});
    }

    public void clearDispatchSlots() {
        slots.clear();
    }

    /** The body of the last dispatch request, or null. */
    public JSONObject lastRequest() {
        return lastRequest;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(SspStubServer.body(exchange));
            lastRequest = request;
            String positionId = request.optString("positionId");
            if (request.optString("appId").isEmpty() || positionId.isEmpty()) {
                SspStubServer.respond(exchange, 400, null, null);
                return;
            }
            JSONObject answer = new JSONObject();
            String[] slot = slots.get(positionId);
            JSONArray types = request.optJSONArray("sdkTypes");
            if (slot != null && types != null && types.toString().contains("\"" + slot[0] + "\"")) {
                String track = server.base() + "/track?id=" + slot[2] + "&ev=relay_";
                answer.put("slotType", slot[0]).put("appId", slot[1]).put("slotId", slot[2])
                        .put("mediaName", slot[3]).put("packageName", slot[4])
                        .put("clickList", new JSONArray().put(track + "click"))
                        .put("showList", new JSONArray().put(track + "show"));
            }
            SspStubServer.respond(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SspStubServer.respond(exchange, 400, null, null);
        }
    }
}
