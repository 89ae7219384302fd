/*
 * Tests for HashMap2, a map addressed by two keys: put, get with and without a default, remove and
 * both key sets, plus the list from tuples() staying in step with the map after overwrites and
 * removals. The second test puts disjoint key pairs from two threads and expects every entry to
 * survive.
 */
package com.synelia.utils.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.synelia.utils.collections.tuples.Triple;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class HashMap2Test {

	@Test
	public void putGetRemoveAndTuplesInStep() {
		HashMap2<String, Integer, String> map = new HashMap2<>();
		map.put("a", 1, "a1");
		map.put("a", 2, "a2");
		assertEquals("a1", map.get("a", 1));
		assertEquals("none", map.get("b", 1, "none"));
		// keySet2 of an unknown first key gives null, not an empty set.
		assertNull(map.keySet2("b"));
		assertEquals(Collections.singleton("a"), map.keySet1());

		List<Triple<String, Integer, String>> tuples = map.tuples();
		assertEquals(2, tuples.size());
		// tuples() returns the same live list each time, so later changes must show in the list
		// fetched earlier.
		assertSame(tuples, map.tuples());

		// Overwriting (a,1), adding (b,3) and removing (a,2) must leave two triples, each matching
		// what get returns now.
		map.put("a", 1, "A1");
		map.put("b", 3, "b3");
		assertEquals("a2", map.remove("a", 2));
		assertNull(map.remove("c", 1));

		assertEquals(2, tuples.size());
		for (Triple<String, Integer, String> tuple : tuples) {
			assertEquals(tuple.getThird(), map.get(tuple.getFirst(), tuple.getSecond()));
		}
	}

	@Test
	public void putsFromTwoThreadsAreAllKept() throws InterruptedException {
		final HashMap2<Integer, Integer, String> map = new HashMap2<>();
		final List<Triple<Integer, Integer, String>> tuples = map.tuples();
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			final int key2 = t;
			threads[t] = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int key1 = 0; key1 < 3000; key1++) {
						map.put(key1, key2, "v");
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		for (int key1 = 0; key1 < 3000; key1++) {
			// Each key1 was put with key2 0 and 1, one per thread, so each inner set has 2 keys
			// and the list 3000 * 2 = 6000 triples.
			assertEquals(2, map.keySet2(key1).size());
		}
		assertEquals(6000, tuples.size());
	}
}
