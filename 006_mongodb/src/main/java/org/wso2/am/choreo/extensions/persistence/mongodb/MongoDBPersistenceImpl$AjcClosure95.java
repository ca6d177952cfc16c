/*
 * Forwards a proceed call from around advice to getLifecycleStatus_aroundBody94 and returns its
 * result, with the instance, Organization, a String and the JoinPoint taken from state slots 0 to
 * 3.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure95 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.getLifecycleStatus_aroundBody94((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
