/*
 * Lets AspectJ around advice proceed into the changeAPILifeCycle body, using the arguments
 * captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure29 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure29(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.changeAPILifeCycle_aroundBody28((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
// Nothing comes back from the body, so the advice receives null.
return null;
}
}
