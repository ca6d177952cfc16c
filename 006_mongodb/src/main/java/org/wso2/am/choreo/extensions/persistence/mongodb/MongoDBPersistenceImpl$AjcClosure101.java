/*
 * Lets AspectJ around advice proceed into the body behind lambda$0, reading the arguments captured
 * at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure101 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure101(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.lambda$0_aroundBody100((MongoDBPersistenceImpl) state[0], (Organization) state[1], (JoinPoint) state[2]);
// The body returns nothing, so run yields null to satisfy its Object return type.
return null;
}
}
