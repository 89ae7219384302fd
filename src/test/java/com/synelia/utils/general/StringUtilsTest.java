package com.synelia.utils.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.collections.tuples.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.xml.sax.InputSource;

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

	@Test
	public void searchByOccurrenceFromStartAndEnd() {
		String s = "a.b.c.d";
		assertEquals(1, StringUtils.indexOf(s, ".", 1));
		assertEquals(3, StringUtils.indexOf(s, ".", 2));
		assertEquals(5, StringUtils.indexOf(s, ".", -1));
		assertEquals(3, StringUtils.indexOf(s, ".", -2));
		assertEquals(-1, StringUtils.indexOf(s, ".", 4));
		assertEquals(-1, StringUtils.indexOf(s, ".", -4));
		assertEquals(-1, StringUtils.indexOf(s, ".", 0));
		assertEquals(-1, StringUtils.indexOf(null, ".", 1));

		assertEquals("c.d", StringUtils.after(s, ".", 2));
		assertEquals("c.d", StringUtils.after(s, ".", -2));
		assertEquals("d", StringUtils.afterLast(s, "."));
		assertEquals("", StringUtils.after(s, "x", 1));
		assertEquals("", StringUtils.after(null, ".", 1));

		String xml = "<a><b>x</b></a>";
		assertEquals("<b>x</b>", StringUtils.betweenFirstLastExclusive(xml, "<a>", "</a>"));
		assertEquals("<a><b>x</b></a>", StringUtils.betweenFirstLastInclusive(xml, "<a>", "</a>"));
		assertEquals("b", StringUtils.betweenExclusive("|a|b|c|", "|", 2, 3));
		assertEquals("b|c", StringUtils.betweenExclusive("|a|b|c|", "|", -3, -1));
		// a missing end runs to the end of the input; begin after end is swapped only on request
		assertEquals("b]c", StringUtils.between("a[b]c", false, "[", 1, false, "#", 1, false));
		assertEquals("[b]", StringUtils.between("a[b]c", true, "]", 1, false, "[", 1, false));
		assertEquals("", StringUtils.between("a[b]c", false, "]", 1, false, "[", 1, false));
		assertEquals("", StringUtils.between("a[b]c", false, "[", 0, false, "]", 1, false));

		assertArrayEquals(new String[] { "a", "", "b" }, StringUtils.split("a,,b", ","));
		assertArrayEquals(new String[] { "x", "y" }, StringUtils.split("xy", ""));
		assertArrayEquals(new String[] { "xy" }, StringUtils.split("xy", (String) null));
		assertArrayEquals(new String[0], StringUtils.split(null, ","));
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtils.split("  a \t b\nc "));
		assertEquals(2, StringUtils.findBySubstring(Arrays.asList("abc", null, "xyz"), "y"));
		assertEquals(-1, StringUtils.findBySubstring(Arrays.asList("abc"), "y"));
	}

	@Test
	public void formatting() {
		assertEquals("ab", StringUtils.joinNotBlank("a", null, " ", "b"));
		assertEquals("a-b", StringUtils.joinNotBlank(new String[] { "a", "", "b" }, "-"));
		assertEquals("abc", StringUtils.ellipse("abc", 5));
		assertEquals("ab...", StringUtils.ellipse("abcdefgh", 5));
		assertEquals("..", StringUtils.ellipse("abcdefgh", 2));
		assertEquals("", StringUtils.ellipse(null));
		assertEquals("ababab", StringUtils.repeat("ab", 3));
		assertEquals("ab   ", StringUtils.rightPad("ab", 5));
		assertEquals("abcdef", StringUtils.rightPad("abcdef", 3));
		assertEquals("a b c", StringUtils.normalizeWs("  a  b \n\t c "));
		assertEquals("x-y-x", StringUtils.replace("a-b-a", "a", "x", "b", "y").toString());
		assertEquals("x-x", StringUtils.replaceIgnoreCase("A-a", "a", "x").toString());
		assertEquals("aa", StringUtils.replace("aa", "a", "a").toString());
		assertEquals(new HashSet<>(Arrays.asList("A1", "a1")), new HashSet<>(Arrays.asList(StringUtils.alternateCases("a1"))));
		assertEquals(0, StringUtils.alternateCases("").length);
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtils.flatten(new String[] { "a" }, null, new String[] { "b", "c" }));
		assertArrayEquals(new String[] { "ab", "" }, StringUtils.toString("ab".toCharArray(), null));
	}

	@Test
	public void checksAndConversions() throws IOException {
		assertTrue(StringUtils.isBlank(" \t"));
		assertTrue(StringUtils.isBlank(null));
		assertFalse(StringUtils.isBlank(" a"));
		assertTrue(StringUtils.isEmpty(""));
		assertFalse(StringUtils.isEmpty(" "));
		assertEquals("", StringUtils.notNull((String) null));
		assertEquals("b", StringUtils.notNull(null, "b", "c"));
		assertEquals("c", StringUtils.notEmpty(null, "", "c"));
		assertEquals(" ", StringUtils.notEmpty(null, " "));
		assertEquals("c", StringUtils.notBlank(" ", "c"));
		assertEquals(" ", StringUtils.notBlank(null, " "));
		assertEquals(Integer.valueOf(12), StringUtils.toIntegerSafe("12"));
		assertEquals(Integer.valueOf(-1), StringUtils.toIntegerSafe("x", -1));
		assertNull(StringUtils.toIntegerSafe(" "));
		assertEquals(Long.valueOf(5000000000L), StringUtils.toLongSafe("5000000000"));
		assertNull(StringUtils.toLongSafe("1.5"));
		assertEquals(Double.valueOf(1.5), StringUtils.toDoubleSafe("1.5"));
		assertEquals(Double.valueOf(0), StringUtils.toDoubleSafe("?", 0d));
		assertTrue(StringUtils.equalsIgnoreCase("aB", "Ab"));
		assertTrue(StringUtils.equalsIgnoreCase(null, null));
		assertFalse(StringUtils.equalsIgnoreCase(null, "a"));
		assertEquals(3, StringUtils.maxLength(new HashSet<>(Arrays.asList("a", "abc", null))));
		assertEquals(-1, StringUtils.maxLength(Collections.<String>emptySet()));

		assertEquals("hi", new String(StringUtils.toByteArray("hi")));
		assertNull(StringUtils.toByteArray(null));
		assertEquals('h', StringUtils.createInputStream("hi").read());
		assertNull(StringUtils.createInputStream(null));
		InputSource source = StringUtils.createInputSource("<a/>");
		assertEquals('<', source.getCharacterStream().read());
		String trace = StringUtils.printStackTrace(new IllegalStateException("boom"));
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void dateTimeAndCast() {
		assertEquals("00:00.01,500", DateTimeUtils.humanReadable(1500));
		assertEquals("1 day, 01:01.01,001", DateTimeUtils.humanReadable(90061001));
		assertEquals("2 days, 00:00.00,000", DateTimeUtils.humanReadable(2 * 86400000L));
		assertEquals("00:00.00,000", DateTimeUtils.humanReadable(-5));
		assertTrue(DateTimeUtils.humanReadableSince(System.currentTimeMillis()).startsWith("00:00.0"));
		assertTrue(DateTimeUtils.now().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d{3}"));

		Object text = "x";
		assertSame(text, CommonUtils.castSafe("a", text));
		assertNull(CommonUtils.castSafe("a", 1));
		assertNull(CommonUtils.castSafe(null, text));
		assertNull(CommonUtils.castSafe(null, null));
	}
}
