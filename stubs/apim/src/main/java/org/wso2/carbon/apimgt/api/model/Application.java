/*
 * Stand-in for the API manager host's Application: UUID, key type of the key it was looked up by,
 * and its attributes.
 */
package org.wso2.carbon.apimgt.api.model;

import java.util.HashMap;
import java.util.Map;

public class Application {

    private final String uuid;
    private String keyType;
    private Map<String, String> applicationAttributes = new HashMap<>();

    public Application(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public Map<String, String> getApplicationAttributes() {
        return applicationAttributes;
    }

    public void setApplicationAttributes(Map<String, String> applicationAttributes) {
        this.applicationAttributes = applicationAttributes;
    }
}
