/*
 * Forwards a proceed call from around advice to addMediationPolicy_aroundBody68 and returns its
 * result, casting the state slots to the instance, Organization, String, Mediation and JoinPoint.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Mediation;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure69 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	// State must hold at least five entries, or indexing throws
    	// ArrayIndexOutOfBoundsException.
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.addMediationPolicy_aroundBody68((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (Mediation) state[3], (JoinPoint) state[4]);
    }
}
