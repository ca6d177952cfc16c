/*
 * Forwards a proceed call from around advice to getMongodbAPIDocumentation_aroundBody56 and
 * returns its result, taking every argument from the state array that AroundClosure keeps.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure57 extends AroundClosure {

	
	public MongoDBPersistenceImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	// The args passed to run are ignored; only the array given to the constructor is read.
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.getMongodbAPIDocumentation_aroundBody56((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
