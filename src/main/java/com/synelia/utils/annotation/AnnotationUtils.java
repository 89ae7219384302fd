/*
 * Collects the annotations of one given type from all parameters of a reflected method into one
 * flat list, with the type test wrapped in a query object that Linq.select applies to each
 * parameter's annotation array.
 */
package com.synelia.utils.annotation;

import com.synelia.utils.functional.query.Linq;
import com.synelia.utils.functional.query.QueryBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AnnotationUtils  {

	private AnnotationUtils() {}

	public static <A extends Annotation> List<A> getParameterAnnotations(Method method, final Class<A> type) {
		return getParameterAnnotations(method, new QueryBase<Annotation, A>() {
			@Override
			public boolean where(Annotation o) {
				// The match is on the exact annotation type.
				return o.annotationType().equals(type);
			}
		});
	}

	private static <A extends Annotation> List<A> getParameterAnnotations(Method method, QueryBase<Annotation, A> query) {
		List<A> foundAnnotations = null;

		if (method != null) {
			foundAnnotations = new ArrayList<A>();
			Annotation[][] allAnnotations = method.getParameterAnnotations();
			if (allAnnotations != null) {
				for (Annotation[] param : allAnnotations) {
					List<A> selectedAnnotations = Linq.select(param, query);
					foundAnnotations.addAll(selectedAnnotations);
				}
			}
		}
		// Null when method is null, but an empty list when no parameter carries the type; matches
		// follow parameter order.
		return foundAnnotations;
	}

}
