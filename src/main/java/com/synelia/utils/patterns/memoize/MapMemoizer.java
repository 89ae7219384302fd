package com.synelia.utils.patterns.memoize;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Map-based Memoizer for thread-safe memoization.
 * 
 * @param <K>
 *            Type of the key
 * @param <V>
 *            Type of the result to memoize
 */
public class MapMemoizer<K, V> implements Memoizer<K, V> {
	/**
	 * ConcurrentHashMap rejects null keys and values, so memoizing or looking up null throws
	 * NullPointerException.
	 */
	private final ConcurrentHashMap<K, V> memoizedObjects = new ConcurrentHashMap<K, V>();
	
	@Override
	public boolean isMemoized(K name) {
		return memoizedObjects.containsKey(name);
	}
	
	@Override
	public void memoize(K name, V item) {
		memoizedObjects.put(name, item);
	}
	
	@Override
	public V remember(K name) {
		return memoizedObjects.get(name);
	}
	
	public void memoizeIfAbsent(K name, V item){
		if (!isMemoized(name)) {
			// The lock only orders memoizeIfAbsent callers; a plain memoize call can still
			// overwrite the entry.
			synchronized(this) {
				if (!isMemoized(name)) {
					memoize(name, item);
				}
			}
		}
	}
}
