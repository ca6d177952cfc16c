/*
 * Holds organization cleanup settings: an on/off switch, a worker thread count, an executor name,
 * a subscription, a topic and a result topic. It can be filled field by field through setters or
 * all at once through the six-argument constructor. It compares by value, and
 * ChoreoAzureServiceBusConfiguration nests it and includes it in its own equality.
 */
package org.wso2.am.choreo.extensions.core;

import java.util.Objects;

/**
 * Configurations needed to fetch topic and consumer details
 */
public class ChoreoOrgCleanupConfiguration {
    private boolean enabled;
    private int workerThreads;
    private String executor;
    private String subscription;
    private String topic;
    private String resultTopic;

    /**
     * Leaves enabled false, workerThreads 0 and every string null until the setters run.
     */
    public ChoreoOrgCleanupConfiguration() {
    }

    /**
     * The arguments are stored exactly as given, in the order enabled, workerThreads, executor,
     * subscription, topic, resultTopic, and none of them is checked.
     */
    public ChoreoOrgCleanupConfiguration(boolean enabled, int workerThreads, String executor, String subscription,
                                         String topic, String resultTopic) {
        this.enabled = enabled;
        this.workerThreads = workerThreads;
        this.executor = executor;
        this.subscription = subscription;
        this.topic = topic;
        this.resultTopic = resultTopic;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWorkerThreads(int workerThreads) {
        this.workerThreads = workerThreads;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setResultTopic(String resultTopic) {
        this.resultTopic = resultTopic;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getWorkerThreads() {
        return workerThreads;
    }

    public String getExecutor() {
        return executor;
    }

    public String getSubscription() {
        return subscription;
    }

    public String getTopic() {
        return topic;
    }

    public String getResultTopic() {
        return resultTopic;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ChoreoOrgCleanupConfiguration other = (ChoreoOrgCleanupConfiguration) obj;
        // Objects.equals boxes the boolean and int fields, which still compares them by value just
        // like ==. Strings compare by content, and null equals only null.
        return Objects.equals(enabled, other.enabled)
                && Objects.equals(workerThreads, other.workerThreads)
                && Objects.equals(executor, other.executor)
                && Objects.equals(subscription, other.subscription)
                && Objects.equals(topic, other.topic)
                && Objects.equals(resultTopic, other.resultTopic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, workerThreads, executor, subscription, topic, resultTopic);
    }
}
