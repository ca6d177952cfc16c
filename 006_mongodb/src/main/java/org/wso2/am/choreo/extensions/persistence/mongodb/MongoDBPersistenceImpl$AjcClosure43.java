/*
 * Lets AspectJ around advice proceed into the saveGraphQLSchemaDefinition body, reading the
 * arguments captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure43 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure43(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.saveGraphQLSchemaDefinition_aroundBody42((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
// Since the body is void, run returns null to the advice.
return null;
}
}
