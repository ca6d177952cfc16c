/*
 * Publishes the Choreo implementation of the API endpoint URL extractor as an OSGi service and
 * wires in the Choreo extension configuration it depends on. The configuration service is a
 * mandatory dynamic reference, so Declarative Services binds it before activate runs; the bind
 * callback stores it in the shared ServiceReferenceHolder singleton and, if the domain cache is
 * enabled, rebuilds the custom domain cache. Activation then registers the extractor, and
 * deactivation withdraws that registration.
 */
package org.wso2.am.choreo.extensions.devportal.endpointurlextractor.internal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.wso2.am.choreo.extensions.core.ChoreoCacheProvider;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.devportal.endpointurlextractor.ChoreoAPIEndpointUrlExtractorImpl;
import org.wso2.carbon.apimgt.api.APIEndpointUrlExtractor;

@Component(
        name = "org.wso2.am.choreo.extensions.devportal.endpointurlextractor",
        immediate = true
)
public class APIEndpointUrlExtractorComponent {
    /**
     * Set only by activate and read by deactivate to withdraw the service; it stays null if
     * activation never registered anything.
     */
    private ServiceRegistration serviceRegistration = null;
    private static final Log log = LogFactory.getLog(APIEndpointUrlExtractorComponent.class);

    /**
     * Called on DS Activation
     */
    @Activate
    protected void activate(ComponentContext context) {
        log.debug("Activate API endpoint URL extractor component.");
        // Registered under the interface name with no service properties; because the mandatory
        // configuration reference is bound first, the holder already has a configuration when this
        // instance is created.
        this.serviceRegistration = context.getBundleContext().registerService(APIEndpointUrlExtractor.class.getName(),
                new ChoreoAPIEndpointUrlExtractorImpl(), null);
    }

    /**
     * Called on DS deactivation
     */
    @Deactivate
    protected void deactivate(ComponentContext context) {
        // Guards a deactivate that follows an activate which failed before the registration was
        // stored.
        if (this.serviceRegistration != null) {
            this.serviceRegistration.unregister();
        }
        if (log.isDebugEnabled()) {
            log.debug("API endpoint URL extractor deactivated.");
        }
    }

    /**
     * Refers extension configuration service
     */
    @Reference(
            name = "choreo.extension.config.service",
            service = ChoreoExtensionConfigurationService.class,
            cardinality = ReferenceCardinality.MANDATORY,
            policy = ReferencePolicy.DYNAMIC,
            unbind = "unsetChoreoExtensionConfigurationService"
    )
    protected void setChoreoExtensionConfigurationService(
            ChoreoExtensionConfigurationService cecService) {
        // A null service is only logged: the holder keeps whatever service and configuration it
        // held before.
        if (cecService == null) {
            log.error("Error while reading choreo extension configuration");
        } else {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(cecService);
            log.debug(
                    "Choreo extension configuration service bound to the APIEndpointUrlExtractor");

            // The holder's setter reads the configuration from the service as it is stored, so
            // this returns the configuration of the service just bound.
            ChoreoExtensionConfiguration choreoExtensionConfiguration =
                    ServiceReferenceHolder.getInstance().getChoreoExtensionConfiguration();
            boolean domainCacheEnabled = choreoExtensionConfiguration.getApiEndpointUrlExtractorConfiguration().
                    isDomainCacheEnabled();
            // With caching disabled nothing cache-related is touched, so caches from an earlier
            // bind are left as they are.
            if (domainCacheEnabled) {
                log.debug("Choreo domain cache enabled");
                // This pair runs on every bind with caching enabled, so each rebind of a dynamic
                // replacement service calls removeAllCaches and then createCustomDomainCache
                // again.
                ChoreoCacheProvider.removeAllCaches();
                ChoreoCacheProvider.createCustomDomainCache();
                log.debug("Choreo custom domain cache created");
            }
        }
    }

    /**
     * Unrefers extension configuration service
     */
    protected void unsetChoreoExtensionConfigurationService(
            ChoreoExtensionConfigurationService cecService) {
        // Only the service is cleared, and only if no replacement was bound first. The holder still
        // returns the configuration read at the last bind.
        if (ServiceReferenceHolder.getInstance().getChoreoExtensionConfigurationService() == cecService) {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(null);
        }
        // Logged whether or not the held service was cleared.
        log.debug(
                "Choreo extension configuration service unbound from the APIEndpointUrlExtractor");
    }
}
