/*
 * Finds JUnit 4 test classes and methods in a package by reflection, and offers two assertions
 * that ignore order. findTestClasses is the base scan: it asks ReflectionUtils for the package's
 * classes, filtered to those with at least one public @Test method. findIgnoredTestClasses and
 * findUnsortedTestClasses narrow that list further through Linq.select. findIgnoredTestMethods
 * scans every class of the package itself and checks each public method. Nothing is cached, so
 * each call repeats the scan.
 */
package com.synelia.utils.test;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.functional.query.Linq;
import com.synelia.utils.functional.query.SelectQuery;
import com.synelia.utils.reflection.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.FixMethodOrder;
import org.junit.Ignore;
import org.junit.Test;

public final class JunitUtils {
    private JunitUtils() {
    }

    public static List<Class<?>> findIgnoredTestClasses(String packageName) throws ClassNotFoundException, IOException {
        List<Class<?>> testClasses = findTestClasses(packageName);
        return Linq.select(testClasses, new SelectQuery<Class<?>>() {
            @Override
            public boolean where(Class<?> o) {
                if (o.getAnnotation(Ignore.class) != null) {
                    return true;
                }

                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static List<Method> findIgnoredTestMethods(String packageName) throws ClassNotFoundException, IOException {
        List<Method> ignoredTest = new ArrayList<Method>();
        Class[] classes = ReflectionUtils.getClasses(packageName);
        boolean isNotNull = classes != null;
        if (isNotNull) {
            for (Class<?> clazz : classes) {
                // getMethods returns public methods including inherited ones, so the same
                // inherited test method can turn up under several subclasses.
                Method[] methods = clazz.getMethods();
                boolean isNotNullMethods = methods != null;
                if (isNotNullMethods) {
                    for (Method method : methods) {
                        boolean isTestMethod = method.getAnnotation(Test.class) != null;
                        boolean isIgnored = method.getAnnotation(Ignore.class) != null;
                        // Method.equals compares declaring class, name and signature, so an
                        // inherited method met again through a subclass counts as a duplicate and
                        // is added once. contains is linear, so the work grows quadratically with
                        // the number of ignored methods.
                        boolean notYetAdded = !ignoredTest.contains(method);
                        if ((isTestMethod) && (isIgnored) && (notYetAdded)) {
                            ignoredTest.add(method);
                        }
                    }
                }
            }
        }

        return ignoredTest;
    }

    @SuppressWarnings("unchecked")
    public static List<Class<?>> findTestClasses(String packageName) throws ClassNotFoundException, IOException {
        return ReflectionUtils.getClasses(packageName, new SelectQuery<Class<?>>() {
            @Override
            public boolean where(Class<?> o) {
                Method[] methods = o.getMethods();
                boolean isNotNullMethods = methods != null;
                if (isNotNullMethods) {
                    // Stops at the first public method carrying @Test; methods that are not public
                    // are not seen by getMethods.
                    for (Method method : methods) {
                        boolean isTestMethod = method.getAnnotation(Test.class) != null;
                        if (isTestMethod) {
                            return true;
                        }
                    }

                    return false;
                }

                return false;
            }
        });
    }

    public static List<Class<?>> findUnsortedTestClasses(String packageName) throws ClassNotFoundException, IOException {
        List<Class<?>> testClasses = findTestClasses(packageName);
        return Linq.select(testClasses, new SelectQuery<Class<?>>() {
            @Override
            public boolean where(Class<?> o) {
                if (o.getAnnotation(FixMethodOrder.class) == null) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Both arrays are sorted before comparing, so {"b","a"} and {"a","b"} pass.
     */
    public static void assertArraysEqualIgnoreOrder(String[] expected, String[] actual) {
        Assert.assertArrayEquals(CollectionUtils.sort(expected), CollectionUtils.sort(actual));
    }

    /**
     * Set.equals needs the same size and the same key-value pairs, so insertion order and map
     * implementation don't matter; a null map throws a NullPointerException from entrySet before
     * any assertion runs.
     */
    public static void assertMapsEqual(Map expected, Map actual) {
        Assert.assertEquals(expected.entrySet(), actual.entrySet());
    }
}
