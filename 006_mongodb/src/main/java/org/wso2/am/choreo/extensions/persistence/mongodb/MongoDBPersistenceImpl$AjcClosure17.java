/*
 * Lets AspectJ around advice proceed into the deleteAPI body, using the arguments captured at
 * construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure17 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure17(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.deleteAPI_aroundBody16((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
// The body returns nothing, so null is handed back to the advice.
return null;
}
}
