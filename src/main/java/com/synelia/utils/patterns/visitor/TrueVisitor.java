package com.synelia.utils.patterns.visitor;

/**
 * Visitor that just returns true
 * 
 * @param <E>
 *            Type of objects to visit
 */
public class TrueVisitor<E> implements NonVoidGenericVisitor<E, Boolean> {
	// *************************************************************************
	// methods
	// *************************************************************************
	
	@Override
	public Boolean visit(E object, Object... args) {
		// Ignores the object and the extra arguments, so every element passes, e.g. when used as a
		// match-all filter.
		return true;
	}
}
