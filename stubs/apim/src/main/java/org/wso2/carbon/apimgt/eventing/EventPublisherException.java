/*
 * Stand-in for the API manager host's EventPublisherException: a checked exception wrapping the
 * cause of a failed publish.
 */
package org.wso2.carbon.apimgt.eventing;

public class EventPublisherException extends Exception {

    public EventPublisherException(Throwable cause) {
        super(cause);
    }
}
