package org.wso2.am.monetization.model;

/**
 * A subscription created on the billing provider.
 */
public class SubscriptionInfo {
}
