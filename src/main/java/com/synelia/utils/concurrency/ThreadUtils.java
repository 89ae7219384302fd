package com.synelia.utils.concurrency;

/**
 * Thread helpers that swallow {@link InterruptedException}: an interrupt ends the wait and the
 * thread's interrupt flag stays set.
 */
public final class ThreadUtils {

	private ThreadUtils() { }

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void join(Thread thread) {
		join(thread, 0);
	}

	/** Waits at most millis for the thread to end; 0 waits until it ends. */
	public static void join(Thread thread, long millis) {
		try {
			thread.join(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
