/*
 * Part of the SSP ad server stand-in (see SspStubServer).
 */
package stubs.ssp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class DispatchHandler implements HttpHandler {

    private final SspStubServer server;

    DispatchHandler(SspStubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        SspStubServer.respond(exchange, 404, null, null);
    }
}
