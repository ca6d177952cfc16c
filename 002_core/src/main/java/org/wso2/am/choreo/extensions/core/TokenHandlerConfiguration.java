/*
 * Holds token handling settings in one lazily created, process-wide object: the list of Choreo
 * service providers, the app and authorization service URLs, an authorization switch, a control
 * plane organization UUID and the claims allowed in token exchange. Every field starts null or
 * false until its setter runs, and every caller of getInstance sees the same values.
 */
package org.wso2.am.choreo.extensions.core;

import java.util.List;

public class TokenHandlerConfiguration {
    private static TokenHandlerConfiguration instance;
    private List<ChoreoServiceProvider> choreoServiceProviderList;
    private String appServiceUrl;
    private String authzServiceUrl;
    private boolean authzServiceEnabled;
    private String choreoControlPlaneOrgUuid;
    private String tokenExchangeAllowedClaims;

    private TokenHandlerConfiguration() {
    }

    /**
     * The object is created on the first call. Unlike ApiEndpointUrlExtractorConfiguration there
     * is no setInstance, so it cannot be replaced.
     */
    public static TokenHandlerConfiguration getInstance() {
        if (instance == null) {
            instance = new TokenHandlerConfiguration();
        }
        return instance;
    }

    /**
     * Returns the stored list itself, so changes made to it are visible to every user of the
     * singleton.
     */
    public List<ChoreoServiceProvider> getChoreoSpList() {
        return choreoServiceProviderList;
    }

    public void setChoreoSpList(List<ChoreoServiceProvider> choreoServiceProviderList) {
        this.choreoServiceProviderList = choreoServiceProviderList;
    }

    public String getAppServiceUrl() {
        return appServiceUrl;
    }

    public void setAppServiceUrl(String appServiceUrl) {
        this.appServiceUrl = appServiceUrl;
    }

    public String getAuthzServiceUrl() {
        return authzServiceUrl;
    }

    public void setAuthzServiceUrl(String authzServiceUrl) {
        this.authzServiceUrl = authzServiceUrl;
    }

    public boolean getAuthzServiceEnabled() {
        return authzServiceEnabled;
    }

    public void setAuthzServiceEnabled(boolean authzServiceEnabled) {
        this.authzServiceEnabled = authzServiceEnabled;
    }

    public String getChoreoControlPlaneOrgUuid() {
        return choreoControlPlaneOrgUuid;
    }

    public void setChoreoControlPlaneOrgUuid(String choreoControlPlaneOrgUuid) {
        this.choreoControlPlaneOrgUuid = choreoControlPlaneOrgUuid;
    }

    public String getTokenExchangeAllowedClaims() {
        return tokenExchangeAllowedClaims;
    }

    public void setTokenExchangeAllowedClaims(String tokenExchangeAllowedClaims) {
        this.tokenExchangeAllowedClaims = tokenExchangeAllowedClaims;
    }
}
