/*
 * Exercises the Asgardeo key manager end to end. setUp starts the local Asgardeo server, points
 * the shared DAO at an in-memory H2 database and binds a configuration read from a written
 * choreo.xml; each test then builds its own key manager through keyManager. The server, the
 * database and the bound configuration are static and shared, so each test uses its own
 * organization name to keep its apps and resources apart, which matters because the server caps
 * applications per organization. The helpers follow host steps in order: register the API
 * resource, store the application row, create the OAuth app and record its key mapping, then
 * subscribe and request tokens whose granted scopes show what the key manager authorized.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wso2.am.choreo.extensions.core.ChoreoExceptionCodes;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationServiceImpl;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.internal.AsgardeoKeyManagerComponent;
import org.wso2.am.choreo.extensions.stubs.asgardeo.AsgardeoServer;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.ExceptionCodes;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.APIIdentifier;
import org.wso2.carbon.apimgt.api.model.AccessTokenInfo;
import org.wso2.carbon.apimgt.api.model.AccessTokenRequest;
import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.api.model.KeyManagerConfiguration;
import org.wso2.carbon.apimgt.api.model.OAuthAppRequest;
import org.wso2.carbon.apimgt.api.model.OAuthApplicationInfo;
import org.wso2.carbon.apimgt.api.model.Scope;
import org.wso2.carbon.apimgt.api.model.SubscribedAPI;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;
import org.wso2.carbon.apimgt.impl.utils.APIMgtDBUtil;

/**
 * Drives AsgardeoKeyManager as the host does, against the Asgardeo stand-in (at most two
 * applications per organization) and an H2 database made with the module's SQL.
 */
public class AsgardeoKeyManagerTest {

    private static AsgardeoServer asgardeo;
    private static String base;
    private static final ApiMgtDAO dao = ApiMgtDAO.getInstance();

    @BeforeAll
    static void setUp(@TempDir Path confDir) throws Exception {
        // The client id and secret given here are the same ones written into choreo.xml below. The
        // real port is read back through getPort to build base.
        asgardeo = AsgardeoServer.start(0, "system-app", "system-secret", 2);
        base = "http://127.0.0.1:" + asgardeo.getPort();
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
        // closes, so the schema loaded next survives for every later DAO call.
        System.setProperty(APIMgtDBUtil.DB_URL_PROPERTY, "jdbc:h2:mem:asgardeo-km;DB_CLOSE_DELAY=-1");
        try (Connection connection = APIMgtDBUtil.getConnection(); Statement statement = connection.createStatement()) {
            // Loads the module's mapping schema from the classpath before any key manager or DAO
            // call touches the database.
            statement.execute("RUNSCRIPT FROM 'classpath:sql/choreo_api_asgardeo_mapping.sql'");
        }
        Path choreoXml = confDir.resolve("choreo.xml");
        // TokenEndpoint and AuthzEndpoint both point at the local server. AuthzEndpoint is the
        // bare base URL, while each key manager gets its own per-organization management path from
        // keyManager.
        Files.writeString(choreoXml, "<Choreo><AsgardeoSystemApp><ClientId>system-app</ClientId>"
                + "<ClientSecret>system-secret</ClientSecret><TokenEndpoint>" + base + "/oauth2/token</TokenEndpoint>"
                + "<AuthzEndpoint>" + base + "</AuthzEndpoint></AsgardeoSystemApp></Choreo>", StandardCharsets.UTF_8);
        ChoreoExtensionConfiguration configuration = new ChoreoExtensionConfiguration();
        configuration.load(choreoXml.toString());
        // The host's OSGi runtime binds the configuration service to the component.
        Method bind = AsgardeoKeyManagerComponent.class.getDeclaredMethod("setChoreoExtensionConfigurationService",
                ChoreoExtensionConfigurationService.class);
        // setAccessible lets the call through even if the bind method is not public. This runs
        // once, before any test builds a key manager.
        bind.setAccessible(true);
        bind.invoke(new AsgardeoKeyManagerComponent(), new ChoreoExtensionConfigurationServiceImpl(configuration));
    }

    @AfterAll
    static void tearDown() {
        // Only the server is stopped; the H2 database simply ends with the JVM.
        asgardeo.stop();
    }

    /**
     * Builds a key manager for one organization. The management endpoint is a parameter so a test
     * can aim it at a wrong path or at another server, while the token endpoint always stays on
     * the local server.
     */
    private static AsgardeoKeyManager keyManager(String org, String appMgtEndpoint) {
        KeyManagerConfiguration configuration = new KeyManagerConfiguration();
        configuration.addParameter("client_registration_endpoint", appMgtEndpoint);
        configuration.addParameter("token_endpoint", base + "/oauth2/token");
        configuration.setOrganization(org);
        AsgardeoKeyManager keyManager = new AsgardeoKeyManager();
        keyManager.loadConfiguration(configuration);
        return keyManager;
    }

    private static AsgardeoKeyManager keyManager(String org) {
        // The default management endpoint follows the /t/{org}/api/server/v1 layout; for example,
        // org-apps gives base + "/t/org-apps/api/server/v1".
        return keyManager(org, base + "/t/" + org + "/api/server/v1");
    }

    private static Application application() {
        // A random UUID for each call keeps every application row distinct.
        // takenNameGetsApplicationUuidSuffix relies on this to predict the suffixed client name.
        Application application = new Application(UUID.randomUUID().toString());
        dao.addApplication(application);
        return application;
    }

    /**
     * Builds a PRODUCTION request that asks for client_credentials and authorization_code.
     * properties is raw JSON text or null, and callback may hold several comma-separated URLs.
     */
    private static OAuthAppRequest appRequest(Application app, String name, String callback, String properties) {
        OAuthApplicationInfo info = new OAuthApplicationInfo();
        info.setClientName(name);
        info.setApplicationUUID(app.getUUID());
        info.setCallBackURL(callback);
        info.addParameter("key_type", "PRODUCTION");
        info.addParameter("grant_types", "client_credentials,authorization_code");
        info.addParameter("additionalProperties", properties);
        OAuthAppRequest request = new OAuthAppRequest();
        request.setOAuthApplicationInfo(info);
        return request;
    }

    /**
     * Creates the OAuth app, then records its consumer key as the host does.
     */
    private static OAuthApplicationInfo create(AsgardeoKeyManager km, Application app, String name, String callback,
                                               String properties) throws APIManagementException {
        OAuthApplicationInfo info = km.createApplication(appRequest(app, name, callback, properties));
        // The mapping can only be written after createApplication returns, because the client id
        // is not known until then.
        dao.addApplicationKeyMapping(app.getUUID(), info.getClientId(), "PRODUCTION");
        return info;
    }

    /**
     * Every API gets the same admin/Pets/1.0 identifier but a fresh UUID, so APIs from different
     * tests stay apart by UUID and organization.
     */
    private static API api(String org, String... scopeKeys) {
        APIIdentifier id = new APIIdentifier("admin", "Pets", "1.0");
        id.setUuid(UUID.randomUUID().toString());
        id.setOrganization(org);
        API api = new API(id);
        api.setUuid(id.getUUID());
        api.setOrganization(org);
        api.setScopes(scopes(scopeKeys));
        dao.addAPI(api);
        return api;
    }

    private static Set<Scope> scopes(String... keys) {
        // LinkedHashSet keeps the keys in the order given. Each scope's name is its key plus "
        // name", so read gives "read name".
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String key : keys) {
            Scope scope = new Scope();
            scope.setKey(key);
            scope.setName(key + " name");
            scopes.add(scope);
        }
        return scopes;
    }

    private static String[] token(AsgardeoKeyManager km, OAuthApplicationInfo app, String... scopes)
            throws APIManagementException {
        AccessTokenRequest request = new AccessTokenRequest();
        request.setClientId(app.getClientId());
        request.setClientSecret(app.getClientSecret());
        request.setScope(scopes);
        // Returns only the scopes of the issued token. Requested scopes the app is not authorized
        // for are expected to be dropped rather than to fail the request.
        return km.getNewApplicationAccessToken(request).getScopes();
    }

    private static long errorCode(Executable call) {
        // Fails the test if the call does not throw APIManagementException; otherwise it returns
        // the numeric code carried by the exception's error handler.
        return assertThrows(APIManagementException.class, call::run).getErrorHandler().getErrorCode();
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so lambdas can wrap key manager calls
     * directly.
     */
    private interface Executable {
        void run() throws Exception;
    }

    @Test
    void createRetrieveUpdateDelete() throws Exception {
        AsgardeoKeyManager km = keyManager("org-apps");
        API api = api("org-apps", "read");
        km.registerNewResource(api, null);
        Application app = application();
        // The subscription is stored in the DAO only, not through addAPISubscription, so the key
        // manager can learn of it only from the database when the app is created.
        dao.addSubscription(new SubscribedAPI("sub-1", api.getId(), app));

        OAuthApplicationInfo created = create(km, app, "Shop", "http://a.example/cb", null);
        assertEquals("Shop", created.getClientName());
        // The Asgardeo app id is saved as an application attribute and is also returned in
        // additionalProperties, and the two must match.
        String asgardeoAppId = dao.getApplicationByUUID(app.getUUID()).getApplicationAttributes().get("asgardeo_app_id");
        assertEquals(asgardeoAppId, ((Map<?, ?>) created.getParameter("additionalProperties")).get("asgardeo_app_id"));
        // The existing subscription was replayed: the app may get the API's scope.
        assertArrayEquals(new String[]{"read"}, token(km, created, "read"));

        OAuthApplicationInfo retrieved = km.retrieveApplication(created.getClientId());
        assertEquals("http://a.example/cb", retrieved.getCallBackURL());
        // Grant types go in comma-separated and are expected back space-separated.
        assertEquals("client_credentials authorization_code", retrieved.getParameter("grant_types"));

        OAuthApplicationInfo update = appRequest(app, "Shop", "http://a.example/cb, http://b.example/cb",
                "{\"application_access_token_expiry_time\": 3600}").getOAuthApplicationInfo();
        // The update carries the client id from creation, and that is how the key manager finds
        // the app to change.
        update.setClientId(created.getClientId());
        OAuthAppRequest updateRequest = new OAuthAppRequest();
        updateRequest.setOAuthApplicationInfo(update);
        OAuthApplicationInfo updated = km.updateApplication(updateRequest);
        // Two callbacks go to Asgardeo as one regexp=(...|...) entry and come back as the list.
        assertEquals("http://a.example/cb, http://b.example/cb", updated.getCallBackURL());
        // The expiry property sent as JSON text comes back as an entry of a parsed map with a
        // numeric value.
        assertEquals(3600, ((Map<?, ?>) updated.getParameter("additionalProperties"))
                .get("application_access_token_expiry_time"));

        km.deleteApplication(created.getClientId());
        // After deletion, retrieval is expected to fail with the undefined-error code rather than
        // return null.
        assertEquals(ChoreoExceptionCodes.ASGARDEO_UNDEFINED_EXCEPTION.getErrorCode(),
                errorCode(() -> km.retrieveApplication(created.getClientId())));
    }

    @Test
    void applicationTokenCarriesGrantedScopes() throws Exception {
        AsgardeoKeyManager km = keyManager("org-tokens");
        API api = api("org-tokens", "read", "write");
        km.registerNewResource(api, null);
        Application app = application();
        OAuthApplicationInfo created = create(km, app, "Reader", null, null);
        // The subscription goes through the key manager here, with the application re-read from
        // the DAO so it carries the asgardeo_app_id attribute that creation stored.
        km.addAPISubscription("sub-7", api.getId(), dao.getApplicationByUUID(app.getUUID()));

        AccessTokenRequest request = new AccessTokenRequest();
        request.setClientId(created.getClientId());
        request.setClientSecret(created.getClientSecret());
        // admin belongs to no registered API, so it is dropped from the token while read and write
        // remain.
        request.setScope(new String[]{"read", "write", "admin"});
        AccessTokenInfo token = km.getNewApplicationAccessToken(request);
        assertNotNull(token.getAccessToken());
        assertArrayEquals(new String[]{"read", "write"}, token.getScopes());
        // The validity period is expected to be 3600 even though this app set no expiry property.
        assertEquals(3600, token.getValidityPeriod());
    }

    @Test
    void resourcesAndSubscriptions() throws Exception {
        String org = "org-resources";
        AsgardeoKeyManager km = keyManager(org);
        API api = api(org, "a", "b");
        // registerNewResource returns true on success. The mapping is then read back by API UUID
        // and organization.
        assertTrue(km.registerNewResource(api, null));
        Map<?, ?> resource = km.getResourceByApiId(api.getUuid(), org);
        assertEquals(org, resource.get("organizationId"));
        assertNotNull(resource.get("resourceId"));

        Application app = application();
        OAuthApplicationInfo created = create(km, app, "Client", null, null);
        Application stored = dao.getApplicationByUUID(app.getUUID());
        // No subscriptions yet: b is removed and c added.
        api.setScopes(scopes("a", "c"));
        // Passing the map from getResourceByApiId tells the key manager which Asgardeo resource to
        // change.
        km.updateRegisteredResource(api, resource);
        km.addAPISubscription("sub-8", api.getId(), stored);
        // b was removed from the resource, so only a and c are granted out of the three requested.
        assertArrayEquals(new String[]{"a", "c"}, token(km, created, "a", "b", "c"));

        // With a subscription, a stays although the API no longer has it.
        dao.addSubscription(new SubscribedAPI("sub-8", api.getId(), stored));
        api.setScopes(scopes("c"));
        km.updateRegisteredResource(api, resource);
        assertArrayEquals(new String[]{"a", "c"}, token(km, created, "a", "c"));

        // Removing the only subscription takes away every scope, which gives an empty array.
        km.removeAPISubscription("sub-8", api.getId(), stored);
        assertArrayEquals(new String[0], token(km, created, "a", "c"));

        km.deleteRegisteredResourceByAPIId(api.getUuid(), org);
        // Once the resource is deleted, the mapping lookup returns null instead of throwing.
        assertNull(km.getResourceByApiId(api.getUuid(), org));
        // Without a mapping, deleting and subscribing fail.
        assertThrows(APIManagementException.class, () -> km.deleteRegisteredResourceByAPIId(api.getUuid(), org));
        assertThrows(APIManagementException.class, () -> km.addAPISubscription("sub-9", api.getId(), stored));
    }

    @Test
    void takenNameGetsApplicationUuidSuffix() throws Exception {
        AsgardeoKeyManager km = keyManager("org-names");
        assertEquals("Dup", create(km, application(), "Dup", null, null).getClientName());
        Application second = application();
        // The name Dup is already taken in this organization, so the key manager is expected to
        // append an underscore and the application UUID, giving "Dup_" followed by the UUID.
        assertEquals("Dup_" + second.getUUID(), create(km, second, "Dup", null, null).getClientName());
    }

    @Test
    void errorBodiesGiveErrorCodes() throws Exception {
        // A separate organization gives a clean count against the server's application cap.
        AsgardeoKeyManager km = keyManager("org-limit");
        create(km, application(), "One", null, null);
        create(km, application(), "Two", null, null);
        // With two apps already created, the third exceeds the cap and must map to the
        // max-app-limit code.
        assertEquals(ChoreoExceptionCodes.ASGARDEO_MAX_APP_LIMIT_EXCEEDED.getErrorCode(),
                errorCode(() -> create(km, application(), "Three", null, null)));

        // Another code (the token endpoint's invalid_client) keeps it in the message.
        AccessTokenRequest request = new AccessTokenRequest();
        // Unknown client credentials make the token endpoint refuse. The test expects the
        // undefined code, with the endpoint's own error code at the end of the message.
        request.setClientId("nobody");
        request.setClientSecret("wrong");
        APIManagementException e = assertThrows(APIManagementException.class,
                () -> km.getNewApplicationAccessToken(request));
        assertEquals(ChoreoExceptionCodes.ASGARDEO_UNDEFINED_EXCEPTION.getErrorCode(),
                e.getErrorHandler().getErrorCode());
        assertTrue(e.getErrorHandler().getErrorMessage().endsWith("invalid_client"));

        // A path the service does not have answers an HTML page.
        AsgardeoKeyManager wrongPath = keyManager("org-limit", base + "/wrong");
        // The HTML body is not an Asgardeo error JSON, so the key manager falls back to
        // INTERNAL_ERROR rather than to an Asgardeo code.
        assertEquals(ExceptionCodes.INTERNAL_ERROR.getErrorCode(),
                errorCode(() -> create(wrongPath, application(), "Four", null, null)));
    }

    @Test
    void createRejectsMissingLocationAndInvalidProperty() throws Exception {
        // A bare HTTP server answers POST with 201 and neither a body nor a Location header. Any
        // other method gets a body with count 0, so creation gets past the listing and reaches the
        // missing-header case.
        HttpServer noLocation = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noLocation.createContext("/", exchange -> {
            byte[] body = "{\"count\": 0}".getBytes(StandardCharsets.UTF_8);
            boolean post = "POST".equals(exchange.getRequestMethod());
            // A response length of -1 tells HttpServer that no body follows, which is used for the
            // POST reply.
            exchange.sendResponseHeaders(post ? 201 : 200, post ? -1 : body.length);
            if (!post) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        noLocation.start();
        try {
            AsgardeoKeyManager km = keyManager("org-x", "http://127.0.0.1:" + noLocation.getAddress().getPort());
            APIManagementException e = assertThrows(APIManagementException.class,
                    () -> create(km, application(), "NoLocation", null, null));
            assertTrue(e.getMessage().startsWith("Location header is missing"));
        } finally {
            // Stopping the server in finally frees its port even when the assertion fails.
            noLocation.stop(0);
        }

        // A non-numeric expiry value must be rejected with INVALID_APPLICATION_PROPERTIES.
        assertEquals(ExceptionCodes.INVALID_APPLICATION_PROPERTIES.getErrorCode(), errorCode(() ->
                create(keyManager("org-props"), application(), "Props", null,
                        "{\"application_access_token_expiry_time\": \"soon\"}")));
    }
}
