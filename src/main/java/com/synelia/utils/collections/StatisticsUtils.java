/*
 * Numeric helpers over arrays and iterables: frequency counts, max and min compared by doubleValue
 * with a fallback, and an int product that CollectionUtils uses to size its enumerations.
 */
package com.synelia.utils.collections;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class StatisticsUtils {

	private StatisticsUtils() {}

	/**
	 * Counts occurrences by equals and hashCode, with null allowed as a key; a null array gives an
	 * empty map.
	 */
	public static <T> Map<T, Integer> calculateFrequencies(T[] array) {
		Map<T, Integer> map = new HashMap<T, Integer>();
		if (array != null) {
			for (T item : array) {
				if (!map.containsKey(item)) {
					map.put(item, 0);
				}
				map.put(item, map.get(item) + 1);
			}
		}
		return map;
	}

	public static <E extends Number> E max(E[] numbers, E defaultValue) {
		return max(CollectionUtils.toList(numbers), defaultValue);
	}

	public static Integer max(int[] numbers, Integer defaultValue) {
		return max(CollectionUtils.toBigArray(numbers), defaultValue);
	}

	/**
	 * Only a strictly greater doubleValue replaces the current maximum, so the first of equal
	 * maxima is kept; a null or empty input returns defaultValue.
	 */
	public static <E extends Number> E max(Iterable<E> numbers, E defaultValue) {
		E max = null;
		if (numbers != null) {
			for (E number : numbers) {
				if (max == null || (number.doubleValue() > max.doubleValue())) {
					max = number;
				}
			}
		}
		return max != null ? max : defaultValue;
	}

	public static <E extends Number> E min(E[] numbers, E defaultValue) {
		return min(Arrays.asList(numbers), defaultValue);
	}

	public static <E extends Number> E min(Iterable<E> numberCollection, E defaultValue) {
		E min = null;
		if (numberCollection != null) {
			for (E number : numberCollection) {
				if (min == null || (number.doubleValue() < min.doubleValue())) {
					min = number;
				}
			}
		}
		return min != null ? min : defaultValue;
	}

	/**
	 * Multiplies in long from the last element back and stops once the product reaches zero; no
	 * numbers gives 0 rather than 1, so multiply(2,3) is 6 and multiply() is 0.
	 */
	public static long multiply(int ... numbers) {
		int count = CollectionUtils.length(numbers);
		long result = count == 0 ? 0 : 1;
		while (result != 0 && count-- > 0) {
			result *= numbers[count];
		}
		return result;
	}

}
