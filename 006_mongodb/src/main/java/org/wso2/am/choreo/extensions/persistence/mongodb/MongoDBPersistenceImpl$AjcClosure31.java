/*
 * Lets AspectJ around advice proceed into the saveWSDL body, passing the instance, organization,
 * String and resource file captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.ResourceFile;

public class MongoDBPersistenceImpl$AjcClosure31 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure31(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
MongoDBPersistenceImpl.saveWSDL_aroundBody30((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (ResourceFile) state[3], (JoinPoint) state[4]);
// The body is void, so run hands null back to the advice.
return null;
}
}
