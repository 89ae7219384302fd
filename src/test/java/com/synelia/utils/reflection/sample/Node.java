package com.synelia.utils.reflection.sample;

/**
 * Sample class for the reflection tests: nodes can form a cycle.
 */
public class Node {

	public Node next;
	private final int[] weights;

	public Node(int[] weights) {
		this.weights = weights;
	}
}
