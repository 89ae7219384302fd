package com.synelia.utils.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synelia.utils.collections.tuples.Pair;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void joinAndJoinLines() {
		assertEquals("a, b, c", StringUtils.join(Arrays.asList("a", "b", "c"), ", "));
		assertEquals("abc", StringUtils.join(Arrays.asList("a", "b", "c")));
		assertEquals("1;;3", StringUtils.join(new Integer[] { 1, null, 3 }, ";"));
		assertEquals("<a>,<b>", StringUtils.join(Arrays.asList("a", "b"), ",", "<", ">"));
		String nl = System.lineSeparator();
		assertEquals("x" + nl + "y", StringUtils.joinLines(Arrays.asList("x", "y")));
		assertEquals("x" + nl + "y", StringUtils.joinLines("x", "y"));
	}

	@Test
	public void splitIntoTwo() {
		Pair<String, String> pair = StringUtils.splitIntoTwo("key=value=more", "=");
		assertEquals("key", pair.getLeft());
		assertEquals("value=more", pair.getRight());

		pair = StringUtils.splitIntoTwo("a.b.c", ".", -1);
		assertEquals("a.b", pair.getLeft());
		assertEquals("c", pair.getRight());

		pair = StringUtils.splitIntoTwo("abc", "=");
		assertEquals("abc", pair.getLeft());
		assertNull(pair.getRight());
		pair = StringUtils.splitIntoTwo("abc", "=", -1);
		assertNull(pair.getLeft());
		assertEquals("abc", pair.getRight());
	}
}
