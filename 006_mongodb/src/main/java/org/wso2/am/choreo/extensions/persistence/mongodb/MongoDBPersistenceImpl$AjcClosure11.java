/*
 * Lets AspectJ around advice proceed into the updateAPI body; run ignores its own parameter and
 * reads the arguments captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.PublisherAPI;

public class MongoDBPersistenceImpl$AjcClosure11 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure11(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slots hold the instance, organization, API and join point in that order.
return MongoDBPersistenceImpl.updateAPI_aroundBody10((MongoDBPersistenceImpl) state[0], (Organization) state[1], (PublisherAPI) state[2], (JoinPoint) state[3]);
}
}
