/*
 * Lets AspectJ around advice proceed into the saveAsyncDefinition body, reading the arguments
 * captured at construction rather than run's parameter.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure37 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure37(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.saveAsyncDefinition_aroundBody36((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
// Null is returned because the body yields no value.
return null;
}
}
