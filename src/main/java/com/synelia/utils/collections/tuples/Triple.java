package com.synelia.utils.collections.tuples;

import java.util.Objects;

/**
 * Immutable tuple of three values.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 * @param <C> type of the third value
 */
public class Triple<A, B, C> {

	private final A first;
	private final B second;
	private final C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}

	/**
	 * Tells whether the first two values equal the given ones (null-safe).
	 */
	public boolean is(A first, B second) {
		return Objects.equals(this.first, first) && Objects.equals(this.second, second);
	}
}
