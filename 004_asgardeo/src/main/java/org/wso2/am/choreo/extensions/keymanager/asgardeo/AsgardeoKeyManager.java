/*
 * Connects the API manager's key manager hooks to Asgardeo: OAuth applications become Asgardeo
 * applications, APIs become Asgardeo API resources, and subscriptions become authorized-API links.
 * loadConfiguration must run first, because it builds the three Feign clients that every other
 * method uses: application management, authorization and token. The Asgardeo application id is
 * kept as an application attribute chosen by key type. The Asgardeo API resource id is kept
 * through AsgardeoMgtDAO, keyed by the API UUID. The subscription methods read both of these back,
 * so they work only for apps and APIs registered earlier through this class.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.Feign;
import feign.Logger;
import feign.Response;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;
import feign.slf4j.Slf4jLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;
import org.wso2.am.choreo.extensions.core.AsgardeoSystemAppConfig;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dao.AsgardeoMgtDAO;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AppCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApi;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApiCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApiUpdateRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApp;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoAppInfoList;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoAppOIDC;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AuthorizedApiCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.Permission;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.internal.ServiceReferenceHolder;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.dto.UserApplicationAPIUsage;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.APIIdentifier;
import org.wso2.carbon.apimgt.api.model.AccessTokenInfo;
import org.wso2.carbon.apimgt.api.model.AccessTokenRequest;
import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.api.model.KeyManagerConfiguration;
import org.wso2.carbon.apimgt.api.model.OAuthAppRequest;
import org.wso2.carbon.apimgt.api.model.OAuthApplicationInfo;
import org.wso2.carbon.apimgt.api.model.Scope;
import org.wso2.carbon.apimgt.api.model.SubscribedAPI;
import org.wso2.carbon.apimgt.impl.AMDefaultKeyManagerImpl;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;
import org.wso2.carbon.apimgt.impl.kmclient.ApacheFeignHttpClient;
import org.wso2.carbon.apimgt.impl.kmclient.FormEncoder;
import org.wso2.carbon.apimgt.impl.kmclient.model.TokenInfo;
import org.wso2.carbon.apimgt.impl.utils.APIUtil;

public class AsgardeoKeyManager extends AMDefaultKeyManagerImpl {
    /**
     * Feign proxy for the application management endpoint; it is null until loadConfiguration has
     * run.
     */
    private AsgardeoApplicationMgtClient appMgtClient;
    /**
     * Feign proxy for API resources and authorized APIs; its base URL comes from the system app
     * config when one exists.
     */
    private AuthzClient authzClient;
    /**
     * Feign proxy for the token endpoint; it has no auth interceptor, because each call passes its
     * own client credentials.
     */
    private TokenAPIClient tokenAPIClient;
    private KeyManagerConfiguration configuration;
    private static final Log log = LogFactory.getLog(AsgardeoKeyManager.class);

    /**
     * Builds the clients from the key manager parameters "client_registration_endpoint" and
     * "token_endpoint" and from the optional system app config; calling it again replaces all
     * three clients.
     */
    @Override
    public void loadConfiguration(KeyManagerConfiguration configuration) {

        this.configuration = configuration;
        String appMgtEndpoint = (String) configuration.getParameter("client_registration_endpoint");
        // Fixed default; it is overwritten only when a system app config is present, so without
        // one the authz client targets this URL with no auth header.
        String authzEndpoint = "https://api.authz.example";
        String tokenEndpoint = (String) configuration.getParameter("token_endpoint");

        Feign.Builder appMgtClientBuilder = Feign.builder()
                .client(new ApacheFeignHttpClient(AsgardeoKMUtils.getDefaultHttpsClient()))
                .encoder(new GsonEncoder()).decoder(new GsonDecoder())
                .errorDecoder(new AsgardeoKMClientErrorDecoder())
                .logger(new Slf4jLogger());

        Feign.Builder tokenAPIClientBuilder = Feign.builder()
                .client(new ApacheFeignHttpClient(AsgardeoKMUtils.getDefaultHttpsClient()))
                .encoder(new GsonEncoder()).encoder(new FormEncoder())
                .decoder(new GsonDecoder())
                .errorDecoder(new AsgardeoKMClientErrorDecoder()).logger(new Slf4jLogger());

        Feign.Builder authzClientBuilder = Feign.builder()
                .client(new ApacheFeignHttpClient(AsgardeoKMUtils.getDefaultHttpsClient()))
                .encoder(new GsonEncoder()).decoder(new GsonDecoder())
                .errorDecoder(new AsgardeoKMClientErrorDecoder())
                .logger(new Slf4jLogger());

        // The system app config is read from a process-wide holder, but the token generator is
        // scoped to this key manager's organization.
        AsgardeoSystemAppConfig systemAppConfig = ServiceReferenceHolder.getInstance()
                .getChoreoExtensionConfiguration().getAsgardeoSystemAppConfig();
        if (systemAppConfig != null) {
            // One generator is shared by the auth interceptors of two clients and by the retryer,
            // so all of them reuse the same system token.
            AsgardeoSystemAccessTokenGenerator tokenGenerator = new AsgardeoSystemAccessTokenGenerator(
                    systemAppConfig.getTokenEndpoint(), systemAppConfig.getClientId(),
                    systemAppConfig.getClientSecret(), configuration.getOrganization());
            authzEndpoint = systemAppConfig.getAuthzEndpoint();
            // Only the app management client gets a retryer; the authz client adds the header but
            // has no retry.
            appMgtClientBuilder.requestInterceptor(new AddAuthHeaderInterceptor(tokenGenerator))
                    .retryer(new ApplicationMgtClientRetryer(tokenGenerator));
            authzClientBuilder.requestInterceptor(new AddAuthHeaderInterceptor(tokenGenerator));
        } else {
            log.warn("Asgardeo system token generator is not configured");
        }

        // Only the app management and authz clients get BASIC request logging; the token client
        // keeps Feign's default level.
        if (log.isDebugEnabled()) {
            appMgtClientBuilder.logLevel(Logger.Level.BASIC);
            authzClientBuilder.logLevel(Logger.Level.BASIC);
        }

        // Proxies are created only after all interceptor and logging settings are applied, since
        // later builder changes would not affect them.
        this.appMgtClient = appMgtClientBuilder.target(AsgardeoApplicationMgtClient.class, appMgtEndpoint);
        this.authzClient = authzClientBuilder.target(AuthzClient.class, authzEndpoint);
        this.tokenAPIClient = tokenAPIClientBuilder.target(TokenAPIClient.class, tokenEndpoint);
    }

    @Override
    public KeyManagerConfiguration getKeyManagerConfiguration() {

        return configuration;
    }

    @Override
    public OAuthApplicationInfo createApplication(OAuthAppRequest oauthAppRequest) throws APIManagementException {
        OAuthApplicationInfo oauthAppInfo = oauthAppRequest.getOAuthApplicationInfo();
        String keyType = (String) oauthAppInfo.getParameter("key_type");
        // Both the app and its OIDC settings are fetched because the returned DTO is built from
        // the two together.
        AsgardeoApp asgardeoApp = createAsgardeoApplication(oauthAppRequest);
        String asgardeoAppId = asgardeoApp.getId();
        AsgardeoAppOIDC asgardeoAppOIDC = appMgtClient .getApplicationOIDC(asgardeoAppId);
        Application app = ApiMgtDAO.getInstance().getApplicationByUUID(oauthAppInfo.getApplicationUUID());
        // The key type chooses the attribute name, so production and sandbox keys of one
        // application store their Asgardeo ids separately.
        String appIdAttr = AsgardeoKMMappingUtil.getAppAttributeFromKeyType(keyType);
        app.getApplicationAttributes().put(appIdAttr, asgardeoAppId);
        // The attribute must be saved before the subscription loop, because addAPISubscription
        // looks the Asgardeo ids up from these attributes.
        ApiMgtDAO.getInstance().updateApplication(app);
        Set<SubscribedAPI> subscribedAPISet = ApiMgtDAO.getInstance().getSubscribedAPIsByApplication(app);
        for(SubscribedAPI subscribedAPI: subscribedAPISet) {
            String subscriptionId = subscribedAPI.getUUID();
            try {
                addAPISubscription(subscriptionId, subscribedAPI.getApiId(), app);
            } catch (APIManagementException e) {
                log.error("Error while adding subscription: "+subscriptionId+" to Asgardeo", e);
            }
        }
       return  AsgardeoKMMappingUtil.buildDTOFromAsgardeoApp(asgardeoApp, asgardeoAppOIDC);
    }

    /**
     * Derives a unique app name, posts the creation request, and loads the new app using the id
     * taken from the 201 Location header.
     */
    private AsgardeoApp createAsgardeoApplication(OAuthAppRequest oauthAppRequest) throws APIManagementException {
        OAuthApplicationInfo apimAppInfo = oauthAppRequest.getOAuthApplicationInfo();
        String keyType = (String) apimAppInfo.getParameter("key_type");
        String appName = apimAppInfo.getClientName();
        // For example, client name "Shop" with key type SANDBOX becomes "Shop_Sandbox"; if that
        // name already exists it becomes "Shop_Sandbox_" followed by the application UUID.
        if ("SANDBOX".equals(keyType)) {
            appName = appName + "_Sandbox";
        }
        AsgardeoAppInfoList appInfoList = appMgtClient.getApplicationByName(appName);
        // The existence check runs once, so the UUID-suffixed name is not looked up again before
        // creation.
        if (appInfoList.getCount() > 0) {
            appName = appName + "_" + apimAppInfo.getApplicationUUID();
        }
        AppCreationRequest asgardeoApp =
                AsgardeoKMMappingUtil.createAsgardeoAppCreationRequest(appName, oauthAppRequest);
        Response response = appMgtClient.createApplication(asgardeoApp);
        if (log.isDebugEnabled()) {
            log.debug("Create application response: " + response);
        }
        // Any status other than 201 Created, including other 2xx codes, is turned into an
        // exception built from the response.
        if (response.status() == HttpStatus.SC_CREATED) {
            Collection<String> locationHeader = response.headers().get("Location");
            // Only the first Location value is used.
            String location = locationHeader != null ? locationHeader.iterator().next() : null;
            if (location != null) {
                Matcher m = AsgardeoKMConstants.ID_EXTRACT_PATTERN.matcher(location);
                if (m.find()) {
                    // Group 0 is the whole regex match, so ID_EXTRACT_PATTERN must match only the
                    // id and not the surrounding path.
                    String id = m.group(0);
                    if (id != null) {
                        return appMgtClient.getApplication(id);
                    } else {
                        throw new APIManagementException("Cannot extract application id from location header: "
                                + location);
                    }
                } else {
                    throw new APIManagementException("Application id is not found in the location header: "
                            + location);
                }
            } else {
                throw new APIManagementException("Location header is missing in the Asgardeo application " +
                        "creation response");
            }
        } else {
            throw ExceptionFactory.createAPIManagementException(response);
        }
    }

    @Override
    public OAuthApplicationInfo retrieveApplication(String consumerKey) throws APIManagementException {
        String asgardeoAppId = AsgardeoKMUtils.getAsgardeoAppIdFromConsumerKey(consumerKey);
        // A blank id means the consumer key was not created through this key manager, so an
        // exception is thrown instead of calling Asgardeo.
        if (StringUtils.isNotBlank(asgardeoAppId)) {
            AsgardeoAppOIDC asgardeoAppOidc = appMgtClient.getApplicationOIDC(asgardeoAppId);
            AsgardeoApp asgardeoApp = appMgtClient.getApplication(asgardeoAppId);
            return AsgardeoKMMappingUtil.buildDTOFromAsgardeoApp(asgardeoApp, asgardeoAppOidc);
        } else {
            throw new APIManagementException("The asgardeo app id property is missing in the application " +
                    "with consumer key " + consumerKey);
        }
    }

    @Override
    public OAuthApplicationInfo updateApplication(OAuthAppRequest appInfoDTO) throws APIManagementException {
        OAuthApplicationInfo  applicationInfo = appInfoDTO.getOAuthApplicationInfo();
        String asgardeoAppId = AsgardeoKMUtils.getAsgardeoAppIdFromConsumerKey(applicationInfo.getClientId());
        AsgardeoAppOIDC existingAppOidc = appMgtClient.getApplicationOIDC(asgardeoAppId);
        // The existing OIDC config is passed in so that fields absent from the request keep their
        // current values.
        AsgardeoAppOIDC appOIDC = AsgardeoKMMappingUtil.updateAsgardeoAppFromAppInfo(appInfoDTO.getOAuthApplicationInfo(), existingAppOidc);
        appMgtClient.updateApplication(asgardeoAppId, appOIDC);
        AsgardeoAppOIDC updatedAppOIDC = appMgtClient.getApplicationOIDC(asgardeoAppId);
        AsgardeoApp updatedApp = appMgtClient.getApplication(asgardeoAppId);
        return AsgardeoKMMappingUtil.buildDTOFromAsgardeoApp(updatedApp, updatedAppOIDC);
    }

    @Override
    public AccessTokenInfo getNewApplicationAccessToken(AccessTokenRequest tokenRequest)
            throws APIManagementException {

        if (tokenRequest == null) {
            log.warn("No information available to generate Token.");
            return null;
        }

        String scopes = "";
        if (tokenRequest.getScope() != null) {
            // Requested scopes are joined by spaces, so ["read","write"] is sent as "read write",
            // and no scopes are sent as an empty string.
            scopes = String.join(" ", tokenRequest.getScope());
        }
        // Basic credentials are "clientId:clientSecret", Base64 encoded as UTF-8.
        String credentials = tokenRequest.getClientId() + ':' + tokenRequest.getClientSecret();
        String authToken = Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));

        TokenInfo tokenResponse = tokenAPIClient.generate(authToken, "client_credentials", scopes );

        AccessTokenInfo tokenInfo = new AccessTokenInfo();

        // The granted scope string is split on single spaces; a missing or empty scope becomes an
        // empty array rather than null.
        if (StringUtils.isNotEmpty(tokenResponse.getScope())) {
            tokenInfo.setScope(tokenResponse.getScope().split(" "));
        } else {
            tokenInfo.setScope(new String[0]);
        }
        tokenInfo.setAccessToken(tokenResponse.getToken());
        tokenInfo.setValidityPeriod(tokenResponse.getExpiry());
        return tokenInfo;
    }

    /**
     * Removes the Asgardeo app linked to the consumer key; only the remote app is deleted here,
     * and the stored application attributes are left as they are.
     */
    public void deleteApplication(String consumerKey) throws APIManagementException {
        String asgardeoAppId = AsgardeoKMUtils.getAsgardeoAppIdFromConsumerKey(consumerKey);
        if (StringUtils.isNotBlank(asgardeoAppId)) {
            appMgtClient.deleteApplication(asgardeoAppId);
        } else {
            throw new APIManagementException("The asgardeo app id property is missing in the application " +
                    "with consumer key " + consumerKey);
        }
    }

    @Override
    public boolean registerNewResource(API api, Map resourceAttributes)
            throws APIManagementException {

        AsgardeoApiCreationRequest apiCreationRequest = new AsgardeoApiCreationRequest();
        apiCreationRequest.setDisplayName(api.getId().getApiName());
        apiCreationRequest.setGwName("Choreo");
        apiCreationRequest.setIdentifier(api.getUuid());
        List<Permission> permissionList = new ArrayList<>();
        for (Scope scope : api.getScopes()) {
            Permission permission = new Permission();
            // Scope name becomes the permission's display name and scope key becomes its name;
            // permissions are matched by this name elsewhere in the class.
            permission.setDisplayName(scope.getName());
            permission.setName(scope.getKey());
            permissionList.add(permission);
        }
        apiCreationRequest.setPermissions(permissionList);
        // The API's organization is the path id, and it has to match the organization passed to
        // later update and delete calls.
        AsgardeoApi asgardeoApi = authzClient.createApiResource(api.getOrganization(), apiCreationRequest);
        // The mapping is written only after Asgardeo accepts the resource, so a failed remote call
        // leaves no mapping.
        AsgardeoMgtDAO.getInstance().addApiUuidMapping(api.getUuid(), asgardeoApi.getId());
        return true;
    }

    @Override
    public boolean updateRegisteredResource(API api, Map resourceAttributes)
            throws APIManagementException {
        String asgardeoApiId = (String) resourceAttributes.get("resourceId");
        String orgId = (String) resourceAttributes.get("organizationId");
        List<String> deletedPermissions = new ArrayList<>();
        List<Permission> existingPermissions = authzClient.getApiResourcePermissions(orgId, asgardeoApiId);
        List<Permission> permissionList = new ArrayList<>();

        for (Scope scope : api.getScopes()) {
            Permission permission = new Permission();
            permission.setDisplayName(scope.getName());
            permission.setName(scope.getKey());
            permissionList.add(permission);
        }
        //find permissions need to add and remove
        List<Permission> addedPermissions = permissionList.stream()
                .filter(permissionA -> existingPermissions.stream()
                        .noneMatch(permissionB -> permissionA.getName().equals(permissionB.getName()))).
                collect(Collectors.toList());

        // Any recorded usage of the API counts as an active subscription here and blocks
        // permission removal.
        UserApplicationAPIUsage[] userApplicationAPIUsage =
                ApiMgtDAO.getInstance().getAllAPIUsageByProviderAndApiId(api.getUuid(), orgId);

        //permissions are removed only when the API has no subscriptions
        if (userApplicationAPIUsage.length == 0) {
            // With no usage, the same example deletes a; deletions are sent as Asgardeo permission
            // ids, while additions are sent as whole permission objects.
            deletedPermissions = existingPermissions.stream().filter(permissionA -> permissionList.stream()
                            .noneMatch(permissionB -> permissionA.getName().equals(permissionB.getName()))).
                    map(Permission::getId).collect(Collectors.toList());
        } else {
            log.warn("Cannot remove authorized permissions for Choreo API: " + api.getUuid() +
                    " as there are active subscriptions");
        }
        AsgardeoApiUpdateRequest asgardeoApiUpdateRequest = new AsgardeoApiUpdateRequest();
        // The display name is refreshed on every update, even when no permissions change.
        asgardeoApiUpdateRequest.setDisplayName(api.getId().getName());
        asgardeoApiUpdateRequest.setAddedPermissions(addedPermissions);
        asgardeoApiUpdateRequest.setDeletedPermissions(deletedPermissions);
        authzClient.updateApiResource(orgId, asgardeoApiId, asgardeoApiUpdateRequest);
        return true;
    }

    @Override
    public Map getResourceByApiId(String apiId, String organization)
            throws APIManagementException {

        String asgardeoApiUuid = AsgardeoMgtDAO.getInstance().getAsgardeoUuidByApiId(apiId);
        if (asgardeoApiUuid != null) {
            Map<String, String> resourceAttributes = new HashMap<>();
            resourceAttributes.putIfAbsent("resourceId", asgardeoApiUuid);
            resourceAttributes.putIfAbsent("organizationId", organization);
            return resourceAttributes;
        } else {
            return null;
        }
    }

    @Override
    public void deleteRegisteredResourceByAPIId(String apiID, String organization)
            throws APIManagementException {

        String asgardeoApiUuid = AsgardeoMgtDAO.getInstance().getAsgardeoUuidByApiId(apiID);
        if (asgardeoApiUuid != null) {
            authzClient.deleteApiResource(organization, asgardeoApiUuid);
            AsgardeoMgtDAO.getInstance().removeApiUuidMapping(apiID);
        } else {
            throw new APIManagementException("The choreo asgardeo api id mapping is missing in the table for " +
                        "choreo API: " + apiID + " in organization " + organization);
        }
    }

    @Override
    public void addAPISubscription(String subscriptionId, APIIdentifier apiIdentifier, Application application)
            throws APIManagementException {
        String asgardeoProdAppId = application.getApplicationAttributes().get("asgardeo_app_id");
        String asgardeoSandAppId = application.getApplicationAttributes().get("asgardeo_app_id_sandbox");
        // The sandbox app is handled first; the ids are null for any key type not yet generated.
        String[] asgardeoApps = {asgardeoSandAppId , asgardeoProdAppId};
        String organizationId = apiIdentifier.getOrganization();
        String apiId = apiIdentifier.getUUID();
        String asgardeoApiUuid = AsgardeoMgtDAO.getInstance().getAsgardeoUuidByApiId(apiId);

        Map<String, Scope> scopes = APIUtil.getAPIScopes(apiId, organizationId);
        List<String> addedPermissions = new ArrayList<>();
        // The permissions are the API's scope keys, matching the permission names set in
        // registerNewResource.
        addedPermissions.addAll(scopes.keySet());

        for (String asgardeoAppId : asgardeoApps) {
            if (asgardeoAppId != null) {
                // A missing API mapping throws only when a registered app id is reached, so an
                // application with no Asgardeo apps never fails here; if the sandbox call has
                // already succeeded, it is not rolled back.
                if (asgardeoApiUuid != null) {
                    AuthorizedApiCreationRequest authorizedApiCreationRequest = new AuthorizedApiCreationRequest();
                    authorizedApiCreationRequest.setApiId(asgardeoApiUuid);
                    authorizedApiCreationRequest.setPermissions(addedPermissions);
                    authzClient.createApiSubscription(organizationId, asgardeoAppId, authorizedApiCreationRequest);
                } else {
                    throw new APIManagementException("The choreo asgardeo api id mapping is missing in the table for " +
                            "choreo API: " + apiId + " in organization " + organizationId);
                }
            } else {
                log.debug("The app " + application.getUUID() + " is not registered in " +
                        "Asgardeo for organization " + organizationId);
            }
        }
    }

    @Override
    public void removeAPISubscription(String subscriptionId, APIIdentifier apiIdentifier, Application application)
            throws APIManagementException {

        String organizationId = apiIdentifier.getOrganization();
        String asgardeoProdAppId = application.getApplicationAttributes().get("asgardeo_app_id");
        String asgardeoSandAppId = application.getApplicationAttributes().get("asgardeo_app_id_sandbox");
        String[] asgardeoApps = {asgardeoSandAppId , asgardeoProdAppId};
        String choreoApiUuid = apiIdentifier.getUUID();
        String asgardeoApiUuid = AsgardeoMgtDAO.getInstance().getAsgardeoUuidByApiId(choreoApiUuid);

        for (String asgardeoAppId : asgardeoApps) {
            if (asgardeoAppId != null) {
                if (asgardeoApiUuid != null) {
                    authzClient.deleteApiSubscription(organizationId, asgardeoAppId, asgardeoApiUuid);
                } else {
                    throw new APIManagementException("The choreo asgardeo api id mapping is missing in the table for " +
                            "choreo API: " + choreoApiUuid + " in organization " + organizationId);
                }
            } else {
                log.debug("The app " + application.getUUID() + " is not registered in " +
                        "Asgardeo for organization " + organizationId);
            }
        }
    }
}
