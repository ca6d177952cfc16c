/*
 * Forwards a proceed call from around advice to getMediationPolicy_aroundBody72 and returns its
 * result, with the instance, Organization, two Strings and JoinPoint taken from state slots 0 to
 * 4.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure73 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.getMediationPolicy_aroundBody72((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
