/*
 * Forwards a proceed call from around advice to updateMediationPolicy_aroundBody70, passing the
 * instance, Organization, String, Mediation and JoinPoint from the AroundClosure state array and
 * returning the body's result.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Mediation;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure71 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	// Reads super.state, not args.
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.updateMediationPolicy_aroundBody70((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (Mediation) state[3], (JoinPoint) state[4]);
    }
}
