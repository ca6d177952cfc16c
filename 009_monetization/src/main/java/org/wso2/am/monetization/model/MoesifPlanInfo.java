package org.wso2.am.monetization.model;

/**
 * A plan whose usage Moesif reports.
 */
public class MoesifPlanInfo {
}
