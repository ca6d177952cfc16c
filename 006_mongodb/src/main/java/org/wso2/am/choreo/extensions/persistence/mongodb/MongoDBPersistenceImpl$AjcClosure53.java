/*
 * Lets AspectJ around advice proceed into the updateDocumentation body, using the arguments
 * captured at construction rather than run's own parameter.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Documentation;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure53 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure53(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// The body's return value goes back to the advice unchanged.
return MongoDBPersistenceImpl.updateDocumentation_aroundBody52((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (Documentation) state[3], (JoinPoint) state[4]);
}
}
