/*
 * Lets AspectJ around advice proceed into the getOASDefinition body, using the arguments captured
 * at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure39 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure39(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slot order is instance, organization, String, then join point.
return MongoDBPersistenceImpl.getOASDefinition_aroundBody38((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
}
}
