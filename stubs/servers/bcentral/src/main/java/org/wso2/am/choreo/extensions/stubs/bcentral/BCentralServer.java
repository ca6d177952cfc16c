/*
 * Stand-in for Ballerina Central: the package listing and the package docs, over HTTP on 127.0.0.1.
 * Each *.json file of the data folder is one package version: organization, name, version,
 * keywords, readme, optionally "visibility": "private", and, when its docs are published, docsData.
 * Files are read on every request.
 */
package org.wso2.am.choreo.extensions.stubs.bcentral;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves the package listing and package docs from JSON files over plain HTTP on the loopback
 * address, rereading the files on each request; unlike Ballerina Central, which is reached over
 * HTTPS, it keeps no accounts, so any request with a bearer header counts as signed in.
 */
public class BCentralServer {

    private static final String DOCS_DATA = "docsData";

    private final Path dataDir;

    private BCentralServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Usage: BCentralServer PORT DATA_DIR. Serves until killed.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Ballerina Central stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts serving the data folder on 127.0.0.1 at the port (0 picks a free one).
     */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new BCentralServer(dataDir)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("Method not allowed"));
            } else if (path.length == 2 && "registry".equals(path[0]) && "packages".equals(path[1])) {
                // The listing names the user's organizations, so it needs the user's token.
                if (!hasBearerToken(exchange)) {
                    send(exchange, 401, error("Bearer token required"));
                } else {
                    send(exchange, 200, listPackages(query(exchange.getRequestURI().getRawQuery())));
                }
            } else if (path.length == 4 && "docs".equals(path[0])) {
                JsonObject pkg = documentedPackage(path[1], path[2], path[3]);
                if (pkg == null) {
                    send(exchange, 404, error("No docs"));
                } else if ("private".equals(text(pkg, "visibility")) && !hasBearerToken(exchange)) {
                    // The docs of a private package need the user's token too.
                    send(exchange, 401, error("Bearer token required"));
                } else {
                    JsonObject docs = new JsonObject();
                    docs.add(DOCS_DATA, pkg.get(DOCS_DATA));
                    send(exchange, 200, docs);
                }
            } else {
                send(exchange, 404, error("Not found"));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, error(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    /**
     * The latest version of each package that carries the keyword and belongs to one of the
     * organizations, ordered by organization and name, from offset, at most limit of them.
     */
    private JsonObject listPackages(Map<String, List<String>> query) throws IOException {
        String keyword = first(query, "keyword");
        List<String> orgs = query.getOrDefault("org", List.of());
        Map<String, JsonObject> latest = new TreeMap<>();
        for (JsonObject pkg : readPackages()) {
            boolean keywordMatches = keyword == null || (pkg.has("keywords")
                    && pkg.getAsJsonArray("keywords").contains(new JsonPrimitive(keyword)));
            if (keywordMatches && (orgs.isEmpty() || orgs.contains(text(pkg, "organization")))) {
                latest.merge(text(pkg, "organization") + "/" + text(pkg, "name"), pkg,
                        (a, b) -> compareVersions(text(a, "version"), text(b, "version")) >= 0 ? a : b);
            }
        }
        int offset = first(query, "offset") == null ? 0 : Integer.parseInt(first(query, "offset"));
        int limit = first(query, "limit") == null ? Integer.MAX_VALUE : Integer.parseInt(first(query, "limit"));
        JsonArray packages = new JsonArray();
        latest.values().stream().skip(offset).limit(limit).forEach(pkg -> {
            JsonObject entry = pkg.deepCopy();
            entry.remove(DOCS_DATA);
            packages.add(entry);
        });
        JsonObject body = new JsonObject();
        body.add("packages", packages);
        return body;
    }

    private JsonObject documentedPackage(String org, String name, String version) throws IOException {
        for (JsonObject pkg : readPackages()) {
            if (org.equals(text(pkg, "organization")) && name.equals(text(pkg, "name"))
                    && version.equals(text(pkg, "version")) && pkg.has(DOCS_DATA)) {
                return pkg;
            }
        }
        return null;
    }

    private List<JsonObject> readPackages() throws IOException {
        List<JsonObject> packages = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> listing = Files.list(dataDir)) {
            files = listing.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                packages.add(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (RuntimeException e) {
                throw new IOException("Cannot read package file " + file.getFileName(), e);
            }
        }
        return packages;
    }

    private static int compareVersions(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int diff = a[i].matches("\\d+") && b[i].matches("\\d+")
                    ? Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i])) : a[i].compareTo(b[i]);
            if (diff != 0) {
                return diff;
            }
        }
        return Integer.compare(a.length, b.length);
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String text(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean hasBearerToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the "Bearer " prefix is checked, so any token passes, even an empty one after the
        // space; Ballerina Central checks the token itself and refuses one it does not know.
        return authorization != null && authorization.startsWith("Bearer ");
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
