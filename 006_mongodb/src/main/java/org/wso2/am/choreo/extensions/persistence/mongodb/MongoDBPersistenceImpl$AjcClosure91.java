/*
 * Forwards a proceed call from around advice to searchAPIProductsForPublisher_aroundBody90 and
 * returns its result, unpacking seven state slots.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure91 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Slots 3 and 4 hold two ints stored as objects and unboxed with Conversions.intValue;
    	// slot 2 is a String, slot 5 the UserContext and slot 6 the JoinPoint, so the array needs
    	// seven entries.
    	return MongoDBPersistenceImpl.searchAPIProductsForPublisher_aroundBody90((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), 
    			(UserContext) state[5] ,(JoinPoint) state[6]);
    }
}
