/*
 * Declares the operations against the Moesif analytics service: looking up the collector
 * application id, totalling revenue across plans over a time range, creating and syncing users,
 * and provisioning plans and billing meters for a product. Every call takes an organization
 * string, and all but the app id lookup can throw MonetizationException.
 */
package org.wso2.am.monetization.api;

import java.util.List;
import java.util.Map;

import org.wso2.am.monetization.model.Customer;
import org.wso2.am.monetization.model.MoesifPlanInfo;
import org.wso2.am.monetization.model.MonetizationException;

/**
 * Interface for Moesif operations.
 */
public interface MoesifConnector {

    String getCollectorAppId(String organization);

    Map<String, String> getTotalRevenue(String organization, List<MoesifPlanInfo> planInfos,
            String timeFrom, String timeTo, String applicationId, String monetizationTierMode)
            throws MonetizationException;

    void createUser(Customer customer, String appId, String organization) throws MonetizationException;

    void syncBillingUser(String billingCustomerId, String email, String name, String organization)
            throws MonetizationException;

    List<Map<String, Object>> provisionCommercialPlans(String organization, String appName,
            List<Map<String, Object>> usagePlans, String productId, String graduatedGroupId)
            throws MonetizationException;

    List<Map<String, Object>> createBillingMeters(String organization, String productId,
            String engineDisplayName, List<Map<String, Object>> usagePlans, String subscriptionPlanId)
            throws MonetizationException;

    /**
     * Counterpart of createBillingMeters, scoped by the same organization and product id, and
     * taking the ids of the meters to remove as a list.
     */
    void deleteBillingMeters(String organization, String productId,
            List<String> orphanMeterIds) throws MonetizationException;
}
