/*
 * Checks MapMemoizer's store, keep-if-present and overwrite behaviour, that StateObserver counts
 * each update it receives, and that TrueVisitor returns true.
 */
package com.synelia.utils.patterns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.patterns.memoize.MapMemoizer;
import com.synelia.utils.patterns.observer.StateObserver;
import com.synelia.utils.patterns.visitor.TrueVisitor;

import java.util.Observable;

import org.junit.Test;

public class PatternsTest {

	@Test
	public void memoizer() {
		MapMemoizer<String, Integer> memoizer = new MapMemoizer<>();
		assertFalse(memoizer.isMemoized("a"));
		assertNull(memoizer.remember("a"));
		memoizer.memoize("a", 1);
		// memoizeIfAbsent keeps the stored 1 for "a" and stores 3 for "b", while the later plain
		// memoize overwrites "a" with 4.
		memoizer.memoizeIfAbsent("a", 2);
		memoizer.memoizeIfAbsent("b", 3);
		assertEquals(Integer.valueOf(1), memoizer.remember("a"));
		assertEquals(Integer.valueOf(3), memoizer.remember("b"));
		memoizer.memoize("a", 4);
		assertEquals(Integer.valueOf(4), memoizer.remember("a"));
	}

	@Test
	public void observerCountsUpdatesAndTrueVisitor() {
		// Observable only notifies after setChanged, so this subclass sets it on every call. Both
		// notifications, including the one with a null argument, are therefore counted.
		Observable observable = new Observable() {
			@Override
			public void notifyObservers(Object arg) {
				setChanged();
				super.notifyObservers(arg);
			}
		};
		StateObserver observer = new StateObserver();
		observable.addObserver(observer);
		observable.notifyObservers("one");
		observable.notifyObservers(null);
		assertEquals(2, observer.updateCount());

		// The result is true even with a null first argument.
		assertTrue(new TrueVisitor<String>().visit(null, "ignored"));
	}
}
