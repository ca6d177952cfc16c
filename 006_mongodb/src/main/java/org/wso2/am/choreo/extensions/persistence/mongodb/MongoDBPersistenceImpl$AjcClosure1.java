/*
 * Lets AspectJ around advice proceed into the addAPI body; run reads the arguments captured at
 * construction, not its own parameter.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.PublisherAPI;

public class MongoDBPersistenceImpl$AjcClosure1 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure1(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slot order is instance, organization, API, then join point.
return MongoDBPersistenceImpl.addAPI_aroundBody0((MongoDBPersistenceImpl) state[0], (Organization) state[1], (PublisherAPI) state[2], (JoinPoint) state[3]);
}
}
