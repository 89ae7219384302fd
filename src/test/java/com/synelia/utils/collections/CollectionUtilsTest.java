/*
 * Unit tests that fix the behaviour of CollectionUtils and StatisticsUtils through their results:
 * lookups, slicing, conversions, combinatorics and statistics. Each method feeds small literal
 * inputs and asserts exact outputs, including result order and what comes back for null, empty,
 * out-of-range or duplicate input. The combinatorics test swaps System.out for a buffer to capture
 * what cartesianProduct2 prints, and restores it in a finally block.
 */
package com.synelia.utils.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class CollectionUtilsTest {

	@Test
	public void searchAndLookup() {
		// distinct keeps each element's first occurrence in encounter order, so b,a,b,c,a gives
		// b,a,c; a null list gives an empty list, since isEmpty is called on the result.
		assertEquals(Arrays.asList("b", "a", "c"), CollectionUtils.distinct(Arrays.asList("b", "a", "b", "c", "a")));
		assertArrayEquals(new String[] { "x", "y" }, CollectionUtils.distinct(new String[] { "x", "y", "x" }));
		assertArrayEquals("ab".toCharArray(), CollectionUtils.distinct("abba".toCharArray()));
		assertTrue(CollectionUtils.distinct((List<String>) null).isEmpty());

		// new String makes an object equal to, but not identical with, the literal "k", so
		// assertSame proves find returns the stored element and not the probe.
		String stored = new String("k");
		assertSame(stored, CollectionUtils.find(Arrays.asList("a", stored), "k"));
		assertNull(CollectionUtils.find(Arrays.asList("a"), null));

		// The null-valued entry checks that findByValue also matches a null value; a value held by
		// no entry gives null.
		Map<String, Integer> map = new HashMap<>();
		map.put("one", 1);
		map.put("none", null);
		assertEquals("one", CollectionUtils.findByValue(map, 1));
		assertEquals("none", CollectionUtils.findByValue(map, null));
		assertNull(CollectionUtils.findByValue(map, 2));

		String[] items = { "a", "b" };
		Integer[] values = { 1, 2 };
		assertEquals(Integer.valueOf(2), CollectionUtils.lookup("b", items, values));
		assertEquals(Integer.valueOf(9), CollectionUtils.lookup("z", items, values, 9));
		// A values array shorter than items puts the found index 1 outside it, so the default 9
		// comes back instead of an exception.
		assertEquals(Integer.valueOf(9), CollectionUtils.lookup("b", items, new Integer[] { 1 }, 9));
		// multiLookup searches each row of keys; "x" sits in row 1, so the value at index 1, 20,
		// is returned, and no match gives the default 0.
		assertEquals(Integer.valueOf(20), CollectionUtils.multiLookup("x", new String[][] { { "a" }, { "x", "y" } }, new Integer[] { 10, 20 }, 0));
		assertEquals(Integer.valueOf(0), CollectionUtils.multiLookup("q", new String[][] { { "a" } }, new Integer[] { 10 }, 0));

		assertEquals(1, CollectionUtils.indexOf(items, "b"));
		assertEquals(-1, CollectionUtils.indexOf(null, "b"));
		// A null element must not stop the search: indexOf passes over it to find "b" at 1, yet
		// finds null itself at 0.
		String[] withNull = { null, "b" };
		assertEquals(1, CollectionUtils.indexOf(withNull, "b"));
		assertEquals(0, CollectionUtils.indexOf(withNull, null));
		assertEquals(Integer.valueOf(2), CollectionUtils.lookup("b", withNull, values));
		assertTrue(CollectionUtils.contains(items, "a"));
		assertFalse(CollectionUtils.contains(items, "c"));
		// get and getFirst give null instead of throwing for an index past the end, a negative
		// index or an empty list.
		assertEquals("b", CollectionUtils.get(Arrays.asList("a", "b"), 1));
		assertNull(CollectionUtils.get(Arrays.asList("a", "b"), 2));
		assertNull(CollectionUtils.get(items, -1));
		assertEquals("a", CollectionUtils.getFirst(Arrays.asList("a", "b")));
		assertNull(CollectionUtils.getFirst(Collections.emptyList()));
	}

	@Test
	public void sliceRangeAndConversions() {
		List<String> list = Arrays.asList("a", "b", "c", "d");
		// Both bounds are inclusive and clamped into the list: (1,10) gives indices 1 to 3, (-3,0)
		// gives index 0 only; a start after the end or a null list gives an empty list.
		assertEquals(Arrays.asList("b", "c", "d"), CollectionUtils.slice(list, 1, 10));
		assertEquals(Arrays.asList("a"), CollectionUtils.slice(list, -3, 0));
		assertTrue(CollectionUtils.slice(list, 2, 1).isEmpty());
		assertTrue(CollectionUtils.slice(null, 0, 3).isEmpty());

		// range includes both ends and counts down when the start exceeds the end: (3,1) gives
		// 3,2,1; equal ends give one element.
		assertArrayEquals(new long[] { 3, 4, 5 }, CollectionUtils.range(3, 5));
		assertArrayEquals(new long[] { 3, 2, 1 }, CollectionUtils.range(3, 1));
		assertArrayEquals(new long[] { 7 }, CollectionUtils.range(7, 7));

		assertArrayEquals(new String[] { "a", "b" }, CollectionUtils.toArray(Arrays.asList("a", "b")));
		// The TreeSet fixes iteration order, so the array built from the Iterable comes out as
		// 1,2.
		assertArrayEquals(new Object[] { 1, 2 }, CollectionUtils.toArray((Iterable<?>) new TreeSet<>(Arrays.asList(2, 1))));
		assertEquals(Arrays.asList(1, 2), CollectionUtils.toList(new Integer[] { 1, 2 }));
		assertEquals(new TreeSet<>(Arrays.asList("a", "b")), CollectionUtils.toSet("a", "b", "a"));
		// toBigArray boxes and toSmallArray unboxes; a null boxed array gives an empty primitive
		// array.
		assertArrayEquals(new Integer[] { 1, 2 }, CollectionUtils.toBigArray(1, 2));
		assertArrayEquals(new long[] { 1, 2 }, CollectionUtils.toSmallArray(1L, 2L));
		assertArrayEquals(new int[0], CollectionUtils.toSmallArray((Integer[]) null));

		assertArrayEquals(new String[] { "a", "b", "c" }, CollectionUtils.merge("a", "b", "c"));
		Map<String, Set<String>> m1 = Collections.singletonMap("k", CollectionUtils.toSet("x"));
		Map<String, Set<String>> m2 = Collections.singletonMap("k", CollectionUtils.toSet("y"));
		// merge2 unions the sets stored under the same key: {x} and {y} under "k" become {x,y}.
		assertEquals(CollectionUtils.toSet("x", "y"), CollectionUtils.merge2(m1, m2).get("k"));

		// An odd number of arguments leaves the last key "b" in the map with a null value.
		Map<String, String> pairs = CollectionUtils.pairsToMap("a", "1", "b");
		assertEquals("1", pairs.get("a"));
		assertTrue(pairs.containsKey("b"));
		assertNull(pairs.get("b"));

		String[] original = { "a" };
		String[] copy = CollectionUtils.copy(original);
		assertArrayEquals(original, copy);
		// Identity is compared, so copy must return a new array holding the same elements; null
		// gives null.
		assertFalse(original == copy);
		assertNull(CollectionUtils.copy(null));

		// toDeepArray turns nested lists into nested Object arrays and keeps null elements in
		// place.
		Object deep = CollectionUtils.toDeepArray(Arrays.asList("a", Arrays.asList("b", null)));
		assertArrayEquals(new Object[] { "a", new Object[] { "b", null } }, (Object[]) deep);
	}

	@Test
	public void combinatorics() {
		// zip pairs elements by position: a with c, b with d.
		char[][] zipped = CollectionUtils.zip("ab".toCharArray(), "cd".toCharArray());
		assertArrayEquals(new char[][] { "ac".toCharArray(), "bd".toCharArray() }, zipped);
		// Where the two chars at a position differ both are kept ('A' and 'a'); equal ones
		// collapse to a single char ("1").
		assertArrayEquals(new char[][] { "Aa".toCharArray(), "1".toCharArray() },
				CollectionUtils.zipDistinct("A1".toCharArray(), "a1".toCharArray()));
		// The class argument gives the element type, so the result is a String[][] holding one row
		// per position.
		String[][] zippedStrings = CollectionUtils.zip(String.class, new String[] { "a", "b" }, new String[] { "c", "d" });
		assertArrayEquals(new String[][] { { "a", "c" }, { "b", "d" } }, zippedStrings);

		// The odometer advances before storing, so the all-zero vector comes last.
		int[][] enumerated = CollectionUtils.enumerate(new int[] { 2, 2 });
		assertArrayEquals(new int[][] { { 0, 1 }, { 1, 0 }, { 1, 1 }, { 0, 0 } }, enumerated);
		// A radix of 0 in any position leaves no vectors to enumerate, so the result is empty.
		assertEquals(0, CollectionUtils.enumerate(new int[] { 2, 0 }).length);

		// The expected order follows the same advance-then-store scheme, so the all-first
		// combination "ac" comes last.
		char[][] product = CollectionUtils.cartesianProduct("ab".toCharArray(), "cd".toCharArray());
		assertArrayEquals(new char[][] { "ad".toCharArray(), "bc".toCharArray(), "bd".toCharArray(), "ac".toCharArray() }, product);

		Set<Object> numbers = new TreeSet<Object>(Arrays.asList(1, 2));
		// Each tuple lists the second argument's element before the first's, giving x,1 then x,2
		// in the TreeSet's order.
		List<List<Object>> product1 = CollectionUtils.cartesianProduct1(numbers, Collections.singleton("x"));
		assertEquals(Arrays.asList(Arrays.asList("x", 1), Arrays.asList("x", 2)), product1);

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CollectionUtils.cartesianProduct2(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")));
		} finally {
			System.setOut(out);
		}
		String nl = System.lineSeparator();
		// Each combination is printed as its elements, each followed by a space, then a line
		// separator: "a c " and "b c ".
		assertEquals("a c " + nl + "b c " + nl, buffer.toString());
	}

	@Test
	public void statistics() {
		// Frequencies count each occurrence: "a" twice, "b" once; a null array gives an empty map.
		Map<String, Integer> frequencies = StatisticsUtils.calculateFrequencies(new String[] { "a", "b", "a" });
		assertEquals(Integer.valueOf(2), frequencies.get("a"));
		assertEquals(Integer.valueOf(1), frequencies.get("b"));
		assertTrue(StatisticsUtils.calculateFrequencies((String[]) null).isEmpty());

		// max and min return the given default for an empty array; min also works on boxed Double
		// values with a null default.
		assertEquals(Integer.valueOf(7), StatisticsUtils.max(new int[] { 3, 7, 5 }, -1));
		assertEquals(Integer.valueOf(-1), StatisticsUtils.max(new int[0], -1));
		assertEquals(Double.valueOf(1.5), StatisticsUtils.min(new Double[] { 2.0, 1.5 }, null));
		// multiply multiplies its arguments, 2*3*4 = 24, and gives 0 when called with none.
		assertEquals(24, StatisticsUtils.multiply(2, 3, 4));
		assertEquals(0, StatisticsUtils.multiply());
	}
}
