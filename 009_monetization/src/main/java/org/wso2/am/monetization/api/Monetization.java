package org.wso2.am.monetization.api;

import java.util.List;
import java.util.Map;

import org.wso2.am.monetization.model.MoesifPlanInfo;
import org.wso2.am.monetization.model.MonetizationException;

/**
 * Contains methods related to monetization setup and usage
 */
public interface Monetization {

    /**
     * Empty by default, so implementations that need no service URL do not have to override it.
     */
    default void init(String serviceUrl) {}

    /**
     * Configure monetization for the given organization.
     *
     * @param organization Tenant domain
     * @param monetizationInfo Monetization configuration
     * @return Monetization configuration details
     * @throws MonetizationException
     */
    Map<String, String> configMonetizationSetup(String organization, Map<String, Object> monetizationInfo)
            throws MonetizationException;

    /**
     * Provision commercial plans for the given organization.
     *
     * @return a list of processed usage plans
     */
    List<Map<String, Object>> provisionCommercialPlans(String organization, Map<String, Object> organizationUuidMap,
            List<Map<String, Object>> subscriptionPlans) throws MonetizationException;

    /**
     * Takes the same argument shapes and returns the same list type as provisionCommercialPlans.
     */
    List<Map<String, Object>> enableMonetization(String organization, Map<String, Object> organizationUuidMap,
            List<Map<String, Object>> subscriptionPlans) throws MonetizationException;

    /**
     * Keyed by organizationId plus a subscription id, and reports its outcome as a boolean as well
     * as by throwing.
     */
    boolean disableMonetization(String organizationId, String subscriptionId,
            Map<String, Object> monetizationInfo) throws MonetizationException;

    /**
     * Delete billing meters for the given organization.
     */
    void deleteBillingMeters(String organization, Map<String, Object> orgUuidMap) throws MonetizationException;

    /**
     * Create a subscription for a given application.
     *
     * @param organization Tenant domain
     * @param monetizedSubscriptionData Monetized Subscription information
     * @return monetized subscription data
     * @throws MonetizationException
     */
    Map<String, String> monetizeSubscription(String organization, Map<String, Object> monetizedSubscriptionData)
            throws MonetizationException;

    /**
     * Get usage data for the given subscription.
     *
     * @param organization Tenant domain
     * @param monetizedSubscriptionData Monetized subscription information
     * @return usage data
     * @throws MonetizationException
     */
    Map<String, String> getUsageData(String organization, Map<String, Object> monetizedSubscriptionData)
            throws MonetizationException;

    /**
     * Revenue values come back as strings, matching the other lookup methods in this interface.
     */
    Map<String, String> getTotalRevenue(String organization, String subscriptionId,
            List<MoesifPlanInfo> planInfos, Map<String, Object> usageData) throws MonetizationException;

    /**
     * Sync billing customer data. Default no-op.
     */
    default void syncBillingUser(String billingCustomerId, String userEmail, String organization, String env)
            throws MonetizationException {}

    /**
     * Remove organization-scoped setup when the billing engine is uninstalled. Default no-op.
     *
     * @param organization Tenant domain
     * @param engineName Billing engine name
     * @param env Environment
     * @throws MonetizationException
     */
    default void disableBillingEngineSetup(String organization, String engineName, String env)
            throws MonetizationException {}
}
