/*
 * Immutable value returned by BillingEngineConnector.ensureWebhookEndpoint, recording the endpoint
 * id, its signing secret and whether the call created the endpoint. All three fields are set once
 * in the constructor and exposed only through getters.
 */
package org.wso2.am.monetization.model;

/**
 * Result of ensuring a webhook endpoint exists on the billing provider.
 */
public class WebhookProvisionResult {

    private final String webhookEndpointId;
    private final String signingSecret;
    private final boolean created;

    public WebhookProvisionResult(String webhookEndpointId, String signingSecret, boolean created) {
        this.webhookEndpointId = webhookEndpointId;
        this.signingSecret = signingSecret;
        this.created = created;
    }

    public String getWebhookEndpointId() {
        return webhookEndpointId;
    }

    public String getSigningSecret() {
        return signingSecret;
    }

    public boolean isCreated() {
        return created;
    }
}
