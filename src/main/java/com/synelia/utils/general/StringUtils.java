package com.synelia.utils.general;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.collections.tuples.Pair;
import com.synelia.utils.collections.tuples.PairImpl;
import com.synelia.utils.formats.CsvUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.xml.sax.InputSource;

public final class StringUtils {

	public static final int DEFAULT_MAX_LEN_FOR_ELLIPSE = 1024;
	public static final String EMPTY = "";

	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private StringUtils() {
		super();
	}

	public static String after(String str, String delimiter, int occurrence) {

		if (isEmpty(str))
			return EMPTY;

		if (isEmpty(delimiter))
			return EMPTY;

		if (occurrence == 0)
			return EMPTY;

		int index = indexOf(str, delimiter, occurrence);

		if (index < 0)
			return EMPTY;

		int before = index + delimiter.length();
		String result = str.substring(before);
		return result;

	}

	public static String afterLast(String str, String delimiter) {

		String result = after(str, delimiter, -1);
		return result;

	}

	public static String between(String inputStr, boolean fromSmallerIndex, String beginStr, int beginOccurrence, boolean fromBeginOfBeginStr, String endStr, int endOccurrence, boolean upToEndOfEndStr) {

		if (isEmpty(inputStr))
			return EMPTY;

		if (beginOccurrence == 0 || endOccurrence == 0)
			return EMPTY;

		beginStr = notNull(beginStr);
		endStr = notNull(endStr);

		int beginIndex = indexOf(inputStr, beginStr, beginOccurrence);
		int endIndex = indexOf(inputStr, endStr, endOccurrence);

		boolean beginFound = beginIndex >= 0;
		boolean endFound = endIndex >= 0;

		if (beginFound == false && beginOccurrence < 0) {

			// beginStr was not found when searching backwards.
			if (inputStr.startsWith(beginStr) == false) {
				// substring from the beginning of inputStr to (but not including) the end occurrence.
				beginIndex = 0;
			}
			// Otherwise leave beginIndex at -1, so that an empty string is returned.
		}

		if (endFound == false && (endOccurrence > 0 || endOccurrence == -1)) {
			// Take all characters following the beginning position up to the end of inputStr, as if endStr occurs at the end of inputStr:
			endIndex = inputStr.length();
		}

		boolean indexGood = beginIndex >= 0 && endIndex >= 0;

		if (indexGood == false)
			return EMPTY;

		int lenBefore = beginStr.length();
		int lenAfter = endStr.length();

		if (beginFound && fromBeginOfBeginStr == false) {
			beginIndex = beginIndex + lenBefore;
		}

		if (endFound && upToEndOfEndStr) {
			endIndex = endIndex + lenAfter;
		}

		boolean noFrom = beginIndex <= endIndex;

		if (noFrom) {
			String chunk = inputStr.substring(beginIndex, endIndex);
			return chunk;
		}

		if (fromSmallerIndex) {
			String chunk = inputStr.substring(endIndex, beginIndex);
			return chunk;
		}

		return EMPTY;

	}

	public static String betweenExclusive(String input, String inOut, int beginOccurrence, int endOccurrence) {

		String result = between(input, false, inOut, beginOccurrence, false, inOut, endOccurrence, false);
		return result;

	}

	public static String betweenFirstLastExclusive(String inputStr, String beginStr, String endStr) {

		String result = between(inputStr, false, beginStr, +1, false, endStr, -1, false);
		return result;

	}

	public static String betweenFirstLastInclusive(String inputStr, String beginStr, String endStr) {

		String result = between(inputStr, false, beginStr, +1, true, endStr, -1, true);
		return result;

	}

	public static InputSource createInputSource(String str) {

		StringReader reader = new StringReader(str);
		InputSource src = new InputSource(reader);
		return src;

	}

	public static ByteArrayInputStream createInputStream(String source) {

		if (source == null)
			return null;

		ByteArrayInputStream bais = new ByteArrayInputStream(source.getBytes());
		return bais;

	}

	public static String ellipse(Object input) {

		String ellipse = "...";
		String result = ellipse(input, DEFAULT_MAX_LEN_FOR_ELLIPSE, ellipse);
		return result;

	}

	public static String ellipse(Object input, int maxlen) {

		String ellipse = "...";
		String result = ellipse(input, maxlen, ellipse);
		return result;

	}

	public static String ellipse(Object input, int maxlen, String ellipse) {

		String inputStr = input == null ? null : input.toString();

		if (StringUtils.isEmpty(inputStr))
			return EMPTY;

		int len = inputStr.length();

		if (len <= maxlen)
			return inputStr;

		ellipse = StringUtils.notNull(ellipse);
		int ellipseLen = ellipse.length();

		if (ellipseLen >= maxlen) {
			// The ellipse alone does not fit: keep only its last maxlen characters.
			int beginIndex = ellipseLen - maxlen;
			String chunk = ellipse.substring(beginIndex, ellipseLen);
			return chunk;
		}

		String part = inputStr.substring(0, maxlen - ellipseLen);
		String result = MessageFormat.format("{0}{1}", part, ellipse);
		return result;

	}

	public static String[] flatten(String[]... manyArrays) {

		int totalLength = 0;

		for (String[] oneArray : manyArrays) {

			if (oneArray == null)
				continue;

			totalLength += oneArray.length;
		}

		int writeIndex = 0;
		String[] all = new String[totalLength];

		for (String[] oneArray : manyArrays) {

			if (oneArray == null)
				continue;

			for (String str : oneArray) {
				all[writeIndex++] = str;
			}

		}

		return all;

	}

	public static int indexOf(String input, String delimiter, int occurrence) {

		if (isEmpty(input))
			return -1;

		if (isEmpty(delimiter))
			return -1;

		if (occurrence == 0)
			return -1;

		int index = -1;

		if (occurrence < 0) {

			occurrence = -occurrence;
			index = input.length();

			for (int i = 0; i < occurrence; i++) {

				String substring = input.substring(0, index);
				index = substring.lastIndexOf(delimiter);

				if (index < 0)
					return -1;

			}

			return index;
		}

		if (occurrence > 0) {

			int delimLen = delimiter.length();
			index = 0;

			for (int i = 0; i < occurrence; i++) {

				index = input.indexOf(delimiter, index);

				if (index < 0)
					return -1;

				index = index + delimLen;
			}

			int result = index - delimLen;
			return result;
		}

		return -1;

	}

	public static boolean isBlank(String str) {

		if (str == null || RegexPatterns.EMPTY_OR_BLANK.matcher(str).matches())
			return true;

		return false;

	}

	public static boolean isEmpty(String str) {

		if (str == null || str.isEmpty())
			return true;

		return false;

	}

	public static <T> String join(Iterable<T> collection, String separator, String itemPrefix, String itemSuffix) {

		String csv = CsvUtils.toCsv(collection, separator, "", itemPrefix, itemSuffix, false, "", "");
		return csv;

	}

	public static <T> String join(Iterable<T> collection) {

		String result = join(collection, null);
		return result;

	}

	public static <T> String join(Iterable<T> collection, String separator) {

		String result = CsvUtils.toCsv(collection, separator, "", "", "", false, "", "");
		return result;

	}

	public static <T> String join(T[] array, String separator) {

		String result = CsvUtils.toCsv(array, separator, "", "", "", false, "", "");
		return result;

	}

	@SafeVarargs
	public static <T> String joinNotBlank(T... tokens) {

		String result = joinNotBlank(tokens, null);
		return result;

	}

	public static <T> String joinNotBlank(T[] tokens, String separator) {

		boolean addSeparator = isEmpty(separator) == false;

		StringBuilder sb = new StringBuilder(100);
		boolean needSeparator = false;

		if (tokens != null) {

			for (T p : tokens) {

				if (p == null)
					continue;

				String pStr = p.toString();

				if (isBlank(pStr))
					continue;

				if (addSeparator && needSeparator) {
					sb.append(separator);
				}

				sb.append(p);
				needSeparator = true;

			}

		}

		String result = sb.toString();
		return result;

	}

	public static String[] alternateCases(String input) {

		if (isEmpty(input))
			return EMPTY_STRING_ARRAY;

		char[] upperChars = input.toUpperCase().toCharArray();
		char[] lowerChars = input.toLowerCase().toCharArray();

		char[][] zipped = CollectionUtils.zipDistinct(upperChars, lowerChars);
		char[][] combinations = CollectionUtils.cartesianProduct(zipped);
		String[] combinationStrings = toString(combinations);
		return combinationStrings;

	}

	public static String[] toString(char[]... charArrays) {

		int count = CollectionUtils.length(charArrays);
		String[] array = new String[count];

		for (int i = 0; i < count; i++) {

			char[] chars = charArrays[i];
			String str = chars == null ? EMPTY : new String(chars);
			array[i] = str;

		}

		return array;

	}

	public static String repeat(String unitString, int n) {

		char[] input = new char[n];
		String empty = new String(input);
		String result = empty.replace("\u0000", unitString);
		return result;

	}

	public static StringBuilder replace(String str, String... findReplacePairs) {

		StringBuilder result = replace(str, false, findReplacePairs);
		return result;

	}

	public static StringBuilder replaceIgnoreCase(String str, String... findReplacePairs) {

		StringBuilder result = replace(str, true, findReplacePairs);
		return result;

	}

	public static StringBuilder replace(StringBuilder sb, String... findReplacePairs) {

		StringBuilder result = replace(sb, false, findReplacePairs);
		return result;

	}

	public static StringBuilder replace(StringBuilder sb, boolean ignoreCase, String... findReplacePairs) {

		int len = findReplacePairs.length;
		int count = len >> 1;
		int lastItem = count << 1;

		if (sb == null || lastItem <= 0)
			return sb;

		for (int i = 0; i < lastItem; i += 2) {

			String find = findReplacePairs[i];
			String replace = findReplacePairs[i + 1];
			replace(sb, find, replace, ignoreCase);

		}

		return sb;

	}

	public static StringBuilder replace(String input, boolean ignoreCase, String... findReplacePairs) {

		StringBuilder result = replace(new StringBuilder(notNull(input)), ignoreCase, findReplacePairs);
		return result;

	}

	public static StringBuilder replace(StringBuilder sb, String find, char replacement) {

		String replacementStr = new String(new char[] { replacement });
		sb = replace(sb, find, replacementStr);
		return sb;

	}

	public static StringBuilder replace(StringBuilder sb, String find, String replacement) {

		sb = replace(sb, find, replacement, false);
		return sb;

	}

	public static StringBuilder replace(StringBuilder sb, String find, String replacement, boolean ignoreCase) {

		if (sb == null)
			return sb;

		if (isEmpty(find))
			return sb;

		if (find.equals(replacement))
			return sb;

		StringBuilder in = sb;
		StringBuilder out = sb;

		if (ignoreCase) {
			find = find.toLowerCase();
			in = new StringBuilder(in.toString().toLowerCase());
		}

		boolean inAndOutIsSame = in == out;

		replacement = notNull(replacement);
		int start = in.indexOf(find);

		if (start < 0)
			return out;

		int findLen = find.length();
		int replaceLen = replacement.length();

		for (;;) {

			out.replace(start, start + findLen, replacement);

			if (inAndOutIsSame == false) {
				in.replace(start, start + findLen, replacement);
			}

			int fromIndex = start + replaceLen;
			start = in.indexOf(find, fromIndex);

			if (start < 0)
				break;

		}

		return out;

	}

	public static String[] split(String input, String delimiter) {

		if (input == null)
			return EMPTY_STRING_ARRAY;

		if (delimiter == null)
			return new String[] { input };

		if (delimiter.isEmpty()) {

			// Split a string into individual characters!
			String[] array = new String[input.length()];

			for (int i = 0; i < array.length; i++) {
				String unit = input.substring(i, i + 1);
				array[i] = unit;
			}

			return array;
		}

		int delimLength = delimiter.length();
		int index;
		int startOfSubstringFromOriginalStr = 0;

		List<String> parts = new ArrayList<>();

		for (;;) {

			// 1. Search for the next occurrence of the delimiter in the original string:
			index = input.indexOf(delimiter, startOfSubstringFromOriginalStr);

			if (index < 0) {

				// 2. No further delimiter: the rest of the string is the last part.
				String lastPart = input.substring(startOfSubstringFromOriginalStr);
				parts.add(lastPart);
				break;
			}

			// 3. After matching:
			String part = input.substring(startOfSubstringFromOriginalStr, index);
			parts.add(part);

			// 4. Continue right after the delimiter:
			startOfSubstringFromOriginalStr = index + delimLength;

		}

		String[] array = CollectionUtils.toArray(parts);
		return array;

	}

	public static Pair<String, String> splitIntoTwo(String input, String delimiter) {

		Pair<String, String> result = splitIntoTwo(input, delimiter, 1);
		return result;

	}

	public static Pair<String, String> splitIntoTwo(String input, String delimiter, int occurrence) {

		int index = indexOf(input, delimiter, occurrence);
		String left = null;
		String right = null;

		if (index >= 0) {
			left = input.substring(0, index);
			right = input.substring(index + delimiter.length());
		} else if (occurrence < 0) {
			left = null;
			right = input;
		} else if (occurrence > 0) {
			left = input;
			right = null;
		}

		Pair<String, String> result = new PairImpl<>(left, right);
		return result;

	}

	public static byte[] toByteArray(String str) throws IOException {

		if (str == null) {
			return null;
		}

		byte[] buffer = str.getBytes();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.write(buffer);
		return bout.toByteArray();

	}

	public static Integer toIntegerSafe(String numberString, Integer defaultValue) {

		if (isBlank(numberString))
			return defaultValue;

		try {
			Integer i = Integer.parseInt(numberString);
			return i;
		} catch (Throwable e) {
			return defaultValue;
		}

	}

	public static Integer toIntegerSafe(String numberString) {

		Integer i = toIntegerSafe(numberString, null);
		return i;

	}

	public static Long toLongSafe(String numberString) {

		Long l = toLongSafe(numberString, null);
		return l;

	}

	public static Long toLongSafe(String numberString, Long defaultValue) {

		if (StringUtils.isBlank(numberString))
			return defaultValue;

		try {
			Long l = java.lang.Long.parseLong(numberString);
			return l;
		} catch (Throwable e) {
			return defaultValue;
		}

	}

	public static Double toDoubleSafe(String numberString) {

		Double d = toDoubleSafe(numberString, null);
		return d;

	}

	public static Double toDoubleSafe(String numberString, Double defaultValue) {

		if (StringUtils.isBlank(numberString))
			return defaultValue;

		try {
			Double d = Double.parseDouble(numberString);
			return d;
		} catch (Throwable e) {
			return defaultValue;
		}

	}

	public static String normalizeWs(String str) {

		if (str == null)
			return null;

		// Get rid of leading and trailing whitespaces, including any linefeeds:
		String temp = str.trim();

		// Replace every run of two or more whitespaces with a single space:
		Matcher matcher = RegexPatterns.TWO_OR_MORE_WHITESPACES.matcher(temp);
		String result = matcher.replaceAll(" ");
		return result;

	}

	public static String[] split(String str) {

		String[] result = null;

		if (str != null) {

			// Get rid of leading and trailing whitespaces, including any linefeeds:
			String temp = str.trim();

			// Split based on every kind of whitespace:
			result = RegexPatterns.ONE_OR_MORE_WHITESPACES.split(temp);

		}

		return result;

	}

	public static int findBySubstring(List stringList, String substr) {

		int result = findBySubstring(stringList, substr, 0);
		return result;

	}

	public static int findBySubstring(List stringList, String substr, int fromIndex) {

		boolean failure = stringList == null;
		failure = failure || StringUtils.isEmpty(substr);

		if (failure)
			return -1;

		fromIndex = Math.max(fromIndex, 0);

		for (int i = fromIndex; i < stringList.size(); i++) {

			Object strObj = stringList.get(i);

			if (strObj == null)
				continue;

			String str = strObj.toString();

			if (str.contains(substr))
				return i;

		}

		return -1;

	}

	public static String joinLines(List items) {

		String str = join(items, System.lineSeparator());
		return str;

	}

	@SafeVarargs
	public static <T> String joinLines(T... items) {

		String str = join(items, System.lineSeparator());
		return str;

	}

	public static String printStackTrace(final Throwable e) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try (PrintStream ps = new PrintStream(baos)) {

			e.printStackTrace(ps);

			byte[] bytes = baos.toByteArray();
			String s = new String(bytes, StandardCharsets.UTF_8);
			return s;

		}

	}

	public static String notNull(String str) {

		String result = notNull(new String[] { str, "" });
		return result;

	}

	@SafeVarargs
	public static <T> T notNull(T... options) {

		for (T t : options) {

			if (t == null)
				continue;

			return t;

		}

		return null;

	}

	@SafeVarargs
	public static <T> T notEmpty(T... options) {

		for (T t : options) {

			if (t == null)
				continue;

			if (isEmpty(t.toString()))
				continue;

			return t;

		}

		int length = options.length;
		T result = length == 0 ? null : options[length - 1];
		return result;

	}

	@SafeVarargs
	public static <T> T notBlank(T... options) {

		for (T t : options) {

			if (t == null)
				continue;

			if (isBlank(t.toString()))
				continue;

			return t;

		}

		int length = options.length;
		T result = length == 0 ? null : options[length - 1];
		return result;

	}

	public static boolean equalsIgnoreCase(String str1, String str2) {

		if (str1 == null) {
			return str2 == null;
		}

		return str1.equalsIgnoreCase(str2);

	}

	public static int maxLength(Set<String> strings) {

		int max = -1;

		for (String str : strings) {

			if (str == null)
				continue;

			int len = str.length();

			if (len > max) {
				max = len;
			}

		}

		return max;

	}

	public static String rightPad(Object value, int length) {

		String input = value == null ? EMPTY : value.toString();
		int inputLen = input.length();

		if (inputLen >= length)
			return input;

		String appendix = repeat(" ", length - inputLen);
		String result = input + appendix;
		return result;

	}

	public static String notNullTrim(String str) {

		String notNull = notNull(str);
		String trimmed = notNull.trim();
		return trimmed;

	}

}
