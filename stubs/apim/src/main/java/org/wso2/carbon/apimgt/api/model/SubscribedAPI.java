/*
 * Stand-in for the API manager host's SubscribedAPI: one subscription of an application to an API.
 */
package org.wso2.carbon.apimgt.api.model;

public class SubscribedAPI {

    private final String uuid;
    private final APIIdentifier apiId;
    private final Application application;

    public SubscribedAPI(String uuid, APIIdentifier apiId, Application application) {
        this.uuid = uuid;
        this.apiId = apiId;
        this.application = application;
    }

    public String getUUID() {
        return uuid;
    }

    public APIIdentifier getApiId() {
        return apiId;
    }

    public Application getApplication() {
        return application;
    }
}
