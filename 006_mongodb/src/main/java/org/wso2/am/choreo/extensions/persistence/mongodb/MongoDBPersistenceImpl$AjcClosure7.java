/*
 * Forwards a proceed call from around advice to restoreAPIRevision_aroundBody6, unpacking six
 * state slots, one of them an int kept in boxed form, and returning null afterwards.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure7 extends AroundClosure {

	
	public MongoDBPersistenceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Slot 4 holds the int argument as an object because the state array stores only
    	// references; Conversions.intValue turns it back into a primitive.
    	MongoDBPersistenceImpl.restoreAPIRevision_aroundBody6((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]),
    			(JoinPoint) state[5]);
    	return null;
    }
}
