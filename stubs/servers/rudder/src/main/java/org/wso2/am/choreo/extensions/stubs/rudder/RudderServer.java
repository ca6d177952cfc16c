/*
 * Stand-in for the Rudder service's domain API: GET /api/v1/choreo/domains?type=gateway with header
 * x-organization-id answers {"data": [...]} with that organization's domain entries (each with
 * custom_domain and external_apim_env_name), read at start from a JSON file that maps organization
 * ids to lists of entries (keys whose value is not a list, such as "_comment", are no
 * organization). Serves on 127.0.0.1.
 */
package org.wso2.am.choreo.extensions.stubs.rudder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RudderServer {

    private static final String DOMAINS_PATH = "/api/v1/choreo/domains";

    private final HttpServer server;
    private final JSONObject domainsByOrg;
    private final AtomicInteger domainRequests = new AtomicInteger();

    private RudderServer(int port, Path dataFile) throws IOException, ParseException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            domainsByOrg = (JSONObject) new JSONParser().parse(reader);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(DOMAINS_PATH, this::handleDomains);
    }

    /**
     * Starts a server on the port (0 for a free one) with the domains of the data file.
     */
    public static RudderServer start(int port, Path dataFile) throws IOException, ParseException {
        RudderServer rudderServer = new RudderServer(port, dataFile);
        rudderServer.server.start();
        return rudderServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Number of domain requests served so far.
     */
    public int getDomainRequestCount() {
        return domainRequests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleDomains(HttpExchange exchange) throws IOException {
        String orgId = exchange.getRequestHeaders().getFirst("x-organization-id");
        String query = exchange.getRequestURI().getRawQuery();
        if (!"GET".equals(exchange.getRequestMethod()) || !DOMAINS_PATH.equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "{\"error\":\"not found\"}");
        } else if (orgId == null || query == null || !query.contains("type=gateway")) {
            send(exchange, 400, "{\"error\":\"x-organization-id header and type=gateway are required\"}");
        } else {
            domainRequests.incrementAndGet();
            Object domains = domainsByOrg.get(orgId);
            JSONObject response = new JSONObject();
            response.put("data", domains instanceof JSONArray ? domains : new JSONArray());
            send(exchange, 200, response.toJSONString());
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: port, data file (default data/domains.json). Serves until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "data/domains.json");
        RudderServer rudderServer = start(port, dataFile);
        System.out.println("Rudder stand-in listening on http://127.0.0.1:" + rudderServer.getPort());
    }
}
