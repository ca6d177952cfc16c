/*
 * Stand-in for the API manager host's APIMgtResourceNotFoundException: a resource asked for is not there.
 */
package org.wso2.carbon.apimgt.api;

public class APIMgtResourceNotFoundException extends APIManagementException {

    public APIMgtResourceNotFoundException(String msg) {
        super(msg);
    }
}
