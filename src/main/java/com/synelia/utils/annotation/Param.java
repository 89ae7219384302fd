/*
 * Marks a method parameter with an optional name and tag, kept at runtime so reflection code can
 * read it.
 */
package com.synelia.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
	String name() default "";
	String tag() default "";
}
