/*
 * Lets AspectJ around advice proceed into the getAsyncDefinition body, using the arguments
 * captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure41 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure41(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// The body's result passes straight back to the advice, and a wrong slot type would throw
// ClassCastException here.
return MongoDBPersistenceImpl.getAsyncDefinition_aroundBody40((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
}
}
