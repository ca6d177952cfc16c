/*
 * Lets AspectJ around advice proceed into the getDocumentation body, using the arguments captured
 * at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure55 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure55(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Two String arguments occupy slots 2 and 3, and the join point is in slot 4.
return MongoDBPersistenceImpl.getDocumentation_aroundBody54((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
}
}
