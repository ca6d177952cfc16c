/*
 * Tests ChoreoExtensionComponent activation, with the config directory chosen through the Carbon
 * config dir system property. The cases are the shipped ../conf files, a directory without
 * choreo.xml, and one without tenant-conf.json. The last test drives
 * ChoreoExtensionConfiguration.load directly with bad input and then valid input. One framework
 * serves all tests, and @AfterEach deactivates whatever component the test left activated.
 */
package org.wso2.am.choreo.extensions.core.internal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.core.HostFramework;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.impl.config.APIMConfigService;
import org.wso2.carbon.utils.CarbonUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChoreoExtensionComponentTest {

    /**
     * ../conf resolved against the working directory and normalized, so tests run from the module
     * folder read the repository's shipped configuration.
     */
    private static final Path CONF = Paths.get("..", "conf").toAbsolutePath().normalize();
    private static BundleContext bundleContext;
    private ChoreoExtensionComponent component;

    @BeforeAll
    static void startFramework() throws Exception {
        bundleContext = HostFramework.start();
    }

    @AfterEach
    void deactivate() {
        if (component != null) {
            component.deactivate(HostFramework.componentContext(bundleContext));
        }
    }

    private void activate(Path configDir) throws APIManagementException {
        // The component finds choreo.xml and tenant-conf.json under this directory, so the
        // property must be set before activate.
        System.setProperty(CarbonUtils.CARBON_CONFIG_DIR_PATH, configDir.toString());
        ChoreoExtensionComponent activated = new ChoreoExtensionComponent();
        activated.activate(HostFramework.componentContext(bundleContext));
        component = activated;
    }

    @Test
    void activationRegistersTheShippedConfigurationAndTenantConfig() throws Exception {
        activate(CONF);

        ChoreoExtensionConfiguration configuration = HostFramework.service(bundleContext,
                ChoreoExtensionConfigurationService.class).getChoreoExtensionConfiguration();
        // These values come from the shipped choreo.xml, so each assertion checks that a different
        // section was parsed.
        assertEquals(18084, configuration.getApiQuotaLimiterConfiguration().getQuotaLimitServicePort());
        assertEquals("http://127.0.0.1:18081",
                configuration.getApiEndpointUrlExtractorConfiguration().getRudderServiceUrl());
        assertEquals("system-app", configuration.getAsgardeoSystemAppConfig().getClientId());
        assertEquals(3, configuration.getChoreoAzureServiceBusConfiguration().getReconnectRetryCount());
        assertTrue(configuration.getPerOrgConnections().get("org-dedicated").getConnectionString()
                .contains("127.0.0.1:18086"));
        assertEquals(1, configuration.getTokenHandlerConfiguration().getChoreoSpList().size());
        // The registered service and the ServiceReferenceHolder hold the same configuration.
        assertEquals(configuration, ServiceReferenceHolder.getInstance().getChoreoExtensionConfiguration());

        String tenantConfig = HostFramework.service(bundleContext, APIMConfigService.class).getTenantConfig("org");
        // The tenant config service returns the file content unchanged.
        assertEquals(Files.readString(CONF.resolve("tenant-conf.json")), tenantConfig);
    }

    @Test
    void missingChoreoXmlStillRegistersTenantConfigAndMissingTenantConfigFails(@TempDir Path dir)
            throws Exception {
        Files.copy(CONF.resolve("tenant-conf.json"), dir.resolve("tenant-conf.json"));
        activate(dir);
        // Without choreo.xml, no configuration service is registered, yet activation does not
        // fail.
        assertNull(bundleContext.getServiceReference(ChoreoExtensionConfigurationService.class));
        assertNotNull(HostFramework.service(bundleContext, APIMConfigService.class).getTenantConfig("org"));
        // Deactivated by hand and nulled, so @AfterEach does not deactivate a second time.
        deactivate();
        component = null;

        Files.delete(dir.resolve("tenant-conf.json"));
        APIManagementException e = assertThrows(APIManagementException.class, () -> activate(dir));
        // The file-missing message is on the cause, not on the APIManagementException itself.
        assertTrue(e.getCause().getMessage().contains("Tenant config file not available"));
    }

    @Test
    void loadFailsOnBadXmlOrValuesCanBeRetriedAndThenIgnoresLaterFiles(@TempDir Path dir) throws Exception {
        // The malformed file is unclosed XML; the bad-port file is well-formed XML with a
        // non-numeric port.
        Path malformed = Files.writeString(dir.resolve("malformed.xml"), "<Choreo><ApiEndpointUrlExtractor>");
        Path badPort = Files.writeString(dir.resolve("bad-port.xml"), "<Choreo><ChoreoAPIQuotaLimiter>"
                + "<QuotaLimitServicePort>port</QuotaLimitServicePort></ChoreoAPIQuotaLimiter></Choreo>");
        ChoreoExtensionConfiguration configuration = new ChoreoExtensionConfiguration();

        // Each failed load throws and leaves the configuration unloaded, which is why the valid
        // load below still takes effect.
        assertThrows(APIManagementException.class, () -> configuration.load(malformed.toString()));
        assertThrows(APIManagementException.class, () -> configuration.load(badPort.toString()));
        assertThrows(APIManagementException.class, () -> configuration.load(dir.resolve("none.xml").toString()));

        configuration.load(CONF.resolve("choreo.xml").toString());
        // Once a load has succeeded, later files are ignored. The bad port neither throws nor
        // replaces 18084.
        configuration.load(badPort.toString());
        assertEquals(18084, configuration.getApiQuotaLimiterConfiguration().getQuotaLimitServicePort());
    }
}
