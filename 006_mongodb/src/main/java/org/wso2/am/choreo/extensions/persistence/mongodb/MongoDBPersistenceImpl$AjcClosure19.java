/*
 * Lets AspectJ around advice proceed into the deleteAllAPIs body, which takes only the instance
 * and organization besides the join point.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure19 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure19(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.deleteAllAPIs_aroundBody18((MongoDBPersistenceImpl) state[0], (Organization) state[1], (JoinPoint) state[2]);
// Returns null because the body is void.
return null;
}
}
