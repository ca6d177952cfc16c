package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * The error body of an Asgardeo API; only its code is read.
 */
public class ErrorDto {

    private String code;

    public String getCode() {

        return code;
    }
}
