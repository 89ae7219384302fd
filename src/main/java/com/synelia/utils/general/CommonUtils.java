/*
 * Casts one value to another's runtime type, yielding null when it is not an instance of it.
 */
package com.synelia.utils.general;

public final class CommonUtils {

	private CommonUtils() {
		super();
	}

	public static <T> T castSafe(T original, Object other) {

		boolean sameReference = original == other;
		boolean instanceOf = false;

		if (original != null) {
			instanceOf = original.getClass().isInstance(other);
		}

		// With a null original, only a null other passes, so the result is null.
		boolean safe = sameReference || instanceOf;
		@SuppressWarnings("unchecked")
		T result = safe ? (T) other : null;
		return result;

	}

}
