// Stands in for the carrier's API server (OAuth token, eSIM QR codes for an EID, logging events), on 127.0.0.1.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CarrierApiServer {
    public final HttpServer http;
    public final String clientId;
    public final String clientSecret;
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    // Each recorded logging event: {"eid": ..., "event": <request body>}.
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    public CarrierApiServer(String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/oauth/token", this::token);
        http.createContext("/devices/", this::device);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int tokensIssued() {
        return tokens.size();
    }

    public void stop() {
        http.stop(0);
    }

    // Registers a device under its EID with the pSIM ICCID the carrier knows for it.
    public void addDevice(String eid, String psimIccId) {
        final JsonObject device = new JsonObject();
        device.addProperty("eid", eid);
        device.addProperty("psimIccID", psimIccId);
        device.add("availableQrCodes", new JsonArray());
        devices.put(eid, device);
    }

    public void addQrCode(String eid, String iccId, String activationCode, String created, String updated) {
        final JsonObject code = new JsonObject();
        code.addProperty("qrCode", activationCode);
        code.addProperty("iccID", iccId);
        code.addProperty("qrCodeDateCreated", created);
        code.addProperty("qrCodeDateUpdated", updated);
        devices.get(eid).getAsJsonArray("availableQrCodes").add(code);
    }

    // POST oauth/token: grant_type=client_credentials with the client's id and secret as Basic authorization.
    void token(HttpExchange exchange) throws IOException {
        final String form = read(exchange.getRequestBody());
        final String expected = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        final JsonObject answer = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || !URLDecoder.decode(form, StandardCharsets.UTF_8).contains("grant_type=client_credentials")) {
            answer.addProperty("error", "invalid_client");
            send(exchange, 401, answer);
            return;
        }
        // Issued tokens stay valid for as long as the server runs, because nothing ever removes
        // them from the set; the advertised expires_in of 3600 seconds is never enforced.
        final String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", 3600);
        send(exchange, 200, answer);
    }

    // GET devices/{eid}/qrcodes and POST devices/{eid}/events, with a bearer token this server issued.
    void device(HttpExchange exchange) throws IOException {
        final String[] path = exchange.getRequestURI().getPath().split("/");
        final String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        final JsonObject answer = new JsonObject();
        if (!authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
            answer.addProperty("error", "invalid_token");
            send(exchange, 401, answer);
        } else if (path.length == 4 && path[3].equals("qrcodes") && "GET".equals(exchange.getRequestMethod())) {
            final JsonObject device = devices.get(path[2]);
            if (device == null) {
                answer.addProperty("error", "EID not found: " + path[2]);
                send(exchange, 400, answer);
            } else {
                send(exchange, 200, device);
            }
        } else if (path.length == 4 && path[3].equals("events") && "POST".equals(exchange.getRequestMethod())) {
            final JsonObject event = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            final JsonObject record = new JsonObject();
            record.addProperty("eid", path[2]);
            record.add("event", event);
            events.add(record);
            answer.addProperty("eid", path[2]);
            answer.addProperty("recorded", event.getAsJsonObject("operationlogs").getAsJsonArray("status").size());
            send(exchange, 200, answer);
        } else {
            answer.addProperty("error", "not found");
            send(exchange, 404, answer);
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
