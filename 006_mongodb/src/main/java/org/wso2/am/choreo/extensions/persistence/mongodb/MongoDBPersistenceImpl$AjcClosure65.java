/*
 * Forwards a proceed call from around advice to handleFileTypeContent_aroundBody64 with six
 * arguments read in order from the state array: the instance, Organization, two Strings, a
 * DocumentContent and the JoinPoint.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.DocumentContent;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure65 extends AroundClosure {

    public MongoDBPersistenceImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.handleFileTypeContent_aroundBody64((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3],
    			(DocumentContent) state[4], (JoinPoint) state[5]);
    	// Null is returned because no value from the handler call is passed back.
    	return null;
    }
}
