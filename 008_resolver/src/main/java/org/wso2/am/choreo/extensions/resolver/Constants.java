/*
 * Holds a property key string and the super-tenant numeric identifier.
 */
package org.wso2.am.choreo.extensions.resolver;

public class Constants {

    public static final String PROPERTY_QUERY_KEY = "query";
    public static int SUPER_TENANT_ID = -1234;
}
