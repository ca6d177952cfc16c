/*
 * Forwards a proceed call from around advice to getThumbnail_aroundBody80 and returns its result;
 * the state array supplies the instance, Organization, one String and, in slot 3, the JoinPoint.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure81 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.getThumbnail_aroundBody80((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
