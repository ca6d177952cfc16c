/*
 * Groups the settings for an Azure Service Bus connection: a connection string, the wait between
 * reconnect attempts, how many attempts to make, and the nested organization cleanup settings. It
 * is a plain mutable holder whose equals and hashCode cover all four fields, so two objects built
 * from the same values count as equal.
 */
package org.wso2.am.choreo.extensions.core;

import java.time.Duration;
import java.util.Objects;

/**
 * Configurations needed to fetch Azure Service Bus messages
 */
public class ChoreoAzureServiceBusConfiguration {
    private String connectionString;
    private Duration reconnectInterval;
    /**
     * This is boxed, so it stays null until setReconnectRetryCount is called and an unset count
     * can be told apart from zero. The setter itself takes a primitive int.
     */
    private Integer reconnectRetryCount;
    private ChoreoOrgCleanupConfiguration choreoOrgCleanupConfig;

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public void setReconnectInterval(Duration reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    public void setReconnectRetryCount(int reconnectRetryCount) {
        this.reconnectRetryCount = reconnectRetryCount;
    }

    public void setChoreoOrgCleanupConfig(ChoreoOrgCleanupConfiguration choreoOrgCleanupConfig) {
        this.choreoOrgCleanupConfig = choreoOrgCleanupConfig;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public Duration getReconnectInterval() {
        return reconnectInterval;
    }

    public Integer getReconnectRetryCount() {
        return reconnectRetryCount;
    }

    public ChoreoOrgCleanupConfiguration getChoreoOrgCleanupConfig() {
        return choreoOrgCleanupConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ChoreoAzureServiceBusConfiguration other = (ChoreoAzureServiceBusConfiguration) obj;
        // The nested cleanup configuration is compared with its own value-based equals, not by
        // reference.
        return Objects.equals(connectionString, other.connectionString)
                && Objects.equals(reconnectInterval, other.reconnectInterval)
                && Objects.equals(reconnectRetryCount, other.reconnectRetryCount)
                && Objects.equals(choreoOrgCleanupConfig, other.choreoOrgCleanupConfig);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connectionString, reconnectInterval, reconnectRetryCount, choreoOrgCleanupConfig);
    }
}
