/*
 * OSGi declarative services component that, when activated, publishes an AsbEventPublisherFactory
 * to the framework under the EventPublisherFactory interface and withdraws it on deactivation. It
 * also declares a mandatory, dynamic reference to the Choreo extension configuration service. The
 * bind and unbind methods forward that service into the ServiceReferenceHolder singleton, where
 * other bundle code can read it. Because the reference is mandatory, the framework must bind the
 * service before it calls activate.
 */
package org.wso2.am.choreo.extensions.asb.internal;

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
import org.wso2.am.choreo.extensions.asb.AsbEventPublisherFactory;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.carbon.apimgt.eventing.EventPublisherFactory;

/**
 * @scr.component name="org.wso2.am.choreo.extensions.asb.internal.ServiceComponent" immediate="true"
 * @scr.reference name="choreo.extension.config.service" cardinality="1..1"
 * policy="dynamic" bind="setChoreoExtensionConfigurationService" unbind="unsetChoreoExtensionConfigurationService"
 */

@Component(
        name = "org.wso2.am.choreo.extensions.asb.internal.ServiceComponent",
        immediate = true)
public class ServiceComponent {

    private static final Log log = LogFactory.getLog(ServiceComponent.class);

    /**
     * Holds the handle from activate so deactivate can unregister the same service. It stays null
     * if activate never registered one.
     */
    private ServiceRegistration registration = null;

    @Activate
    protected void activate(ComponentContext componentContext) {
        // The factory is registered under the interface's class name with null properties, so
        // lookups go by EventPublisherFactory alone.
        registration = componentContext.getBundleContext().registerService(EventPublisherFactory.class.getName(),
                new AsbEventPublisherFactory(), null);
        log.info("Azure Service Bus ServiceComponent is activated");
    }

    @Deactivate
    protected void deactivate(ComponentContext componentContext) {
        // The guard skips unregistering when activate never set a registration.
        if (registration != null) {
            registration.unregister();
        }
        log.info("Azure Service Bus ServiceComponent is deactivated");
    }

    @Reference(
            name = "choreo.extension.config.service",
            service = ChoreoExtensionConfigurationService.class,
            cardinality = ReferenceCardinality.MANDATORY,
            policy = ReferencePolicy.DYNAMIC,
            unbind = "unsetChoreoExtensionConfigurationService"
    )
    protected void setChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {
        // A null service is only logged, which leaves the holder's current service and
        // configuration unchanged.
        if (cecService == null) {
            log.error("Error while reading choreo extension configuration");
        } else {
            // The holder reads and caches the configuration from this service during this call.
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(cecService);
            log.debug("Choreo extension configuration service bound to the ASB service");
        }
    }

    protected void unsetChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {
        // Clears the service reference unless a replacement was bound first. The holder keeps the
        // configuration it cached at bind time.
        if (ServiceReferenceHolder.getInstance().getChoreoExtensionConfigurationService() == cecService) {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(null);
        }
        log.debug("Choreo extension configuration service unbound from the ASB service");
    }
}
