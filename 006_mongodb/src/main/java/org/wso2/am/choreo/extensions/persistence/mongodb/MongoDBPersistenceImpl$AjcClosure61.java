/*
 * Forwards a proceed call from around advice to deleteDocumentation_aroundBody60, taking the
 * instance, Organization, two Strings and JoinPoint from the AroundClosure state array.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure61 extends AroundClosure {

    public MongoDBPersistenceImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.deleteDocumentation_aroundBody60((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    	// run must return an Object, so null is handed back once the delete call completes;
    	// exceptions from the body pass straight through.
    	return null;
    }
}
