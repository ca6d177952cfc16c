/*
 * Lets AspectJ around advice proceed into the addAPIRevision body, using the arguments captured at
 * construction rather than run's own parameter.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure5 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure5(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slot 3 holds a boxed int that Conversions.intValue unboxes.
return MongoDBPersistenceImpl.addAPIRevision_aroundBody4((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
}
}
