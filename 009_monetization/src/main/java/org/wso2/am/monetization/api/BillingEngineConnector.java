/*
 * Declares the contract a billing provider backend implements: creating a customer, subscribing a
 * customer to a product, and ensuring a webhook endpoint exists. Every operation is scoped by an
 * organization string and reports failure through MonetizationException.
 */
package org.wso2.am.monetization.api;

import java.util.List;
import java.util.Map;

import org.wso2.am.monetization.model.Customer;
import org.wso2.am.monetization.model.MonetizationException;
import org.wso2.am.monetization.model.SubscriptionInfo;
import org.wso2.am.monetization.model.WebhookProvisionResult;

/**
 * Interface for billing provider operations (Customer, Subscription, Webhook).
 */
public interface BillingEngineConnector {

    Customer createCustomer(String organization, Customer customer) throws MonetizationException;
    SubscriptionInfo createSubscription(String organization, String customerId, String productId)
            throws MonetizationException;
    /**
     * Returns a WebhookProvisionResult holding the endpoint id, its signing secret and whether
     * this call created the endpoint.
     */
    WebhookProvisionResult ensureWebhookEndpoint(String organization, String callbackUrl,
            List<String> enabledEvents, Map<String, String> additionalConfig) throws MonetizationException;
}
