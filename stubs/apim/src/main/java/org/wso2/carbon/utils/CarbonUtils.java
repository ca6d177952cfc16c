/*
 * Stand-in for the host's CarbonUtils: the configuration directory comes from the system property
 * carbon.config.dir.path.
 */
package org.wso2.carbon.utils;

public class CarbonUtils {

    public static final String CARBON_CONFIG_DIR_PATH = "carbon.config.dir.path";

    public static String getCarbonConfigDirPath() {
        return System.getProperty(CARBON_CONFIG_DIR_PATH, "conf");
    }
}
