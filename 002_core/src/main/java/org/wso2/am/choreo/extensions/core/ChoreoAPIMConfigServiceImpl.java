/*
 * Loads tenant-conf.json from the Carbon configuration directory once, in the constructor, and
 * keeps the file's whole text in memory. getTenantConfig then hands back that same text, so edits
 * made to the file after construction are not seen.
 */
package org.wso2.am.choreo.extensions.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.impl.config.APIMConfigServiceImpl;
import org.wso2.carbon.utils.CarbonUtils;

/**
 * Serves the tenant configuration read from the tenant-conf.json file in the carbon config directory.
 */
public class ChoreoAPIMConfigServiceImpl extends APIMConfigServiceImpl {
    private static final Log log = LogFactory.getLog(ChoreoAPIMConfigServiceImpl.class);
    private final String tenantConfig;

    public ChoreoAPIMConfigServiceImpl() throws APIManagementException {
        String filePath =
                CarbonUtils.getCarbonConfigDirPath() + File.separator + "tenant-conf.json";
        log.info("Reading tenant configs from :" + filePath);
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new APIManagementException("Tenant config file not available in the path: " + filePath);
            }
            // IOUtils.toString reads the stream with the platform default charset, and
            // try-with-resources closes the stream even if reading fails.
            try (InputStream in = FileUtils.openInputStream(file)) {
                this.tenantConfig = IOUtils.toString(in);
            }
        } catch (IOException | APIManagementException e) {
            throw new APIManagementException("I/O error while reading the tenant configuration: " + filePath, e);
        }
    }

    @Override
    public String getTenantConfig(String organization) throws APIManagementException {
        // The organization argument is not consulted, so every tenant gets the same configuration
        // text.
        if (tenantConfig != null) {
            return tenantConfig;
        } else {
            throw new APIManagementException("Failed to get tenant config from file:"
                    + CarbonUtils.getCarbonConfigDirPath()
                    + File.separator + "tenant-conf.json");
        }
    }

}
