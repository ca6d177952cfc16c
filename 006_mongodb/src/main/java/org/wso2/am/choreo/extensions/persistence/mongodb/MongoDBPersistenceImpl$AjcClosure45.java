/*
 * Lets AspectJ around advice proceed into the getGraphQLSchema body, using the arguments captured
 * at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure45 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure45(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// The String argument sits in slot 2, after the instance and the organization.
return MongoDBPersistenceImpl.getGraphQLSchema_aroundBody44((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (JoinPoint) state[3]);
}
}
