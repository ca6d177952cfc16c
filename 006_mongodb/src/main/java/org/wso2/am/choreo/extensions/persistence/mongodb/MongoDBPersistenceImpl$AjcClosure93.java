/*
 * Forwards a proceed call from around advice to deleteAPIProduct_aroundBody92, reading the
 * instance, Organization, a String and the JoinPoint from the state array.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure93 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.deleteAPIProduct_aroundBody92((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (JoinPoint) state[3]);
    	// Null stands in for a result because the return of the delete call is not used.
    	return null;
    }
}
