/*
 * Forwards a proceed call from around advice to deleteMediationPolicy_aroundBody76 using five
 * state slots, then returns null.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure77 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure77(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.deleteMediationPolicy_aroundBody76((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    	// No value from the delete body is passed back; null only satisfies run's Object return
    	// type.
    	return null;
    }
}
