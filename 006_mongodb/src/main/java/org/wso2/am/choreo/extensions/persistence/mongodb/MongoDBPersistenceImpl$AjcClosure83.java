/*
 * Forwards a proceed call from around advice to deleteThumbnail_aroundBody82 with four state slots
 * and reports null.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure83 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure83(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.deleteThumbnail_aroundBody82((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (JoinPoint) state[3]);
    	// The around advice receives null here whatever the delete does, unless it throws.
    	return null;
    }
}
