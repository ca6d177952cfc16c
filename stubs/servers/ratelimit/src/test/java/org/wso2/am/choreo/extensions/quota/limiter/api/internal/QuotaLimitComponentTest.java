/*
 * Not a stand-in: the test of the quota limiter (007_api) against the rate-limit service stand-in. It lives
 * beside the stand-in because the stand-in depends on 007_api, so 007_api cannot depend on it.
 */
package org.wso2.am.choreo.extensions.quota.limiter.api.internal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import io.grpc.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationServiceImpl;
import org.wso2.am.choreo.extensions.core.HostFramework;
import org.wso2.am.choreo.extensions.stubs.ratelimit.RateLimitServer;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.APIIdentifier;
import org.wso2.carbon.apimgt.api.quotalimiter.ResourceQuotaLimiter;
import org.wso2.carbon.apimgt.rest.api.common.RestApiCommonUtil;
import org.wso2.carbon.apimgt.rest.api.publisher.v1.dto.APIDTO;
import org.wso2.carbon.apimgt.rest.api.publisher.v1.dto.APIInfoAdditionalPropertiesMapDTO;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The quota limiter as the host gets it: the component bound to a configuration that points at the
 * rate-limit service stand-in on a real port, which limits "org-two" to 2 standard APIs and every
 * other organization to 1.
 */
class QuotaLimitComponentTest {

    private static Server rateLimitService;
    private static ResourceQuotaLimiter limiter;

    @BeforeAll
    static void activate(@TempDir Path dir) throws Exception {
        Path limits = Files.writeString(dir.resolve("limits.json"),
                "{\"*\": {\"api:regular\": 1}, \"org-two\": {\"api:regular\": 2}}");
        rateLimitService = RateLimitServer.start(0, limits);
        Path choreoXml = Files.writeString(dir.resolve("choreo.xml"), "<Choreo><ChoreoAPIQuotaLimiter>"
                + "<QuotaLimitServiceHostName>127.0.0.1</QuotaLimitServiceHostName>"
                + "<QuotaLimitServicePort>" + rateLimitService.getPort() + "</QuotaLimitServicePort>"
                + "</ChoreoAPIQuotaLimiter></Choreo>");
        ChoreoExtensionConfiguration configuration = new ChoreoExtensionConfiguration();
        configuration.load(choreoXml.toString());

        BundleContext bundleContext = HostFramework.start();
        QuotaLimitComponent component = new QuotaLimitComponent();
        component.setChoreoExtensionConfigurationService(new ChoreoExtensionConfigurationServiceImpl(configuration));
        component.activate(HostFramework.componentContext(bundleContext));
        limiter = HostFramework.service(bundleContext, ResourceQuotaLimiter.class);
    }

    @AfterAll
    static void stop() {
        rateLimitService.shutdownNow();
    }

    @Test
    void creatingAStandardAPIIsRefusedOnceTheOrganizationIsAtItsLimit() throws Exception {
        addAPI("org-two", null);
        assertFalse(limited("org-two", "POST", "/apis", apiDTO(false)));

        addAPI("org-two", null);
        assertTrue(limited("org-two", "POST", "/apis", apiDTO(false)));
    }

    @Test
    void onlyPostsThatCreateAnAPIAreChecked() throws Exception {
        addAPI("org-paths", null);

        assertFalse(limited("org-paths", "GET", "/apis", apiDTO(false)));
        assertFalse(limited("org-paths", "PUT", "/apis/copy-api", "{}"));
        assertFalse(limited("org-paths", "POST", "/apis/api-1/revisions", "{}"));
        assertTrue(limited("org-paths", "POST", "/apis/copy-api", "{}"));
        assertTrue(limited("org-paths", "POST", "/apis/import-service", "{}"));
        assertTrue(limited("org-paths", "POST", "/apis/import-openapi", "{\"name\": \"Pets\"}"));
    }

    @Test
    void creatingAnAPIOfAnApplicationIsNotLimited() throws Exception {
        addAPI("org-apps", null);

        assertFalse(limited("org-apps", "POST", "/apis", apiDTO(true)));
        assertFalse(limited("org-apps", "POST", "/apis/import-openapi",
                "{\"name\": \"Pets\", \"additionalPropertiesMap\": {\"application\": {\"value\": \"app-1\"}}}"));
    }

    @Test
    void apisOfApplicationsAreNotCounted() throws Exception {
        addAPI("org-counted", "app-1");

        assertFalse(limited("org-counted", "POST", "/apis", apiDTO(false)));
    }

    @Test
    void apisWithoutAdditionalPropertiesAreCounted() throws Exception {
        addAPI("org-bare", null);
        API bare = new API(new APIIdentifier("admin", "bare", "1.0.0"));
        bare.setOrganization("org-bare");
        bare.setAdditionalProperties(null);
        RestApiCommonUtil.getLoggedInUserProvider().addAPI(bare);

        assertTrue(limited("org-bare", "POST", "/apis", apiDTO(false)));
    }

    private static boolean limited(String orgId, String method, String path, Object payload) {
        return limiter.getQuotaLimitStatus(orgId, method, path, Map.of("requestPayload", List.of(payload)));
    }

    @SuppressWarnings("unchecked")
    private static void addAPI(String orgId, String applicationId) throws APIManagementException {
        API api = new API(new APIIdentifier("admin", "api", "1.0.0"));
        api.setOrganization(orgId);
        if (applicationId != null) {
            api.getAdditionalProperties().put("applicationId", applicationId);
        }
        RestApiCommonUtil.getLoggedInUserProvider().addAPI(api);
    }

    private static APIDTO apiDTO(boolean ofApplication) {
        APIDTO api = new APIDTO();
        if (ofApplication) {
            api.getAdditionalPropertiesMap().put("application", new APIInfoAdditionalPropertiesMapDTO());
        }
        return api;
    }
}
