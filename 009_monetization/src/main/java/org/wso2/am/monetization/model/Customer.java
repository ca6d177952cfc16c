package org.wso2.am.monetization.model;

/**
 * A customer of the billing provider.
 */
public class Customer {
}
