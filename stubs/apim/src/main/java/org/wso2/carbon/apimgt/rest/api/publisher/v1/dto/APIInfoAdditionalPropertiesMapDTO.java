/*
 * Stand-in for the API manager host's publisher REST APIInfoAdditionalPropertiesMapDTO: one entry
 * of an API's additional properties map; callers only check that an entry is there.
 */
package org.wso2.carbon.apimgt.rest.api.publisher.v1.dto;

public class APIInfoAdditionalPropertiesMapDTO {
}
