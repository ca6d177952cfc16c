/*
 * Forwards a proceed call from around advice to addAPIProduct_aroundBody84 and returns its result;
 * slot 2 of the state array must hold a PublisherAPIProduct and slot 3 the JoinPoint.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.PublisherAPIProduct;

public class MongoDBPersistenceImpl$AjcClosure85 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	return MongoDBPersistenceImpl.addAPIProduct_aroundBody84((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (PublisherAPIProduct) state[2], (JoinPoint) state[3]);
    }
}
