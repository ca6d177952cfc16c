/*
 * Forwards a proceed call from around advice to saveThumbnail_aroundBody78, passing the instance,
 * Organization, a String and a ResourceFile from the state array, with the JoinPoint last.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.ResourceFile;

public class MongoDBPersistenceImpl$AjcClosure79 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.saveThumbnail_aroundBody78((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (ResourceFile) state[3], (JoinPoint) state[4]);
    	// Returns null because the outcome of the save call is not returned.
    	return null;
    }
}
