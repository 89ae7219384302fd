package com.synelia.utils.collections.tuples;

/**
 * A pair of two values, a left one and a right one.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public interface Pair<L, R> {

	L getLeft();

	R getRight();
}
