/*
 * Lets AspectJ around advice proceed into the searchContentForDevPortal body, using the arguments
 * captured at construction instead of run's own parameter.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure25 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure25(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Boxed ints in slots 3 and 4 are unboxed with Conversions.intValue, and the join point takes the
// last slot.
return MongoDBPersistenceImpl.searchContentForDevPortal_aroundBody24((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (UserContext) state[5], (JoinPoint) state[6]);
}
}
