/*
 * Makes the mandatory Choreo extension configuration service available to the Asgardeo key manager
 * by putting it into the ServiceReferenceHolder singleton. OSGi declarative services calls the
 * bind method when a provider appears and the unbind method when it goes away. Because the
 * reference is dynamic, a replacement can be bound before the old provider is unbound.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.internal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;

/**
 * With immediate set, the component is activated once its mandatory reference is satisfied, not
 * when something first asks for it.
 */
@Component(
        name = "org.wso2.am.choreo.extensions.keymanager.asgardeo",
        immediate = true
)
public class AsgardeoKeyManagerComponent {

    private static final Log log = LogFactory.getLog(AsgardeoKeyManagerComponent.class);

    /**
     * Mandatory cardinality keeps the component inactive until a provider exists, and the dynamic
     * policy rebinds it in place without deactivating it.
     */
    @Reference(
            name = "choreo.extension.config.service",
            service = ChoreoExtensionConfigurationService.class,
            cardinality = ReferenceCardinality.MANDATORY,
            policy = ReferencePolicy.DYNAMIC,
            unbind ="unsetChoreoExtensionConfigurationService"
    )
    protected void setChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {

        // A null service leaves the holder unchanged and only logs an error.
        if (cecService != null) {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(cecService);
            log.debug("Choreo extension configuration service bound to the Asgardeo KeyMgt component.");
        } else {
            log.error("Error while reading choreo extension configuration.");
        }
    }

    /**
     * The holder is cleared only while it still holds the service being unbound, so a replacement
     * bound first stays.
     */
    protected void unsetChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {

        // This compares by reference, not with equals.
        if (ServiceReferenceHolder.getInstance().getChoreoExtensionConfigurationService() == cecService) {
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(null);
        }
        log.debug("Choreo extension configuration service unbound from the Asgardeo KeyMgt component.");
    }
}
