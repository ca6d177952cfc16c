/*
 * Lets AspectJ around advice proceed into the addDocumentationContent body, passing two Strings
 * and the document content captured at construction.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.wso2.carbon.apimgt.persistence.dto.DocumentContent;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBPersistenceImpl$AjcClosure51 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure51(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slot order is instance, organization, two Strings and content, with the join point in slot 5.
return MongoDBPersistenceImpl.addDocumentationContent_aroundBody50((MongoDBPersistenceImpl) state[0], (Organization) state[1], (String) state[2], (String) state[3], (DocumentContent) state[4], (JoinPoint) state[5]);
}
}
