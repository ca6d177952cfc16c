/*
 * Tests the registered APIEndpointUrlExtractor end to end. A Rudder stub serves the custom domains
 * in domains.json, and choreo.xml points the extractor at it with the domain cache on. Setup
 * activates the core component, binds its configuration service to
 * APIEndpointUrlExtractorComponent, activates that, and looks up the extractor. Three
 * organizations each get a Default environment with three vhosts. acme and umbrella have custom
 * domains; initech has none, so its URLs come from vhosts with the organization as a host prefix.
 */
package org.wso2.am.choreo.extensions.devportal.endpointurlextractor.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;
import org.wso2.am.choreo.extensions.core.ApiEndpointUrlExtractorConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.core.HostFramework;
import org.wso2.am.choreo.extensions.core.internal.ChoreoExtensionComponent;
import org.wso2.am.choreo.extensions.stubs.rudder.RudderServer;
import org.wso2.carbon.apimgt.api.APIEndpointUrlExtractor;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.APIMgtResourceNotFoundException;
import org.wso2.carbon.apimgt.api.model.APIRevisionDeployment;
import org.wso2.carbon.apimgt.api.model.ApiTypeWrapper;
import org.wso2.carbon.apimgt.api.model.Environment;
import org.wso2.carbon.apimgt.api.model.VHost;
import org.wso2.carbon.apimgt.api.model.endpointurlextractor.EndpointUrl;
import org.wso2.carbon.apimgt.impl.APIConsumerImpl;
import org.wso2.carbon.apimgt.impl.APIManagerFactory;
import org.wso2.carbon.apimgt.impl.utils.APIUtil;

class APIEndpointUrlExtractorComponentTest {

    @TempDir
    static Path dir;
    private static RudderServer rudder;
    private static APIEndpointUrlExtractor extractor;

    @BeforeAll
    static void activate() throws Exception {
        // acme has one domain for Default and one for Production, umbrella has one for Default
        // only, and initech is absent.
        Files.writeString(dir.resolve("domains.json"), "{\"acme\": ["
                + "{\"custom_domain\": \"api.acme.example\", \"external_apim_env_name\": \"Default\"},"
                + "{\"custom_domain\": \"prod.acme.example\", \"external_apim_env_name\": \"Production\"}],"
                + "\"umbrella\": [{\"custom_domain\": \"api.umbrella.example\", \"external_apim_env_name\": \"Default\"}]}");
        rudder = RudderServer.start(0, dir.resolve("domains.json"));
        Files.writeString(dir.resolve("choreo.xml"), "<Choreo><ApiEndpointUrlExtractor><RudderServiceUrl>"
                + "http://127.0.0.1:" + rudder.getPort() + "</RudderServiceUrl>"
                + "<DomainCacheEnabled>true</DomainCacheEnabled><DomainCacheTimeout>300</DomainCacheTimeout>"
                + "</ApiEndpointUrlExtractor></Choreo>");
        // An empty tenant config is enough; core activation needs the file to exist.
        Files.writeString(dir.resolve("tenant-conf.json"), "{}");
        System.setProperty("carbon.config.dir.path", dir.toString());

        BundleContext bundleContext = HostFramework.start();
        ComponentContext componentContext = HostFramework.componentContext(bundleContext);
        // The host activates the core component, then binds its service to this one and activates it.
        HostFramework.activate(new ChoreoExtensionComponent(), componentContext);
        APIEndpointUrlExtractorComponent component = new APIEndpointUrlExtractorComponent();
        component.setChoreoExtensionConfigurationService(HostFramework.service(bundleContext,
                ChoreoExtensionConfigurationService.class));
        component.activate(componentContext);
        extractor = HostFramework.service(bundleContext, APIEndpointUrlExtractor.class);

        for (String org : List.of("acme", "initech", "umbrella")) {
            // The vhost order matters: with no revision deployment, the URLs use gw.local, the
            // first vhost, as the initech and umbrella cases show.
            APIUtil.addEnvironment(org, new Environment("Default",
                    List.of(new VHost("gw.local"), new VHost("dev.gw.local"), new VHost("old.gw.local"))));
        }
    }

    @AfterAll
    static void stop() throws Exception {
        rudder.stop();
    }

    private static ApiTypeWrapper api(String uuid, String context, String type, boolean defaultVersion,
                                      boolean subscriptions) {
        // All wrappers from this helper allow both transports, so each expected list has an http
        // or ws URL before its https or wss one.
        return new ApiTypeWrapper(uuid, context, "1.0", type, "http,https", defaultVersion, subscriptions);
    }

    private static List<String> urls(ApiTypeWrapper api, String organization) throws APIManagementException {
        return urls(api, organization, "Default");
    }

    private static List<String> urls(ApiTypeWrapper api, String organization, String environment)
            throws APIManagementException {
        List<String> urls = new ArrayList<>();
        for (EndpointUrl endpointUrl : extractor.getEndpointUrls(api, organization, environment)) {
            urls.add(endpointUrl.getUrl());
        }
        return urls;
    }

    @Test
    void customDomainsOfTheOrgAreFetchedOnceAndCachedPerEnvironment() throws Exception {
        // The context carries organization segments ahead of /pets/1.0, and the expected URLs keep
        // only /pets/1.0 on the custom domain.
        ApiTypeWrapper api = api("acme-pets", "/acme/t/acme/pets/1.0", "HTTP", false, false);
        List<String> expected = List.of("http://api.acme.example/pets/1.0", "https://api.acme.example/pets/1.0");
        // The count is read first because other tests may already have queried the stub.
        int requests = rudder.getDomainRequestCount();

        assertEquals(expected, urls(api, "acme"));
        assertEquals(expected, urls(api, "acme"));
        // Two lookups and one request: the second acme lookup is answered from the domain cache.
        assertEquals(requests + 1, rudder.getDomainRequestCount());
        assertEquals(List.of("http://prod.acme.example/pets/1.0", "https://prod.acme.example/pets/1.0"),
                urls(api, "acme", "Production"));
    }

    @Test
    void withoutCustomDomainTheDisplayedDeploymentVhostGetsTheOrgPrefix() throws Exception {
        APIConsumerImpl consumer = (APIConsumerImpl) APIManagerFactory.getInstance().getLoggedInUserConsumer();
        // Two Default deployments, with only dev.gw.local displayed, and a Production one that
        // does not match the environment. So dev.gw.local, prefixed to initech-dev.gw.local, is
        // chosen.
        consumer.addAPIRevisionDeployment("initech-pets", new APIRevisionDeployment("Default", "old.gw.local", false));
        consumer.addAPIRevisionDeployment("initech-pets", new APIRevisionDeployment("Default", "dev.gw.local", true));
        consumer.addAPIRevisionDeployment("initech-pets", new APIRevisionDeployment("Production", "gw.local", true));

        assertEquals(List.of("http://initech-dev.gw.local/pets/1.0", "https://initech-dev.gw.local/pets/1.0"),
                urls(api("initech-pets", "/initech/pets/1.0", "HTTP", false, false), "initech"));
    }

    @Test
    void httpsOnlyApiGetsNoHttpUrl() throws Exception {
        // Transports "https" alone leave out the http URL.
        assertEquals(List.of("https://initech-gw.local/secure/1.0"), urls(new ApiTypeWrapper("initech-secure",
                "/initech/secure/1.0", "1.0", "HTTP", "https", false, false), "initech"));
    }

    @Test
    void webSocketAndGraphQLSubscriptionApisGetWsAndWssUrls() throws Exception {
        assertEquals(List.of("ws://initech-gw.local/chat/1.0", "wss://initech-gw.local/chat/1.0"),
                urls(api("initech-chat", "/initech/chat/1.0", "WS", false, false), "initech"));
        // A GRAPHQL API with its subscription flag set gets ws and wss, like a WS API.
        assertEquals(List.of("ws://initech-gw.local/graph/1.0", "wss://initech-gw.local/graph/1.0"),
                urls(api("initech-graph", "/initech/graph/1.0", "GRAPHQL", false, true), "initech"));
    }

    @Test
    void defaultVersionApiDropsItsVersion() throws Exception {
        // With the default-version flag, /1.0 is dropped from the path.
        assertEquals(List.of("http://initech-gw.local/pets", "https://initech-gw.local/pets"),
                urls(api("initech-default", "/initech/pets/1.0", "HTTP", true, false), "initech"));
    }

    @Test
    void unknownEnvironmentIsNotFound() {
        // Staging was never added for initech, so the lookup is reported as not found rather than
        // giving an empty list.
        assertThrows(APIMgtResourceNotFoundException.class, () -> extractor.getEndpointUrls(
                api("initech-pets", "/initech/pets/1.0", "HTTP", false, false), "initech", "Staging"));
    }

    @Test
    void rudderServiceDownGivesTheVhostFallback() throws Exception {
        // This is the live configuration object the extractor uses. It is changed in place and
        // restored in finally, so later tests still reach the stub.
        ApiEndpointUrlExtractorConfiguration configuration =
                ServiceReferenceHolder.getInstance().getChoreoExtensionConfiguration()
                        .getApiEndpointUrlExtractorConfiguration();
        String rudderUrl = configuration.getRudderServiceUrl();
        // The port is bound and released on loopback, so the URL points at a closed port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            configuration.setRudderServiceUrl("http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            // umbrella has a custom domain but is queried only here, so no cached entry hides the
            // failed fetch. The vhost URL with the umbrella- prefix is the result.
            assertEquals(List.of("http://umbrella-gw.local/pets/1.0", "https://umbrella-gw.local/pets/1.0"),
                    urls(api("umbrella-pets", "/umbrella/pets/1.0", "HTTP", false, false), "umbrella"));
        } finally {
            configuration.setRudderServiceUrl(rudderUrl);
        }
    }
}
