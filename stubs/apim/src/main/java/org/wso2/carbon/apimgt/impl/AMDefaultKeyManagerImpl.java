/*
 * Stand-in for the API manager host's default key manager: the key manager methods that the host
 * calls and that an extension's key manager overrides.
 */
package org.wso2.carbon.apimgt.impl;

import java.util.Map;

import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.APIIdentifier;
import org.wso2.carbon.apimgt.api.model.AccessTokenInfo;
import org.wso2.carbon.apimgt.api.model.AccessTokenRequest;
import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.api.model.KeyManagerConfiguration;
import org.wso2.carbon.apimgt.api.model.OAuthAppRequest;
import org.wso2.carbon.apimgt.api.model.OAuthApplicationInfo;

/**
 * Every key manager method listed is abstract, so none has a body here, unlike the host's default
 * key manager, which is a concrete class that carries out these calls itself; a subclass must
 * supply each one.
 */
public abstract class AMDefaultKeyManagerImpl {

    public abstract void loadConfiguration(KeyManagerConfiguration configuration) throws APIManagementException;

    public abstract KeyManagerConfiguration getKeyManagerConfiguration() throws APIManagementException;

    public abstract OAuthApplicationInfo createApplication(OAuthAppRequest oauthAppRequest)
            throws APIManagementException;

    public abstract OAuthApplicationInfo retrieveApplication(String consumerKey) throws APIManagementException;

    public abstract OAuthApplicationInfo updateApplication(OAuthAppRequest appInfoDTO) throws APIManagementException;

    public abstract void deleteApplication(String consumerKey) throws APIManagementException;

    public abstract AccessTokenInfo getNewApplicationAccessToken(AccessTokenRequest tokenRequest)
            throws APIManagementException;

    public abstract boolean registerNewResource(API api, Map resourceAttributes) throws APIManagementException;

    public abstract boolean updateRegisteredResource(API api, Map resourceAttributes) throws APIManagementException;

    public abstract Map getResourceByApiId(String apiId, String organization) throws APIManagementException;

    public abstract void deleteRegisteredResourceByAPIId(String apiID, String organization)
            throws APIManagementException;

    public abstract void addAPISubscription(String subscriptionId, APIIdentifier apiIdentifier,
                                            Application application) throws APIManagementException;

    public abstract void removeAPISubscription(String subscriptionId, APIIdentifier apiIdentifier,
                                               Application application) throws APIManagementException;
}
