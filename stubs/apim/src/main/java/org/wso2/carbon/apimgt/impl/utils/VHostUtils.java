/*
 * Stand-in for the API manager host's VHostUtils: picks a vhost of an environment.
 */
package org.wso2.carbon.apimgt.impl.utils;

import org.wso2.carbon.apimgt.api.model.Environment;
import org.wso2.carbon.apimgt.api.model.VHost;

public class VHostUtils {

    /**
     * The environment's vhost with this host name, else its first vhost.
     */
    public static VHost getVhostFromEnvironment(Environment environment, String host) {
        for (VHost vhost : environment.getVhosts()) {
            if (vhost.getHost().equals(host)) {
                return vhost;
            }
        }
        return environment.getVhosts().get(0);
    }
}
