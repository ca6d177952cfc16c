/*
 * Forwards a proceed call from around advice to handleInlineMDTypeContent_aroundBody66, reading
 * six state slots; slot 4 carries the DocumentContent and slot 5 the JoinPoint.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.DocumentContent;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure67 extends AroundClosure {

    public MongoDBPersistenceImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	MongoDBPersistenceImpl.handleInlineMDTypeContent_aroundBody66((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (String) state[2], (String) state[3],
    			(DocumentContent) state[4], (JoinPoint) state[5]);
    	// The call result is not kept, so run reports null to the advice that proceeded.
    	return null;
    }
}
