package com.synelia.utils.collections.tuples;

/**
 * Immutable {@link Pair} holding the two values it was built with.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public class PairImpl<L, R> implements Pair<L, R> {

	private final L left;
	private final R right;

	public PairImpl(L left, R right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public L getLeft() {
		return left;
	}

	@Override
	public R getRight() {
		return right;
	}
}
