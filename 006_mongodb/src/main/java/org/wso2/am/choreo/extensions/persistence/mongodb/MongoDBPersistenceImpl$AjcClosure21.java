/*
 * Lets AspectJ around advice proceed into the searchAPIsForPublisher body, rebuilding its
 * nine-slot argument list from the array captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure21 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure21(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Conversions.intValue unboxes the int arguments in slots 3 and 4, and the Strings sit in slots 2,
// 6 and 7.
return MongoDBPersistenceImpl.searchAPIsForPublisher_aroundBody20((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (UserContext) state[5], (String) state[6], (String) state[7], (JoinPoint) state[8]);
}
}
