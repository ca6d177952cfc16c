/*
 * Forwards a proceed call from around advice to getDocumentationContent_aroundBody58 and returns
 * its result, taking every argument from the state array kept by AroundClosure.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure59 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Slot order is fixed: the instance, the Organization, two Strings, then the JoinPoint; a
    	// slot of the wrong type fails the cast with ClassCastException.
    	return MongoDBPersistenceImpl.getDocumentationContent_aroundBody58((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
