/*
 * Forwards a proceed call from around advice to updateAPIProduct_aroundBody86 and returns its
 * result.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.Organization;
import org.wso2.carbon.apimgt.persistence.dto.PublisherAPIProduct;

public class MongoDBPersistenceImpl$AjcClosure87 extends AroundClosure {

	public MongoDBPersistenceImpl$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
    	Object[] state = super.state;
    	// Slot order is instance, Organization, PublisherAPIProduct, JoinPoint; a wrong type in
    	// any slot raises ClassCastException before the body runs.
    	return MongoDBPersistenceImpl.updateAPIProduct_aroundBody86((MongoDBPersistenceImpl) state[0],
    			(Organization) state[1], (PublisherAPIProduct) state[2], (JoinPoint) state[3]);
    }
}
