/*
 * Forwards a proceed call from around advice to deleteAPIRevision_aroundBody8 with six state slots
 * and returns null.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure9 extends AroundClosure {
	
	public MongoDBPersistenceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Slot 4 stores the int argument boxed and Conversions.intValue unboxes it, so the two
    	// Strings sit in slots 2 and 3 and the JoinPoint in slot 5.
    	MongoDBPersistenceImpl.deleteAPIRevision_aroundBody8((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]),
    			(JoinPoint) state[5]);
    	return null;
    }

}
