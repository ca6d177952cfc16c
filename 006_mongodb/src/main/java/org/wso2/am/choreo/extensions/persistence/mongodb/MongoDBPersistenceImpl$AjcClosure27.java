/*
 * Lets AspectJ around advice proceed into the searchAPIsForDevPortal body, whose slot layout
 * matches the publisher and dev portal content search closures.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure27 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure27(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slots 3 and 4 are unboxed to int through Conversions.intValue.
return MongoDBPersistenceImpl.searchAPIsForDevPortal_aroundBody26((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (UserContext) state[5], (JoinPoint) state[6]);
}
}
