/*
 * Lets AspectJ around advice proceed into the searchDocumentation body, rebuilding its eight-slot
 * argument list from the array captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure49 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure49(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slots 3 and 4 are boxed ints unboxed by Conversions.intValue, and here the String comes before
// the user context, unlike in the API searches.
return MongoDBPersistenceImpl.searchDocumentation_aroundBody48((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (String) state[5], (UserContext) state[6], (JoinPoint) state[7]);
}
}
