/*
 * Stand-in for the API manager host's OAuthApplicationInfo: client name, id, secret, callback URL,
 * the application's UUID and a map of parameters; getJsonString is that map as JSON.
 */
package org.wso2.carbon.apimgt.api.model;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class OAuthApplicationInfo {

    private final Map<String, Object> parameters = new HashMap<>();
    private String clientName;
    private String clientId;
    private String clientSecret;
    private String callBackURL;
    private String applicationUUID;

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public String getJsonString() {
        return new Gson().toJson(parameters);
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getCallBackURL() {
        return callBackURL;
    }

    public void setCallBackURL(String callBackURL) {
        this.callBackURL = callBackURL;
    }

    public String getApplicationUUID() {
        return applicationUUID;
    }

    public void setApplicationUUID(String applicationUUID) {
        this.applicationUUID = applicationUUID;
    }
}
