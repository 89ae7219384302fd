package com.synelia.utils.reflection;

import com.synelia.utils.functional.query.Linq;
import com.synelia.utils.functional.query.QueryBase;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Class library for Class and Method utilities
 * 
 */
public final class ClassUtils {
	// *************************************************************************
	// constructors
	// *************************************************************************
	
	private ClassUtils() {
	}
	
	// *************************************************************************
	// public methods
	// *************************************************************************

	/**
	 * Returns full names (containing namespace) of the provided classes
	 * @param classes the classes to operate on
	 * @return full names (containing namespace) of the provided classes
	 */
	public static List<String> getFullClassNames(List<Class<?>> classes) {
		List<String> result = Linq.select(classes, new QueryBase<Class<?>,String>() {
			@Override
			public String select(Class<?> o) {
				// getName gives the binary name, e.g. "a.b.Outer$Inner" for a nested class or
				// "[Ljava.lang.String;" for a String array.
				return o.getName();
			}
		});
		return result;
	}

	/**
	 * Returns full names of the the provided methods. Full name of a method is
	 * {@code Namespace.Class#methodName}
	 * 
	 * @param methods the methods to operate on
	 *            
	 * @return names of the the provided methods
	 */
	public static List<String> getFullMethodNames(List<Method> methods) {
		List<String> result = Linq.select(methods, new QueryBase<Method, String>() {
			@Override
			public String select(Method o) {
				// Uses the declaring class, so an inherited toString yields
				// "java.lang.Object#toString"; overloads produce identical strings.
				return String.format("%s#%s", o.getDeclaringClass().getName(), o.getName());
			}
		});
		return result;
	}

	/**
	 * Returns simple names (without namespace) of the provided classes
	 * @param classes the classes to operate on
	 * @return simple names (without namespace) of the provided classes
	 */
	public static List<String> getSimpleClassNames(List<Class<?>> classes) {
		List<String> result = Linq.select(classes, new QueryBase<Class<?>,String>() {
			@Override
			public String select(Class<?> o) {
				// Anonymous classes have an empty simple name, and classes in different packages
				// can yield the same name.
				return o.getSimpleName();
			}
		});
		return result;
	}
}
