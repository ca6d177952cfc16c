/*
 * Lets AspectJ around advice proceed into the getPublisherAPI body, using the arguments captured
 * at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure13 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure13(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slot 2 is the String argument, and the body's result goes back to the advice as is.
return MongoDBPersistenceImpl.getPublisherAPI_aroundBody12((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
}
}
