/*
 * Tests ReflectionUtils, ParameterUtils and ClassUtils against the sample package, which the scans
 * expect to hold only Holder and Node. It covers parameter names by tag, package scans (including
 * one from a directory with a space in its path, through the context class loader), instance
 * creation and default values, and static field lookup by dotted name. It also covers method
 * lookup and invocation, filtering by type, caller info patterns and a field walk over a cyclic
 * graph.
 */
package com.synelia.utils.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.functional.query.QueryBase;
import com.synelia.utils.functional.query.SelectQuery;
import com.synelia.utils.reflection.sample.Holder;
import com.synelia.utils.reflection.sample.Node;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Semaphore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReflectionUtilsTest {

	private static final String SAMPLE = "com.synelia.utils.reflection.sample";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void parameterNamesByTag() throws Exception {
		assertEquals(Arrays.asList("who", "times"), ParameterUtils.getParameterNames(Holder.class, "greet"));
		// The tag "in" selects "who", while an empty tag selects "times".
		assertEquals(Arrays.asList("who"), ParameterUtils.getParameterNamesWhere(Holder.class, "greet", "in"));
		Method greet = ReflectionUtils.getFirstMethod(Holder.class, "greet");
		assertEquals(Arrays.asList("times"), ParameterUtils.getParameterNamesWhere(greet, ""));
		// tag() is never null, so a null tag selects nothing
		assertEquals(Collections.emptyList(), ParameterUtils.getParameterNamesWhere(greet, null));
		assertEquals(Arrays.asList("who", "times"), ParameterUtils.getParameterNames(greet));
	}

	@Test
	public void classScanAndNames() throws Exception {
		// The scan's order is not asserted, so the results are compared as sets.
		List<Class<?>> classes = Arrays.<Class<?>>asList(ReflectionUtils.getClasses(SAMPLE));
		assertEquals(new HashSet<Class<?>>(Arrays.asList(Holder.class, Node.class)), new HashSet<>(classes));
		List<Class<?>> selected = ReflectionUtils.getClasses(SAMPLE, new SelectQuery<Class<?>>() {
			@Override
			public boolean where(Class<?> o) {
				return o.getSimpleName().startsWith("N");
			}
		});
		assertEquals(Arrays.asList(SAMPLE + ".Node"), ClassUtils.getFullClassNames(selected));
		assertEquals(Arrays.asList("Node"), ClassUtils.getSimpleClassNames(selected));
		List<Method> methods = ReflectionUtils.getDeclaredPublicInstanceMethods(Holder.class);
		assertEquals(Arrays.asList(SAMPLE + ".Holder#greet"), ClassUtils.getFullMethodNames(methods));
		assertEquals(0, ReflectionUtils.getClasses("com.synelia.utils.nothing.here").length);
		// Node.class is copied under a folder whose name contains a space. The loader URL escapes
		// the space as %20, and its null parent limits it to that folder, so the scan must still
		// find the class there. The previous context loader is restored in finally so other tests
		// keep the normal one.
		File spaced = new File(temp.newFolder("with space"), SAMPLE.replace('.', '/'));
		assertTrue(spaced.mkdirs());
		Files.copy(Node.class.getResourceAsStream("Node.class"), new File(spaced, "Node.class").toPath());
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { temp.getRoot().toURI().resolve("with%20space/").toURL() }, null));
		try {
			assertEquals(Arrays.<Class<?>>asList(Node.class), Arrays.asList(ReflectionUtils.getClasses(SAMPLE)));
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}

		assertSame(String.class, ReflectionUtils.findClassSafe("java.lang.String"));
		assertNull(ReflectionUtils.findClassSafe("no.such.Type"));
		// An unknown or blank name gives null instead of an exception.
		assertNull(ReflectionUtils.findClassSafe(" "));
		assertTrue(ReflectionUtils.hasDefaultConstructor(ArrayList.class));
		assertFalse(ReflectionUtils.hasDefaultConstructor(Holder.class));
		assertTrue(ReflectionUtils.hasInterface(LinkedList.class, List.class));
		assertFalse(ReflectionUtils.hasInterface(Stack.class, List.class));
	}

	@Test
	public void instancesFieldsAndMethods() throws Exception {
		// createInstance works on Holder even though it has no default constructor; the result has
		// a null name and a count of 0.
		Holder holder = ReflectionUtils.createInstance(Holder.class);
		assertNull(holder.name);
		assertEquals(Integer.valueOf(0), holder.count);
		assertNotNull(ReflectionUtils.createInstance(Node.class));
		// Object defaults to Boolean.FALSE, while boxed and primitive number types default to
		// zero.
		assertEquals(Boolean.FALSE, ReflectionUtils.getDefaultValue(Object.class));
		assertEquals(Long.valueOf(0), ReflectionUtils.getDefaultValue(Long.class));
		assertEquals(Integer.valueOf(0), ReflectionUtils.getDefaultValue(int.class));
		// Semaphore also has no no-argument constructor, and the instance created has 0 permits.
		assertEquals(0, ReflectionUtils.createInstance(Semaphore.class).availablePermits());

		// A field can be named as one dotted string or as a class name plus a field name. A value
		// of the wrong type, an instance field, or a name with no class part all give null.
		assertEquals("hello", ReflectionUtils.getFieldValue(SAMPLE + ".Holder.GREETING"));
		assertEquals("hello", ReflectionUtils.getFieldValue(SAMPLE + ".Holder", "GREETING"));
		assertNull(ReflectionUtils.getFieldValueAs(SAMPLE + ".Holder.GREETING", Integer.class));
		assertNull(ReflectionUtils.getFieldValue(SAMPLE + ".Holder.name"));
		assertNull(ReflectionUtils.getFieldValue("GREETING"));
		assertEquals(Integer.valueOf(Integer.MAX_VALUE), ReflectionUtils.getFieldValueAs("java.lang.Integer.MAX_VALUE", Integer.class));

		HashSet<String> fieldNames = new HashSet<>();
		for (Field field : ReflectionUtils.getAllFields(Holder.class)) {
			fieldNames.add(field.getName());
		}
		// getAllFields returns static and instance fields alike.
		assertEquals(new HashSet<>(Arrays.asList("GREETING", "name", "count")), fieldNames);

		// When no method matches, getMethods throws NoSuchMethodException whose message names the
		// method.
		assertEquals(1, ReflectionUtils.getMethods(Holder.class, "create").size());
		try {
			ReflectionUtils.getMethods(Holder.class, "missing");
			throw new AssertionError("NoSuchMethodException expected");
		} catch (NoSuchMethodException expected) {
			assertTrue(expected.getMessage().contains("missing"));
		}
		// A null target invokes a static method. The safe variant returns null when the call
		// throws, as parseInt does on "x".
		assertEquals(42, ReflectionUtils.invokeMethod("java.lang.Integer", "parseInt", new Class<?>[] { String.class }, null, new Object[] { "42" }));
		assertNull(ReflectionUtils.invokeMethodSafe("java.lang.Integer", "parseInt", new Class<?>[] { String.class }, null, new Object[] { "x" }));

		List<Object> mixed = Arrays.<Object>asList("a", 1, "bb", null);
		// Elements that are null or of another type are dropped, and the order of the rest is
		// kept.
		assertEquals(Arrays.asList("a", "bb"), ReflectionUtils.getElementsOfType(mixed, String.class));
		assertEquals(Arrays.asList("bb"), ReflectionUtils.getElementsOfTypeWhere(mixed, String.class, new QueryBase<Object, String>() {
			@Override
			public boolean where(Object o) {
				return o.toString().length() > 1;
			}

			@Override
			public String select(Object o) {
				return o.toString();
			}
		}));
	}

	@Test
	public void callerInfoAtDepths() {
		// %c is the simple class name, %M the method, %C the full class name and %F the file name.
		// Depth 0 is the direct caller of getCallerInfo, and a depth below zero or past the end of
		// the stack gives "".
		assertEquals("ReflectionUtilsTest.callerInfoAtDepths", ReflectionUtils.getCallerInfo("%c.%M", 0));
		assertEquals("callerInfoAtDepths", callerOfHelper());
		assertEquals(ReflectionUtilsTest.class.getName() + " ReflectionUtilsTest.java", ReflectionUtils.getCallerInfo("%C %F", 0));
		assertEquals("plain", ReflectionUtils.getCallerInfo("plain", 0));
		assertEquals("", ReflectionUtils.getCallerInfo("%M", -1));
		assertEquals("", ReflectionUtils.getCallerInfo("%M", 10000));
	}

	/**
	 * At depth 1 this reports the test method that called the helper, not the helper itself.
	 */
	private static String callerOfHelper() {
		return ReflectionUtils.getCallerInfo("%M", 1);
	}

	@Test
	public void visitFieldsOfACycle() {
		// The two nodes point at each other, so visitFields must stop on objects already seen.
		// getFound maps each visited object to its field values.
		Node first = new Node(new int[] { 1 });
		Node second = new Node(null);
		first.next = second;
		second.next = first;
		final List<Exception> failures = new ArrayList<>();
		ReflectionVisitor visitor = new ReflectionVisitor() {
			@Override
			public void OnException(Object parentObject, Field field, Object fieldValue, Exception ex) {
				failures.add(ex);
			}
		};
		ReflectionUtils.visitFields(first, visitor);
		assertSame(second, visitor.getFound().get(first).get(field("next")));
		assertSame(first, visitor.getFound().get(second).get(field("next")));
		assertNull(visitor.getFound().get(second).get(field("weights")));
		assertTrue(visitor.getVisitedFields().containsKey(first));
		assertTrue(failures.isEmpty());
	}

	private static Field field(String name) {
		try {
			return Node.class.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}
}
