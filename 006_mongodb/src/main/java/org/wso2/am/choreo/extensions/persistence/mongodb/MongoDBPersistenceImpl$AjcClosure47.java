/*
 * Lets AspectJ around advice proceed into the addDocumentation body, passing the instance,
 * organization, String and documentation captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Documentation;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure47 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure47(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// The join point comes last, in slot 4.
return MongoDBPersistenceImpl.addDocumentation_aroundBody46((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (Documentation) state[3], (JoinPoint) state[4]);
}
}
