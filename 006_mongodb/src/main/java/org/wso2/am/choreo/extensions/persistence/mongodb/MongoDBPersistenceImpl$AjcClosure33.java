/*
 * Lets AspectJ around advice proceed into the getWSDL body, using the arguments captured at
 * construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure33 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure33(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Whatever the body returns goes back unchanged as run's Object result.
return MongoDBPersistenceImpl.getWSDL_aroundBody32((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
}
}
