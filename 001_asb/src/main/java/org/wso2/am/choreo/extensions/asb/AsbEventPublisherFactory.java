/*
 * Creates and caches the EventPublisher for each event type, either sending to Azure Service Bus
 * topics or, when publishing is off, logging and dropping events. configure must run first: it
 * reads the enable flag, connection string and retry settings from the map and takes the
 * per-organization connections from ServiceReferenceHolder. getEventPublisher then returns a fresh
 * logger, a cached publisher, or a newly built one. Token revocation, notification and
 * organization purge each get an AsbEventPublisherGroup that sends to the default connection and
 * to one connection per configured organization.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.core.amqp.AmqpRetryMode;
import com.azure.core.amqp.AmqpRetryOptions;

import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.am.choreo.extensions.asb.internal.ServiceReferenceHolder;
import org.wso2.am.choreo.extensions.core.ChoreoAzureServiceBusConfiguration;
import org.wso2.carbon.apimgt.eventing.EventPublisher;
import org.wso2.carbon.apimgt.eventing.EventPublisherException;
import org.wso2.carbon.apimgt.eventing.EventPublisherFactory;
import org.wso2.carbon.apimgt.eventing.EventPublisherType;

/**
 * Factory class for creating EventPublishers for Azure Service Bus.
 */
public class AsbEventPublisherFactory implements EventPublisherFactory {
    private static final Log log = LogFactory.getLog(AsbEventPublisherFactory.class);

    /**
     * One cached publisher per event type. A cached type is returned before anything is built, so
     * repeated getEventPublisher calls return the same instance and open no new clients.
     */
    private final Map<EventPublisherType, EventPublisher> asbEventPublishers = new EnumMap<>(EventPublisherType.class);

    /**
     * Stays null when publishing is enabled but event_publishing_endpoint is absent;
     * getEventPublisher then falls back to loggers.
     */
    private String connectionString;
    private AmqpRetryOptions amqpRetryOptions;
    private boolean isEnabled;

    /**
     * Set by configure; setTopicPublisher walks this map to add one publisher per organization key
     * to each group it builds.
     */
    private Map<String, ChoreoAzureServiceBusConfiguration> perOrgConnections;

    /**
     * Method for passing the publisher configuration parameters.
     *
     * @param configuration Map containing configuration parameters
     */
    public void configure(Map<String, String> configuration) {
        // parseBoolean returns false for a missing key and for any value other than a
        // case-insensitive "true".
        if (Boolean.parseBoolean(configuration.get("is_enabled"))) {
            this.isEnabled = true;
            if (configuration.containsKey("event_publishing_endpoint")) {
                this.connectionString = configuration.get("event_publishing_endpoint");
            } else {
                log.warn("Could not find the configuration parameter \"event_publishing_endpoint\"."
                        + " Event publishing will be disabled.");
            }
        } else {
            this.isEnabled = false;
        }

        // A new options object is created on each configure call, and every publisher built for
        // the default connection shares this one instance.
        this.amqpRetryOptions = new AmqpRetryOptions();
        if (configuration.containsKey("reconnect_interval")) {
            // The value is in milliseconds, so "500" gives a 500 ms delay between retries. A value
            // that is not numeric throws NumberFormatException out of configure.
            this.amqpRetryOptions.setDelay(
                    Duration.ofMillis(Long.parseLong(configuration.get("reconnect_interval"))));
        } else {
            this.amqpRetryOptions.setDelay(Duration.ofMillis(1));
        }
        if (configuration.containsKey("reconnect_retry_count")) {
            this.amqpRetryOptions.setMaxRetries(Integer.parseInt(configuration.get("reconnect_retry_count")));
        } else {
            this.amqpRetryOptions.setMaxRetries(10);
        }
        // FIXED mode waits the same delay before every retry, and each attempt may take up to
        // 30000 ms before it times out.
        this.amqpRetryOptions.setMode(AmqpRetryMode.FIXED);
        this.amqpRetryOptions.setTryTimeout(Duration.ofMillis(30000));

        // Read only when configure runs; setTopicPublisher iterates this map each time it builds a
        // group.
        this.perOrgConnections = ServiceReferenceHolder.getInstance().getChoreoExtensionConfiguration()
                .getPerOrgConnections();
    }

    /**
     * Method to get the EventPublisher implementation for the given event type.
     */
    public EventPublisher getEventPublisher(EventPublisherType eventPublisherType)
            throws EventPublisherException {
        // The disabled and missing-endpoint paths build a new logger on every call and never cache
        // it, so these checks come before the cache lookup.
        if (!isEnabled) {
            log.warn("Event Hub is disabled. Initialized event logger will log and drop the events.");
            return getDefaultMessageLogger(eventPublisherType);
        } else if (connectionString == null) {
            log.warn("Azure connection string is not configured. " +
                    "Initialized event logger will log and drop the events.");
            return getDefaultMessageLogger(eventPublisherType);
        }
        // A type is cached only after its publisher is fully built, so a type whose build threw is
        // attempted again on the next call.
        if (asbEventPublishers.containsKey(eventPublisherType)) {
            return asbEventPublishers.get(eventPublisherType);
        }
        switch (eventPublisherType) {
            case TOKEN_REVOCATION:
                // Each of these three cases builds a group made of one publisher on the default
                // connection and one per organization connection, all on the same topic name.
                setTopicPublisher(eventPublisherType, "tokenRevocation", new TokenRevocationMessageBuilder());
                break;
            case NOTIFICATION:
                setTopicPublisher(eventPublisherType, "notification", new NotificationMessageBuilder());
                break;
            case ORGANIZATION_PURGE:
                setTopicPublisher(eventPublisherType, "organizationPurge", new OrganizationPurgeMessageBuilder());
                break;
            // These three types are logged and dropped even when publishing is enabled, and their
            // logger is cached in the same way as a real publisher.
            case CACHE_INVALIDATION:
                asbEventPublishers.putIfAbsent(eventPublisherType,
                        new AsbEventLogger("cacheInvalidation", new CacheInvalidationMessageBuilder()));
                break;
            case GLOBAL_CACHE_INVALIDATION:
                asbEventPublishers.putIfAbsent(eventPublisherType,
                        new AsbEventLogger("globalCacheInvalidation", new GlobalCacheInvalidationMessageBuilder()));
                break;
            case ASYNC_WEBHOOKS:
                asbEventPublishers.putIfAbsent(eventPublisherType,
                        new AsbEventLogger("asyncWebhooks", new AsyncWebhooksMessageBuilder()));
                break;
            // Any other type sends to a topic named by its toString() in lower case, and the
            // message body is the raw payload array.
            default:
                // Initialize all other event types
                asbEventPublishers.putIfAbsent(eventPublisherType,
                        new AsbEventPublisher(eventPublisherType.toString().toLowerCase(), connectionString,
                                amqpRetryOptions, new DefaultMessageBuilder()));
        }
        return asbEventPublishers.get(eventPublisherType);
    }

    /**
     * Uses the same topic names and builders as getEventPublisher, so the logged body matches the
     * one that would be built for sending; nothing is cached here.
     */
    private EventPublisher getDefaultMessageLogger(EventPublisherType eventPublisherType) {
        EventPublisher eventPublisher;
        switch (eventPublisherType) {
            case TOKEN_REVOCATION:
                eventPublisher = new AsbEventLogger("tokenRevocation", new TokenRevocationMessageBuilder());
                break;
            case NOTIFICATION:
                eventPublisher = new AsbEventLogger("notification", new NotificationMessageBuilder());
                break;
            case ORGANIZATION_PURGE:
                eventPublisher = new AsbEventLogger("organizationPurge", new OrganizationPurgeMessageBuilder());
                break;
            case CACHE_INVALIDATION:
                eventPublisher = new AsbEventLogger("cacheInvalidation", new CacheInvalidationMessageBuilder());
                break;
            case GLOBAL_CACHE_INVALIDATION:
                eventPublisher = new AsbEventLogger("globalCacheInvalidation", new GlobalCacheInvalidationMessageBuilder());
                break;
            case ASYNC_WEBHOOKS:
                eventPublisher = new AsbEventLogger("asyncWebhooks", new AsyncWebhooksMessageBuilder());
                break;
            default:
                eventPublisher = new AsbEventLogger(eventPublisherType.toString().toLowerCase(), new DefaultMessageBuilder());
        }
        return eventPublisher;
    }

    /**
     * Each AsbEventPublisher opens its client in its constructor, so a failure for any
     * organization throws before putIfAbsent and nothing is cached for the type.
     */
    private void setTopicPublisher(EventPublisherType type, String topic, AsbMessageBuilder builder)
            throws EventPublisherException {

        EventPublisher defaultPublisher = new AsbEventPublisher(topic, connectionString, this.amqpRetryOptions,
                builder);

        AsbEventPublisherGroup publisherGroup = new AsbEventPublisherGroup(defaultPublisher);

        for (Map.Entry<String, ChoreoAzureServiceBusConfiguration> entry : perOrgConnections.entrySet()) {
            ChoreoAzureServiceBusConfiguration configuration = entry.getValue();
            // Each organization's retry options come from its own configuration, not from the map
            // passed to configure.
            AmqpRetryOptions amqpRetryOptions = getAmqpRetryOptions(configuration);
            EventPublisher customPublisher = new AsbEventPublisher(topic, configuration.getConnectionString(),
                    amqpRetryOptions, builder);
            // The per-organization map key is the value the group later compares with each event's
            // orgId.
            publisherGroup.addCustomPublisher(entry.getKey(), customPublisher);
        }
        this.asbEventPublishers.putIfAbsent(type, publisherGroup);
    }

    /**
     * Applies the same defaults as configure: a 1 ms delay, 10 retries, fixed mode and a 30000 ms
     * try timeout. A null interval or retry count falls back to the default instead of failing.
     */
    private AmqpRetryOptions getAmqpRetryOptions(ChoreoAzureServiceBusConfiguration choreoAzureServiceBusConfiguration) {

        AmqpRetryOptions amqpRetryOptions = new AmqpRetryOptions();
        if (choreoAzureServiceBusConfiguration.getReconnectInterval() != null) {
            amqpRetryOptions.setDelay(choreoAzureServiceBusConfiguration.getReconnectInterval());
        } else {
            amqpRetryOptions.setDelay(Duration.ofMillis(1));
        }
        if (choreoAzureServiceBusConfiguration.getReconnectRetryCount() != null) {
            amqpRetryOptions.setMaxRetries(choreoAzureServiceBusConfiguration.getReconnectRetryCount());
        } else {
            amqpRetryOptions.setMaxRetries(10);
        }
        amqpRetryOptions.setMode(AmqpRetryMode.FIXED);
        amqpRetryOptions.setTryTimeout(Duration.ofMillis(30000));
        return amqpRetryOptions;
    }
}
