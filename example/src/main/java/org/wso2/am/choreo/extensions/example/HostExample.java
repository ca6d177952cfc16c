/*
 * Drives the extensions from one main method. It points the host utilities at a config directory
 * and an in-memory H2 database, creates the host tables through a logging pool, and starts an
 * embedded Felix framework. Extension components are activated by reflection with a proxy
 * ComponentContext, and the core component comes first because the others are handed the
 * configuration service it registers. Each job then goes through run, which prints the result or
 * counts a failure in a shared static counter that decides the exit status. Steps outside run,
 * such as the reflective activations and some service lookups, end main with their exception
 * instead.
 */
package org.wso2.am.choreo.extensions.example;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.felix.framework.Felix;
import org.apache.logging.log4j.ThreadContext;
import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.component.ComponentContext;
import org.wso2.am.choreo.extensions.asb.internal.ServiceComponent;
import org.wso2.am.choreo.extensions.core.ChoreoAzureServiceBusConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.core.internal.ChoreoExtensionComponent;
import org.wso2.am.choreo.extensions.core.jdbcpool.ConnectionLoggingInterceptor;
import org.wso2.am.choreo.extensions.devportal.endpointurlextractor.internal.APIEndpointUrlExtractorComponent;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.AsgardeoKeyManager;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.internal.AsgardeoKeyManagerComponent;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.BCentralAPIConnector;
import org.wso2.am.choreo.extensions.quota.limiter.api.internal.QuotaLimitComponent;
import org.wso2.am.choreo.extensions.resolver.internal.ResolverComponent;
import org.wso2.carbon.apimgt.api.APIEndpointUrlExtractor;
import org.wso2.carbon.apimgt.api.OrganizationResolver;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.APIIdentifier;
import org.wso2.carbon.apimgt.api.model.APIRevisionDeployment;
import org.wso2.carbon.apimgt.api.model.AccessTokenRequest;
import org.wso2.carbon.apimgt.api.model.ApiTypeWrapper;
import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.api.model.Environment;
import org.wso2.carbon.apimgt.api.model.KeyManagerConfiguration;
import org.wso2.carbon.apimgt.api.model.OAuthAppRequest;
import org.wso2.carbon.apimgt.api.model.OAuthApplicationInfo;
import org.wso2.carbon.apimgt.api.model.Scope;
import org.wso2.carbon.apimgt.api.model.VHost;
import org.wso2.carbon.apimgt.api.quotalimiter.ResourceQuotaLimiter;
import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;
import org.wso2.carbon.apimgt.eventing.EventPublisherFactory;
import org.wso2.carbon.apimgt.eventing.EventPublisherType;
import org.wso2.carbon.apimgt.impl.APIConsumerImpl;
import org.wso2.carbon.apimgt.impl.APIManagerFactory;
import org.wso2.carbon.apimgt.impl.config.APIMConfigService;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;
import org.wso2.carbon.apimgt.impl.utils.APIMgtDBUtil;
import org.wso2.carbon.apimgt.impl.utils.APIUtil;
import org.wso2.carbon.apimgt.impl.utils.UserTokenUtil;
import org.wso2.carbon.apimgt.rest.api.common.RestApiCommonUtil;
import org.wso2.carbon.apimgt.rest.api.publisher.v1.dto.APIDTO;
import org.wso2.carbon.utils.CarbonUtils;

/**
 * Does the host's part and no more: sets up the host database and pool, activates each extension's
 * component as the host's OSGi runtime would, and makes one host call per job against the
 * stand-ins of stubs/servers, printing each result. Exits non-zero when a call fails.
 */
public class HostExample {

    /**
     * The organization used throughout: in the resolver query, the tenant config lookup, the token
     * claims, event payloads, the gateway context path and the key manager endpoint.
     */
    private static final String ORG = "acme";
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
     * so tables created through the pool stay visible to later connections on the same URL.
     */
    private static final String JDBC_URL = "jdbc:h2:mem:apimgt;DB_CLOSE_DELAY=-1";
    /**
     * Incremented only by run and read at the end for the exit status; every job runs on the main
     * thread.
     */
    private static int failures;

    /**
     * A job body that may throw checked exceptions, which Supplier would not allow.
     */
    private interface Call {
        Object run() throws Exception;
    }

    public static void main(String[] args) throws Exception {
        // The first argument, when given, is the config directory; otherwise the relative path
        // conf is used.
        System.setProperty(CarbonUtils.CARBON_CONFIG_DIR_PATH, args.length > 0 ? args[0] : "conf");
        // Set before any host utility runs, so code reading this property gets the same database
        // the pool fills below.
        System.setProperty(APIMgtDBUtil.DB_URL_PROPERTY, JDBC_URL);

        // The host's pool, as its datasource settings would make it, creates the host tables.
        PoolProperties poolProperties = new PoolProperties();
        poolProperties.setUrl(JDBC_URL);
        poolProperties.setDriverClassName("org.h2.Driver");
        poolProperties.setJdbcInterceptors(ConnectionLoggingInterceptor.class.getName());
        DataSource dataSource = new DataSource(poolProperties);
        // Put in the Log4j thread context before the first connection is borrowed, under the
        // interceptor's own key.
        ThreadContext.put(ConnectionLoggingInterceptor.CORRELATION_ID, UUID.randomUUID().toString());
        run("host database set up through the logging pool", () -> {
            try (Connection connection = dataSource.getConnection()) {
                // RUNSCRIPT executes a SQL script in H2, and the classpath: prefix loads it from
                // the resources; try-with-resources hands the connection back to the pool.
                connection.createStatement().execute("RUNSCRIPT FROM 'classpath:sql/choreo_api_asgardeo_mapping.sql'");
                return "CHOREO_API_ASGARDEO_MAPPING created";
            }
        });

        // Fresh temporary storage, cleaned on first init, so no bundle state from an earlier run
        // is reused.
        Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE,
                Files.createTempDirectory("felix").toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        felix.start();
        BundleContext bundleContext = felix.getBundleContext();
        // getBundleContext returns the Felix context, and every other method returns null. A
        // component asking its context for anything else gets null, and a method with a primitive
        // return type would throw NullPointerException on unboxing.
        ComponentContext context = (ComponentContext) Proxy.newProxyInstance(HostExample.class.getClassLoader(),
                new Class<?>[]{ComponentContext.class},
                (proxy, method, arguments) -> "getBundleContext".equals(method.getName()) ? bundleContext : null);

        // The core component first; the others bind the configuration service it registers.
        call(new ChoreoExtensionComponent(), "activate", ComponentContext.class, context);
        ChoreoExtensionConfigurationService configurationService = service(bundleContext,
                ChoreoExtensionConfigurationService.class);
        // A null service is printed as null here rather than counted as a failure.
        run("configuration loaded from choreo.xml", () -> configurationService != null
                ? "quota service port " + configurationService.getChoreoExtensionConfiguration()
                .getApiQuotaLimiterConfiguration().getQuotaLimitServicePort() : null);
        // Each component gets the configuration service through its setter before activate, the
        // order in which OSGi Declarative Services binds a reference and then activates.
        for (Object component : new Object[]{new ServiceComponent(), new APIEndpointUrlExtractorComponent(),
                new AsgardeoKeyManagerComponent(), new QuotaLimitComponent()}) {
            call(component, "setChoreoExtensionConfigurationService", ChoreoExtensionConfigurationService.class,
                    configurationService);
            // The key manager component only receives the configuration service; keyManager()
            // below builds its AsgardeoKeyManager directly.
            if (!(component instanceof AsgardeoKeyManagerComponent)) {
                call(component, "activate", ComponentContext.class, context);
            }
        }
        // The resolver component needs no configuration service, so it is only activated.
        call(new ResolverComponent(), "activate", ComponentContext.class, context);

        // The lookup happens inside the job, so a missing APIMConfigService counts as a failure
        // instead of ending main.
        run("tenant config", () -> service(bundleContext, APIMConfigService.class).getTenantConfig(ORG));
        // These lookups, and the configuration read, run outside run, so a missing service stops
        // main with an exception.
        publishEvents(service(bundleContext, EventPublisherFactory.class),
                configurationService.getChoreoExtensionConfiguration().getChoreoAzureServiceBusConfiguration());
        endpointUrls(service(bundleContext, APIEndpointUrlExtractor.class));
        keyManager();
        run("operation policies synced with Ballerina Central", () -> {
            // The provider configuration, with its url key, goes into the holder before the
            // connector is first used.
            org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.internal.ServiceReferenceHolder
                    .getInstance().setOperationPolicyProviderConfigs(Map.of("url", "http://127.0.0.1:18083/"));
            // An unsigned token with sub and org_handle claims, set through UserTokenUtil before
            // the connector call.
            UserTokenUtil.setToken(jwt("{\"sub\":\"alice\",\"org_handle\":\"" + ORG + "\"}"));
            // Each policy is printed as name:version.
            return BCentralAPIConnector.getInstance().getAllOperationPoliciesFromBCentral(ORG).stream()
                    .map(policy -> policy.getSpecification().getName() + ":" + policy.getSpecification().getVersion())
                    .toList();
        });
        // Adds one API to org-small through the logged-in provider, then asks the quota limiter
        // about a further POST /apis with a one-element payload. The returned status is printed as
        // is, so a refusal does not count as a failure.
        run("creating a standard API is refused", () -> {
            API api = new API(new APIIdentifier("admin", "Existing", "1.0"));
            api.setOrganization("org-small");
            RestApiCommonUtil.getLoggedInUserProvider().addAPI(api);
            return service(bundleContext, ResourceQuotaLimiter.class).getQuotaLimitStatus("org-small", "POST",
                    "/apis", Map.of("requestPayload", List.of(new APIDTO())));
        });
        OrganizationResolver resolver = service(bundleContext, OrganizationResolver.class);
        // The resolved name is fed straight into getTenantId, so a null organization is passed on
        // as null.
        run("organization of ?organizationId=" + ORG, () -> {
            String organization = resolver.resolve(Map.of("query", "organizationId=" + ORG));
            return organization + " in tenant " + resolver.getTenantId(organization);
        });

        // close(true) also closes connections still borrowed from the pool.
        dataSource.close(true);
        System.out.println(failures == 0 ? "Every host call returned." : failures + " host call(s) failed.");
        // Status 1 if any job failed, 0 otherwise.
        System.exit(failures == 0 ? 0 : 1);
    }

    /**
     * Configures the factory from the Service Bus connection string and reconnect settings, then
     * publishes one event per publisher type. The reconnect Duration is passed in milliseconds, so
     * 5 seconds becomes "5000".
     */
    private static void publishEvents(EventPublisherFactory factory, ChoreoAzureServiceBusConfiguration asb) {
        Map<String, String> settings = new HashMap<>();
        settings.put("is_enabled", "true");
        settings.put("event_publishing_endpoint", asb.getConnectionString());
        settings.put("reconnect_interval", String.valueOf(asb.getReconnectInterval().toMillis()));
        settings.put("reconnect_retry_count", String.valueOf(asb.getReconnectRetryCount()));
        factory.configure(settings);
        long now = System.currentTimeMillis();
        // A type missing from this map would get a null payload below, so a new EventPublisherType
        // constant needs an entry here.
        Map<EventPublisherType, Object[]> events = Map.of(
                EventPublisherType.TOKEN_REVOCATION, new Object[]{"event-1", "revoked-token", 3600, now, "JWT", -1234},
                EventPublisherType.NOTIFICATION, new Object[]{"API_CREATE", now, "eyJhcGkiOiJwZXRzIn0="},
                EventPublisherType.ORGANIZATION_PURGE, new Object[]{"ORGANIZATION_PURGE", now, "[\"" + ORG + "\"]"},
                EventPublisherType.CACHE_INVALIDATION, new Object[]{"resource", "/pets"},
                EventPublisherType.GLOBAL_CACHE_INVALIDATION, new Object[]{"API_MANAGER_CACHE",
                        "choreoCustomDomainCache", ORG, "carbon.super", -1234, "cluster", "node-1"},
                EventPublisherType.ASYNC_WEBHOOKS, new Object[]{"api-1", "Pets", "/pets", "1.0", "app-1",
                        "carbon.super", -1234, "http://127.0.0.1/hook", "/orders", "subscribe", "secret", now + 60000,
                        "alice", "Unlimited", "Gold", "Unlimited", false},
                EventPublisherType.KEY_MANAGEMENT, new Object[]{"\"km-1\"", "\"ADD\""});
        // Iterating values() rather than the map keeps enum declaration order, since Map.of has no
        // defined iteration order.
        for (EventPublisherType type : EventPublisherType.values()) {
            Object[] payload = events.get(type);
            run(type + " event published", () -> {
                // Each event carries the organization plus its positional payload.
                factory.getEventPublisher(type).publish(new EventPublisherEvent(ORG, payload));
                return Arrays.toString(payload);
            });
        }
    }

    /**
     * Registers a Default environment with one virtual host and deploys a revision of api-1 to it,
     * then prints the URL strings the extractor returns for that API in Default. The cast to
     * APIConsumerImpl is needed because the APIConsumer interface shown does not declare
     * addAPIRevisionDeployment.
     */
    private static void endpointUrls(APIEndpointUrlExtractor extractor) {
        run("endpoint URLs of /" + ORG + "/pets/1.0 in Default", () -> {
            // The setup runs inside the job, so a failure there also counts against this job.
            APIUtil.addEnvironment(ORG, new Environment("Default", List.of(new VHost("gw.example.local"))));
            ((APIConsumerImpl) APIManagerFactory.getInstance().getLoggedInUserConsumer())
                    .addAPIRevisionDeployment("api-1", new APIRevisionDeployment("Default", "gw.example.local", true));
            return extractor.getEndpointUrls(new ApiTypeWrapper("api-1", "/" + ORG + "/pets/1.0", "1.0", "HTTP",
                    "http,https", false, false), ORG, "Default").stream().map(url -> url.getUrl()).toList();
        });
    }

    /**
     * Takes one key manager through its calls in order: configuration, resource registration,
     * application creation with its key mapping, subscription and application token. Later jobs
     * reuse earlier results, so if creation fails, created[0] stays null and the token job fails
     * with it.
     */
    private static void keyManager() {
        KeyManagerConfiguration configuration = new KeyManagerConfiguration();
        // The registration endpoint carries the organization in its /t/acme path.
        configuration.addParameter("client_registration_endpoint", "http://127.0.0.1:18082/t/" + ORG + "/api/server/v1");
        configuration.addParameter("token_endpoint", "http://127.0.0.1:18082/oauth2/token");
        configuration.setOrganization(ORG);
        AsgardeoKeyManager keyManager = new AsgardeoKeyManager();
        // This runs outside run, so an exception here ends main.
        keyManager.loadConfiguration(configuration);

        APIIdentifier apiId = new APIIdentifier("admin", "Pets", "1.0");
        // The UUID goes on both the identifier and the API, because the subscription reads it from
        // apiId and the resource lookup from api.getUuid().
        apiId.setUuid(UUID.randomUUID().toString());
        apiId.setOrganization(ORG);
        API api = new API(apiId);
        api.setUuid(apiId.getUUID());
        api.setOrganization(ORG);
        Scope scope = new Scope();
        scope.setKey("pets:read");
        scope.setName("Read pets");
        api.setScopes(java.util.Set.of(scope));
        ApiMgtDAO.getInstance().addAPI(api);
        // Prints the registration result followed by the mapping found for the API's UUID in the
        // organization.
        run("API resource registered", () -> keyManager.registerNewResource(api, null)
                + ", mapping " + keyManager.getResourceByApiId(api.getUuid(), ORG));

        Application application = new Application(UUID.randomUUID().toString());
        ApiMgtDAO.getInstance().addApplication(application);
        OAuthApplicationInfo info = new OAuthApplicationInfo();
        info.setClientName("PetShop");
        info.setApplicationUUID(application.getUUID());
        info.setCallBackURL("http://127.0.0.1/callback");
        // The same PRODUCTION key type is used for the key mapping below.
        info.addParameter("key_type", "PRODUCTION");
        info.addParameter("grant_types", "client_credentials");
        OAuthAppRequest request = new OAuthAppRequest();
        request.setOAuthApplicationInfo(info);
        // A one-element array lets the lambdas share the created application: captured locals must
        // be effectively final, but array contents may change.
        OAuthApplicationInfo[] created = new OAuthApplicationInfo[1];
        run("OAuth application created", () -> {
            created[0] = keyManager.createApplication(request);
            // Records the new client id as the application's PRODUCTION key.
            ApiMgtDAO.getInstance().addApplicationKeyMapping(application.getUUID(), created[0].getClientId(),
                    "PRODUCTION");
            return created[0].getJsonString();
        });
        run("subscription added", () -> {
            keyManager.addAPISubscription(UUID.randomUUID().toString(), apiId, application);
            return "PetShop may use " + api.getUuid();
        });
        run("application access token", () -> {
            AccessTokenRequest tokenRequest = new AccessTokenRequest();
            tokenRequest.setClientId(created[0].getClientId());
            tokenRequest.setClientSecret(created[0].getClientSecret());
            // Asks for the pets:read scope registered with the API above and prints the scopes
            // returned.
            tokenRequest.setScope(new String[]{"pets:read"});
            return "scopes " + Arrays.toString(keyManager.getNewApplicationAccessToken(tokenRequest).getScopes());
        });
    }

    /**
     * Joins the base64url header and payload without padding, ending in an empty signature after
     * the last dot.
     */
    private static String jwt(String payload) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /**
     * Calls a method that may be non-public, the way the OSGi runtime would. getDeclaredMethod
     * finds only methods declared on the class itself, and an exception thrown inside arrives
     * wrapped in InvocationTargetException.
     */
    private static void call(Object component, String name, Class<?> type, Object argument) throws Exception {
        Method method = component.getClass().getDeclaredMethod(name, type);
        method.setAccessible(true);
        method.invoke(component, argument);
    }

    /**
     * getServiceReference returns null when nothing is registered under the type's name. When
     * several services are registered, it picks the highest ranking and then the lowest service
     * id.
     */
    private static <T> T service(BundleContext bundleContext, Class<T> type) {
        return bundleContext.getService(bundleContext.getServiceReference(type));
    }

    /**
     * Any Exception, checked or unchecked, is counted and printed with its stack trace so later
     * jobs still run. Errors such as NoClassDefFoundError are not caught and end main.
     */
    private static void run(String job, Call call) {
        try {
            System.out.println(job + ": " + call.run());
        } catch (Exception e) {
            failures++;
            System.out.println(job + " FAILED: " + e);
            e.printStackTrace();
        }
    }
}
