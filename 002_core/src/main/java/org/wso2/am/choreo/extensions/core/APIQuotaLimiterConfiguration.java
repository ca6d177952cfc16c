/*
 * Holds the host name and port of a quota limit service in one process-wide object, created
 * eagerly when the class loads and shared by every caller of getInstance. Until the setters run,
 * the host name is null and the port is 0.
 */
package org.wso2.am.choreo.extensions.core;

public class APIQuotaLimiterConfiguration {
    private static final APIQuotaLimiterConfiguration instance = new APIQuotaLimiterConfiguration();
    private String quotaLimitServiceHostName;
    private int quotaLimitServicePort;

    private APIQuotaLimiterConfiguration() {
    }

    public static APIQuotaLimiterConfiguration getInstance() {
        return instance;
    }

    public String getQuotaLimitServiceHostName() {
        return quotaLimitServiceHostName;
    }

    public void setQuotaLimitServiceHostName(String quotaLimitServiceHostName) {
        this.quotaLimitServiceHostName = quotaLimitServiceHostName;
    }

    public int getQuotaLimitServicePort() {
        return quotaLimitServicePort;
    }

    public void setQuotaLimitServicePort(int quotaLimitServicePort) {
        this.quotaLimitServicePort = quotaLimitServicePort;
    }
}
