/*
 * Reads an XML configuration file once and turns its elements into the settings objects the
 * getters hand out: token handler, service providers, endpoint URL extractor, quota limiter, a
 * shared Azure Service Bus connection with optional org cleanup, per-organization connections and
 * a system app. load opens the file, builds an Axiom tree and passes the root to
 * readChildElements. That method walks every element depth-first and matches each by local name,
 * not by path, so a known element is handled wherever it sits. Until load succeeds, the getters
 * return null, or an empty map for the per-org connections.
 */
package org.wso2.am.choreo.extensions.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.carbon.apimgt.api.APIManagementException;

import static org.wso2.am.choreo.extensions.core.ChoreoExtensionConstants.*;

public class ChoreoExtensionConfiguration {

    private static final Log log = LogFactory.getLog(ChoreoExtensionConfiguration.class);

    /**
     * Set only after the whole document has been read without error. A failed load leaves it false
     * so load can be tried again, though fields assigned before the failure keep their values.
     */
    private boolean initialized;
    private TokenHandlerConfiguration tokenHandlerConfiguration;
    private ApiEndpointUrlExtractorConfiguration apiEndpointUrlExtractorConfiguration;

    private APIQuotaLimiterConfiguration apiQuotaLimiterConfiguration;
    private ChoreoAzureServiceBusConfiguration choreoAzureServiceBusConfiguration;
    private AsgardeoSystemAppConfig asgardeoSystemAppConfig;
    /**
     * Maps an organization id to its own service bus settings; each PER_ORG_CONNECTION element
     * adds an entry, and a repeated id replaces the earlier one.
     */
    private final Map<String, ChoreoAzureServiceBusConfiguration> perOrgConnections = new HashMap<>();

    public TokenHandlerConfiguration getTokenHandlerConfiguration() {

        return tokenHandlerConfiguration;
    }

    public ApiEndpointUrlExtractorConfiguration getApiEndpointUrlExtractorConfiguration() {

        return apiEndpointUrlExtractorConfiguration;
    }

    public APIQuotaLimiterConfiguration getApiQuotaLimiterConfiguration() {

        return apiQuotaLimiterConfiguration;
    }

    public ChoreoAzureServiceBusConfiguration getChoreoAzureServiceBusConfiguration() {

        return choreoAzureServiceBusConfiguration;
    }

    /**
     * Returns the map field itself, not a copy, so an entry put here is seen by every later
     * caller.
     */
    public Map<String, ChoreoAzureServiceBusConfiguration> getPerOrgConnections() {

        return perOrgConnections;
    }

    public AsgardeoSystemAppConfig getAsgardeoSystemAppConfig() {

        return asgardeoSystemAppConfig;
    }

    /**
     * Parses the file at filePath once per instance. Any failure is logged and rethrown as
     * APIManagementException naming the path, including runtime errors raised during the walk.
     */
    public void load(String filePath) throws APIManagementException {

        // After one successful load, later calls return at once, so a changed file is not read
        // again by this instance.
        if (initialized) {
            return;
        }

        InputStream in = null;

        try {
            //Config file is read
            in = FileUtils.openInputStream(new File(filePath));

            StAXOMBuilder builder = new StAXOMBuilder(in);
            // The root element itself is never matched against the known names; only its
            // descendants are, starting with an empty name stack.
            readChildElements(builder.getDocumentElement(), new Stack<String>());
            initialized = true;

        } catch (IOException e) {
            log.error(e.getMessage());
            throw new APIManagementException("I/O error while reading the Choreoconfiguration: "
                    + filePath, e);
        } catch (XMLStreamException e) {
            log.error(e.getMessage());
            throw new APIManagementException("Error while parsing the Choreo configuration: " + filePath, e);
        } catch (OMException e) {
            log.error(e.getMessage());
            throw new APIManagementException("Error while parsing Choreo configuration: "
                    + filePath, e);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new APIManagementException("Unexpected error occurred while parsing Choreo configuration: "
                    +  filePath, e);
        } finally {
            // Runs on success and failure alike; closeQuietly ignores a null stream, which is what
            // remains when opening the file failed.
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Visits the children of serverConfig in document order, checks each against the known names,
     * then walks its children recursively, so document order decides which settings already exist
     * when a later element is handled. A repeated element name overwrites what the earlier one
     * set.
     */
    private void readChildElements(OMElement serverConfig, Stack<String> nameStack) {
        Iterator childElements = serverConfig.getChildElements();
        while (childElements.hasNext()) {
            OMElement element = (OMElement) childElements.next();
            String localName = element.getLocalName();
            nameStack.push(localName); //push every node to the stack when it is read

            // A child missing here leaves that setting unchanged on the instance from getInstance;
            // only children that are present are copied as text.
            if (localName.equals(CHOREO_TOKEN_HANDLER)) {
                OMElement appServiceUrl = element.getFirstChildWithName(new QName(APP_SERVICE_URL));
                OMElement authzServiceUrl = element.getFirstChildWithName(new QName(AUTHZ_SERVICE_URL));
                OMElement authzServiceEnabled = element.getFirstChildWithName(new QName(AUTHZ_SERVICE_ENABLED));

                tokenHandlerConfiguration = TokenHandlerConfiguration.getInstance();

                if (appServiceUrl != null) {
                    tokenHandlerConfiguration.setAppServiceUrl(appServiceUrl.getText());
                }
                if (authzServiceUrl != null) {
                    tokenHandlerConfiguration.setAuthzServiceUrl(authzServiceUrl.getText());
                }
                if (authzServiceEnabled != null) {
                    // Boolean.parseBoolean gives true only for the text true in any letter case;
                    // any other text, such as yes or 1, gives false.
                    tokenHandlerConfiguration.setAuthzServiceEnabled(Boolean.parseBoolean(authzServiceEnabled.getText()));
                }
                OMElement choreoControlPlaneOrgUuid =
                        element.getFirstChildWithName(new QName(CHOREO_CONTROL_PLANE_ORG_UUID));
                if (choreoControlPlaneOrgUuid != null) {
                    tokenHandlerConfiguration.setChoreoControlPlaneOrgUuid(choreoControlPlaneOrgUuid.getText());
                }

                OMElement tokenExchangeAllowedClaims =
                        element.getFirstChildWithName(new QName(CHOREO_TOKEN_EXCHANGE_ALLOWED_CLAIMS));
                if (tokenExchangeAllowedClaims != null) {
                    tokenHandlerConfiguration.setTokenExchangeAllowedClaims(tokenExchangeAllowedClaims.getText());
                }

            } else if (localName.equals(CHOREO_SERVICE_PROVIDERS)) {
                // Builds a fresh list on each visit, replacing any list set before; children with
                // other names are skipped. Each service provider must have both a client id and a
                // scopes child, or getText on the missing one throws and load fails.
                Iterator attributes = element.getChildElements();
                List<ChoreoServiceProvider> choreoServiceProviders = new ArrayList<>();
                while (attributes.hasNext()) {
                    OMElement attribute = (OMElement) attributes.next();
                    if (attribute.getLocalName().equals(CHOREO_SERVICE_PROVIDER)) {
                        OMElement choreoAppClientId = attribute.getFirstChildWithName(new QName(CLIENT_ID));
                        OMElement choreoAppScopes = attribute.getFirstChildWithName(new QName(CHOREO_SP_SCOPES));

                        ChoreoServiceProvider choreoServiceProvider =
                                new ChoreoServiceProvider(choreoAppClientId.getText(), choreoAppScopes.getText());
                        choreoServiceProviders.add(choreoServiceProvider);
                    }
                }
                // Writes into the token handler configuration, so the token handler element is
                // expected earlier in the document than the service providers element.
                tokenHandlerConfiguration.setChoreoSpList(choreoServiceProviders);
            } else if (localName.equals(CHOREO_AZURE_SERVICE_BUS)) {
                // A new object replaces any earlier shared configuration, together with any
                // cleanup settings attached to it. Without a connection string, the object keeps
                // only its constructor defaults, and a later OrgCleanup element is then ignored.
                choreoAzureServiceBusConfiguration = new ChoreoAzureServiceBusConfiguration();
                OMElement connectionString = element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_STRING));
                if (connectionString != null) {
                    choreoAzureServiceBusConfiguration.setConnectionString(connectionString.getText());
                    // Defaults used when the child elements are absent: retry after 1 ms, up to
                    // Integer.MAX_VALUE times. For example, a delay element with text 5000 gives
                    // Duration.ofMillis(5000), which is five seconds.
                    Duration retryDelay = Duration.ofMillis(1L);
                    int retryAttempt = Integer.MAX_VALUE;
                    if (element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_DELAY)) != null) {
                        OMElement reconnectInterval = element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_DELAY));
                        if (reconnectInterval.getText() != null) {
                            retryDelay = Duration.ofMillis(Long.parseLong(reconnectInterval.getText()));
                        }
                    }
                    if (element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_RETRY_COUNT)) != null) {
                        OMElement retryCount = element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_RETRY_COUNT));
                        // Integer.parseInt accepts only a plain decimal int. Text with spaces, or
                        // a value above 2147483647, throws and aborts load.
                        retryAttempt = Integer.parseInt(retryCount.getText());
                    }
                    choreoAzureServiceBusConfiguration.setReconnectInterval(retryDelay);
                    choreoAzureServiceBusConfiguration.setReconnectRetryCount(retryAttempt);
                }
            } else if (localName.equals(PER_ORG_CONNECTION)) {
                // An entry needs both an org id and a connection string and is skipped without a
                // message if either is missing. Its delay and retry defaults are the same as the
                // shared connection's.
                OMElement orgIdElement = element.getFirstChildWithName(new QName(CHOREO_ORG_ID));
                OMElement csElement = element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_STRING));
                if (orgIdElement != null && csElement != null) {
                    String orgId = orgIdElement.getText();
                    String cs = csElement.getText();

                    Duration retryDelay = Duration.ofMillis(1L);
                    int retryAttempt = Integer.MAX_VALUE;
                    OMElement reconnectIntervalElement = element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_DELAY));
                    OMElement retryCountElement = element.getFirstChildWithName(new QName(CHOREO_AZURE_SERVICE_BUS_CONNECTION_RETRY_COUNT));

                    if (reconnectIntervalElement != null && reconnectIntervalElement.getText() != null) {
                        retryDelay = Duration.ofMillis(Long.parseLong(reconnectIntervalElement.getText()));
                    }
                    if (retryCountElement != null) {
                        retryAttempt = Integer.parseInt(retryCountElement.getText());
                    }

                    // A local variable that shadows the field, so a per-org entry never changes
                    // the shared configuration.
                    ChoreoAzureServiceBusConfiguration choreoAzureServiceBusConfiguration =
                            new ChoreoAzureServiceBusConfiguration();
                    choreoAzureServiceBusConfiguration.setConnectionString(cs);
                    choreoAzureServiceBusConfiguration.setReconnectInterval(retryDelay);
                    choreoAzureServiceBusConfiguration.setReconnectRetryCount(retryAttempt);

                    perOrgConnections.put(orgId, choreoAzureServiceBusConfiguration);
                }
            } else if (localName.equals(CHOREO_ORG_CLEANUP) && choreoAzureServiceBusConfiguration != null &&
                    choreoAzureServiceBusConfiguration.getConnectionString() != null) {
                // This branch runs only if an AzureServiceBus element with a ConnectionString was
                // read earlier in document order. If OrgCleanup comes first, it is skipped. The
                // cleanup settings attach to the shared service bus configuration only, never to
                // per-org ones.
                ChoreoOrgCleanupConfiguration orgCleanupConfigs = getOrgCleanupConfiguration(element);
                choreoAzureServiceBusConfiguration.setChoreoOrgCleanupConfig(orgCleanupConfigs);
            }
            // Kept separate from the chain above, but no name matches more than one block.
            // Children other than host name and port are ignored, and a repeated child overwrites
            // the earlier value.
            if (localName.equals(CHOREO_API_QUOTA_LIMITER)) {
                Iterator attributes = element.getChildElements();
                apiQuotaLimiterConfiguration = APIQuotaLimiterConfiguration.getInstance();
                while (attributes.hasNext()) {
                    OMElement attribute = (OMElement) attributes.next();
                    if (attribute.getLocalName().equals(QUOTA_LIMIT_SERVICE_HOST_NAME)) {
                        apiQuotaLimiterConfiguration.setQuotaLimitServiceHostName(attribute.getText());
                    } else if (attribute.getLocalName().equals(QUOTA_LIMIT_SERVICE_PORT)) {
                        // A non-numeric port throws NumberFormatException, which load reports as
                        // an unexpected error.
                        apiQuotaLimiterConfiguration.setQuotaLimitServicePort(Integer.parseInt(attribute.getText()));
                    }
                }
            }

            if (localName.equals(API_ENDPOINT_URL_EXTRACTOR)) {
                // A child missing here keeps that setting's earlier value on the instance returned
                // by getInstance.
                apiEndpointUrlExtractorConfiguration = ApiEndpointUrlExtractorConfiguration.getInstance();

                OMElement rudderServiceUrl = element.getFirstChildWithName(new QName(RUDDER_SERVICE_URL));
                if (rudderServiceUrl != null) {
                    apiEndpointUrlExtractorConfiguration.setRudderServiceUrl(rudderServiceUrl.getText());
                }

                OMElement domainCacheEnabled = element.getFirstChildWithName(new QName(DOMAIN_CACHE_ENABLED));
                if (domainCacheEnabled != null) {
                    apiEndpointUrlExtractorConfiguration.setDomainCacheEnabled(Boolean.parseBoolean(
                            domainCacheEnabled.getText()));
                }

                OMElement domainCacheTimeout = element.getFirstChildWithName(new QName(DOMAIN_CACHE_TIMEOUT));
                if (domainCacheTimeout != null) {
                    // The timeout text must parse as a long, or load fails.
                    apiEndpointUrlExtractorConfiguration.setDomainCacheTimeout(Long.parseLong(
                            domainCacheTimeout.getText()));
                }
            }

            if (localName.equals(AsgardeoConfig.ASGARDEO_SYSTEM_APP)) {
                OMElement asgardeoClientID = element.getFirstChildWithName(new QName(AsgardeoConfig.CLIENT_ID));
                OMElement asgardeoClientSecret = element.getFirstChildWithName(new QName(AsgardeoConfig.CLIENT_SECRET));
                OMElement tokenEndpoint = element.getFirstChildWithName(new QName(AsgardeoConfig.TOKEN_ENDPOINT));
                OMElement authzEndpoint = element.getFirstChildWithName(new QName(AsgardeoConfig.AUTHZ_ENDPOINT));

                // All four children must be present. Otherwise the field keeps its earlier value,
                // null if none was read, and only a warning is logged.
                if (asgardeoClientID != null && asgardeoClientSecret != null
                        && tokenEndpoint != null && authzEndpoint != null) {
                    asgardeoSystemAppConfig = new AsgardeoSystemAppConfig(asgardeoClientID.getText(),
                            asgardeoClientSecret.getText(), tokenEndpoint.getText(), authzEndpoint.getText());
                } else {
                    if (log.isDebugEnabled()) {
                        // Only report which fields are present; the element may hold the client secret
                        log.debug("Asgardeo System App Configuration: ClientId present: " + (asgardeoClientID != null)
                                + ", ClientSecret present: " + (asgardeoClientSecret != null)
                                + ", TokenEndpoint present: " + (tokenEndpoint != null)
                                + ", AuthzEndpoint present: " + (authzEndpoint != null));
                    }
                    log.warn("Asgardeo System App is not configured properly. " +
                            "Asgardeo based Key Management may not work as expected");
                }
            }

            // Because recursion comes after the checks, a parent is handled before its nested
            // elements. So an OrgCleanup inside the service bus element finds the shared
            // configuration already set. Elements already handled above are also walked into, so a
            // known name nested in them is matched again.
            readChildElements(element, nameStack);
            nameStack.pop();
        }
    }

    /**
     * Builds cleanup settings from an OrgCleanup element. Cleanup stays off unless the enabled
     * child reads true. When it is on, each absent child falls back to a default: 10 worker
     * threads, component and subscription choreo-apim, request topic org-remover-request and
     * response topic org-remover-result. For example, enabled true with a worker thread count of 4
     * gives 4 threads and every other default.
     */
    private ChoreoOrgCleanupConfiguration getOrgCleanupConfiguration(OMElement element) {
        boolean enabledOrgCleanup = false;
        OMElement isEnabledOrgCleanup = element.getFirstChildWithName(new QName(CHOREO_ORG_CLEANUP_ENABLED));
        if (isEnabledOrgCleanup != null) {
            enabledOrgCleanup = Boolean.parseBoolean(isEnabledOrgCleanup.getText());
        }
        ChoreoOrgCleanupConfiguration orgCleanupConfigs;
        if (enabledOrgCleanup) {
            int noOfThreads = 10;
            String subscriptionName = "choreo-apim";
            String defaultRequestTopic = "org-remover-request";
            String defaultResponseTopic = "org-remover-result";
            String componentName = "choreo-apim";
            OMElement workerThreads = element.getFirstChildWithName(new QName(CHOREO_ORG_CLEANUP_WORKER_THREADS));
            if (workerThreads != null) {
                noOfThreads = Integer.parseInt(workerThreads.getText());
            }
            OMElement executor = element.getFirstChildWithName(new QName(CHOREO_ORG_CLEANUP_EXECUTOR));
            if (executor != null) {
                componentName = executor.getText();
            }
            OMElement requestTopic = element.getFirstChildWithName(new QName(CHOREO_ORG_CLEANUP_REQUEST_TOPIC));
            if (requestTopic != null) {
                defaultRequestTopic = requestTopic.getText();
            }
            OMElement responseTopic = element.getFirstChildWithName(new QName(CHOREO_ORG_CLEANUP_RESPONSE_TOPIC));
            if (responseTopic != null) {
                defaultResponseTopic = responseTopic.getText();
            }
            OMElement subscription = element.getFirstChildWithName(new QName(CHOREO_ORG_CLEANUP_SUBSCRIPTION));
            if (subscription != null) {
                subscriptionName = subscription.getText();
            }
            orgCleanupConfigs = new ChoreoOrgCleanupConfiguration(true, noOfThreads, componentName,
                    subscriptionName, defaultRequestTopic, defaultResponseTopic);
        } else {
            // When cleanup is off, the other children are not read, and the remaining fields keep
            // whatever the no-argument constructor sets.
            orgCleanupConfigs = new ChoreoOrgCleanupConfiguration();
            orgCleanupConfigs.setEnabled(false);
        }
        return orgCleanupConfigs;
    }
}
