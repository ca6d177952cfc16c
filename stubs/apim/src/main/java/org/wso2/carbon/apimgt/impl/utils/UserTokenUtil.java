/*
 * Stand-in for the API manager host's UserTokenUtil: the access token of the logged-in user whose
 * request the current thread serves.
 */
package org.wso2.carbon.apimgt.impl.utils;

public class UserTokenUtil {

    private static final ThreadLocal<String> userToken = new ThreadLocal<>();

    public static void setToken(String token) {
        userToken.set(token);
    }

    public static String getToken() {
        return userToken.get();
    }

    public static void clear() {
        userToken.remove();
    }
}
