/*
 * Lets AspectJ around advice proceed into the getDevPortalAPI body, using the arguments captured
 * at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure15 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure15(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// The casts must match the slot order of instance, organization, String and join point, or run
// throws ClassCastException.
return MongoDBPersistenceImpl.getDevPortalAPI_aroundBody14((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
}
}
