/*
 * Stand-in for the Asgardeo sign-in service, HTTP on 127.0.0.1, everything held in memory:
 *  - POST /oauth2/token: client-credentials tokens (form grant_type and scope, HTTP Basic or form
 *    client_id/client_secret) for the system app given at start and for the applications created here;
 *    an application gets only the requested scopes its authorized APIs grant.
 *  - /t/{org}/api/server/v1/applications: create (201 with Location ending in the new id; client id and
 *    secret generated), list with filter "name eq X", get, get/replace the OIDC inbound protocol, delete.
 *  - /o/{org}/api-resources and /o/{org}/applications/{id}/authorized-apis: API resources with their
 *    permissions, and the APIs authorized per application.
 * Management calls need a Bearer token issued to the system app. Errors answer {"code", "message"};
 * once an organization has the configured number of applications, creation answers code APP-60503.
 */
package org.wso2.am.choreo.extensions.stubs.asgardeo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the endpoints above from in-memory maps: serve reads each request body, runs the route's
 * handler while holding the server's lock, turns any RuntimeException into a 400 with code
 * APP-60001, and writes the JSON reply. Unlike Asgardeo, which keeps its applications, API
 * resources and tokens across restarts, this stub loses all of them, the system app's client
 * secret aside, once the process ends.
 */
public class AsgardeoServer {

    private static final String APPLICATIONS_PATH = "/api/server/v1/applications";

    private final HttpServer server;
    private final String systemClientId;
    private final int maxApplicationsPerOrg;
    // client id -> secret, the system app included
    private final Map<String, String> clientSecrets = new HashMap<>();
    // client id -> application id
    private final Map<String, String> clientApps = new HashMap<>();
    private final Set<String> systemTokens = new HashSet<>();
    private final Map<String, JsonObject> applications = new LinkedHashMap<>();
    private final Map<String, JsonObject> apiResources = new LinkedHashMap<>();
    // application id -> API resource id -> permission names
    private final Map<String, Map<String, Set<String>>> authorizedApis = new HashMap<>();

    private AsgardeoServer(int port, String systemClientId, String systemClientSecret, int maxApplicationsPerOrg)
            throws IOException {
        this.systemClientId = systemClientId;
        this.maxApplicationsPerOrg = maxApplicationsPerOrg;
        clientSecrets.put(systemClientId, systemClientSecret);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth2/token", exchange -> serve(exchange, this::token));
        server.createContext("/t/", exchange -> serve(exchange, this::applications));
        server.createContext("/o/", exchange -> serve(exchange, this::authz));
    }

    /**
     * Starts a server on the port (0 for a free one) that knows the system app and creates at most
     * maxApplicationsPerOrg applications in each organization.
     */
    public static AsgardeoServer start(int port, String systemClientId, String systemClientSecret,
                                       int maxApplicationsPerOrg) throws IOException {
        AsgardeoServer asgardeoServer = new AsgardeoServer(port, systemClientId, systemClientSecret,
                maxApplicationsPerOrg);
        asgardeoServer.server.start();
        return asgardeoServer;
    }

    /**
     * Arguments: port, system app client id, system app client secret, and optionally the number of
     * applications an organization may have (default 100). Serves until killed.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("Usage: AsgardeoServer <port> <systemClientId> <systemClientSecret> [maxAppsPerOrg]");
            System.exit(2);
        }
        int limit = args.length > 3 ? Integer.parseInt(args[3]) : 100;
        AsgardeoServer asgardeoServer = start(Integer.parseInt(args[0]), args[1], args[2], limit);
        System.out.println("Asgardeo stand-in listening on 127.0.0.1:" + asgardeoServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        Reply handle(HttpExchange exchange, String body) throws IOException;
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body == null ? null : new Gson().toJson(body);
        }
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = handler.handle(exchange, body);
            }
        } catch (RuntimeException e) {
            reply = error(400, "APP-60001", "Invalid request: " + e.getMessage());
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Reply error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return new Reply(status, error);
    }

    private Reply token(HttpExchange exchange, String body) {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return error(405, "OAUTH-405", "Method not allowed");
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String clientId = form.get("client_id");
        String clientSecret = form.get("client_secret");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            clientId = colon < 0 ? credentials : credentials.substring(0, colon);
            clientSecret = colon < 0 ? "" : credentials.substring(colon + 1);
        }
        if (clientId == null || clientSecret == null || !clientSecret.equals(clientSecrets.get(clientId))) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "invalid_client");
            error.addProperty("error", "invalid_client");
            error.addProperty("error_description", "Client authentication failed");
            return new Reply(401, error);
        }
        // This stub accepts only the client_credentials grant, unlike Asgardeo, which also offers
        // authorization code, refresh token and other OAuth 2.0 grants; a client that
        // authenticates correctly but sends any other grant gets a 400 here.
        if (!"client_credentials".equals(form.get("grant_type"))) {
            return error(400, "unsupported_grant_type", "Only client_credentials is supported");
        }
        List<String> granted = new ArrayList<>();
        String requested = form.getOrDefault("scope", "");
        Set<String> allowed = clientId.equals(systemClientId) ? null : grantedPermissions(clientApps.get(clientId));
        for (String scope : requested.trim().split("\\s+")) {
            if (!scope.isEmpty() && (allowed == null || allowed.contains(scope))) {
                granted.add(scope);
            }
        }
        String accessToken = UUID.randomUUID().toString();
        if (clientId.equals(systemClientId)) {
            systemTokens.add(accessToken);
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "Bearer");
        // The 3600 seconds is only reported: this stub never checks a token's age, so a system
        // token stays usable in systemTokens until the server stops, unlike Asgardeo, which
        // rejects an access token once it has expired.
        token.addProperty("expires_in", 3600);
        token.addProperty("scope", String.join(" ", granted));
        return new Reply(200, token);
    }

    /**
     * Permission names of the API resources authorized to the application that the resources still have.
     */
    private Set<String> grantedPermissions(String appId) {
        Set<String> granted = new HashSet<>();
        for (Map.Entry<String, Set<String>> entry : authorizedApis.getOrDefault(appId, Map.of()).entrySet()) {
            JsonObject api = apiResources.get(entry.getKey());
            if (api != null) {
                for (JsonElement permission : api.getAsJsonArray("permissions")) {
                    String name = permission.getAsJsonObject().get("name").getAsString();
                    if (entry.getValue().contains(name)) {
                        granted.add(name);
                    }
                }
            }
        }
        return granted;
    }

    private boolean authorized(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any live token issued to the system app passes, whatever scopes it was granted, unlike
        // Asgardeo, where each management endpoint also requires specific scopes in the token; a
        // caller that asks for too few scopes works here but can fail against the real service.
        return authorization != null && authorization.startsWith("Bearer ")
                && systemTokens.contains(authorization.substring(7).trim());
    }

    private Reply applications(HttpExchange exchange, String body) {
        // /t/{org}/api/server/v1/applications[/{id}[/inbound-protocols/oidc]]
        String path = exchange.getRequestURI().getPath();
        int orgEnd = path.indexOf('/', 3);
        if (orgEnd < 0 || !path.startsWith(APPLICATIONS_PATH, orgEnd)) {
            return error(404, "APP-60404", "Not found: " + path);
        }
        if (!authorized(exchange)) {
            return error(401, "AUT-60401", "A valid system access token is required");
        }
        String org = path.substring(3, orgEnd);
        String rest = path.substring(orgEnd + APPLICATIONS_PATH.length());
        String method = exchange.getRequestMethod();
        if (rest.isEmpty() || "/".equals(rest)) {
            if ("POST".equals(method)) {
                return createApplication(exchange, org, JsonParser.parseString(body).getAsJsonObject());
            }
            return "GET".equals(method) ? listApplications(org, exchange.getRequestURI().getRawQuery())
                    : error(405, "APP-60405", "Method not allowed");
        }
        String[] parts = rest.substring(1).split("/");
        JsonObject app = applications.get(parts[0]);
        if (app == null || !org.equals(app.get("org").getAsString())) {
            return error(404, "APP-60006", "Application not found: " + parts[0]);
        }
        if (parts.length == 1) {
            if ("GET".equals(method)) {
                JsonObject view = new JsonObject();
                view.add("id", app.get("id"));
                view.add("name", app.get("name"));
                view.add("templateId", app.get("templateId"));
                view.add("clientId", app.getAsJsonObject("oidc").get("clientId"));
                return new Reply(200, view);
            } else if ("DELETE".equals(method)) {
                applications.remove(parts[0]);
                String clientId = app.getAsJsonObject("oidc").get("clientId").getAsString();
                clientSecrets.remove(clientId);
                clientApps.remove(clientId);
                authorizedApis.remove(parts[0]);
                return new Reply(204, null);
            }
        } else if (parts.length == 3 && "inbound-protocols".equals(parts[1]) && "oidc".equals(parts[2])) {
            if ("GET".equals(method)) {
                return new Reply(200, app.getAsJsonObject("oidc"));
            } else if ("PUT".equals(method)) {
                JsonObject oidc = JsonParser.parseString(body).getAsJsonObject();
                // The credentials stay those the application was given.
                oidc.add("clientId", app.getAsJsonObject("oidc").get("clientId"));
                oidc.add("clientSecret", app.getAsJsonObject("oidc").get("clientSecret"));
                app.add("oidc", oidc);
                return new Reply(200, oidc);
            }
        }
        return error(404, "APP-60404", "Not found: " + path);
    }

    private Reply createApplication(HttpExchange exchange, String org, JsonObject request) {
        String name = request.has("name") ? request.get("name").getAsString() : "";
        if (name.isBlank()) {
            return error(400, "APP-60001", "Application name is required");
        }
        long inOrg = applications.values().stream().filter(a -> org.equals(a.get("org").getAsString())).count();
        if (inOrg >= maxApplicationsPerOrg) {
            return error(403, "APP-60503", "Maximum number of applications (" + maxApplicationsPerOrg
                    + ") reached in organization " + org);
        }
        if (!findByName(org, name).isEmpty()) {
            return error(409, "APP-60007", "An application with name " + name + " already exists");
        }
        JsonObject oidc = new JsonObject();
        JsonObject inbound = request.getAsJsonObject("inboundProtocolConfiguration");
        if (inbound != null && inbound.has("oidc")) {
            oidc = inbound.getAsJsonObject("oidc").deepCopy();
        }
        String clientId = UUID.randomUUID().toString().replace("-", "");
        String clientSecret = UUID.randomUUID().toString().replace("-", "");
        oidc.addProperty("clientId", clientId);
        oidc.addProperty("clientSecret", clientSecret);
        String id = UUID.randomUUID().toString();
        JsonObject app = new JsonObject();
        app.addProperty("id", id);
        app.addProperty("org", org);
        app.addProperty("name", name);
        app.add("templateId", request.get("templateId"));
        app.add("oidc", oidc);
        applications.put(id, app);
        clientSecrets.put(clientId, clientSecret);
        clientApps.put(clientId, id);
        exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI().getPath().replaceAll("/$", "") + "/" + id);
        return new Reply(201, null);
    }

    private List<JsonObject> findByName(String org, String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : applications.values()) {
            if (org.equals(app.get("org").getAsString()) && (name == null || name.equals(app.get("name").getAsString()))) {
                found.add(app);
            }
        }
        return found;
    }

    private Reply listApplications(String org, String query) {
        String name = null;
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("filter=")) {
                    String filter = URLDecoder.decode(param.substring("filter=".length()), StandardCharsets.UTF_8).trim();
                    // This stub supports only the "name eq" filter and always returns every match
                    // from startIndex 1, ignoring limit and offset, unlike Asgardeo, whose
                    // application listing also accepts operators such as sw and co and pages
                    // results with limit and offset.
                    if (!filter.startsWith("name eq ")) {
                        return error(400, "APP-60001", "Unsupported filter: " + filter);
                    }
                    name = filter.substring("name eq ".length()).trim();
                }
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject app : findByName(org, name)) {
            JsonObject item = new JsonObject();
            item.add("id", app.get("id"));
            item.add("name", app.get("name"));
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalResults", items.size());
        list.addProperty("startIndex", 1);
        list.addProperty("count", items.size());
        list.add("applications", items);
        return new Reply(200, list);
    }

    private Reply authz(HttpExchange exchange, String body) {
        // /o/{org}/api-resources[/{apiId}[/permissions]] or /o/{org}/applications/{appId}/authorized-apis[/{apiId}]
        String[] parts = exchange.getRequestURI().getPath().substring(3).split("/");
        if (!authorized(exchange)) {
            return error(401, "AUT-60401", "A valid system access token is required");
        }
        String org = parts[0];
        String method = exchange.getRequestMethod();
        if (parts.length >= 2 && "api-resources".equals(parts[1])) {
            if (parts.length == 2 && "POST".equals(method)) {
                return createApiResource(org, JsonParser.parseString(body).getAsJsonObject());
            }
            JsonObject api = parts.length > 2 ? apiResources.get(parts[2]) : null;
            if (api == null || !org.equals(api.get("org").getAsString())) {
                return error(404, "API-60404", "API resource not found");
            }
            if (parts.length == 4 && "permissions".equals(parts[3]) && "GET".equals(method)) {
                return new Reply(200, api.getAsJsonArray("permissions"));
            } else if (parts.length == 3 && "PATCH".equals(method)) {
                return updateApiResource(api, JsonParser.parseString(body).getAsJsonObject());
            } else if (parts.length == 3 && "DELETE".equals(method)) {
                apiResources.remove(parts[2]);
                authorizedApis.values().forEach(apis -> apis.remove(parts[2]));
                return new Reply(204, null);
            }
        } else if (parts.length >= 4 && "applications".equals(parts[1]) && "authorized-apis".equals(parts[3])) {
            JsonObject app = applications.get(parts[2]);
            if (app == null || !org.equals(app.get("org").getAsString())) {
                return error(404, "APP-60006", "Application not found: " + parts[2]);
            }
            if (parts.length == 4 && "POST".equals(method)) {
                return authorizeApi(org, parts[2], JsonParser.parseString(body).getAsJsonObject());
            } else if (parts.length == 5 && "DELETE".equals(method)) {
                Map<String, Set<String>> apis = authorizedApis.getOrDefault(parts[2], new HashMap<>());
                return apis.remove(parts[4]) != null ? new Reply(204, null)
                        : error(404, "API-60405", "API " + parts[4] + " is not authorized to the application");
            }
        }
        return error(404, "API-60400", "Not found: " + exchange.getRequestURI().getPath());
    }

    private Reply createApiResource(String org, JsonObject request) {
        String identifier = request.get("identifier").getAsString();
        for (JsonObject api : apiResources.values()) {
            if (org.equals(api.get("org").getAsString()) && identifier.equals(api.get("identifier").getAsString())) {
                return error(409, "API-60409", "An API resource with identifier " + identifier + " exists");
            }
        }
        JsonObject api = new JsonObject();
        String id = UUID.randomUUID().toString();
        api.addProperty("id", id);
        api.addProperty("org", org);
        api.addProperty("identifier", identifier);
        api.add("displayName", request.get("displayName"));
        api.add("gwName", request.get("gwName"));
        api.add("permissions", new JsonArray());
        addPermissions(api, request.getAsJsonArray("permissions"));
        apiResources.put(id, api);
        return new Reply(201, api);
    }

    private static void addPermissions(JsonObject api, JsonArray permissions) {
        if (permissions == null) {
            return;
        }
        JsonArray existing = api.getAsJsonArray("permissions");
        for (JsonElement element : permissions) {
            JsonObject permission = new JsonObject();
            permission.addProperty("id", UUID.randomUUID().toString());
            permission.add("name", element.getAsJsonObject().get("name"));
            permission.add("displayName", element.getAsJsonObject().get("displayName"));
            existing.add(permission);
        }
    }

    private Reply updateApiResource(JsonObject api, JsonObject request) {
        if (request.has("displayName") && !request.get("displayName").isJsonNull()) {
            api.add("displayName", request.get("displayName"));
        }
        Set<String> deleted = new HashSet<>();
        if (request.has("deletedPermissions")) {
            request.getAsJsonArray("deletedPermissions").forEach(id -> deleted.add(id.getAsString()));
        }
        JsonArray kept = new JsonArray();
        for (JsonElement permission : api.getAsJsonArray("permissions")) {
            if (!deleted.contains(permission.getAsJsonObject().get("id").getAsString())) {
                kept.add(permission);
            }
        }
        api.add("permissions", kept);
        addPermissions(api, request.getAsJsonArray("addedPermissions"));
        return new Reply(200, api);
    }

    private Reply authorizeApi(String org, String appId, JsonObject request) {
        String apiId = request.get("apiId").getAsString();
        JsonObject api = apiResources.get(apiId);
        if (api == null || !org.equals(api.get("org").getAsString())) {
            return error(404, "API-60404", "API resource not found: " + apiId);
        }
        Set<String> names = new HashSet<>();
        api.getAsJsonArray("permissions").forEach(p -> names.add(p.getAsJsonObject().get("name").getAsString()));
        Set<String> permissions = new LinkedHashSet<>();
        for (JsonElement permission : request.getAsJsonArray("permissions")) {
            if (!names.contains(permission.getAsString())) {
                return error(400, "API-60410", "Unknown permission " + permission.getAsString());
            }
            permissions.add(permission.getAsString());
        }
        authorizedApis.computeIfAbsent(appId, k -> new HashMap<>()).put(apiId, permissions);
        return new Reply(201, null);
    }
}
