package com.synelia.utils.patterns.visitor;

/**
 * Interface for visitors which can return value
 *
 * @param <P>
 *            Type of the object being visited
 * @param <R>
 *            Type of the return value
 */
public interface NonVoidGenericVisitor<P, R> {

    /**
     * Perform some operation on the provided object and returns a value of type {@code R}
     *
     * @param visitedObject
     *            the visited object
     * @param args
     *            additional arguments
     * @return the return value
     */
    R visit(P visitedObject, Object... args);
}
