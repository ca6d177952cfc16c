/*
 * Forwards a proceed call from around advice to getAllMediationPolicies_aroundBody74, reading four
 * state slots and returning the body's result.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure75 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Only one String is passed here, so the JoinPoint sits in slot 3 rather than slot 4.
    	return MongoDBPersistenceImpl.getAllMediationPolicies_aroundBody74((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
