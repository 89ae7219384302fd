/*
 * Static helpers for arrays, lists, sets and maps, most of which treat a null input as empty and
 * return a fresh collection or array instead of failing. Array operations such as distinct box the
 * values, work on a list, and rebuild a typed array through the reflective newArray. The
 * combinatorial part chains lengths, enumerate and get: enumerate counts through every index tuple
 * like an odometer, and get takes one element per array for each tuple. zip transposes arrays, and
 * zipDistinct then deduplicates each transposed row.
 */
package com.synelia.utils.collections;

import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {

	private CollectionUtils() {}

	/**
	 * Keeps the first occurrence of each item in order, using equals through a linear contains
	 * check per item, so cost grows with the square of the size; a null list gives an empty list.
	 */
	public static <E> List<E> distinct(List<E> list) {
		ArrayList<E> output = new ArrayList<E>();
		if (list != null) {
			for (E item : list) {
				if (!output.contains(item)) {
					output.add(item);
				}
			}
		}
		return output;
	}

	public static String[] distinct(String[] inputs) {
		return distinct(inputs, String.class);
	}

	public static char[] distinct(char[] inputs) {
		// Boxes the chars, deduplicates them as Characters, then unboxes: {a,b,a} gives {a,b}.
		return toSmallArray(distinct(toBigArray(inputs), Character.class));
	}

	public static <E> E[] distinct(E[] inputs, Class<E> type) {
		return toArray(distinct(toList(inputs)), type);
	}

	/**
	 * Returns the element held in the list that equals item, which may be a different instance; a
	 * null list or null item gives null.
	 */
	public static <T> T find(List<T> list, T item) {
		if (list != null && item != null) {
			for (T existentItem : list) {
				if (item.equals(existentItem)) {
					return existentItem;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the key of the first entry whose value equals valueToFind, with null matching null;
	 * with repeated values the key chosen follows the map's iteration order. Null also means no
	 * match.
	 */
	public static <K, V> K findByValue(Map<K, V> map, V valueToFind) {
		if (map != null) {
			for (Map.Entry<K, V> entry : map.entrySet()) {
				K key = entry.getKey();
				V value = entry.getValue();
				if (value != null ? value.equals(valueToFind) : valueToFind == null) {
					return key;
				}
			}
		}
		return null;
	}

	public static <S> boolean isEmpty(Set<S> set) {
		return set == null || set.isEmpty();
	}

	public static <S> boolean isEmpty(List<S> list) {
		return list == null || list.isEmpty();
	}

	public static <S> boolean isEmpty(S[] array) {
		return array == null || array.length == 0;
	}

	public static int length(long[] array) {
		return array == null ? 0 : array.length;
	}
	
	public static <E> int length(List<E> list) {
		return list == null ? 0 : list.size();
	}

	public static <E> int length(E[] array) {
		return array == null ? 0 : array.length;
	}

	public static int length(int[] array) {
		return array == null ? 0 : array.length;
	}

	public static int length(char[] array) {
		return array == null ? 0 : array.length;
	}

	public static <T, R> R lookup(T item, T[] itemsArray, R[] valuesArray) {
		return lookup(item, itemsArray, valuesArray, null);
	}

	/**
	 * The item's position in itemsArray selects the value at that position in valuesArray: item
	 * "b" in {"a","b"} with values {1} gives defaultValue, because index 1 lies past the values.
	 */
	public static <T, R> R lookup(T item, T[] itemsArray, R[] valuesArray, R defaultValue) {
		int arrayLen = valuesArray == null ? 0 : valuesArray.length;
		int index = indexOf(itemsArray, item);
		return (index >= 0 && index < arrayLen) ? valuesArray[index] : defaultValue;
	}

	/**
	 * Finds the first inner array containing item and returns the value at that array's position,
	 * so one value serves a whole group of keys; itemArrays itself must not be null, but a null
	 * inner array is searched as empty.
	 */
	public static <T, R> R multiLookup(T item, T[][] itemArrays, R[] valuesArray, R defaultValue) {
		int foundIndex = -1;
		for (int index = 0; index < itemArrays.length; index++) {
			T[] itemArray = itemArrays[index];
			if (indexOf(itemArray, item) >= 0) {
				foundIndex = index;
				break;
			}
		}
		boolean returnDefault = (valuesArray == null || foundIndex < 0 || foundIndex >= valuesArray.length);
		return returnDefault ? defaultValue : valuesArray[foundIndex];
	}

	/**
	 * Builds an inclusive run from start to end, stepping up or down by one: range(3, 1) gives {3,
	 * 2, 1} and range(5, 5) gives {5}. The span plus one is cast to int for the array size.
	 */
	public static long[] range(long start, long end) {
		long step = start < end ? 1 : -1;
		int count = (int) ((Math.abs(end - start)) + 1);
		long[] array = new long[count];
		long last = start;
		array[0] = last;
		for (int i = 1; i < count; i++) {
			last = last + step;
			array[i] = last;
		}
		return array;
	}

	/**
	 * Sorts in place by natural order and returns the same array, so the elements must be mutually
	 * Comparable; null is passed through.
	 */
	public static <T> T[] sort(T[] array) {
		if (array != null) {
			Arrays.sort(array);
		}
		return array;
	}

	public static String[] toArray(List<String> list) {
		return toArray(list, String.class);
	}

	public static Object[] toArray(Iterable<?> iterable) {
		return toArray(iterable, Object.class);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Iterable iterable, Class<T> type) {
		// Copies into a list first so the length is known before the typed array is created.
		return toArray(toList(iterable), type);
	}

	public static <T> T[][] toArray(List<T>[] arrayOfLists, Class<T> componentType) {
		int len = length(arrayOfLists);
		// The second dimension of 0 only gives a T[][] of the right runtime type; each empty row
		// is replaced by a row of its list's own length.
		T[][] array = newArray(componentType, len, 0);
		for (int i = 0; i < len; i++) {
			array[i] = toArray(arrayOfLists[i], componentType);
		}
		return array;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(List list, Class<T> componentType) {
		int len = length(list);
		// Reflection gives a real T[] rather than Object[]; a null list gives an empty array.
		// Because the cast to T is unchecked, an element of another type fails with
		// ArrayStoreException at the store.
		T[] array = newArray(componentType, len);
		for (int i = 0; i < len; i++) {
			array[i] = (T) list.get(i);
		}
		return array;
	}

	public static <T> List<T> toList(Iterable<T> iterable) {
		List<T> list = new ArrayList<T>();
		if (iterable != null) {
			for (T item : iterable) {
				list.add(item);
			}
		}
		return list;
	}

	public static <E> List<E> toList(Set<E> set) {
		List<E> arrayList = new ArrayList<E>();
		if (set != null) {
			arrayList.addAll(set);
		}
		return arrayList;
	}

	public static <T> List<T> toList(T[] array) {
		List<T> list = new ArrayList<T>();
		if (array != null) {
			Collections.addAll(list, array);
		}
		return list;
	}

	/**
	 * Boxes each primitive in order; a null array gives an empty array.
	 */
	public static Integer[] toBigArray(int ... primitives) {
		int len = primitives == null ? 0 : primitives.length;
		Integer[] objects = new Integer[len];
		for (int i = 0; i < len; i++) {
			objects[i] = primitives[i];
		}
		return objects;
	}

	public static Long[] toBigArray(long ... primitives) {
		int len = primitives == null ? 0 : primitives.length;
		Long[] objects = new Long[len];
		for (int i = 0; i < len; i++) {
			objects[i] = primitives[i];
		}
		return objects;
	}

	public static Character[] toBigArray(char ... primitives) {
		int len = primitives == null ? 0 : primitives.length;
		Character[] objects = new Character[len];
		for (int i = 0; i < len; i++) {
			objects[i] = primitives[i];
		}
		return objects;
	}

	public static <T> Set<T> toSet(List<T> list) {
		// A null list goes straight to the HashSet constructor, which throws NullPointerException.
		return new HashSet<T>(list);
	}
	
	@SafeVarargs
	public static <T> Set<T> toSet(T ... items) {
		Set<T> set = new HashSet<T>();
		if (items != null) {
			Collections.addAll(set, items);
		}
		return set;
	}

	/**
	 * Unboxes each element, so a null element throws NullPointerException; a null array gives an
	 * empty one.
	 */
	public static int[] toSmallArray(Integer ... objects) {
		int len = objects == null ? 0 : objects.length;
		int[] primitives = new int[len];
		for (int i = 0; i < len; i++) {
			primitives[i] = objects[i];
		}
		return primitives;
	}

	public static long[] toSmallArray(Long ... objects) {
		int len = objects == null ? 0 : objects.length;
		long[] primitives = new long[len];
		for (int i = 0; i < len; i++) {
			primitives[i] = objects[i];
		}
		return primitives;
	}

	public static char[] toSmallArray(Character ... objects) {
		int len = objects == null ? 0 : objects.length;
		char[] primitives = new char[len];
		for (int i = 0; i < len; i++) {
			primitives[i] = objects[i];
		}
		return primitives;
	}

	/**
	 * Transposes the arrays, then removes repeats within each row: {a,b} and {a,c} zip to
	 * {a,a},{b,c}, which become {a},{b,c}.
	 */
	public static char[][] zipDistinct(char[] ... arrays) {
		char[][] zipped = zip(arrays);
		for (int i = 0; i < zipped.length; i++) {
			zipped[i] = CollectionUtils.distinct(zipped[i]);
		}
		return zipped;
	}
	
	@SafeVarargs
	public static <E> E[][] zipDistinct(Class<E> type, E[] ... arrays) {
		E[][] zipped = zip(type, arrays);
		for (int i = 0; i < zipped.length; i++) {
			zipped[i] = CollectionUtils.distinct(zipped[i], type);
		}
		return zipped;
	}

	/**
	 * Row i gathers the i-th char of every input, giving as many rows as the longest input and one
	 * column per input. Every input must reach that length, or indexing a shorter one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static char[][] zip(char[] ... arrays) {
		int arrayCount = arrays.length;
		int maxLength = StatisticsUtils.max(lengths(arrays), 0);
		char[][] result = new char[maxLength][arrayCount];
		for (int i = 0; i < maxLength; i++) {
			for (int j = 0; j < arrayCount; j++) {
				result[i][j] = arrays[j][i];
			}
		}
		return result;
	}
	
	@SafeVarargs
	public static <E> E[][] zip(Class<E> type, E[] ... arrays) {
		int arrayCount = arrays.length;
		int maxLength = StatisticsUtils.max(lengths(arrays), 0);
		E[][] result = newArray(type, maxLength, arrayCount);
		for (int i = 0; i < maxLength; i++) {
			for (int j = 0; j < arrayCount; j++) {
				result[i][j] = arrays[j][i];
			}
		}
		return result;
	}

	@SafeVarargs
	public static <E> int[] lengths(E[] ... arrays) {
		int count = length(arrays);
		int[] lengths = new int[count];
		for (int i = 0; i < count; i++) {
			lengths[i] = length(arrays[i]);
		}
		return lengths;
	}

	public static int[] lengths(char[] ... arrays) {
		int count = length(arrays);
		int[] lengths = new int[count];
		for (int i = 0; i < count; i++) {
			lengths[i] = length(arrays[i]);
		}
		return lengths;
	}

	@SuppressWarnings("unchecked")
	public static <E> E[] newArray(Class<E> type, int len) {
		// Array.newInstance gives an array whose runtime component type is type, which generic
		// code cannot get from new E[len].
		return (E[]) Array.newInstance(type, len);
	}
	
	@SuppressWarnings("unchecked")
	public static <E> E[][] newArray(Class<E> type, int dim1, int dim2) {
		return (E[][]) Array.newInstance(type, dim1, dim2);
	}

	public static <T> T get(List<T> list, int index) {
		// Returns null rather than throwing for a null list or an index outside 0 to size-1.
		return list != null && list.size() > index && index >= 0 ? list.get(index) : null;
	}

	public static <T> T get(T[] array, int index) {
		return array != null && index >= 0 && index < array.length ? array[index] : null;
	}

	/**
	 * Takes arrays[i][indices[i]] for each i, up to the shorter of the two lengths: arrays
	 * {a,b},{c,d} with indices {1,0} give {b,c}.
	 */
	public static char[] get(char[][] arrays, int[] indices) {
		int len = Math.min(length(arrays), length(indices));
		char[] result = new char[len];
		for (int i = 0; i < len; i++) {
			result[i] = arrays[i][indices[i]];
		}
		return result;
	}

	public static <T> T[] get(T[][] arrays, int[] indices, Class<T> componentType) {
		int len = Math.min(length(arrays), length(indices));
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(componentType, len);
		for (int i = 0; i < len; i++) {
			result[i] = arrays[i][indices[i]];
		}
		return result;
	}

	/**
	 * Returns an inclusive copy from start to end, clamped to the list bounds: for five items,
	 * slice(-2, 10) gives all five and slice(3, 1) gives none. A null list has size 0, so end
	 * clamps to -1 and the loop never runs.
	 */
	public static <T> List<T> slice(List<T> list, int start, int end) {
		int listSize = list == null ? 0 : list.size();
		start = Math.max(start, 0);
		end = Math.min(end, listSize - 1);
		int count = Math.max((end - start + 1), 0);
		ArrayList<T> sublist = new ArrayList<T>(count);
		for (int i = start; i <= end; i++) {
			assert list != null;
			sublist.add(list.get(i));
		}
		return sublist;
	}

	@SuppressWarnings("unchecked")
	public static <T> Map<T, Set<String>> merge2(Map<T, Set<String>> ... maps) {
		Map<T, Set<String>> merged = new HashMap<T, Set<String>>();
		for (Map<T, Set<String>> map : maps) {
			for (Map.Entry<T, Set<String>> entry : map.entrySet()) {
				T key = entry.getKey();
				Set<String> valueSet = entry.getValue();
				if (!merged.containsKey(key)) {
					merged.put(key, new HashSet<String>(valueSet.size()));
				}
				merged.get(key).addAll(valueSet);
			}
		}
		return merged;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] merge(T first, T ... others) {
		Class<T> componentType = (Class<T>) others.getClass().getComponentType();
		int totalLength = 1 + others.length;
		T[] flattenedArray = newArray(componentType, totalLength);
		flattenedArray[0] = first;
		System.arraycopy(others, 0, flattenedArray, 1, others.length);
		return flattenedArray;
	}
	
	/**
	 * Recursively replaces each array, list, set or other AbstractCollection with an Object array
	 * of its converted elements, leaving any other value as a leaf. An Object array input is
	 * rewritten in place, because toObjectArray returns that same array.
	 */
	public static Object toDeepArray(Object deepCollection) {
		// A null element stays null, as a leaf.
		Object[] array = deepCollection == null ? null : toObjectArray(deepCollection);
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				array[i] = toDeepArray(array[i]);
			}
			return array;
		} else {
			return deepCollection;
		}
	}
	
	/**
	 * Returns an array input itself and copies sets, lists and other AbstractCollections into a
	 * new Object array; anything else gives null, which toDeepArray treats as a leaf. A primitive
	 * array fails the cast with ClassCastException.
	 */
	public static Object[] toObjectArray(Object collection) {
		Class<?> type = collection.getClass();
		if (type.isArray()) {
			return (Object[]) collection;
		}
		if (Set.class.isAssignableFrom(type)) {
			return ((Set<?>) collection).toArray();
		}
		if (List.class.isAssignableFrom(type)) {
			return ((List<?>) collection).toArray();
		}
		if (AbstractCollection.class.isAssignableFrom(type)) {
			return ((AbstractCollection<?>) collection).toArray();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<List<Object>> cartesianProduct1(Set ... possibilities) {
		return cartesianProduct1(0, possibilities);
	}

	private static List<List<Object>> cartesianProduct1(int index, Set<?> ... sets) {
		List<List<Object>> ret = new ArrayList<List<Object>>();
		if (index == sets.length) {
			ret.add(new ArrayList<Object>());
		} else {
			for (Object obj : sets[index]) {
				for (List<Object> set : cartesianProduct1(index + 1, sets)) {
					set.add(obj);
					ret.add(set);
				}
			}
		}
		return ret;
	}

	/**
	 * Prints each combination on its own line, each choice followed by a space, instead of
	 * returning them; current is one shared row filled one position per recursion depth.
	 * [[a,b],[c]] prints "a c " then "b c ".
	 */
	public static void cartesianProduct2(List<List<String>> input) {
		cartesianProduct2(input, new String[input.size()], 0);
	}

	private static void cartesianProduct2(List<List<String>> input, String[] current, int k) {
		if (k == input.size()) {
			for (int i = 0; i < k; i++) {
				System.out.print(current[i] + " ");
			}
			System.out.println();
			return;
		}

		for (int j = 0; j < input.get(k).size(); j++) {
			current[k] = input.get(k).get(j);
			cartesianProduct2(input, current, k + 1);
		}
	}

	/**
	 * Builds one char array per combination: {a,b},{c,d} gives "ad", "bc", "bd", "ac".
	 */
	public static char[][] cartesianProduct(char[] ... possibilities) {
		// The combination count is the product of these lengths, so any empty array leaves no
		// combinations.
		int[] lengths = lengths(possibilities);

		int[][] indexPermutations = enumerate(lengths);

		int permutationCount = indexPermutations.length;
		char[][] permutations = new char[permutationCount][];
		for (int i = 0; i < permutationCount; i++) {
			permutations[i] = get(possibilities, indexPermutations[i]);
		}

		return permutations;
	}

	/**
	 * Steps the counter before storing, so the all-zero tuple comes last after the wrap: lengths
	 * {2,2} yield {0,1},{1,0},{1,1},{0,0}. Empty lengths, or a zero among them, make multiply
	 * return 0 and the result empty.
	 */
	public static int[][] enumerate(int[] lengths) {
		int count = (int) StatisticsUtils.multiply(lengths);
		int[] current = new int[lengths.length];
		int[][] values = new int[count][];
		for (int i = 0; i < count; i++) {
			current = next(current, lengths);
			values[i] = current;
		}
		return values;
	}

	/**
	 * Adds one to the last position and carries leftwards like a mixed-radix counter whose digit
	 * limits are bases; from the maximum it wraps to all zeros. Working on a clone keeps each
	 * stored tuple a separate array.
	 */
	private static int[] next(int[] values, int[] bases) {
		int[] next = values.clone();
		int i = next.length;
		while (i-- > 0) {
			if (next[i] < bases[i] - 1) {
				next[i]++;
				break;
			} else {
				next[i] = 0;
			}
		}
		return next;
	}

	public static boolean contains(String[] array, String search) {
		if (indexOf(array, search) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first matching position or -1, searching a null array as empty; contains, lookup
	 * and multiLookup build on it.
	 */
	public static <T> int indexOf(T[] array, T item) {
		int len = CollectionUtils.length(array);
		for (int i = 0; i < len; i++) {
			// Null-safe equality, so a null element is skipped and a null item finds a null.
			if (array[i] != null ? array[i].equals(item) : item == null) {
				return i;
			}
		}
		return -1;
	}

	@SafeVarargs
	public static <K> Map<K, K> pairsToMap(K ... keyValues) {
		int pairCount = (keyValues.length + 1) / 2;
		Map<K, K> map = new HashMap<K, K>(pairCount);
		boolean put = false;
		K key = null;
		for (K param : keyValues) {
			if (put) {
				map.put(key, param);
			} else {
				key = param;
			}
			put = !put;
		}
		if (put) {
			map.put(key, null);
		}
		return map;
	}

	/**
	 * Returns what the iterator yields first, so for an unordered collection the element is not
	 * fixed; empty gives null, null throws.
	 */
	public static <T> T getFirst(Collection<T> collection) {
		Iterator<T> iterator = collection.iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}

	/**
	 * The new array holds the same String references; null gives null.
	 */
	public static String[] copy(String[] original) {
		if (original == null) {
			return null;
		}
		int len = original.length;
		String[] newArray = new String[len];
		System.arraycopy(original, 0, newArray, 0, len);
		return newArray;
	}

}
