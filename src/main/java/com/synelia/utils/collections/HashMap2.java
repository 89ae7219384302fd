package com.synelia.utils.collections;

import com.synelia.utils.collections.tuples.Triple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@link HashMap2} class is a map wrapper of a binary tuple key {@code <(TKey1, TKey2), TValue>} based on {@link ConcurrentHashMap}
 *
 * @see ConcurrentHashMap
 */
public final class HashMap2<TKey1, TKey2, TValue> {

	/**
	 * Both levels are ConcurrentHashMap, which rejects null keys and values, so key1, key2 and
	 * value must all be non-null.
	 */
	private final Map<TKey1, Map<TKey2, TValue>> map = new ConcurrentHashMap<>();
	/**
	 * A cache built lazily by tuples(). Until then it stays null and put/remove skip it;
	 * afterwards they keep it in step with the map. put, remove and tuples take turns on this
	 * instance, and the list may be iterated while another thread changes it.
	 */
	private List<Triple<TKey1, TKey2, TValue>> tuples;

	/**
	 * Get value from tuple key composed by key1 and key2
	 *
	 * @param key1 first key value
	 * @param key2 second key value
	 * @return the stored value, or {@code null} if none
	 */
	public TValue get(TKey1 key1, TKey2 key2) {
		return get(key1, key2, null);
	}

	/**
	 * Get value from tuple key composed by key1 and key2, with the possibility of specifying a default value
	 * @param key1 first key value
	 * @param key2 second key value
	 * @param defaultValue default value
	 * @return the stored value, or {@code defaultValue} if none
	 */
	public TValue get(TKey1 key1, TKey2 key2, TValue defaultValue) {
		Map<TKey2, TValue> innerMap = innerMap(key1);
		if (innerMap != null && innerMap.containsKey(key2)) {
			return innerMap.get(key2);
		} else {
			return defaultValue;
		}
	}

	private Map<TKey2, TValue> innerMap(TKey1 key1) {
		return map.get(key1);
	}

	public Set<TKey1> keySet1() {
		return map.keySet();
	}

	public Set<TKey2> keySet2(TKey1 key1) {
		Map<TKey2, TValue> innerMap = innerMap(key1);
		// Returns a live view of the inner keys, or null when key1 is unknown.
		return innerMap != null ? innerMap.keySet() : null;
	}

	public synchronized void put(TKey1 key1, TKey2 key2, TValue value) {
		Map<TKey2, TValue> innerMap = map.get(key1);
		if (innerMap == null) {
			map.put(key1, innerMap = new ConcurrentHashMap<>());
		}
		innerMap.put(key2, value);
		putTuple(key1, key2, value);
	}

	private void putTuple(TKey1 key1, TKey2 key2, TValue value) {
		// Drops any older triple for the same key pair first, so the cache holds at most one
		// triple per pair.
		removeTuples(key1, key2);
		if (tuples != null) {
			tuples.add(new Triple<>(key1, key2, value));
		}
	}

	/**
	 * Remove a tuple key
	 * @param key1 first key value
	 * @param key2 second key value
	 * @return the removed value, or {@code null} if none
	 */
	public synchronized TValue remove(TKey1 key1, TKey2 key2) {
		Map<TKey2, TValue> innerMap = innerMap(key1);
		if (innerMap != null) {
			removeTuples(key1, key2);
			return innerMap.remove(key2);
		}
		return null;
	}

	private void removeTuples(TKey1 key1, TKey2 key2) {
		if (tuples != null) {
			List<Triple<TKey1, TKey2, TValue>> toBeRemoved = new ArrayList<>();
			for (Triple<TKey1, TKey2, TValue> tuple : tuples) {
				if (tuple.is(key1, key2)) {
					toBeRemoved.add(tuple);
				}
			}
			for (Triple<TKey1, TKey2, TValue> tuple : toBeRemoved) {
				tuples.remove(tuple);
			}
		}
	}

	/**
	 * Get a list of tuples comprised of each key/value pair in the map
	 * @return the cached list of tuples
	 */
	public synchronized List<Triple<TKey1, TKey2, TValue>> tuples() {
		// The list is built only once. Later calls return the same list, which later put and
		// remove calls modify.
		if (tuples == null) {
			tuples = new CopyOnWriteArrayList<>();
			for (TKey1 key1 : keySet1()) {
				// Never null here, because key1 comes from keySet1().
				for (TKey2 key2 : keySet2(key1)) {
					TValue value = get(key1, key2);
					tuples.add(new Triple<>(key1, key2, value));
				}
			}
		}
		return tuples;
	}
}
