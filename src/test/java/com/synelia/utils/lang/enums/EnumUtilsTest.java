/*
 * Checks that EnumUtils.parse turns an int or numeric string into the IEnum constant whose value()
 * matches, and otherwise returns the given default.
 */
package com.synelia.utils.lang.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnumUtilsTest {

	private enum Level implements IEnum {
		LOW(1), HIGH(5);

		private final int value;

		Level(int value) {
			this.value = value;
		}

		@Override
		public int value() {
			return value;
		}
	}

	@Test
	public void parseByValue() {
		assertEquals(Level.HIGH, EnumUtils.parse(5, Level.class, null));
		assertEquals(Level.LOW, EnumUtils.parse("1", Level.class, Level.HIGH));
		// Seven matches neither 1 nor 5, so the default HIGH comes back; "x" and null also fall
		// back.
		assertEquals(Level.HIGH, EnumUtils.parse(7, Level.class, Level.HIGH));
		assertEquals(Level.LOW, EnumUtils.parse("x", Level.class, Level.LOW));
		assertEquals(Level.LOW, EnumUtils.parse((Integer) null, Level.class, Level.LOW));
	}
}
