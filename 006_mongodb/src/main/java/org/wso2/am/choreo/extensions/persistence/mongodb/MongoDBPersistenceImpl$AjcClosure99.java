/*
 * Forwards a proceed call from around advice to getMongoDBPublisherAPIFromId_aroundBody98 and
 * returns its result.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure99 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure99(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Slot 3 is cast to Boolean, so it must hold a Boolean object or null; the JoinPoint
    	// follows in slot 4.
    	return MongoDBPersistenceImpl.getMongoDBPublisherAPIFromId_aroundBody98((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (Boolean) state[3], (JoinPoint) state[4]);
    }
}
