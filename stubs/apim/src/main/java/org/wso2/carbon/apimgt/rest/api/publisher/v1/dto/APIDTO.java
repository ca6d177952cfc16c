/*
 * Stand-in for the API manager host's publisher REST APIDTO: the API in a create request, here
 * with its additional properties map only.
 */
package org.wso2.carbon.apimgt.rest.api.publisher.v1.dto;

import java.util.HashMap;
import java.util.Map;

public class APIDTO {

    private final Map<String, APIInfoAdditionalPropertiesMapDTO> additionalPropertiesMap = new HashMap<>();

    public Map<String, APIInfoAdditionalPropertiesMapDTO> getAdditionalPropertiesMap() {
        return additionalPropertiesMap;
    }
}
