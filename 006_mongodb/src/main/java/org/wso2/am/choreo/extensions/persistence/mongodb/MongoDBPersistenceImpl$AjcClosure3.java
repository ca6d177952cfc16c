/*
 * Lets AspectJ around advice proceed into the isIndexCreated body, which, unlike the other bodies
 * here, takes no organization.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MongoDBPersistenceImpl$AjcClosure3 extends AroundClosure {
public MongoDBPersistenceImpl$AjcClosure3(Object[] args) { super(args); }
public Object run(Object[] args) {
Object[] state = super.state;
// Slot 1 is the String argument.
return MongoDBPersistenceImpl.isIndexCreated_aroundBody2((MongoDBPersistenceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
}
}
