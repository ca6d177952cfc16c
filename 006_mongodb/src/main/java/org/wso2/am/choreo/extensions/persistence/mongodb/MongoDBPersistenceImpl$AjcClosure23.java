/*
 * Lets AspectJ around advice proceed into the searchContentForPublisher body, using the arguments
 * captured at construction instead of run's own parameter.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure23 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure23(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slots 3 and 4 hold boxed ints that Conversions.intValue unboxes before the call, and the user
// context follows in slot 5.
return MongoDBPersistenceImpl.searchContentForPublisher_aroundBody22((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (UserContext) state[5], (JoinPoint) state[6]);
}
}
