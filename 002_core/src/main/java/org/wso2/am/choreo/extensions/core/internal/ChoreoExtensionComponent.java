/*
 * Loads the Choreo extension settings and publishes two OSGi services when the component starts.
 * On activation it reads choreo.xml from the Carbon config directory into a configuration object
 * and wraps it in a configuration service. It registers that service with the bundle context and
 * stores it in the ServiceReferenceHolder singleton. It then registers a
 * ChoreoAPIMConfigServiceImpl as the APIMConfigService. Deactivation unregisters whatever was
 * registered and clears the holder's service.
 */
package org.wso2.am.choreo.extensions.core.internal;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.wso2.am.choreo.extensions.core.ChoreoAPIMConfigServiceImpl;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationServiceImpl;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.impl.config.APIMConfigService;
import org.wso2.carbon.utils.CarbonUtils;

/**
 * @scr.component name="org.wso2.am.choreo.extensions.core" immediate="true"
 */
@Component(
    name = "org.wso2.am.choreo.extensions.core",
    immediate = true)
public class ChoreoExtensionComponent {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ChoreoExtensionComponent.class);
    /**
     * Service registration we get when we register an OSGi service.
     */
    private ServiceRegistration registration = null;
    /**
     * API Manager deployment configuration service registration we get when we register an OSGi service.
     */
    private ServiceRegistration confServiceRegistration = null;

    @Activate
    protected void activate(ComponentContext componentContext) throws APIManagementException {

        // Created before the try block, but only used inside it, so a failed load leaves it
        // unused.
        ChoreoExtensionConfiguration configuration = new ChoreoExtensionConfiguration();
        log.info("Activating Choreo Extention Component");
        try {
            String fileName = "choreo.xml";
            // The path is the config directory plus the platform separator plus the file name; for
            // a config directory of /opt/conf on Unix this gives /opt/conf/choreo.xml.
            String filePath = CarbonUtils.getCarbonConfigDirPath() + File.separator + fileName;

            // If loading throws, the catch below skips service creation, registration and the
            // holder update, so registration stays null.
            configuration.load(filePath);

            ChoreoExtensionConfigurationService service =
                    new ChoreoExtensionConfigurationServiceImpl(configuration);

            // The registration handle is kept so that deactivate can unregister exactly this
            // service; after registering, the service is also stored in the holder for callers
            // without a bundle context.
            registration = componentContext.getBundleContext()
                                           .registerService(ChoreoExtensionConfigurationService.class.getName(),
                                                            service, null);
            log.info("Choreo Extention Component successfully activated");
            // Assign the configuration service
            ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(service);
            log.debug("Choreo extension configuration service bound to the core component");
        } catch (Exception e) {
            // Any exception is logged and swallowed, so activation still continues to the second
            // registration.
            log.error("Error while initializing the Choreo extension component", e);
        }
        // Register the dep. conf. service
        log.debug("Activating choreo APIM config service extension component");
        // This sits outside the try block, so the APIMConfigService is registered even when
        // choreo.xml failed to load.
        confServiceRegistration = componentContext.getBundleContext()
                .registerService(APIMConfigService.class.getName(), new ChoreoAPIMConfigServiceImpl(), null);
    }

    @Deactivate
    protected void deactivate(ComponentContext componentContext) {

        log.info("Deactivating choreo extension component");
        // This is null when activation failed before registering the configuration service.
        if (registration != null) {
            registration.unregister();
        }
        // Passing null clears only the service reference; the holder keeps the configuration it
        // cached earlier.
        ServiceReferenceHolder.getInstance().setChoreoExtensionConfigurationService(null);
        log.debug("Choreo extension configuration service unbound from the core component");
        // Unregister the dep. conf. serv.
        log.debug("Deactivating choreo APIM config service extension component");
        // This is null if activate never reached its final registration.
        if (confServiceRegistration != null) {
            confServiceRegistration.unregister();
        }
    }
}
