package com.synelia.utils.reflection;

import com.synelia.utils.annotation.AnnotationUtils;
import com.synelia.utils.annotation.Param;
import com.synelia.utils.functional.query.Linq;
import com.synelia.utils.functional.query.QueryBase;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Library for parameter utillities
 * 
 */
public final class ParameterUtils {
	// *************************************************************************
	// constructors
	// *************************************************************************
	
	private ParameterUtils() {
	}
	
	// *************************************************************************
	// methods
	// *************************************************************************

	/**
	 * Returns all parameter names of the provided method
	 * 
	 * @param type      the type that contains the method
	 * @param methodName the method name
	 * @return parameter names of the provided method
	 * @throws NoSuchMethodException
	 */
	public static List<String> getParameterNames(Class<?> type, String methodName) throws NoSuchMethodException {
		// ignoreTag true skips tag matching, so the name of every Param-annotated parameter is
		// returned.
		return getParameterNamesWhere(type, methodName, null, true);
	}

	/**
	 * Returns all parameter names of the provided method
	 * 
	 * @param method the method to operate on
	 * 
	 * @return parameter names of the provided method
	 */
	public static List<String> getParameterNames(final Method method) {
		return getParameterNamesWhere(method, null, true);
	}

	/**
	 * Returns a list of parameter names that are marked with the provided tag.
	 * 
	 * @param type      the type that contains the method
	 * @param methodName the method name
	 * @param tag        the tag by which the parameters are distinguished
	 * 
	 * @return a list of parameter names that are marked with the provided tag
	 * @throws NoSuchMethodException
	 */
	public static List<String> getParameterNamesWhere(Class<?> type, String methodName, String tag)
			throws NoSuchMethodException {
		// Tag filtering is on here, so a null tag is a real filter value rather than a wildcard.
		return getParameterNamesWhere(type, methodName, tag, false);
	}

	static List<String> getParameterNamesWhere(Class<?> type, String methodName, String tag, boolean ignoreTag)
			throws NoSuchMethodException {
		// Picks the first public method with this name; with overloads, which one depends on
		// getMethods order, which is unspecified. Throws NoSuchMethodException when none exists.
		Method method = ReflectionUtils.getFirstMethod(type, methodName);
		List<String> result = getParameterNamesWhere(method, tag, ignoreTag);
		return result;
	}

	/**
	 * Returns a list of parameter names that are marked with the provided tag.
	 * 
	 * @param method the method to operate on
	 * @param tag    the tag by which the parameters are distinguished
	 * 
	 * @return a list of parameter names that are marked with the provided tag
	 */
	public static List<String> getParameterNamesWhere(Method method, String tag) {
		return getParameterNamesWhere(method, tag, false);
	}

	static List<String> getParameterNamesWhere(Method method, final String tag, final boolean ignoreTag) {
		QueryBase<Param, String> query = new QueryBase<Param, String>() {
			@Override
			public String select(Param o) {
				// Names come from the Param annotation, not from the compiled parameter names.
				return o.name();
			}

			@Override
			public boolean where(Param o) {
				// A null tag selects only annotations whose tag() is null; otherwise the tags must
				// be exactly equal, case included.
				if (!ignoreTag && (tag == null ? o.tag() != null : !tag.equals(o.tag())))
					return false;
				return true;
			}
		};

		List<Param> annotations = AnnotationUtils.getParameterAnnotations(method, Param.class);
		List<String> result = Linq.select(annotations, query);
		return result;
	}

}
