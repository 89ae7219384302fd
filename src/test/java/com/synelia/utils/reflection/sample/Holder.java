/*
 * Gives the reflection tests a class whose sole constructor takes arguments, a method mixing
 * @Param-annotated and plain parameters, and a static factory.
 */
package com.synelia.utils.reflection.sample;

import com.synelia.utils.annotation.Param;

/**
 * Sample class for the reflection tests: its only constructor takes arguments.
 */
public class Holder {

	public static final String GREETING = "hello";

	public String name;
	public Integer count;

	public Holder(String name, Integer count) {
		this.name = name;
		this.count = count;
	}

	/**
	 * Only who reaches the result: greet("bob", 2, null) returns "hello bob".
	 */
	public String greet(@Param(name = "who", tag = "in") String who, @Param(name = "times") int times, String plain) {
		return GREETING + " " + who;
	}

	public static Holder create() {
		return new Holder("x", 1);
	}

	private void hidden() {
	}
}
