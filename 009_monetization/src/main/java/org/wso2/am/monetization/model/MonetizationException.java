/*
 * Checked exception used by the monetization interfaces, built from a message, a message with a
 * cause, or a cause alone.
 */
package org.wso2.am.monetization.model;

public class MonetizationException extends Exception {

    public MonetizationException(String msg) {
        super(msg);
    }

    public MonetizationException(String msg, Throwable e) {
        super(msg, e);
    }

    public MonetizationException(Throwable throwable) {
        super(throwable);
    }
}
