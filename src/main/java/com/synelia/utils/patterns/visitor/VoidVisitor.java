package com.synelia.utils.patterns.visitor;

/**
 * Interface for visitors which do not have any result
 */
public interface VoidVisitor {

	/**
	 * Perform some operation on the provided object and do not returns any result
	 * 
	 * @param visitedObject
	 *            the object being visited
	 */
	void visit(Object visitedObject);
}
