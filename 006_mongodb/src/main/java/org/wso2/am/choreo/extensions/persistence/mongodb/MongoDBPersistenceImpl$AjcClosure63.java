/*
 * Forwards a proceed call from around advice to getMongodbDocUsingId_aroundBody62, rebuilding its
 * five arguments from the AroundClosure state array and returning whatever that body returns.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure63 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	// The run parameter args is unused; the state comes from the constructor array.
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.getMongodbDocUsingId_aroundBody62((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
