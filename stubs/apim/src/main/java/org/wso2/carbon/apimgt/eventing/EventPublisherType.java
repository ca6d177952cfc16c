/*
 * Stand-in for the API manager host's EventPublisherType: the kinds of event the host publishes.
 */
package org.wso2.carbon.apimgt.eventing;

public enum EventPublisherType {
    TOKEN_REVOCATION,
    NOTIFICATION,
    ORGANIZATION_PURGE,
    CACHE_INVALIDATION,
    GLOBAL_CACHE_INVALIDATION,
    ASYNC_WEBHOOKS,
    KEY_MANAGEMENT
}
