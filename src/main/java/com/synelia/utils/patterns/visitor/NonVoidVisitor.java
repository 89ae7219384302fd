package com.synelia.utils.patterns.visitor;

/**
 * Interface for visitors which are not functions (with no strict parameter)
 *
 * @param <T>
 *            Type of the return value
 */
public interface NonVoidVisitor<T> {

    /**
     * Perform some operation on the provided arguments and returns the result
     *
     * @param args
     *            additional arguments
     * @return the operation result
     */
    T visit(Object... args);
}
