/*
 * Publishes a ChoreoAPIQuotaLimiter to the OSGi service registry under the ResourceQuotaLimiter
 * interface name while this declarative-services component is active, and withdraws it on
 * deactivation. The mandatory reference means the container binds a
 * ChoreoExtensionConfigurationService before calling activate. Bind and unbind hand that service
 * to the ServiceReferenceHolder singleton, which stores it and caches its configuration for other
 * code in the package.
 */
package org.wso2.am.choreo.extensions.quota.limiter.api.internal;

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
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.quota.limiter.api.ChoreoAPIQuotaLimiter;
import org.wso2.carbon.apimgt.api.quotalimiter.ResourceQuotaLimiter;

/**
 * Immediate activation makes the container start the component as soon as its mandatory reference
 * is satisfied, rather than waiting until something asks for it.
 */
@Component(
        name = "org.wso2.am.choreo.extensions.quota.limiter.api",
        immediate = true
)
public class QuotaLimitComponent {

    /**
     * Kept from activate so that deactivate can withdraw exactly this registration; it stays null
     * if activate never got as far as registering.
     */
    private ServiceRegistration serviceRegistration = null;
    /**
     * The logger takes its category from the limiter class, not this component, so these messages
     * are logged under that class.
     */
    private static final Log log = LogFactory.getLog(ChoreoAPIQuotaLimiter.class);

    @Activate
    protected void activate(ComponentContext context) {

        log.debug("Activate QuotaLimit Component. ");

        // The limiter is registered under the interface's name string with no service properties;
        // each activation creates a new limiter instance.
        serviceRegistration = context.getBundleContext()
                .registerService(ResourceQuotaLimiter.class.getName(), new ChoreoAPIQuotaLimiter(),
                        null);
    }

    @Deactivate
    protected void deactivate(ComponentContext context) {

        // Without this guard, a deactivate that follows a failed or skipped registration would
        // throw a NullPointerException.
        if (serviceRegistration != null)
            serviceRegistration.unregister();
        log.debug("Quota Limiter deactivated.");
    }

    @Reference(
            name = "choreo.extension.config.service",
            service = ChoreoExtensionConfigurationService.class,
            cardinality = ReferenceCardinality.MANDATORY,
            policy = ReferencePolicy.DYNAMIC,
            unbind = "unsetChoreoExtensionConfigurationService"
    )
    protected void setChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {

        // A null service only logs an error and leaves the holder unchanged, so anything bound
        // earlier stays in place.
        if (null == cecService) {
            log.error("Error while reading choreo extension configuration.");
        } else {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(cecService);
            log.debug("Choreo extension configuration service bound to the API quota limiter.");
        }
    }

    protected void unsetChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {

        // Only the service is cleared here, and only if no replacement was bound first; the
        // configuration read at bind time stays in the holder.
        if (ServiceReferenceHolder.getInstance().getChoreoExtensionConfigurationService() == cecService) {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(null);
        }
        log.debug("Choreo extension configuration service unbound from Api quota limiter.");
    }
}
