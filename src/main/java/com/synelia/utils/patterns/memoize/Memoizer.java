package com.synelia.utils.patterns.memoize;

/**
 * Implement this Interface to define a Memoizer which the ability of 
 * caching and retrieve the cached object later.
 * 
 * @param <K> Type of the key
 * @param <V> Type of the result to memoize
 */
public interface Memoizer<K, V> {

	/**
	 * Returns whether the item with provided name is memoized or not
	 * 
	 * @param name
	 *            the key
	 * @return whether the item is memoized or not
	 */
	boolean isMemoized(K name);

	/**
	 * Memoize the item with the specified name
	 * 
	 * @param name
	 *            the key
	 * @param item
	 *            the item to memoize
	 */
	void memoize(K name, V item);

	/**
	 * Returns the memoized object with the specified name
	 * 
	 * @param name
	 *            the key
	 * @return memoized object with the specified name
	 */
	V remember(K name);
}
