/*
 * Forwards a proceed call from around advice to getAllTags_aroundBody96 and returns its result.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.UserContext;

public class MongoDBPersistenceImpl$AjcClosure97 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// No String is passed: slot 1 holds the Organization, slot 2 the UserContext and slot 3
    	// the JoinPoint.
    	return MongoDBPersistenceImpl.getAllTags_aroundBody96((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (UserContext) state[2], (JoinPoint) state[3]);
    }
}
